/*
 * One class stands in for many small library callback and adapter roles: kind picks the role, and
 * target holds the object that role works on. Most interface methods cast target to the one type
 * their role expects and forward to it, so calling a method on an instance built for another role
 * ends in a ClassCastException. The constructors fill target only for some roles: kind 22, the
 * appid preferences with their restore check, and roles 8 and 2. Otherwise target is public and
 * starts null. Only p switches on kind itself.
 */
package app.download.compat;

import N.P_2;
import N.s0_2;
import N.u0_2;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Q_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import j$.util.Objects;
import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import l0.N_2;
import l0.O_2;
import l0.o0;
import n.X;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import providers.ProviderHolder;

/**
 * The library roles once folded into MultiRoleAdapter, kept aside as they were; no job of the app
 * uses them and the build leaves this file out.
 */
public class MultiRoleAdapterLibraryKinds implements androidx.activity.result.b_2, J.a_2, N.q_2, j1.a_2, o0, m.w_2, X, m.k_2, t0.n_2 {

    public final int kind;
    /**
     * Public and not final: when a constructor leaves it null, it must be assigned before any
     * method that casts it runs.
     */
    public Object target;

    public MultiRoleAdapterLibraryKinds(int kind) {
        this.kind = kind;
        // Kind 26 and any unlisted kind return with target null. Kind 22 copies the reference
        // ProviderHolder.provider holds at this moment, so a later change to that field is not
        // seen here.
        switch (kind) {
            case 22:
                this.target = ProviderHolder.provider;
                return;
            case 26:
                return;
        }
    }

    public MultiRoleAdapterLibraryKinds(Context context, int kind) {
        this.kind = kind;
        // The switch has only a default branch, so every kind runs the preferences setup and kind
        // is merely stored.
        switch (kind) {
            default:
                // Mode 0 is private to the app.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                this.target = sharedPreferences;
                File noBackupDir = C.a_2.c(context);
                // Files in the no-backup dir are left out of backups, which is why the marker goes
                // missing after a restore while the preferences come back.
                File file = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
                // A missing marker file in the no-backup dir means the preferences came from a restore.
                if (!file.exists()) {
                    try {
                        // createNewFile is true only for the call that created the marker, so the
                        // restore check runs once until the marker is lost again.
                        if (file.createNewFile()) {
                            boolean empty;
                            // Holds the same monitor as clearPreferences, which is a synchronized
                            // method.
                            synchronized (this) {
                                empty = sharedPreferences.getAll().isEmpty();
                            }
                            // An empty store needs no clearing, so a fresh install logs nothing.
                            if (!empty) {
                                android.util.Log.i("FirebaseMessaging", "App restored, clearing state");
                                clearPreferences();
                            }
                        }
                    } catch (IOException e) {
                        // Level 3 is Log.DEBUG. On IOException the marker is not created, so the
                        // check runs again on the next construction.
                        if (android.util.Log.isLoggable("FirebaseMessaging", 3)) {
                            android.util.Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                        }
                    }
                }
                return;
        }
    }

    public MultiRoleAdapterLibraryKinds(TextView textView) {
        // The TextView constructor always has role 8.
        this.kind = 8;
        this.target = new c0.g_2(textView);
    }

    public MultiRoleAdapterLibraryKinds(boolean initialValue) {
        // The boolean constructor always has role 2, with the flag held in an AtomicBoolean.
        this.kind = 2;
        this.target = new AtomicBoolean(initialValue);
    }

    /** Hands an activity result to the fragment that started the request. */
    @Override
    public final void d(Object obj) {
        androidx.activity.result.a_2 resultPayload = (androidx.activity.result.a_2) obj;
        androidx.fragment.app.G_2 resultRegistry = (androidx.fragment.app.G_2) this.target;
        // Pending launches are consumed oldest first. Each result removes one entry even when its
        // fragment can no longer be found.
        androidx.fragment.app.D_2 pendingResult = (androidx.fragment.app.D_2) resultRegistry.C.pollFirst();
        if (pendingResult == null) {
            // With nothing pending, the result is dropped after the warning and no fragment sees
            // it.
            android.util.Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = pendingResult.j;
        int requestCode = pendingResult.k;
        // The fragment is looked up by the who string recorded at launch, not by request code.
        androidx.fragment.app.s_2 fragment = resultRegistry.c.n(who);
        if (fragment == null) {
            android.util.Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        // The payload's j and k go to the fragment's u along with the request code stored at
        // launch. Each result reaches a fragment at most once, since its entry was already polled.
        fragment.u(requestCode, resultPayload.j, resultPayload.k);
    }

    @Override
    public final int f() {
        N_2 layoutHost = (N_2) this.target;
        // Example: o of 1000 and H() of 40 give 960. An H() larger than o gives a negative value,
        // which is returned as is.
        return layoutHost.o - layoutHost.H();
    }

    @Override
    public final int m() {
        return ((N_2) this.target).K();
    }

    @Override
    public final void i(m.m_2 menuModel) {
        Toolbar toolbar = (Toolbar) this.target;
        n.k_2 menuView = toolbar.j.C;
        // Fragment callbacks run only when there is no menu view or its f() is false; otherwise i
        // does nothing.
        if (menuView == null || !menuView.f()) {
            // The CopyOnWriteArrayList is iterated over a snapshot, so entries added or removed
            // during s() do not disturb this loop.
            for (androidx.fragment.app.A_2 fragmentOp : (CopyOnWriteArrayList<androidx.fragment.app.A_2>) toolbar.P.l) {
                fragmentOp.a.s();
            }
        }
    }

    @Override
    public final boolean k(m.m_2 menuModel) {
        n.k_2 menuView = (n.k_2) this.target;
        // A model that is the menu view's own l is not forwarded and reports false.
        if (menuModel == menuView.l) {
            return false;
        }
        ((m.D_2) menuModel).A.getClass();
        menuView.getClass();
        m.w_2 menuPresenter = menuView.n;
        if (menuPresenter != null) {
            // Otherwise the answer comes from presenter n; without a presenter it is false.
            return menuPresenter.k(menuModel);
        }
        return false;
    }

    @Override
    public final View l(int i) {
        return ((N_2) this.target).u(i);
    }

    @Override
    public final int o(View view) {
        // The layout params must be O_2, or the cast throws ClassCastException; h has the same
        // need.
        ViewGroup.MarginLayoutParams layoutParams = (O_2) view.getLayoutParams();
        // The margin is added: y() of 200 with bottomMargin 8 returns 208.
        return N_2.y(view) + layoutParams.bottomMargin;
    }

    @Override
    public final void onCancel() {
        ((Q_2) this.target).a();
    }

    @Override
    public final u0_2 p(View view, u0_2 windowInsetsValue) {
        // Every branch returns the insets it received, unchanged, so nothing is consumed here.
        // Kinds other than 12 and 24 take the default branch and need target to be a z1.h.
        switch (this.kind) {
            case 12:
                i1.i_2 sheetDialog = (i1.i_2) this.target;
                i1.h sheetCallback = sheetDialog.v;
                if (sheetCallback != null) {
                    // The old callback is removed first so the behavior never holds callbacks
                    // built from stale insets.
                    sheetDialog.o.W.remove(sheetCallback);
                }
                // A fresh callback is built from r and the new insets, applied to the dialog
                // window with e(), and only then registered.
                i1.h newCallback = new i1.h(sheetDialog.r, windowInsetsValue);
                sheetDialog.v = newCallback;
                newCallback.e(sheetDialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = sheetDialog.o;
                i1.h currentCallback = sheetDialog.v;
                ArrayList arrayList = bottomSheetBehavior.W;
                // The contains check keeps a repeated inset dispatch from registering the same
                // callback twice.
                if (!arrayList.contains(currentCallback)) {
                    arrayList.add(currentCallback);
                }
                return windowInsetsValue;
            case 24:
                s0_2 impl = windowInsetsValue.a;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Equal insets skip the relayout entirely.
                if (!Objects.equals(coordinatorLayout.w, windowInsetsValue)) {
                    coordinatorLayout.w = windowInsetsValue;
                    // For example, d() of 24 sets x to true and keeps drawing on; d() of 0 sets x
                    // to false.
                    boolean hasInset = windowInsetsValue.d() > 0;
                    coordinatorLayout.x = hasInset;
                    // Drawing is skipped only when d() is 0 and there is no background.
                    coordinatorLayout.setWillNotDraw(!hasInset && coordinatorLayout.getBackground() == null);
                    if (!impl.m()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = coordinatorLayout.getChildAt(i);
                            WeakHashMap weakHashMap = P_2.a;
                            if (childAt.getFitsSystemWindows() && ((z.e) childAt.getLayoutParams()).a != null && impl.m()) {
                                break;
                            }
                        }
                    }
                    // Any change of insets ends in requestLayout, so the children are laid out
                    // again against the new value.
                    coordinatorLayout.requestLayout();
                }
                return windowInsetsValue;
            default:
                z1.h barInsetsHolder = (z1.h) this.target;
                // The default role copies a(), b() and c() into n, o and p before g() runs, so g()
                // sees the new values.
                barInsetsHolder.n = windowInsetsValue.a();
                barInsetsHolder.o = windowInsetsValue.b();
                barInsetsHolder.p = windowInsetsValue.c();
                barInsetsHolder.g();
                return windowInsetsValue;
        }
    }

    /**
     * commit writes synchronously. Its boolean result is ignored.
     */
    public synchronized void clearPreferences() {
        ((SharedPreferences) target).edit().clear().commit();
    }

    /**
     * Does nothing for any kind; n and q below are empty as well.
     */
    @Override
    public void e(int i) {}

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        WebViewProviderFactoryBoundaryInterface boundary =
                (WebViewProviderFactoryBoundaryInterface) target;
        // target must be the provider factory boundary. Its converter goes through d4.a_2.d with
        // the converter interface class before the cast.
        return (WebkitToCompatConverterBoundaryInterface)
                d4.a_2.d(
                        WebkitToCompatConverterBoundaryInterface.class,
                        boundary.getWebkitToCompatConverter());
    }

    @Override
    public int h(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (O_2) view.getLayoutParams();
        // The top margin is subtracted: E() of 100 with topMargin 12 returns 88.
        return N_2.E(view) - layoutParams.topMargin;
    }

    /**
     * Needs target to be a fragment.app.u_2 and calls M() on its o, with no role check.
     */
    public void executePendingTransactions() {
        ((androidx.fragment.app.u_2) target).o.M();
    }

    @Override
    public String[] c() {
        WebViewProviderFactoryBoundaryInterface boundary =
                (WebViewProviderFactoryBoundaryInterface) target;
        // Returns the array from getSupportedFeatures directly, with no filtering.
        return boundary.getSupportedFeatures();
    }

    @Override
    public void n(int i) {}

    @Override
    public void q(int i, float f) {}

    @Override
    public final void a(m.m_2 menuModel, boolean allMenusAreClosing) {
        // Only an m.D_2 model has c(false) called on z.k() first; other models go straight to the
        // forward below.
        if (menuModel instanceof m.D_2) {
            ((m.D_2) menuModel).z.k().c(false);
        }
        // The close is always forwarded to presenter n after any sub-menu handling.
        m.w_2 callback = ((n.k_2) this.target).n;
        if (callback != null) {
            callback.a(menuModel, allMenusAreClosing);
        }
    }

    /**
     * The cast and getClass throw unless target is a non-null Toolbar; after that, the item is
     * ignored.
     */
    @Override
    public final boolean b(m.m_2 menuModel, MenuItem menuItem) {
        ((Toolbar) this.target).getClass();
        // Always false: no item selection is consumed here.
        return false;
    }
}
