/*
 * Binder stub for a certificate. Its hash is computed once from a 25-byte prefix. Transaction 2
 * returns that hash, and transaction 1 returns the full bytes wrapped in an ObjectWrapper.
 * Subclasses supply the full bytes through getCertBytes. equals matches on the hash first and then
 * compares the full arrays.
 */
package app.certificate;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.binder.RemoteBinderStub;
import app.wrapper.ObjectWrapper;
import app.parcel.BinderConstants;
import app.connection.CertificateInterface;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateData extends RemoteBinderStub implements CertificateInterface {
    public final int hash;

    public CertificateData(byte[] bArr) {
        super("com.google.android.gms.common.internal.ICertData");
        // The prefix must be exactly 25 bytes, otherwise construction fails before the hash is
        // set.
        if (bArr.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(bArr);
    }

    public abstract byte[] getCertBytes();

    /**
     * Converts a string to bytes, one per char, via ISO-8859-1. Every Java platform is required to
     * support that charset, so the AssertionError marks a case that cannot happen.
     */
    public static byte[] encodeLatin1(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // app.binder.RemoteBinderStub
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Codes other than 1 and 2 are reported as not handled by returning false.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            parcel2.writeNoException();
            parcel2.writeInt(this.hash);
            return true;
        }
        byte[] certBytes = getCertBytes();
        ObjectWrapper objectWrapper = new ObjectWrapper(certBytes);
        parcel2.writeNoException();
        int i2 = BinderConstants.value;
        parcel2.writeStrongBinder(objectWrapper);
        return true;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CertificateInterface)) {
            try {
                // keeps the handler for remote failures below valid
                if (false) {
                    throw (RemoteException) null;
                }
                CertificateInterface certificateInterface = (CertificateInterface) obj;
                // Hashes cover only the first 25 bytes, so a hash match is followed by a full
                // byte-array comparison. Two certificates that share a prefix but differ later are
                // unequal.
                if (((CertificateData) certificateInterface).hash == this.hash) {
                    byte[] bArr = (byte[]) new ObjectWrapper(((CertificateData) certificateInterface).getCertBytes()).value;
                    if (Arrays.equals(getCertBytes(), bArr)) {
                        return true;
                    }
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.hash;
    }
}
