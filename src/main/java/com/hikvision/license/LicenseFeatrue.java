/*
 * Holds one entry of getLicenseCapability: the udf text of comma-separated key=value pairs and the
 * expiry date of an unexpired license.
 */
package com.hikvision.license;

public class LicenseFeatrue {

	/** License的UDF信息   */
	private String udf;
	
	/** License过期时间信息，格式为yyyy-MM-dd */
	private String expireDate;

	public String getUdf() {
		return udf;
	}

	public void setUdf(String udf) {
		this.udf = udf;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
