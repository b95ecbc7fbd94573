/*
 * Three run modes of DispatchTask read their inputs from the same three untyped slots, firstArg,
 * secondArg and thirdArg. The matching constructor fills the slots and run casts them back by
 * mode. Mode 0 looks up a transport backend by the factory's backendName, lets the backend
 * decorate the event and hands an EventDispatch to the runtime's executor. Mode 3 passes an intent
 * to an IntentReceiver and then completes a Completer. The default mode builds an emoji font
 * configuration from a DownloadController's context, gives it a thread pool and starts loading,
 * and any failure goes to a LoadCallback.
 */
package app.worker;

// The library-only modes of DispatchTask (0 transport event scheduling, 3 Firebase intent
// handling, 4/default EmojiCompat font loading), moved here verbatim from DispatchTask.java.
// No job uses them; the build leaves this file out.

// ---- moved ----
import androidx.emoji2.text.g_2;
import androidx.emoji2.text.j_2;
import androidx.emoji2.text.l_2;
import androidx.emoji2.text.p_2;


// ---- moved ----
import app.concurrent.Completer;
import app.download.compat.IntentReceiver;
import app.download2.DownloadController;
import app.emoji.LoadCallback;
import app.events.RunnableExecutor;
import app.instance.AppHelpers;

// ---- moved ----
import app.transport.Event;
import app.transport.TransportContextFactory;
import app.transport.backend.TransportBackend;
import app.transport.encoder.BackendEncoder;
import app.transport.scheduler.Scheduler;

// ---- moved ----
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

// ---- moved ----
    /**
     * The scheduler is not stored; only runtime, factory and event are kept.
     */
    public DispatchTask(TransportRuntime runtime, TransportContextFactory contextFactory, Scheduler scheduler, Event event) {
        // Mode 0 stores the runtime, the context factory and the event in the first, second and
        // third slots. Case 0 of run casts them back in that order, so the types here and there
        // must match.
        this.mode = 0;
        this.firstArg = runtime;
        this.secondArg = contextFactory;
        this.thirdArg = event;
    }


// ---- moved ----
        Intent intent;
        g_2 emojiFontConfig;

// ---- moved ----
        TransportContextFactory contextFactory;
        Event event;
        EventDispatch task;

// ---- moved ----
            case 0:
                TransportRuntime runtime = (TransportRuntime) this.firstArg;
                contextFactory = (TransportContextFactory) this.secondArg;
                /**
                 * The backend name read from the factory is the key for the registry lookup, and
                 * it appears in the warning when no backend is registered under it.
                 */
                url = contextFactory.backendName;
                event = (Event) this.thirdArg;
                // Throws NullPointerException at once if runtime is null, before any lookup.
                runtime.getClass();
                Logger logger = TransportRuntime.LOGGER;
                try {
                    TransportBackend transportBackend = runtime.backendRegistry.get(url);
                    // An unregistered backend is only logged; the event is dropped and nothing
                    // reaches the executor.
                    if (transportBackend == null) {
                        String strings = "Transport backend '" + url + "' is not registered";
                        logger.warning(strings);
                        new IllegalArgumentException(strings);
                    } else {
                        // EventDispatch receives the decorated event that the backend returns, not
                        // the original one. The cast to BackendEncoder throws ClassCastException
                        // for any other backend type, and the catch below logs it.
                        task = new EventDispatch(runtime, contextFactory, ((BackendEncoder) transportBackend).decorate(event), 0);
                        ((RunnableExecutor) runtime.executor).execute(task);
                    }
                } catch (Exception exception) {
                    // Failures from lookup, decorate or execute are logged and not rethrown.
                    logger.warning("Error scheduling event " + exception.getMessage());
                }
                break;

// ---- moved ----
            case 3:
                /**
                 * Mode 3 expects the receiver, the intent and the completer in the first, second
                 * and third slots. A wrong type fails here with ClassCastException before
                 * handleIntent runs and before the completer is touched.
                 */
                IntentReceiver intentReceiver = (IntentReceiver) this.firstArg;
                intent = (Intent) this.secondArg;
                Completer completer = (Completer) this.thirdArg;
                try {
                    intentReceiver.handleIntent(intent);
                } finally {
                    // The completer is completed even when handleIntent throws; that exception
                    // still propagates afterwards.
                    completer.complete(null);
                }
                break;
            default:
                /**
                 * The default mode expects the controller, the load callback and the pool in the
                 * three slots. These casts sit outside the try, so a wrong type throws instead of
                 * reaching onLoadFailed.
                 */
                DownloadController downloadController = (DownloadController) this.firstArg;
                LoadCallback loadCallback = (LoadCallback) this.secondArg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.thirdArg;
                try {
                    // A null result means no font provider was found for this context.
                    emojiFontConfig = AppHelpers.createEmojiFontConfig(downloadController.context);
                    if (emojiFontConfig == null) {
                        // Thrown so the catch below reports it through onLoadFailed and shuts the
                        // executor down.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    } else {
                        p_2 emojiConfig = (p_2) (j_2) emojiFontConfig.b;
                        // The executor is assigned while holding the lock on d.
                        synchronized (emojiConfig.d) {
                            emojiConfig.f = threadPoolExecutor;
                        }
                        ((j_2) emojiFontConfig.b).a(new l_2(loadCallback, threadPoolExecutor));
                        // This path leaves the executor running. Only the failure path below shuts
                        // it down.
                        return;
                    }
                } catch (Throwable emojiConfig) {
                    // Every throwable from building, configuring or starting the load reaches the
                    // callback first, including the RuntimeException above. The pool is then shut
                    // down so its threads do not outlive the failed load.
                    loadCallback.onLoadFailed(emojiConfig);
                    threadPoolExecutor.shutdown();
                }
