/*
 * Decodes an Aztec symbol from a binarized image. An AztecDetector finds the symbol on the
 * bitmap's black matrix, an AztecDecoder turns that detection into text, and the outcome is packed
 * into a Result tagged AZTEC. Detection runs once unmirrored and, only if that fails, once
 * mirrored with the same detector.
 */
package app.scan;

import decoder.AztecDecoder;
import detector.AztecDetector;
import geometry.BarcodeFormat;
import geometry.BinaryBitmap;
import geometry.DecodeHintType;
import geometry.NoPathException;
import geometry.Point2f;
import geometry.Reader;
import geometry.ReaderException;
import geometry.Result;
import geometry.ResultMetadataType;
import geometry.ResultPointCallback;
import results.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {
    /**
     * The reader holds no fields, so there is nothing to clear between decodes.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap bitmap, Map<DecodeHintType, ?> map)
            throws NoPathException, ReaderException {
        // The first attempt's failures are kept here instead of being thrown, so the mirrored
        // retry can still run.
        NoPathException notFoundException = null;
        ReaderException formatException = null;
        DecoderResult decoderResult = null;
        Point2f[] points = null;
        AztecDetector detector = new AztecDetector(bitmap.getBlackMatrix());
        try {
            DecodeResult detectionResult = detector.detect(false);
            points = detectionResult.resultPoints;
            decoderResult = new AztecDecoder().decode(detectionResult);
        } catch (NoPathException e) {
            notFoundException = e;
        } catch (ReaderException e) {
            formatException = e;
        }

        // Second attempt with the mirrored detection; errors of the first attempt take precedence.
        if (decoderResult == null) {
            try {
                DecodeResult detectionResult = detector.detect(true);
                points = detectionResult.resultPoints;
                decoderResult = new AztecDecoder().decode(detectionResult);
            } catch (NoPathException | ReaderException e) {
                // When both attempts fail, a not-found from the first attempt wins, then its
                // format error, and only otherwise the second attempt's exception; e.g. a first
                // not-found and a second format error throws the first not-found.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        // At this point points hold the corners from whichever attempt succeeded.
        if (map != null) {
            // The hint value must be a ResultPointCallback or the cast throws ClassCastException;
            // each corner of the successful detection is reported to it in array order.
            ResultPointCallback rpcb = (ResultPointCallback) map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (Point2f point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        System.currentTimeMillis();
        Result result = new Result(decoderResult.text, (byte[]) decoderResult.rawBytes, points,
                BarcodeFormat.AZTEC, 0);

        List<byte[]> byteSegments = (List<byte[]>) decoderResult.byteSegments;
        // Metadata entries are added only when the decoder supplied them, so a missing key means
        // the decoder had no such data.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = (String) decoderResult.errorCorrectionLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }
}
