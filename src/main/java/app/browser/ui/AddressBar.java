/*
 * Holds the views of one browser screen's top bar, bottom bar and overlay button, and switches
 * between a static address display and an editable one. Layout changes that depend on the
 * address-bar setting run in AddressBarTask, which showAddressBar posts to the app bar's queue so
 * they run after the current call returns. showEditableAddressBar posts a mode-1 task and then a
 * mode-0 task, so the editable swap runs last. The static flag editable is shared by every
 * instance. The bar swaps act on the current tab's controller, found through
 * MainActivity.tabManager, which need not be this instance.
 */
package app.browser.ui;

import com.garvilio.R;
import app.menu.AppUtils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.MainActivity;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.tabs.ClickableFrameLayout;

import app.browser.ClickAction;
import hints.AddressBarHint;
import util.ViewTrace;

public abstract class AddressBar {
    public static boolean animating;
    /**
     * Shared by all instances, so finishEditing on any bar clears it for every bar rather than per
     * tab.
     */
    public static boolean editable = false;

    public EditText urlEditText;
    public AutoCompleteTextView urlInput;
    public ImageButton userPresetButton;
    public ImageButton bookmarksListButton;
    public ImageButton downloadListButton;
    public ImageButton contentPresetButton;
    public ImageButton tabsButton;
    public ClickableFrameLayout tabFrame;
    public ViewAnimator viewSwitcher;
    public VhvWebView webContainer;
    public TextView tabCounter;
    public TextView progressText;
    public TextView counterText;
    public TextView TextTab;
    public TextView tabCountText;
    public ImageView favorites;
    public ProgressBar progressBar;
    public AppBarLayout appBar;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public LinearLayout bottomBar;
    public FrameLayout contentView;
    public ImageButton overlay;
    public ImageView imgFavico;
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;
    public View staticBar;
    public View editableBar;
    public Toolbar toolbar;
    public LinearLayout suggestionsLayout;
    public LinearLayout btnSekmelerim;
    public TextView titleView;
    public TextView urlText;
    public TextView hostText;
    public TextView txtSekmeSayisi;
    public ImageView secureIcon;
    public ImageButton refreshButton;
    public ImageButton stopButton;
    public ImageButton newTabButton;
    public ImageButton searchButton;
    public ImageButton imgMenus;

    /**
     * Shows the view switcher's first child and clears editable; AddressBarTask mode 0 passes
     * false, so the keyboard is left as it is.
     */
    public final void finishEditing(boolean hideKeyboard) {
        editable = false;
        viewSwitcher.setDisplayedChild(0);
        if (hideKeyboard)
            AppUtils.hideKeyboard(MainActivity.instance);
    }

    /**
     * behaviorName only feeds the trace message; the posted task is always mode 1, which applies
     * the scroll behaviour for the stored address-bar setting.
     */
    public final void showAddressBar(String behaviorName) {
        String message = "showAdresBar:".concat(behaviorName);
        ViewTrace.log(message, appBar, this);

        appBar.post(new AddressBarTask(this, behaviorName));
    }

    /**
     * Does nothing before appBar is set. Both posted tasks run in posting order on the app bar's
     * queue: first the mode-1 layout task from showAddressBar, then the mode-0 task that pins the
     * toolbar and shows the editable bar.
     */
    public final void showEditableAddressBar() {
        if (appBar == null)
            return;
        ViewTrace.log("showAdresBarEditable", appBar, this);
        showAddressBar("showAdresBarEditable");


        appBar.post(new AddressBarTask(((TabUiController) this)));
    }

    public final void showStaticAddressBar() {
        showAddressBar("showAdresBarStatic");
        View view = this.toolbar;
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
        // Setting "3" fixes the toolbar with zero scroll flags, and any other value gives flags 5;
        // requestLayout makes the changed params take effect.
        if (!MainActivity.settingsManager.getAddressBarHidden().equalsIgnoreCase("3"))
            layoutParams.setScrollFlags(5);
        else
            layoutParams.setScrollFlags(0);
        view.requestLayout();
        // 8 is View.GONE and 0 is View.VISIBLE: suggestions and the web container are hidden, and
        // the bottom bar is shown without animation.
        this.suggestionsLayout.setVisibility(8);
        this.webContainer.setVisibility(8);
        showBottomBar(false);
        BrowserFragment browserFragment = null;
        // The bar swap targets the current tab's controller. If there is no current fragment or
        // controller, the NullPointerException is caught and only the swap is skipped; the steps
        // above have already run.
        try {
            String tabId = MainActivity.tabManager.currentFragment.tabId;
            browserFragment = MainActivity.tabManager.currentFragment;
            browserFragment.browserController.editableBar.setVisibility(8);
            MainActivity.tabManager.currentFragment.browserController.staticBar.setVisibility(0);
        } catch (Exception ex) {
            ex.toString();
        }

    }

    /**
     * Resets the bottom margin to 0 so a bar moved off screen by its margin comes back. The
     * overlay button is hidden whenever the bottom bar is shown.
     */
    public final void showBottomBar(boolean animate) {
        ImageButton overlay = this.overlay;
        View bottomBar = this.bottomBar;

        if (animate) {
            Animation slideUp = AnimationUtils.loadAnimation(
                    MainActivity.instance,
                    R.anim.slide_in_bottom);
            bottomBar.startAnimation(slideUp);
        }

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = 0;
        bottomBar.setLayoutParams(params);

        bottomBar.setVisibility(View.VISIBLE);
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * The one-time hint beside the floating address-bar button (placed by barParams): a tap on it
     * removes it and stores that the hint was given (ClickAction's default branch).
     */
    public final void showAddressBarTip(FrameLayout.LayoutParams barParams) {
        FrameLayout container = (FrameLayout) overlay.getParent();
        FrameLayout hint = new FrameLayout(MainActivity.instance);
        TextView text = new TextView(MainActivity.instance);
        text.setText(R.string.adresbar_ipucu);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(0xE0303030);
        // Padding scales with the overlay button: a 120 px button gives 30 px top and bottom and
        // 60 px left and right.
        int padding = overlay.getHeight() / 4;
        text.setPadding(padding * 2, padding, padding * 2, padding);
        hint.addView(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, barParams.gravity);
        // The hint keeps the button's gravity and side margins and sits one button height above
        // it, e.g. bottomMargin 40 and height 120 give 160.
        params.bottomMargin = barParams.bottomMargin + overlay.getHeight();
        params.rightMargin = barParams.rightMargin;
        params.leftMargin = barParams.leftMargin;
        hint.setOnClickListener(new ClickAction(new AddressBarHint(container), 3, hint));
        container.addView(hint, params);
    }
}
