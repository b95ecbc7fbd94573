/*
 * Draws its shape filled with one colour, then draws the text centred over it, sizing the text
 * from the current bounds on every draw.
 */
package avatar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * A coloured shape with centred text on it, used as a letter avatar for entries without an icon.
 * width and height are the intrinsic size; -1 means "no own size", the bounds decide.
 */
public final class LetterDrawable extends ShapeDrawable {

    public static final int DEFAULT_STYLE = 0;

    public final int width;
    public final int height;
    private final String text;
    private final Paint textPaint;

    public LetterDrawable(LetterDrawableConfig config) {
        // A config without a shape gets a rectangle.
        super(config.shape != null ? config.shape : new RectShape());
        this.width = -1;
        this.height = -1;
        this.text = config.text;
        getPaint().setColor(config.color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(config.textColor);
        textPaint.setTypeface(config.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Half the smaller side keeps one or two letters inside the shape.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the centre. With ascent -30 and descent 8, the baseline lands 11 pixels below centerY,
        // which centres the glyphs vertically.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
