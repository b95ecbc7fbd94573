/*
 * Checks a server certificate chain against certificates bundled as raw app resources rather than
 * the system store. findIssuerCertificate scans every raw resource listed by RawResources for one
 * whose subject matches the issuer of the chain's last certificate. verifyChain then uses that
 * certificate as the sole PKIX trust anchor. Callers run them in that order and pass verifyChain
 * the same list and a non-null result. Both methods report failure by returning null or false
 * rather than throwing.
 */
package com.garvilio.browser;

import android.content.Context;

import app.browser.menu.IntegerToIntFunction;
import menu.RawResources;

import java.util.Objects;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

public class CustomCertificateValidator {

    public interface ValidationCallback {
        void onValidated(boolean valid);
    }

    /**
     * The list is taken leaf first, so its last element is the certificate nearest the root, and
     * its issuer is the name to find; an empty list returns null at once.
     */
    public static X509Certificate findIssuerCertificate(Context context, ArrayList<X509Certificate> certificateChain) {
        if (!certificateChain.isEmpty()) {
            X509Certificate lastCert = certificateChain.get(certificateChain.size() - 1);
            String issuerName = lastCert.getIssuerX500Principal().getName();
            ArrayList<Integer> certIds = new ArrayList<>();
            try {
                // Every public field of RawResources is read as a static int resource id. Each
                // resource is parsed as X.509, and only those that parse are kept, so
                // non-certificate resources drop out here.
                Field[] fields = RawResources.class.getFields();
                for (Field field : fields) {
                    int id = field.getInt(null);
                    try (InputStream is = context.getResources().openRawResource(id)) {
                        boolean isCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is) != null;
                        if (isCert) {
                            certIds.add(id);
                        }
                    } catch (Exception e) {
                        // Not a readable certificate resource; skip it.
                    }
                }
            } catch (Exception e) {
                // If reflection itself fails, whatever ids were collected before the failure are
                // still searched below.
                e.getMessage();
            }
            int[] ids = certIds.stream().mapToInt(new IntegerToIntFunction()).toArray();
            // Each kept resource is opened and parsed again. The first whose subject name equals
            // issuerName, both as getName() strings, is returned, so among duplicate subjects the
            // field order of RawResources decides.
            for (int id : ids) {
                X509Certificate cert;
                try (InputStream is = context.getResources().openRawResource(id)) {
                    cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
                } catch (Exception e) {
                    e.getMessage();
                    cert = null;
                }
                if (cert != null && cert.getSubjectX500Principal().getName().equals(issuerName)) {
                    Objects.toString(cert.getSubjectDN());
                    return cert;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when every certificate is within its validity period now, the last one is
     * signed by x509Certificate's key, and PKIX validation anchored only at x509Certificate
     * succeeds. Any exception, including get(-1) on an empty list or a null anchor, ends in false.
     */
    public static boolean verifyChain(ArrayList<X509Certificate> arrayList, X509Certificate x509Certificate) {
        try {

            // Dates are checked first, so an expired or not-yet-valid certificate fails before any
            // signature work.
            for (X509Certificate cert : arrayList) {
                try {
                    cert.getIssuerX500Principal().getName();
                    cert.checkValidity();
                } catch (CertificateNotYetValidException e) {
                    Objects.toString(cert.getSubjectDN());
                    e.getMessage();
                    return false;
                } catch (CertificateExpiredException e) {
                    Objects.toString(cert.getSubjectDN());
                    e.getMessage();
                    return false;
                } catch (Exception e) {
                    Objects.toString(cert.getSubjectDN());
                    e.getMessage();
                    return false;
                }
            }

            arrayList.get(arrayList.size() - 1).verify(x509Certificate.getPublicKey());

            TrustAnchor trustAnchor = new TrustAnchor(x509Certificate, null);
            PKIXParameters params = new PKIXParameters(Collections.singleton(trustAnchor));
            // With revocation checking off, no CRL or OCSP lookup is made and revocation status
            // plays no part in the result.
            params.setRevocationEnabled(false);

            // generateCertPath keeps list order, and PKIX expects the target certificate first,
            // which matches the leaf-first order assumed above.
            CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(arrayList);
            CertPathValidator.getInstance("PKIX").validate(certPath, params);

            return true;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }
}
