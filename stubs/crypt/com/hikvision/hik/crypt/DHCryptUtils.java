/*
 * Stand-in for the maker's crypt library, which no registry serves: AES with 256-bit keys through
 * javax.crypto, for the transformations CryptoUtils names ("AES256/CBC/PKCS5Padding" with an IV,
 * "AES256/ECB/NoPadding" without).
 */
package com.hikvision.hik.crypt;

import com.hikvision.hik.crypt.errorcode.DCICryptErrorCode;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DHCryptUtils {

	private static final int KEY_LENGTH = 32;

	private DHCryptUtils() {
	}

	public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, String transformation) throws CryptErrorException {
		return crypt(Cipher.ENCRYPT_MODE, data, key, iv, transformation);
	}

	public static byte[] decrypt(byte[] data, byte[] key, byte[] iv, String transformation) throws CryptErrorException {
		return crypt(Cipher.DECRYPT_MODE, data, key, iv, transformation);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv, String transformation) throws CryptErrorException {
		if (key == null || key.length != KEY_LENGTH) {
			throw new CryptErrorException(new IllegalArgumentException("AES256 takes a 256-bit key"),
					DCICryptErrorCode.INVALID_KEY_EXCEPTION.getErrorCode());
		}
		try {
			Cipher cipher = Cipher.getInstance(transformation.replace("AES256", "AES"));
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			if (iv == null) {
				cipher.init(mode, keySpec);
			} else {
				cipher.init(mode, keySpec, new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptErrorException(e, DCICryptErrorCode.NO_SUCHALGORITHM_EXCEPTION.getErrorCode());
		} catch (GeneralSecurityException e) {
			throw new CryptErrorException(e, DCICryptErrorCode.CIPHER_EXCEPTION.getErrorCode());
		}
	}
}
