/*
 * Gathers every result point reported during decoding into a list, keeps the hints it was built
 * with, and wraps a luminance source in a PixelBinarizer-backed binary bitmap for decoding.
 */
package app.barcode;

import java.util.ArrayList;

import binarizing.PixelBinarizer;
import geometry.BinaryBitmap;
import geometry.LuminanceSource;
import geometry.Point2f;
import geometry.ResultHints;
import geometry.ResultPointCallback;

public class ResultCollector implements ResultPointCallback {
    public final ResultHints hints;
    /**
     * Points accumulate in the order they are reported and are not cleared by this class.
     */
    public final ArrayList<Point2f> results;

    public ResultCollector(ResultHints hints) {
        ArrayList<Point2f> points = new ArrayList<>();
        this.results = points;
        this.hints = hints;
    }

    @Override
    public final void addResultPoint(Point2f point) {
        this.results.add(point);
    }

    /**
     * Builds a new bitmap and binarizer on each call, so nothing is shared between frames.
     */
    public BinaryBitmap createDecoder(LuminanceSource source) {
        BinaryBitmap bitmap = new BinaryBitmap(new PixelBinarizer(source));
        return bitmap;
    }
}
