/*
 * Stand-in for the maker's crypt library, which no registry serves: the error codes of its
 * failures, those CryptoUtils names and those the stand-in's own operations raise.
 */
package com.hikvision.hik.crypt.errorcode;

public enum DCICryptErrorCode {
	NO_SUCHALGORITHM_EXCEPTION("1"),
	INVALID_KEYSPEC_EXCEPTION("2"),
	INVALID_KEY_EXCEPTION("3"),
	CIPHER_EXCEPTION("4");

	private final String errorCode;

	DCICryptErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
