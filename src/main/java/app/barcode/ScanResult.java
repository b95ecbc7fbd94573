/*
 * Holds a decoded result with its frame data; toString returns the decoded text.
 */
package app.barcode;

import geometry.Result;

public final class ScanResult {
    public Result result;
    public FrameData state;

    @Override
    public final String toString() {
        return this.result.text;
    }
}
