/*
 * One static check, no state: the key is decoded and parsed, a SHA1withRSA verifier is fed the
 * signed text, and the decoded signature is tested; every failure path logs a warning and returns
 * false.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import logging.Logger2;

/**
 * Checks a store purchase's signature (SHA1withRSA) against the app's base64-encoded public key.
 * Anything missing, malformed or not matching counts as not verified.
 */
public final class PurchaseVerifier {

    private PurchaseVerifier() {
    }

    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null and empty alike, so a missing argument never reaches the
        // crypto code.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger2.warn("PurchaseVerifier: missing key, data or signature");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // String.getBytes uses the platform default charset, UTF-8 on Android, so these bytes
            // must match exactly what was signed.
            verifier.update(signedData.getBytes());
            // verify returns false on a mismatch; a signature of the wrong shape throws
            // SignatureException instead.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeySpecException
                 | InvalidKeyException | SignatureException e) {
            Logger2.warn("PurchaseVerifier: signature not verified", e);
            return false;
        }
    }
}
