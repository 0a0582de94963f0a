/*
 * Stand-in for the maker's crypt library, which no registry serves: the DHI loader, whose
 * loaderInitlize derives its key from a password and salt and keeps it.
 */
package com.hikvision.hik.crypt;

public final class CloaderDHI {

	private static byte[] key;

	private CloaderDHI() {
	}

	public static synchronized void loaderInitlize(String password, String salt, int iteration, int keyLength,
			String algorithm) throws CryptErrorException {
		key = DHCryptUtils.deriveKey(password, salt, iteration, keyLength, algorithm);
	}
}
