/*
 * Gathers several unrelated roles that share one untyped payload field, and each method casts
 * payload to the type its role stored there. The roles are a content-provider query with its
 * release, an atomic view-state cell, a package-name provider, accessibility hooks that report
 * nothing, a ContentInfo builder adapter, a decode-loop update, and a task failure path. The
 * constructors and the kind initializers decide what payload holds, so a method works only on an
 * instance built for its role; on any other instance the cast throws ClassCastException.
 */
package app.barcode;

import app.executor.ScheduledTask;
import future.Failure;
import future.ResolvableFuture;

import accessibility.LegacyNodeProvider;
import accessibility.ModernNodeProvider;
import accessibility.NodeInfo;
import checks.Preconditions;
import compat.QueryWrapper;
import content.ContentBuilder;
import content.ContentInfoWrapper;
import coroutines.StateCell;
import errors.NoMatchException;
import gestures.GestureListener;
import inject.ContextProvider;
import net.ConnectionFactory;
import app.connection.PlatformApi;
import pool.PoolListener;
import pool.Scheduler;
import provide.ValueProvider;
import sentinels.NullSymbol;
import state.ActiveState;
import state.CompletedState;
import state.IdleState;
import state.UnsetState;
import state.ViewState;
import app.task.TaskQueue;
import android.content.ClipData;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import java.util.concurrent.TimeUnit;

// Library-only roles of ActionDispatcher, moved here verbatim from ActionDispatcher.java: no own code
// constructs these kinds (13/14/16/19/20/21/24-provider/28/29: FontProvider query wrapper,
// ContentInfoCompat builder, coroutines state cell, Dagger provider, ExploreByTouch fallbacks,
// DecoderThread preview update, OkHttp connection pool). The pom leaves this file out.
final class ActionDispatcherLibraryKinds {
    /**
     * Holds the role's object; its type depends on which constructor or initializer ran, and no
     * method checks it before casting.
     */
    Object payload;

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.payload;
        // Null is returned both when no client was acquired and when the provider call fails.
        if (contentProviderClient == null) {
            return null;
        }
        try {
            // selectionArgs fill the single "?" in the fixed selection.
            Cursor cursor = contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
            return cursor;
        }
        catch (RemoteException remoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", remoteException);
            return null;
        }
    }

    public ViewState getCurrentState() {
        StateCell stateCell = (StateCell) this.payload;
        // The cell is read without locking; setState writes it only through compare-and-set.
        Object current = StateCell.VALUE_UPDATER.get(stateCell);
        // NullSymbol.VALUE marks a stored null and is turned back into null here.
        return (ViewState) (current == NullSymbol.VALUE ? null : current);
    }

    /**
     * Updates the state in a compare-and-set retry loop. An idle or unset state is replaced
     * outright, an active state only by a newState of higher priority, a completed state is kept,
     * and any other state, null included, throws NoMatchException. Example: for an active state
     * with priority 2, a newState with priority 3 is stored; with priority 1 the same active state
     * is written back.
     */
    public void setState(ViewState newState) {
        Preconditions.checkNotNullParameter(newState, "newState");
        StateCell stateCell = (StateCell) this.payload;
        Object expected;
        Object update;
        do {
            expected = StateCell.VALUE_UPDATER.get(stateCell);
            update = NullSymbol.VALUE;
            // The sentinel is decoded to null so the type checks below see a null state.
            if (expected == update) {
                expected = null;
            }
            ViewState current = (ViewState) expected;
            if (current instanceof IdleState ? false : !Preconditions.areEqual(current, UnsetState.INSTANCE)) {
                if (!(current instanceof ActiveState)) {
                    if (!(current instanceof CompletedState)) {
                        throw new NoMatchException();
                    }
                } else if (newState.priority > current.priority) {
                    current = newState;
                }
            } else {
                current = newState;
            }
            // Re-encodes null to the sentinel so compareAndSet compares against the object
            // actually stored.
            if (expected == null) {
                expected = update;
            }
            if (current != null) {
                update = current;
            }
        } while (!stateCell.compareAndSet(expected, update));
    }

    @Override
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.payload;
        // Payload is null when acquiring the client failed.
        if (contentProviderClient != null) {
            // A released client cannot be used again, so query must not follow close on the same
            // instance.
            contentProviderClient.release();
        }
    }

    @Override
    public Object get() {
        // Takes the package name of the context the injected provider supplies; a null name throws
        // instead of being returned.
        String packageName = ((Context) ((ContextProvider) this.payload).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    /**
     * This method, getFallbackItem and performAction ignore their arguments and always report
     * nothing: null here and below, false from performAction.
     */
    public NodeInfo getFallbackOption(int virtualViewId) {
        return null;
    }

    @Override
    public void setExtras(Bundle bundle) {
        // setExtras, setLinkUri and setFlags each pass one value to PlatformApi on the builder
        // from the ClipData constructor; build then turns the builder into the wrapped result.
        PlatformApi.setContentExtras((ContentInfo.Builder) this.payload, bundle);
    }

    public void postUpdate() {
        // Holding lock makes the running check and the send one step for other code that uses the
        // same lock.
        synchronized (((DecodeLoop) this.payload).lock) {
            DecodeLoop decodeLoop = (DecodeLoop) this.payload;
            if (decodeLoop.running) {
                // No message is sent once running is false.
                decodeLoop.handler.obtainMessage(2131297065).sendToTarget();
            }
        }
    }

    public NodeInfo getFallbackItem(int virtualViewId) {
        return null;
    }

    @Override
    public ContentInfoWrapper build() {
        // Builds the platform ContentInfo from the builder and wraps it in ComponentRegistry, then
        // in ContentInfoWrapper.
        return new ContentInfoWrapper(new ComponentRegistry(((ContentInfo.Builder) this.payload).build()));
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    @Override
    public void setLinkUri(Uri uri) {
        PlatformApi.setContentLinkUri((ContentInfo.Builder) this.payload, uri);
    }

    @Override
    public void setFlags(int flags) {
        PlatformApi.setContentFlags((ContentInfo.Builder) this.payload, flags);
    }

    public ActionDispatcher(Context context, GestureListener listener) {
        this.kind = 20;
        // Kind 20 holds a GestureDetector for the listener, built with a null handler.
        this.payload = new GestureDetector(context, listener, null);
    }

    public ActionDispatcher(ClipData clipData, int source) {
        this.kind = 19;
        // Kind 19 creates the builder that the setters and build work on.
        this.payload = PlatformApi.newContentInfoBuilder(clipData, source);
    }

    public ActionDispatcher(Context context, Uri uri) {
        this.kind = 14;
        // The client may be null; query and close both allow for that.
        this.payload = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public ActionDispatcher(int first, int second, int third, int fourth, boolean firstFlag, boolean secondFlag, ActionDispatcher taskRunner) {
        this.kind = 16;
        // Builds the kind 16 payload on the shared TaskQueue with a minute time unit and no pool
        // listener.
        TimeUnit timeUnit = TimeUnit.MINUTES;
        TaskQueue taskRunner2 = TaskQueue.shared;
        Preconditions.checkNotNullParameter(timeUnit, "timeUnit");
        Preconditions.checkNotNullParameter(taskRunner2, "taskRunner");
        // The four ints and two flags go straight to the factory, and the ActionDispatcher
        // parameter goes in last, separate from the shared TaskQueue.
        ConnectionFactory http2Connection = new ConnectionFactory(taskRunner2, first, second, third, fourth, firstFlag, secondFlag, taskRunner);
        PoolListener listener = PoolListener.NONE;
        Scheduler httpConnection = new Scheduler(taskRunner2, timeUnit, listener, http2Connection);
        this.payload = httpConnection;
    }
    /**
     * Sets payload for kind 21 and leaves it unchanged for any other kind.
     */
    void kindsOfTheIntConstructor(int kind) {
        switch (kind) {
            case 21:
                // The provider class depends on API level 26. Both providers receive this object.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.payload = new ModernNodeProvider(this);
                } else {
                    this.payload = new LegacyNodeProvider(this);
                }
                return;
        }
    }
    /**
     * Kind 29 starts the cell at UnsetState, which the first setState call replaces with whatever
     * state it is given.
     */
    void kindsOfTheIntConstructor(int kind) {
        switch (kind) {
            case 29:
                this.payload = new StateCell(UnsetState.INSTANCE);
                return;
        }
    }
    // Kind 10 (the Firebase executor's failure path), moved here verbatim.
    public void failWith(Exception exception) {
        ScheduledTask scheduledTask = (ScheduledTask) this.payload;
        Failure failure = new Failure(exception);
        // Only the first completion takes effect. Calling this on a task that already has a value
        // does nothing.
        if (ResolvableFuture.atomicHelper.compareAndSetValue(scheduledTask, null, failure)) {
            // complete runs only when this call stored the failure, so a task is completed at most
            // once through this path.
            ResolvableFuture.complete(scheduledTask);
        }
    }

}
