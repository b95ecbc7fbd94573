/*
 * Holds ActionTask, whose three constructors give it separate roles that share the fields target,
 * owner, cachedResult and done. Kind 4 reads a QR code's format and version bits from a BitMatrix
 * and removes the data mask. Kind 2 hands out the exchange's connection and reports its failures.
 * Kind 3 works out the messaging auto-init setting. In the QR role readFormatInfo must run before
 * applyMask, because the mask comes from the format it stores in owner.
 */
package app.browser;

import app.runtime.EventCallback;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.IOException;
import codec.ConnectionCarrier;
import codec.StreamCodec;
import components.EventBus;
import core.InstallationStore;
import events.Subscriber;
import geometry.ReaderException;
import grid.BitMatrix;
import http.ConnectionFinder;
import http.DownloadWorker;
import http.ScheduledEntry;
import qrcode.FormatInfo;
import qrcode.MaskPattern;
import qrcode.QrVersion;
import util.IntRangeUtil;

/**
 * Moved aside from ActionTask: its kinds 2 to 4, renamed copies of library internals (an HTTP
 * exchange, the messaging auto-init flag, a QR bit-matrix parser) that no job of the app creates.
 * Left out of the build.
 */
final class ActionTaskLibraryKinds {

    /** The moved members, under their first name. */
    static final class ActionTask {
    /**
     * The role's main object: the BitMatrix, the DownloadWorker or the Subscriber.
     */
    public final Object target;
    public final int kind;
    /**
     * Per role: the cached FormatInfo, the StreamCodec or the FirebaseMessaging instance.
     */
    public Object owner;
    /**
     * Per role: the cached QrVersion, the ConnectionFinder or the resolved auto-init value.
     */
    public Object cachedResult;
    /**
     * Per role: read the matrix transposed, the exchange has failed, or the auto-init flag has
     * been read.
     */
    public boolean done;


    /**
     * Shifts bits left and appends the module at (x, y) as the low bit, 1 when set. Example: bits
     * 0b10 and a set module give 0b101.
     */
    public int appendMaskBit(int x, int y, int bits) {
        // The cast means this works only in the kind 4 role.
        BitMatrix bitMatrix = (BitMatrix) this.target;
        // In the bit-matrix role, done swaps the read coordinates.
        if (done ? bitMatrix.get(y, x) : bitMatrix.get(x, y)) {
            return bits << 1 | 1;
        }
        return bits << 1;
    }

    public ScheduledEntry requireConnection() {
        // The carrier is fetched on every call, so the check always sees the codec's current
        // connection.
        ConnectionCarrier connection = ((StreamCodec) owner).getCarrier();
        // A null carrier also fails the instanceof test and ends in the exception below.
        ScheduledEntry tunnel = connection instanceof ScheduledEntry ? (ScheduledEntry) connection : null;
        if (tunnel == null) {
            throw new IllegalStateException("no connection for CONNECT tunnels");
        }
        return tunnel;
    }

    /**
     * Reads the flag once per instance, and later calls return at once. The callback is subscribed
     * only when neither preferences nor the manifest give a value.
     */
    public synchronized void resolveAutoInit() {
        if (done) {
            return;
        }
        cachedResult = readAutoInitFlag();
        if (cachedResult == null) {
            EventCallback callback = new EventCallback(23);
            Subscriber subscriber = (Subscriber) this.target;
            EventBus eventBus = (EventBus) subscriber;
            eventBus.subscribe(callback);
        }
        // done is set even when nothing was found, so the lookup is not repeated, and
        // isAutoInitEnabled falls back to the app default every time.
        done = true;
    }

    public synchronized boolean isAutoInitEnabled() {
        // resolveAutoInit locks the same instance, so this nested call re-enters the lock it
        // already holds.
        resolveAutoInit();
        Boolean bool = (Boolean) this.cachedResult;
        if (bool != null) {
            return bool.booleanValue();
        }
        // Order of precedence: the stored preference, then manifest meta-data, then the app's
        // data-collection default.
        return ((FirebaseMessaging) this.owner).firebaseApp.isDataCollectionDefaultEnabled();
    }

    public Boolean readAutoInitFlag() {
        InstallationStore installationStore = ((FirebaseMessaging) this.owner).firebaseApp;
        // checkNotDeleted runs first, so a deleted app fails before any preference is read.
        installationStore.checkNotDeleted();
        Context context = installationStore.applicationContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        // An explicit preference wins over the manifest entry.
        if (sharedPreferences.contains("auto_init")) {
            // The false default is never used, because contains has just confirmed the key.
            return Boolean.valueOf(sharedPreferences.getBoolean("auto_init", false));
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle bundle = applicationInfo.metaData;
                    if (bundle != null && bundle.containsKey("firebase_messaging_auto_init_enabled")) {
                        return Boolean.valueOf(applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled"));
                    }
                }
            }
            // Null means nothing is set anywhere. A package that cannot be found is treated the
            // same way.
            return null;
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    /**
     * Reads the first 15-bit copy: 6 bits along row 8, then (7,8), (8,8), (8,7), then 6 bits up
     * column 8. Index 6 is skipped in both directions.
     */
    public FormatInfo readFormatInfo() {
        FormatInfo cached = (FormatInfo) this.owner;
        // A stored format is returned at once, so the matrix is read again only until one decodes.
        if (cached != null) {
            return cached;
        }
        int secondBits = 0;
        int firstBits = 0;
        for (int x = 0; x < 6; x++) {
            // The module at (0, 8) ends up as bit 14, the highest of the 15, because each later
            // read shifts it left once more.
            firstBits = appendMaskBit(x, 8, firstBits);
        }
        int formatBits = appendMaskBit(8, 7, appendMaskBit(8, 8, appendMaskBit(7, 8, firstBits)));
        for (int y = 5; y >= 0; y--) {
            formatBits = appendMaskBit(8, y, formatBits);
        }
        // Second copy: 7 bits up column 8 from the bottom, then 8 bits along row 8 to the edge.
        // For a dimension of 21, that is y 20..14, then x 13..20.
        int dimension = ((BitMatrix) this.target).height;
        int yMin = dimension - 7;
        for (int y = dimension - 1; y >= yMin; y--) {
            secondBits = appendMaskBit(8, y, secondBits);
        }
        for (int x = dimension - 8; x < dimension; x++) {
            secondBits = appendMaskBit(x, 8, secondBits);
        }
        FormatInfo formatInfo = FormatInfo.decode(formatBits, secondBits);
        if (formatInfo == null) {
            // Second attempt with both readings XOR-ed by 0x5412.
            formatInfo = FormatInfo.decode(formatBits ^ 0x5412, secondBits ^ 0x5412);
        }
        // Stored even when null, so a failed read is retried on the next call instead of being
        // cached.
        this.owner = formatInfo;
        if (formatInfo == null) {
            throw sneakyThrow(ReaderException.getFormatInstance());
        }
        return formatInfo;
    }

    public QrVersion readVersionInfo() {
        // Unlike the format, the version is stored only after a size-checked decode succeeds.
        QrVersion cached = (QrVersion) this.cachedResult;
        if (cached != null) {
            return cached;
        }
        int dimension = ((BitMatrix) this.target).height;
        // Size = 4 * version + 17. Example: 45 gives version 7 and 41 gives 6. Versions up to 6
        // come from the size alone and are not cached.
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return QrVersion.forNumber(provisionalVersion);
        }
        // min is the leftmost column of the version block; for dimension 45 the columns read are
        // 36, 35 and 34.
        int min = dimension - 11;
        int secondBits = 0;
        int firstBits = 0;
        // First block: 6 rows by 3 columns, with x from dimension-9 down to dimension-11, giving
        // 18 bits.
        for (int y = 5; y >= 0; y--) {
            for (int x = dimension - 9; x >= min; x--) {
                firstBits = appendMaskBit(x, y, firstBits);
            }
        }
        QrVersion version = QrVersion.decodeVersionBits(firstBits);
        // A decoded version counts only if its size matches the matrix. Only then is it cached.
        if (version != null && version.number * 4 + 17 == dimension) {
            this.cachedResult = version;
            return version;
        }
        // Fallback reads the same block with x and y swapped.
        for (int x = 5; x >= 0; x--) {
            for (int y = dimension - 9; y >= min; y--) {
                secondBits = appendMaskBit(x, y, secondBits);
            }
        }
        QrVersion secondVersion = QrVersion.decodeVersionBits(secondBits);
        if (secondVersion == null || secondVersion.number * 4 + 17 != dimension) {
            throw sneakyThrow(ReaderException.getFormatInstance());
        }
        this.cachedResult = secondVersion;
        return secondVersion;
    }

    /**
     * Does nothing until readFormatInfo has stored a result in owner. isMasked takes (y, x) while
     * flip takes (x, y), so keep that order.
     */
    public void applyMask() {
        if (((FormatInfo) this.owner) != null) {
            // dataMask picks the mask kind from the table that IntRangeUtil.range(8) returns.
            int maskKind = IntRangeUtil.range(8)[((FormatInfo) this.owner).dataMask];
            BitMatrix bitMatrix = (BitMatrix) this.target;
            int dimension = bitMatrix.height;
            for (int y = 0; y < dimension; y++) {
                for (int x = 0; x < dimension; x++) {
                    if (MaskPattern.isMasked(maskKind, y, x)) {
                        bitMatrix.flip(x, y);
                    }
                }
            }
        }
    }

    /**
     * Marks this task done before passing the failure to the carrier.
     */
    public void reportFailure(IOException iOException) {
        this.done = true;
        ((StreamCodec) this.owner).getCarrier().trackFailure((DownloadWorker) this.target, iOException);
    }


    /**
     * Accepts only heights of 21 or more with height mod 4 == 1 (21, 25, 29...). Anything else
     * throws before target is set.
     */
    public ActionTask(BitMatrix bitMatrix) {
        this.kind = 4;
        int dimension = bitMatrix.height;
        // Example: 25 passes because 25 & 3 is 1, 24 fails the mask test, and 17 fails the
        // minimum.
        if (dimension < 21 || (dimension & 3) != 1) {
            throw sneakyThrow(ReaderException.getFormatInstance());
        }
        this.target = bitMatrix;
    }

    public ActionTask(DownloadWorker call, ConnectionFinder finder, StreamCodec codec) {
        // Kind 2 puts the call in target, the finder in cachedResult and the codec in owner, which
        // requireConnection and reportFailure read.
        this.kind = 2;
        this.target = call;
        this.cachedResult = finder;
        this.owner = codec;
    }

    public ActionTask(FirebaseMessaging firebaseMessaging, Subscriber subscriber) {
        // done starts false, so the first resolveAutoInit call reads the flag.
        this.kind = 3;
        this.owner = firebaseMessaging;
        this.target = subscriber;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the given throwable propagates unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    }
}
