/*
 * Activation reply: the message type and sequence ID inherited from LicenseResponse, plus the list
 * of license details returned.
 */
package com.hikvision.license.dto;

import java.util.List;

public class LicenseActiveResponse extends LicenseResponse {

	private List<LicenseDetail> licenseInfos;
	
	public List<LicenseDetail> getLicenseInfos() {
		return licenseInfos;
	}
	public void setLicenseInfos(List<LicenseDetail> licenseInfos) {
		this.licenseInfos = licenseInfos;
	}
}
