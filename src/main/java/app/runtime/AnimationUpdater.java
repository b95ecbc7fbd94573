/*
 * Feeds one ValueAnimator's progress to a target whose type and destination are chosen by the
 * integer kind; kinds 0 to 2 read the animated Float value, and any other kind stores the animated
 * fraction instead.
 */
package app.runtime;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.sheet.BottomSheetDrawable;
import app.sheet.BottomSheetDrawableState;
import app.widget.AnimatorHolder;
import app.widget.SearchViewHolder;

/**
 * A target that does not match the cast for its kind fails with ClassCastException on the first
 * update.
 */
public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener{public final int kind;
public final Object target;
public AnimationUpdater(int kind,Object target){this.kind=kind;this.target=target;}
/**
 * Kind 1 skips the state change and invalidation when the interpolation is unchanged; kind 2 maps
 * 0..1 to alpha 0..255, so 0.5 gives 127 after truncation.
 */
@Override
public final void onAnimationUpdate(ValueAnimator valueAnimator){switch (this.kind){case 0: ((TextInputLayout)this.target).E0.k((Float)valueAnimator.getAnimatedValue());break;case 1:float floatValue=((Float)valueAnimator.getAnimatedValue()).floatValue();BottomSheetDrawable sheetDrawable=((BottomSheetBehavior) this.target).i;if(sheetDrawable!=null){BottomSheetDrawableState state=sheetDrawable.state;if(state.interpolation!=floatValue){state.interpolation=floatValue;sheetDrawable.stateChanged=true;sheetDrawable.invalidateSelf();}}break;case 2:int alpha=(int)(((Float)valueAnimator.getAnimatedValue()).floatValue()*255.0f);SearchViewHolder searchViewHolder=(SearchViewHolder)this.target;searchViewHolder.thumbDrawable.setAlpha(alpha);searchViewHolder.trackDrawable.setAlpha(alpha);searchViewHolder.hostView.invalidate();break;default:((AnimatorHolder)this.target).fraction=valueAnimator.getAnimatedFraction();break;}}
}
