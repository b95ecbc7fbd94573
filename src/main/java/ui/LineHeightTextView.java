/*
 * A text view that, after applying a text appearance, also applies a line height read from that
 * appearance style when a theme boolean check passes.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.resources.StyleableIds;
import app.instance.AppHelpers;
import widget.BaseTextView;

public final class LineHeightTextView extends BaseTextView {
    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Returns the first non-negative pixel size among the given indices, following theme attribute references.
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attrIndices) {
        // -1 means nothing has been found yet, and the loop stops at the first index that gives 0
        // or more. For example, with indices 1 and 2, if 1 is absent and 2 is 18px the result is
        // 18; with neither present it returns -1.
        int result = -1;
        for (int index = 0; index < attrIndices.length && result < 0; index++) {
            int attrIndex = attrIndices[index];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE: the value names a theme attribute, so it is
            // looked up in the current theme rather than read directly.
            if (typedArray.getValue(attrIndex, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                result = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                result = typedArray.getDimensionPixelSize(attrIndex, -1);
            }
        }
        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        int lineHeight;
        // The base appearance is applied first, and a line height of -1 leaves whatever it set
        // untouched.
        super.setTextAppearance(context, resId);
        if (AppHelpers.getThemeBoolean(context, 2130969748, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, StyleableIds.SliderAttrs);
            lineHeight = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 1, 2);
            obtainStyledAttributes.recycle();
        } else {
            lineHeight = -1;
        }
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }
}
