package app.runtime;

// The library-only kinds of DeferredAction (0 TextInputLayout icon, 8 and 15 posted by no own
// code, 10 Rpc timeout, 12/13 gms connections, 14, 16 OkHttp task runner, 19 list auto-scroll,
// 20-28 androidx and Play services internals, default), moved here verbatim from
// DeferredAction.java. No job uses them; the build leaves this file out.

import app.view.ViewSupport;
import android.os.SystemClock;
import android.support.v4.media.session.a_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import com.google.android.material.textfield.TextInputLayout;
import java.io.IOException;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import app.callback.ActivityCallback;
import app.check.Preconditions;
import app.connection.ConnectionFactory;
import app.connection.ConnectionHolder;
import app.drawable.DrawableHolder;
import app.fragment.FragmentHolder;
import app.fragment.ViewOwner;
import app.list.ListHolder;
import app.logging.LoadCallback;
import app.scroll.ScrollRunner;
import app.scroll.ScrollerState;
import app.service.TaskListener;
import app.sheet.SheetCallback;
import app.shortcuts.ShortcutHost;
import app.signout.SignOutTask;
import app.snackbar.SnackbarHolder;
import app.taskqueue.JobRunner;
import app.task.TaskInfo;
import app.task.TimedJob;
import app.tasks.ResultSetter;
import app.tasks.TaskCompleter;
import app.tasks.TaskSource;
import app.touch.TouchTarget;
import app.wakelock.WakeLockHolder;
/**
 * Runs under the holder's lock and does nothing when the lock is not held. A null tag is logged as
 * "null".
 */
private final void forceReleaseWakeLock()
{WakeLockHolder wakeLockHolder=(WakeLockHolder)this.target;synchronized (wakeLockHolder.lock){if(!wakeLockHolder.isHeld()){}else{Log.e("WakeLock",String.valueOf(wakeLockHolder.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));wakeLockHolder.release();if(!wakeLockHolder.isHeld())return;wakeLockHolder.state=1;wakeLockHolder.acquire();}}}
/**
 * Completes the callback while holding the source's lock, so it cannot interleave with other code
 * synchronizing on that lock.
 */

private final void cancelTask(){synchronized(((TaskSource)this.target).lock){TaskCompleter taskCompleter=(TaskCompleter)((TaskSource)target).callback;taskCompleter.complete();}}
/**
 * The factory is ignored and the kind is fixed at 14, which always throws when run.
 */

public DeferredAction(ConnectionFactory connectionFactory,ActivityCallback activityCallback){this.kind =14;this.target=activityCallback;}
/**
 * Kind 0 jumps drawables to their current state right after the click, so the press shows no
 * transition.
 */

// (before first case) 
case 0: {TextInputLayout textInputLayout=(TextInputLayout)this.target;View iconView=textInputLayout.l.p;iconView.performClick();iconView.jumpDrawablesToCurrentState();break;}
case 8:{ShortcutHost shortcutHost=(ShortcutHost)((ComponentRegistry) this.target).value;SnackbarHolder snackbar=a_2.g(((Activity) shortcutHost.view).getWindow().getDecorView(),((Activity) shortcutHost.view).getResources().getString(2131886468,1));snackbar.setAnchor(MainActivity.snackbarAnchor);snackbar.show();break;}
case 10:{IOException timeout=new IOException("TIMEOUT");if(((ResultSetter) this.target).trySetException(timeout)){Log.w("Rpc","No response");}break;}
case 12:( (ConnectionHolder) this.target).disconnect();break;
case 13:TaskListener taskListener=((ConnectionHolder)((ComponentRegistry) this.target).value).listener;taskListener.setStatus(taskListener.getClass().getName().concat(" disconnecting because it was signed out."));break;
// This kind always fails with a NullPointerException

case 14: throw null;
case 15:try{((SignOutTask) this.target).target.getClass();MainActivity.holder.activity.browser.refresh();}catch(Exception e){}break;
case 16:{JobRunner taskQueue=(JobRunner)this.target;TimedJob timedJob;synchronized(taskQueue){taskQueue.runCount++;timedJob =taskQueue.nextJob();}if(timedJob ==null){return;}Thread currentThread=Thread.currentThread();String name=currentThread.getName();while(true){try{currentThread.setName(timedJob.name);Logger logger=((JobRunner) this.target).logger;TaskInfo taskInfo=timedJob.owner;Preconditions.checkNotNull(taskInfo);boolean isLoggable=logger.isLoggable(Level.FINE);boolean loggable=isLoggable;long nanoTime = -1;if(isLoggable){nanoTime=System.nanoTime();LoadCallback.log(logger,timedJob,taskInfo,"starting");}long nextDelay;try{nextDelay=timedJob.nextDelay();}catch(Throwable e){if(loggable){LoadCallback.log(logger,timedJob,taskInfo,"failed a run in "+ LoadCallback.formatDuration(System.nanoTime()-nanoTime));}throw e;}if(loggable){LoadCallback.log(logger,timedJob,taskInfo,"finished run in "+ LoadCallback.formatDuration(System.nanoTime()-nanoTime));}JobRunner taskQueue2=(JobRunner)this.target;synchronized(taskQueue2){JobRunner.finishRun(taskQueue2,timedJob,nextDelay,true);timedJob =taskQueue2.nextJob();}if(timedJob !=null)continue;currentThread.setName(name); break;}catch(Throwable th){try{JobRunner taskQueue3=(JobRunner)this.target;synchronized(taskQueue3){JobRunner.finishRun(taskQueue3,timedJob,-1L,false);}throw th;}finally{currentThread.setName(name);}}}break;}
case 19: ScrollRunner scrollRunner=(ScrollRunner)this.target;TouchTarget touchTarget=scrollRunner.touchView;ScrollerState scrollerState=scrollRunner.scroller;if(!scrollRunner.animating){break;}if(scrollRunner.needsReset){scrollRunner.needsReset=false;scrollerState.startTime=AnimationUtils.currentAnimationTimeMillis();scrollerState.stopTime= -1L;scrollerState.deltaTime= scrollerState.startTime;scrollerState.stopValue=0.5f;}if(scrollerState.stopTime>0&&AnimationUtils.currentAnimationTimeMillis()>scrollerState.stopTime+ scrollerState.effectiveRampDown|| !  scrollRunner.shouldAnimate()){scrollRunner.animating=false;break;}if(scrollRunner.needsCancel){scrollRunner.needsCancel=false;long uptimeMillis=SystemClock.uptimeMillis();MotionEvent cancelEvent=MotionEvent.obtain(uptimeMillis,uptimeMillis,3,0.0f,0.0f,0);touchTarget.onTouchEvent(cancelEvent);cancelEvent.recycle();}long currentTime=scrollerState.deltaTime;if(currentTime==0L){throw new RuntimeException("Cannot compute scroll delta before calling start()");}long currentAnimationTimeMillis=AnimationUtils.currentAnimationTimeMillis();float a=scrollerState.getValueAt(currentAnimationTimeMillis);float berp=a*4.0f+-4.0f*a*a;long currentTime2=currentAnimationTimeMillis - currentTime;scrollerState.deltaTime=currentAnimationTimeMillis;scrollRunner.listView.scrollListBy((int)(scrollerState.targetVelocity *(berp*(float)currentTime2)));WeakHashMap weakHashMap=ViewSupport.viewMap;touchTarget.postOnAnimation(this);break;
case 20: ((ListHolder) this.target).setState(0);break;
case 21: try{androidx.activity.k_2.f((androidx.activity.k_2) this.target);}catch(IllegalStateException e2){if(!TextUtils.equals(e2.getMessage(),"Can not perform this action after onSaveInstanceState")){throw e2;}break;}catch(NullPointerException e3){if(!TextUtils.equals(e3.getMessage(),"Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")){throw e3;}}break;
case 22: androidx.fragment.app.e transition=(androidx.fragment.app.e)this.target;transition.b.endViewTransition(transition.c);transition.d.d();break;
case 23:androidx.fragment.app.k_2 dialogFragment=(androidx.fragment.app.k_2)this.target;dialogFragment.h0.onDismiss(dialogFragment.p0);break;
case 24: ((androidx.fragment.app.G_2) this.target).y(true);break;
case 25: forceReleaseWakeLock();break;
case 26: cancelTask();break;
case 27: DrawableHolder drawableHolder=(DrawableHolder)this.target;drawableHolder.refresh(true);drawableHolder.invalidateSelf();break;
case 28: ViewGroup container=((FragmentHolder) this.target).container;container.focusableViewAvailable(container);break;default:((ViewOwner) this.target).update();break;}}catch(Throwable error){throw rethrow(error);}}

