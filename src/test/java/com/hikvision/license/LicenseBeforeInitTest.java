package com.hikvision.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Runs in a JVM of its own, where initialLicenseInfo is never called.
 */
public class LicenseBeforeInitTest {

	@Test
	public void checkLicenseBeforeInitialisationFails() {
		LicenseCheckResult check = new License().checkLicense();
		assertFalse(check.isPass());
		assertEquals(LicenseCheckResult.LICENSE_FILE_INVALID, check.getErrorCode());
	}
}
