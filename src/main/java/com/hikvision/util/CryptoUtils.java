/*
 * Derives 32-byte keys from a list of byte arrays with PBKDF2WithHmacSHA256, and passes AES
 * encryption and decryption in CBC or ECB mode through to DHCryptUtils. Key derivation runs from
 * generateDataKey to getRootKey, which joins the parts into one char array with getMidKey and
 * feeds it to freeCreateKey. Both crypt loaders are initialised once, when the class first loads
 * and before any method here runs. A failure there is only logged.
 */
package com.hikvision.util;

import com.hikvision.hik.crypt.CloaderDCI;
import com.hikvision.hik.crypt.CloaderDHI;
import com.hikvision.hik.crypt.CryptErrorException;
import com.hikvision.hik.crypt.DHCryptUtils;
import com.hikvision.hik.crypt.errorcode.DCICryptErrorCode;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CryptoUtils {
    private static final Log logger = LogFactory.getLog(CryptoUtils.class);
    private static final String CBC_ENC_NAME = "AES256/CBC/PKCS5Padding";
    private static final String ECB_ENC_NAME = "AES256/ECB/NoPadding";

    static {
        try {
            CloaderDCI.loaderInitlize("CHANGE_ME_PASSWORD",
                "CHANGE_ME_SALT", 50000, 16,
                "PBKDF2WithHmacSHA256");
            CloaderDHI.loaderInitlize("CHANGE_ME_PASSWORD",
                "CHANGE_ME_SALT", 50000, 16,
                "PBKDF2WithHmacSHA256");
        } catch (Exception e) {
            logger.error("Initialize has a fail.");
        }
    }



    /**
     * Parts are joined in list order, so reordering them changes the derived key. An empty list
     * gives an empty password, and a null element throws NullPointerException.
     */
    private static char[] getMidKey(List<byte[]> parts) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            joined.write(part, 0, part.length);
        }
        byte[] middle = joined.toByteArray();
        char[] tempChars = new char[middle.length];
        for (int i = 0; i < middle.length; i++) {
            tempChars[i] = (char)middle[i];
        }
        return tempChars;
    }

    public static byte[] generateDataKey(List<byte[]> parts, byte[] salt, int iteration) throws CryptErrorException {
        return getRootKey(parts, salt, iteration);
    }

    private static byte[] getRootKey(List<byte[]> parts, byte[] salt, int iteration) throws CryptErrorException {
        char[] midChars = getMidKey(parts);
        // A hashSize of 32 bytes makes freeCreateKey request 256 bits, so the result is a 32-byte
        // key.
        return freeCreateKey(midChars, salt, iteration, 32, "PBKDF2WithHmacSHA256");
    }

    /**
     * Both checked exceptions from the JCA are wrapped in CryptErrorException with a
     * DCICryptErrorCode, so callers handle only one exception type.
     */
    private static byte[] freeCreateKey(char[] password, byte[] salt, int iteration, int hashSize, String algorithm) throws CryptErrorException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iteration, hashSize * 8);
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
            return skf.generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            logger.warn("- dci freeCreateKey no such algorithm! ", noSuchAlgorithmException);
            throw new CryptErrorException(noSuchAlgorithmException, DCICryptErrorCode.NO_SUCHALGORITHM_EXCEPTION.getErrorCode());
        } catch (InvalidKeySpecException e) {
            logger.warn("- dci freeCreateKey KeySpec invalid", e);
            throw new CryptErrorException(e, DCICryptErrorCode.INVALID_KEYSPEC_EXCEPTION.getErrorCode());
        }
    }

    /**
     * The caller supplies the IV, and decryptData needs the same IV and key to recover the
     * plaintext.
     */
    public static byte[] encryptData(byte[] inputData, byte[] key, byte[] ivParameter) throws CryptErrorException {
        return DHCryptUtils.encrypt(inputData, key, ivParameter, CBC_ENC_NAME);
    }

    public static byte[] decryptData(byte[] inputData, byte[] key, byte[] ivParameter) throws CryptErrorException {
        return DHCryptUtils.decrypt(inputData, key, ivParameter, CBC_ENC_NAME);
    }

    /**
     * ECB takes no IV, so null is passed. Equal input blocks under one key give equal output
     * blocks.
     */
    public static byte[] encryptECBData(byte[] inputData, byte[] key) throws CryptErrorException {
        return DHCryptUtils.encrypt(inputData, key, null, ECB_ENC_NAME);
    }

    public static byte[] decryptECBData(byte[] inputData, byte[] key) throws CryptErrorException {
        return DHCryptUtils.decrypt(inputData, key, null, ECB_ENC_NAME);
    }
}
