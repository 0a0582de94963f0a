package com.hikvision.license.dto;

/**
 * One code's result in an activation or deactivation response: its result code, the activation
 * code and, for an activation, the encrypted licence to cache.
 */
public class LicenseDetail {

	private String code;

	private String activecode;

	private String licenseInfo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getActivecode() {
		return activecode;
	}

	public void setActivecode(String activecode) {
		this.activecode = activecode;
	}

	public String getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(String licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
}
