/*
 * Carries the outcome of a license check as a pass flag and an integer error code; the constants
 * here list codes from 1000 to 8000. A new instance has pass false and errorCode 0, and
 * License.checkLicense sets only the code when initialization has not happened.
 */
package com.hikvision.license;

/**
 * LicenseCheck结果
 * 
 */
public class LicenseCheckResult 
{
	public static final int LICENSE_EXPERATION = 1000;
	public static final int NO_LICENSE_DOG = 2000;
	public static final int LICENSE_FILE_INVALID = 3000;
	//HSM服务过期
	public static final int HSMA_SERVICE_EXPRETION = 4000;
	public static final int LICNSE_WINDBACK_DETECTED = 5000;
	//hostid不一致错误
	public static final int LICNSE_HOSTID_DISMATCH = 8000;
	
	public static final String LAST_LICENSE_CHECK_CACHE_RESULT = "LAST_LICENSE_CHECK_CACHE_RESULT";
	public static final String LAST_LICENSE_CHECK_CACHE_TIME = "LAST_LICENSE_CHECK_CACHE_TIME";
	
	private boolean pass;
	private int errorCode;
	public boolean isPass() {
		return pass;
	}
	public void setPass(boolean pass) {
		this.pass = pass;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	
}
