/*
 * Holder with final fields for one detection: the bit matrix, the located corner points, whether
 * the mirrored pass produced it, and its layer and codeword counts, handed from detector to
 * decoder.
 */
package app.scan;

import geometry.Point2f;
import matrix.BitMatrix;

public final class DecodeResult {
    public final BitMatrix source;
    public final Point2f[] resultPoints;
    public final boolean mirrored;
    public final int layers;
    public final int codeWords;

    public DecodeResult(BitMatrix bitMatrix, Point2f[] point2fs, boolean isMirrored, int layers, int codeWords) {
        this.source = bitMatrix;
        this.resultPoints = point2fs;
        this.mirrored = isMirrored;
        this.layers = layers;
        this.codeWords = codeWords;
    }
}
