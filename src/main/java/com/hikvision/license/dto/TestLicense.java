/*
 * Manual driver for the license API: main initializes a License, checks it, then prints each
 * capability's expiry date and udf field. Two static helpers sit beside it and are not called from
 * main. input2byte drains a stream into a byte array, and cacheLicense prints the trial license
 * and the cached licenses, both loaded lazily by CacheFileUtil on first access.
 */
package com.hikvision.license.dto;

import com.hikvision.license.License;
import com.hikvision.license.LicenseException;
import com.hikvision.license.LicenseFeatrue;
import com.hikvision.util.CacheFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TestLicense {
	public static void main(String[] args) throws LicenseException, IOException {

		License license = new License();
		license.initialLicenseInfo("BASE", "DS_5200P", "DMM_5200P");
		license.checkLicense();
		//判断模块权限

		List<LicenseFeatrue> features = license.getLicenseCapability();
		
		for (LicenseFeatrue licenseFeatrue : features) {
			System.out.println("=============================");
			System.out.println(licenseFeatrue.getExpireDate());
			System.out.println(licenseFeatrue.getUdf());
		}

	}


	/**
	 * Reads until end of stream rather than trusting available(), which may report fewer bytes
	 * than remain.
	 */
	public static byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        // a zero-length buffer would make read() return 0 forever
        byte[] buff = new byte[Math.max(inStream.available(), 1024)]; 
        int rc = 0;
        // read returns -1 only at end of stream; each chunk is copied using its actual length rc,
        // so a short read never copies stale buffer bytes.
        while ((rc = inStream.read(buff)) != -1) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        swapStream.close();
        return in2b;
    }
	
	public static void cacheLicense() throws LicenseException {
		System.out.println(CacheFileUtil.getTrialLicense().getGeneralInfo().getExpireDate());
		System.out.println(CacheFileUtil.getLicenses());
		// Returns the list cached by the previous call, unless that call found no files, in which
		// case the directory is scanned again.
		List<LicenseInfo> licenses = CacheFileUtil.getLicenses();
		for (int i = 0; i < licenses.size(); i++) {
			LicenseInfo licenseInfo = licenses.get(i);
			System.out.println(licenseInfo.getGeneralInfo().getExpireDate());
		}
	}
}
