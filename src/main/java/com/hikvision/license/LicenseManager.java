/*
 * Reads license settings from a properties file that is loaded once when the class is initialised,
 * and decides whether the software may run. checkLicense drives the flow. With no cached licenses
 * it loads the trial license and checks whether the trial has expired. Otherwise it finds the
 * latest expiry among the cached base licenses and checks the remaining duration, then compares
 * the host ID. Failures come back as numeric error codes in a LicenseCheckResult, not as
 * exceptions.
 */
package com.hikvision.license;

import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.util.CacheFileUtil;
import com.hikvision.util.EnvironmentUtil;
import com.hikvision.util.FnoodUtil;
import com.hikvision.util.PropertyUtils;
import com.hikvision.util.ValidateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry point for license options, license checks and cached license loading.
 */
public class LicenseManager {
	private static Log logger = LogFactory.getLog(LicenseManager.class);

	public static final String SERVER_ADDRESS_KEY = "license.remote.server.address";

	public static final String SERVER_PORT_KEY = "license.remote.server.port";

	public static final String SERVER_APPLICATION_KEY = "license.remote.server.application";

	public static final String SERVER_ACTIVE_KEY = "license.remote.server.active";

	public static final String SERVER_DEACTIVE_KEY = "license.remote.server.deactive";

	private static Properties properties;
	
	static {
		// Loaded in the static initialiser, so every getLicenseOption call reads this one shared
		// instance.
		properties = PropertyUtils.getProperties(PropertyUtils
				.getAbsolutePath("licenseConfig.properties"));
	}

	/**
	 * Returns a value from the license configuration.
	 * 
	 * @param key
	 * @return
	 */
	public static String getLicenseOption(String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * Initializes the host ID and loads the trial license.
	 * @throws LicenseException
	 */
	public static void loadTrialLicense() throws LicenseException {
		// The host ID is initialised before the trial license is read, and a LicenseException from
		// either step reaches the caller.
		LicenseGenerator generator = LicenseGeneratorFactory.createLicenseGenerator();
		generator.initHostId();
		CacheFileUtil.getTrialLicense();
	}

	/**
	 * Checks whether the current license state is valid.
	 * 
	 * @return LicenseCheckResult
	 */
	public static LicenseCheckResult checkLicense() {
		LicenseCheckResult result = new LicenseCheckResult();
		result.setPass(true);
		try {
			List<LicenseInfo> licenses = CacheFileUtil.getLicenses();
			// No cached licenses means trial mode. Any LicenseException here is mapped to 3000 by
			// default, to 1000 for error code "121" and to 5000 for "101".
			if(ValidateUtil.isEmpty(licenses)){
				try {
					loadTrialLicense();
					FnoodUtil.isTrialExperation();
					result.setPass(true);
					return result;
				} catch (LicenseException e) {
					logger.error(e.getMessage(), e);
					result.setPass(false);
					result.setErrorCode(3000);
					if ("121".equals(e.getErrorCode())) {
						result.setErrorCode(1000);
					}
					if ("101".equals(e.getErrorCode())) {
						result.setErrorCode(5000);
					}
					return result;
				}
			}
			//license expiration check
			String licenseExpiration;
			try {
				licenseExpiration = getLastExpireDate();
				// An empty date is what getLastExpireDate returns when no base license has a
				// parseable expiry; the duration check is then skipped and the result stays
				// passing.
				if(ValidateUtil.isNotEmpty(licenseExpiration)){
					FnoodUtil.calculateLicenseDuration(licenseExpiration);
				}
				result.setPass(true);
			} catch (LicenseException e) {
				logger.error(e.getMessage(), e);
				result.setPass(false);
				result.setErrorCode(3000);
				if ("121".equals(e.getErrorCode())) {
					result.setErrorCode(1000);
				}
				if ("101".equals(e.getErrorCode())) {
					result.setErrorCode(5000);
				}
			}
			//host ID consistency check
			boolean isResult = EnvironmentUtil.checkHostId();
			if(isResult){
				return result;
			} else {
				result.setPass(false);
				result.setErrorCode(8000);
				return result;
			}
		} catch (LicenseException e) {
			// Reached by LicenseExceptions from reading the cached licenses or from the host ID
			// check. These always map to 3000 and are not logged.
			result.setPass(false);
			result.setErrorCode(3000);
			return result;
		}
	}

	/**
	 * Loads licenses from the cache; falls back to the trial license if none are cached.
	 */
	public static void loadLicenseFromCache() throws LicenseException {
		// Unlike checkLicense, this reads cache files from the environment cache path and falls
		// back to the trial license without initialising the host ID.
		List<LicenseInfo> licenses = CacheFileUtil.getLicenseCaches(EnvironmentUtil.getCachePath());
		if (ValidateUtil.isEmpty(licenses)) {
			CacheFileUtil.getTrialLicense();
		}
	}
	
	/**
	 * Returns the latest expiration date of the cached base licenses.
	 * @return
	 * @throws LicenseException
	 */
	public static String getLastExpireDate() throws LicenseException {
		String resultDate = "";
		List<LicenseInfo> licenses = CacheFileUtil.getLicenseCaches(EnvironmentUtil.getCachePath());
		// resultDate is only ever "" or a string that has already parsed, so compareExpireDate can
		// fail only on the new expStr, and that license is then skipped.
		for (LicenseInfo license : licenses) {
			String expStr = license.getGeneralInfo().getExpireDate();
			//only base licenses are considered
			Boolean isBase = "base".equalsIgnoreCase(license.getGeneralInfo().getLicenseType());
			if (ValidateUtil.isNotEmpty(expStr) && isBase) {
				try {
					String tempDate = compareExpireDate(expStr, resultDate);
					resultDate = tempDate;
				} catch (ParseException e) {
					continue;
				}
			}
		}
		return resultDate;
	}
	
	/**
	 * Returns the later of two yyyy-MM-dd strings, or date when date2 is empty. For equal dates
	 * after is false, so date2 is kept; a date one day past the current maximum replaces it.
	 */
	private static String compareExpireDate(String date, String date2) throws ParseException {
		SimpleDateFormat sdf= new SimpleDateFormat( "yyyy-MM-dd" );
        Date expireDate = sdf.parse(date);
        if(ValidateUtil.isNotEmpty(date2)){
        	Date expireDate2 = sdf.parse(date2);
            if(expireDate.after(expireDate2)){
                return date;
            }
            return date2;
        } else {
        	return date;
		}
	}

}
