/*
 * Runs one of several tasks chosen by kind; first, second and third hold that kind's inputs as
 * plain Objects and are cast back in run. Kind 2 acknowledges a push message through
 * MessengerClient and releases a latch when the send's task finishes. Kind 3 runs a BackgroundCall
 * and posts its result to a Handler. Kind 4 copies status and error code into a downloads row, and
 * kind 5 applies a helper to a view and starts an animator. Every other kind steps a fling one
 * frame at a time. Each constructor fixes its kind, so its field layout must match what that
 * branch casts.
 */
package app.menu;

/*
 * Library code that was merged into TaskRunnable, moved here verbatim: kinds 2 (Firebase message
 * acknowledgement), 3 (a call posted to a Handler), 5 (an insets animation start) and 7 (the
 * AppBarLayout fling frame), with their constructors, and kind 4 (a downloads row update), which
 * no code creates. pom.xml leaves this file out.
 */
import app.async.PendingTask;
import app.asyncutil.TaskUtils;
import app.base.DispatchRunnable;
import app.common.BackgroundCall;
import app.common.ResultConsumer;
import app.downloads.DownloadsAdapter;
import app.history.ListItem;
import app.push.LatchReleaser;
import app.push.MessageRequest;
import app.push.MessengerClient;
import app.push.PushExecutors;
import app.push.PushMessage;
import app.scroll.FlingBehavior;
import app.view.InsetsTransition;
import app.view.ViewSupport;

final class TaskRunnableLibraryKinds {
    static final class TaskRunnable {
        public final int kind;
        public Object first;
        public Object second;
        public Object third;
    /**
     * Kind 3 with all fields null. first, second and third must be assigned before run, since that
     * branch casts and uses all three.
     */
    public TaskRunnable() {
        this.kind = 3;
    }
    /**
     * transition is not stored. The view goes to first, the helper to second and the animator to
     * third, as case 5 reads them.
     */
    public TaskRunnable(View view, InsetsTransition transition, InstallationHelper installationHelper, ValueAnimator valueAnimator) {
        this.kind = 5;
        this.first = view;
        this.second = installationHelper;
        this.third = valueAnimator;
    }
    /**
     * first is the Context for MessengerClient, second is the message whose intent carries the
     * ids, and third is the latch handed to the task listener.
     */
    public TaskRunnable(final Context context, final PushMessage message, final CountDownLatch countDownLatch) {
        this.kind = 2;
        this.first = context;
        this.second = message;
        this.third = countDownLatch;
    }
    /**
     * The arguments are stored in reverse order, with the view in first, the layout in second and
     * the behavior in third, because the default branch reads them that way.
     */
    public TaskRunnable(FlingBehavior behavior, CoordinatorLayout coordinatorLayout, View view) {
        this.kind = 7;
        this.third = behavior;
        this.second = coordinatorLayout;
        this.first = view;
    }
        public void run() {
        switch (this.kind) {
            case 2: {
                PushMessage message = (PushMessage) this.second;
                Intent intent = message.intent;
                String messageId = intent.getStringExtra("google.message_id");
                // "google.message_id" is preferred and "message_id" is the fallback. A message
                // with neither gets an already completed task instead of a send.
                boolean empty = TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId);
                Integer productId = null;
                PendingTask task;
                if (empty) {
                    // An already completed task still gets the latch listener below, so whoever
                    // waits on the latch is not left hanging without a send.
                    task = TaskUtils.completed(null);
                } else {
                    Bundle bundle = new Bundle();
                    Intent idIntent = message.intent;
                    String idExtra = idIntent.getStringExtra("google.message_id");
                    // Same lookup as above, so the id put in the bundle is the one whose presence
                    // was just checked.
                    bundle.putString("google.message_id",
                            idExtra == null ? idIntent.getStringExtra("message_id") : idExtra);
                    Intent productIntent = message.intent;
                    // The product id is added only when the intent carries it, so getIntExtra's
                    // default of 0 is never stored.
                    if (productIntent.hasExtra("google.product_id")) {
                        productId = productIntent.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    Context context = (Context) this.first;
                    bundle.putBoolean("supports_message_handled", true);
                    // getInstance takes the Context from first; the request id below comes from
                    // this client's counter.
                    MessengerClient client = MessengerClient.getInstance(context);
                    int requestId;
                    // The id is taken and incremented under the client's lock, so concurrent sends
                    // get distinct request ids.
                    synchronized (client) {
                        requestId = client.nextId++;
                    }
                    // The task returned by send is the one the latch listener is attached to.
                    task = client.send(new MessageRequest(requestId, 2, bundle, 0));
                }
                // The latch from third is wrapped in a LatchReleaser and added as the task's
                // listener on PushExecutors.direct.
                CountDownLatch latch = (CountDownLatch) this.third;
                // The listener is added on both paths, including the one without a message id.
                task.addListener(PushExecutors.direct, new LatchReleaser(latch));
                return;
            }
            case 3: {
                Object result = null;
                try {
                    // Any Exception from call is swallowed and result stays null, so the consumer
                    // still gets a post, carrying null.
                    result = ((BackgroundCall) this.first).call();
                } catch (Exception e) {}
                // The consumer and result travel in a DispatchRunnable of kind 9, posted to the
                // Handler in third, so it runs on that Handler's thread rather than this one.
                ResultConsumer consumer = (ResultConsumer) this.second;
                ((Handler) this.third).post(new DispatchRunnable(consumer, 9, result));
                return;
            }
            case 4: {
                ListItem item = (ListItem) this.first;
                DownloadInfo info = item.getInfo();
                DownloadInfo update = (DownloadInfo) this.second;
                // Only status and errorCode are copied from the update; every other field of the
                // row's info keeps its value.
                info.status = update.status;
                item.getInfo().errorCode = update.errorCode;
                ((DownloadsAdapter) ((InstallationHelper) this.third).second).updateItem(item);
                return;
            }
            case 5:
                // applyHelper runs before start, so the animation begins only after the view has
                // the helper.
                ViewSupport.applyHelper((View) this.first, (InstallationHelper) this.second);
                ((ValueAnimator) this.third).start();
                return;
            // One fling frame for kind 7. view must be an AppBarLayout and third an
            // AppBarLayout.BaseBehavior. A null view or scroller ends the loop without any further
            // call.
            default: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.second;
                FlingBehavior behavior = (FlingBehavior) this.third;
                View view = (View) this.first;
                if (view != null) {
                    // Without a scroller there is nothing to step, so no frame is posted and the
                    // loop ends.
                    OverScroller overScroller = behavior.scroller;
                    if (overScroller != null) {
                        if (overScroller.computeScrollOffset()) {
                            // The header offset follows the scroller's current y; for example, a
                            // currY of 120 sets the offset to 120 for this frame.
                            behavior.setHeaderOffset(coordinatorLayout, view, behavior.scroller.getCurrY());
                            // Reposts itself for the next animation frame while the scroller still
                            // moves. The else branch runs once when it stops.
                            view.postOnAnimation(this);
                        } else {
                            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) behavior;
                            AppBarLayout appBarLayout = (AppBarLayout) view;
                            // When the scroller stops, G runs once with the layout. If the bar's t
                            // flag is set, e then receives f applied to D of the coordinator
                            // layout.
                            baseBehavior.G(coordinatorLayout, appBarLayout);
                            if (appBarLayout.t) {
                                appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                            }
                        }
                    }
                }
                return;
            }
        }
        }
    }
}
