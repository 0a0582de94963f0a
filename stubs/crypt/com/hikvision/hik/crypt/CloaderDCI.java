/*
 * Stand-in for the maker's crypt library, which no registry serves: the DCI loader. The stand-in's
 * ciphers take their key from each call, so loaderInitlize has nothing to load.
 */
package com.hikvision.hik.crypt;

public final class CloaderDCI {

	private CloaderDCI() {
	}

	public static void loaderInitlize(String password, String salt, int iteration, int keyLength,
			String algorithm) {
	}
}
