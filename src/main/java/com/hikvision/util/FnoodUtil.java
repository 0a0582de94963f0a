/*
 * Enforces license timing against a service record read from CacheFileUtil. Both checks first
 * refuse to run when that record is missing, or when its stored time lies ahead of the system
 * clock, which catches a clock set back. They then compare an expiry date with now. Failures
 * surface as LicenseException with a code string. The three path constants point into a license
 * folder under the classpath root of SoftwareLicenseGenerator.
 */
package com.hikvision.util;

import com.hikvision.license.LicenseException;
import com.hikvision.license.SoftwareLicenseGenerator;
import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.license.dto.ServiceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FnoodUtil {
	public static final String TRIAL_SOURCE_PATH = SoftwareLicenseGenerator. class.getResource("/").getPath() + "license/" + "license_trial_bind.lic";
    public static final String IDENTITY_BACK_OFFICE_PATH = SoftwareLicenseGenerator. class.getResource("/").getPath() + "license/" + "IdentityBackOffice.bin";
    public static final String TRIAL_ITEM_NAME = "TRIAL_DURATION";
	public static final String TRIAL_TARGET_PATH = SoftwareLicenseGenerator. class.getResource("/").getPath() + "license/" + "license_trial_bind.bin";
	private static Log logger = LogFactory.getLog(FnoodUtil.class);
	
	public static void calculateLicenseDuration(String licenseExpiration) throws LicenseException {
		ServiceInfo service = CacheFileUtil.getServiceFromCache();
		if(service == null)throw LicenseException.build("111");
		Long currentTime = System.currentTimeMillis();
		Long fileTime = service.getTime();
		if(currentTime < fileTime)throw LicenseException.build("101");
		// The literal "permanent" skips date parsing, but the clock-rollback check above still
		// applies.
		if(ValidateUtil.equals(licenseExpiration, "permanent")) {
			return ;
		}
		//校验授权时间是否过期
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	   	Date expirationDate = null;
  	   	try {
  	   		// Appending 23:59:59 keeps a license valid through its whole expiry day in the default
  	   		// time zone: a date D fails only after D 23:59:59.
  	   		expirationDate = formater.parse(licenseExpiration+" 23:59:59");
  	   	} catch (ParseException e) {
  	   		logger.info("ParseException------>:"+e.getMessage());
  	   		throw LicenseException.build("120");
  	   	}
  	   	if(expirationDate!=null && expirationDate.getTime() < System.currentTimeMillis()) {
  	   		throw LicenseException.build("121");
  	   	}
	}

	public static void isTrialExperation() throws LicenseException {
		LicenseInfo trial = CacheFileUtil.getTrialLicense();
		if(trial == null)throw LicenseException.build("103");
		ServiceInfo service = CacheFileUtil.getServiceFromCache();
		if(service == null)throw LicenseException.build("111");
		Long currentTime = System.currentTimeMillis();
		Long fileTime = service.getTime();
		if(currentTime < fileTime)throw LicenseException.build("101");
		String date = trial.getGeneralInfo().getExpireDate();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Date trialEnd;
		try {
			trialEnd = formater.parse(date);
			// The trial date parses to midnight, so adding 86,400,000 ms moves the cutoff to the
			// start of the next day. The 122 exception is not a ParseException, so it escapes the
			// catch below.
			if(trialEnd.getTime()+24*60*60*1000 < System.currentTimeMillis())throw LicenseException.build("122");
		} catch (ParseException e) {
			throw LicenseException.build("120");
		}
	}
}
