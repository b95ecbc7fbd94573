/*
 * Gesture callbacks for three views, chosen by kind: 0 for the tab controls, whose target is a
 * ControllerHolder, 1 for a VhvWebView and 2 for a WvCustomToolBar. On the tab controls, a single
 * tap captures a preview and opens the tab list, a double tap returns to TabManager.previousTabId,
 * and a long press focuses the url bar. On the web view, onDown arms hasPendingFlag so that only
 * the first scroll after each touch decides autoHideEnabled. On the toolbar, horizontal flings
 * step between tabs and vertical flings close the tab or scroll to top; handled gestures set
 * swallowUp.
 */
package app.menu;

import com.garvilio.R;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garvilio.MainActivity;
import com.garvilio.browser.HomePageCaptureTask;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.VhvWebviewCapture;
import com.garvilio.browser.tabs.WvCustomToolBar;

import app.browser.ui.ControllerHolder;
import app.browser.ui.HomeShortcutsCaptureCallback;
import app.browser.ui.PreviewCaptureCallback;
import app.browser.ui.TabListFragment;
import app.browser.ui.TabManager;
import app.browser.ui.TabUiController;
import app.installation.InstallationHelper;

import java.util.ArrayList;

/**
 * Gesture listener shared by the tab controls (kind 0), the web view (kind 1)
 * and the tab toolbar (kind 2).
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    public Object target;
    public final int kind;

    public GestureHandler() {
        kind = 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Kind 1 returns true and marks the gesture as new for onScroll. Other kinds use the
        // default, which returns false.
        switch (kind) {
            case 1:
                ((VhvWebView) target).hasPendingFlag = true;

                return true;
        }
        return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        switch (kind) {
            case 0:
                ((ControllerHolder) target).controller.focusUrlBar();

                super.onLongPress(e);
                break;
            default:
                super.onLongPress(e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (kind) {
            case 0:
                ControllerHolder holder = (ControllerHolder) target;
                TabUiController controller = holder.controller;

                // The frame animation starts before either capture, and the tab list fragment is
                // shown straight after, without waiting for a capture to finish.
                controller.tabFrame.startAnimation(controller.loadAnimation);
                // When currentTab().active is true, a HomePageCaptureTask is posted on the main
                // web view with a home-shortcuts callback. Otherwise, the current fragment is
                // captured asynchronously into a tab preview.
                if (TabUiController.currentTab().active) {
                    VhvWebviewCapture vhvWebviewCapture1 = new VhvWebviewCapture(null);
                    VhvWebView webView = MainActivity.webView;
                    HomeShortcutsCaptureCallback callback = new HomeShortcutsCaptureCallback();
                    try {
                        // An exception thrown by post is caught here, so the tab list below still
                        // opens.
                        webView.post(new HomePageCaptureTask(vhvWebviewCapture1, webView, callback));
                    } catch (Exception e2) {
                        e2.toString();
                    }
                } else {
                    new VhvWebviewCapture(MainActivity.tabManager.currentFragment).captureAsync(new PreviewCaptureCallback());
                }

                InstallationHelper mainController1 = MainActivity.mainController;
                TabListFragment shortcuts = new TabListFragment();
                mainController1.showFragment(shortcuts, "tablist");

                break;
            default:
                break;
        }
        return super.onSingleTapConfirmed(e);
    }

    public GestureHandler(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (kind) {
            case 0:
                //Geri basıldığında önceki sekmeye döner
                if (TabManager.previousTabId != null) {
                    // The 0, 0 arguments sit where the toolbar swipes pass slide animations, so
                    // this switch has none.
                    MainActivity.tabManager.showTabIfOpen(0, 0, TabManager.previousTabId);
                }

                break;
            default:
                break;
        }
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (kind) {
            case 0:
                try {
                    if (e1 == null || e2 == null) return false;

                    float x1 = e1.getX();
                    float y1 = e1.getY();

                    float x2 = e2.getX();
                    float y2 = e2.getY();
                    Math.atan2(y1 - y2, x2 - x1);
                } catch (Exception e) {
                    e.toString();
                }
                return false;
            // Kind 1 always reports the fling as handled: true for vertical moves over 250 px,
            // true otherwise, and true when reading the events throws.
            case 1:
                try {
                    if (Math.abs(e1.getY() - e2.getY()) > 250.0F) {
                        return true;
                    }
                    // right to left swipe: no action
                    if (e1.getX() - e2.getX() > 120.0F && Math.abs(velocityX) > 10.0F) {
                    }
                    // left to right swipe: no action
                    else if (e2.getX() - e1.getX() > 120.0F) {
                        Math.abs(velocityX);
                    }
                } catch (Exception e) {
                    // ignored
                }
                return true;
            default:
                WvCustomToolBar toolBar = (WvCustomToolBar) target;
                // e1 can be null when the detector has no down event for this fling; the fling is
                // then left unhandled.
                if (e1 == null) return false;
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // A fling is horizontal when |diffX| > |diffY|, and then it needs more than 100 px
                // and 100 px/s. Otherwise it is vertical and needs more than 35 px and 100 px/s. A
                // horizontal fling below its thresholds returns false without trying the vertical
                // case. Example: diffX -150, diffY 40, velocityX -800 takes the right-to-left
                // branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0) {
                            //Soldan sağa swipe - 1 önceki sekmeye gidelim
                            try {
                                // Tab order is the iteration order of TabManager.tabs' key set,
                                // copied into a list so indexOf finds the current tab's position.
                                // At index 0, or when the id is missing (-1), no tab is shown.
                                ArrayList tabIds = new ArrayList<>(TabManager.tabs.keySet());
                                int posIndex = tabIds.indexOf(TabManager.currentTabId);
                                if (posIndex > 0) {
                                    //geriye gideceğimiz sekme varsa
                                    posIndex = posIndex - 1;
                                    //geriye git
                                    MainActivity.tabManager.showTabIfOpen(R.anim.slide_in_left, R.anim.slide_out_right, tabIds.get(posIndex).toString());
                                }
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        } else {
                            //Sağdan sola swipe - 1 sonraki sekmeye gidelim
                            try {
                                ArrayList tabIds = new ArrayList<>(TabManager.tabs.keySet());
                                // Example: with three tabs and the current one at index 2,
                                // posIndex becomes 3, which is not below size 3, so the view stays
                                // on the last tab. A missing current id gives index 0.
                                int posIndex = tabIds.indexOf(TabManager.currentTabId) + 1;
                                if (posIndex < tabIds.size()) {
                                    //ileri git
                                    MainActivity.tabManager.showTabIfOpen(R.anim.slide_in_right, R.anim.slide_out_left, tabIds.get(posIndex).toString());
                                }
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        }
                        // Set whenever the horizontal thresholds pass, whether or not a
                        // neighbouring tab existed.
                        toolBar.swallowUp = true;
                        return true;
                    }
                } else if (Math.abs(diffY) > 35.0F && Math.abs(velocityY) > 100.0F) {
                    // Positive diffY closes the current tab through the current fragment's
                    // browserController, passing true. Negative diffY calls hidePopupAndScrollTop.
                    if (diffY > 0) {
                        //Yukarıdan aşağı swipe
                        MainActivity.tabManager.currentFragment.browserController.closeTab(TabManager.currentTabId, true);
                    } else {
                        //Aşağıdan yukarı swipe
                        TabUiController.hidePopupAndScrollTop();
                    }
                    toolBar.swallowUp = true;
                    return true;
                }
                return false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (kind) {
            case 1:
                VhvWebView view = ((VhvWebView) target);
                // Only the first onScroll after onDown sees hasPendingFlag. A mostly horizontal
                // move sets autoHideEnabled false, and a vertical or equal one sets it true. Later
                // scrolls in the same gesture leave it alone. Example: distanceX 12, distanceY 3
                // disables auto-hide.
                if (view.hasPendingFlag) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        view.autoHideEnabled = false;
                    } else {
                        view.autoHideEnabled = true;
                    }
                    view.hasPendingFlag = false;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            // Every toolbar scroll sets swallowUp and consumes the event.
            case 2:
                ((WvCustomToolBar) target).swallowUp = true;
                return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
