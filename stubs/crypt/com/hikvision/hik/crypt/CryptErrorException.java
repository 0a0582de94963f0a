/*
 * Stand-in for the maker's crypt library, which no registry serves: the members CryptoUtils calls,
 * written from its calls. A failed crypt operation, with the DCICryptErrorCode that names it.
 */
package com.hikvision.hik.crypt;

public class CryptErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptErrorException(Exception cause, String errorCode) {
		super(errorCode, cause);
	}
}
