/*
 * Plain holder that LetterDrawable reads only in its constructor, so assigning a field later does
 * not change an existing drawable.
 */
package avatar;

import android.graphics.Typeface;
import android.graphics.drawable.shapes.Shape;

/**
 * What a LetterDrawable draws: the text, its colour and font, and the background shape and colour.
 */
public final class LetterDrawableConfig {
    public String text = "";
    public int color;
    /**
     * -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
     */
    public int textColor = -1;
    public Typeface font;
    public Shape shape;
}
