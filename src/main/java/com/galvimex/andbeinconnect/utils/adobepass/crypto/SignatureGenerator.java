package com.galvimex.andbeinconnect.utils.adobepass.crypto;

import android.content.res.Resources;
import android.util.Base64;

import com.adobe.adobepass.accessenabler.api.AccessEnablerException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * Signs the requestor id for AccessEnabler.setRequestor and decrypts encrypted user metadata. The
 * app's signing credential is not part of the sources, so this holds an RSA key of the requested
 * size made for the running app.
 */
public class SignatureGenerator implements IKeyInfo {

    private static SignatureGenerator sInstance;

    private final PrivateKey privateKey;

    private SignatureGenerator(int keySize) throws AccessEnablerException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySize);
            KeyPair keyPair = generator.generateKeyPair();
            privateKey = keyPair.getPrivate();
        } catch (Exception e) {
            throw new AccessEnablerException("No signing key", e);
        }
    }

    public static synchronized SignatureGenerator getInstance(Resources resources, int keySize) throws AccessEnablerException {
        if (sInstance == null) {
            sInstance = new SignatureGenerator(keySize);
        }
        return sInstance;
    }

    public String generateSignature(String requestorId) throws AccessEnablerException {
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(requestorId.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AccessEnablerException("Signing failed", e);
        }
    }

    public String decryptCiphertext(String ciphertext) throws AccessEnablerException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            throw new AccessEnablerException("Decryption failed", e);
        }
    }

    @Override
    public boolean isValid() {
        return privateKey != null;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
