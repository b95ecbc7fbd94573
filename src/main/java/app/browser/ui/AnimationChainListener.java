/*
 * Each instance is tied to one address bar controller and carries the number to display plus the
 * two animations to run afterwards. At start it writes the number into the counter text and swaps
 * the right container in for the left. At the end it starts showAnimation on the right container
 * and hideAnimation on the left, then makes the left visible and the right gone, reversing the
 * swap.
 */
package app.browser.ui;

import app.menu.AppUtils;

import android.view.View;
import android.view.animation.Animation;

import util.ViewTrace;

// Shows the counter container while the animation runs, then switches back to the other container.
public final class AnimationChainListener implements Animation.AnimationListener
{
    public final TabUiController browser;
    /**
     * Written as decimal text, so 12 shows as "12".
     */
    public final int count;
    public final Animation showAnimation;
    public final Animation hideAnimation;

    public AnimationChainListener(
            TabUiController browser,
            int count,
            Animation showAnimation,
            Animation hideAnimation
    )
    {
        this.browser = browser;
        this.count = count;
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // TabUiController is assignable to AddressBar, so only address bar views are touched here.
        AddressBar addressBar = this.browser;
        addressBar.rightContainer.startAnimation(this.showAnimation);
        addressBar.leftContainer.startAnimation(this.hideAnimation);
        addressBar.leftContainer.setVisibility(View.VISIBLE);
        addressBar.rightContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        AddressBar addressBar = this.browser;
        ViewTrace.log("showAdsEffect_txtAdsIcon_settext", addressBar.counterText, this);
        AppUtils.setTextIfChanged(addressBar.counterText, String.valueOf(this.count));
        addressBar.rightContainer.setVisibility(View.VISIBLE);
        addressBar.leftContainer.setVisibility(View.GONE);
    }
}
