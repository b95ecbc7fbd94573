/*
 * Wraps a full certificate byte array; only its first 25 bytes, zero-padded if the array is
 * shorter, feed the base-class hash check.
 */
package app.certificate;

import java.util.Arrays;

public final class ByteCertificate extends CertificateData {

    public final byte[] certBytes;

    public ByteCertificate(byte[] bArr) {
            super(Arrays.copyOfRange(bArr, 0, 25));
            this.certBytes = bArr;
    }

    @Override // app.certificate.CertificateData
    public final byte[] getCertBytes() {
        return this.certBytes;
    }
}
