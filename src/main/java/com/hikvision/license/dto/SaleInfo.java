package com.hikvision.license.dto;

/**
 * A sale item of a licence: its code and whether it is authorised ("true", "false" or a value).
 */
public class SaleInfo {

	private String saleCode;

	private String authorized;

	public String getSaleCode() {
		return saleCode;
	}

	public void setSaleCode(String saleCode) {
		this.saleCode = saleCode;
	}

	public String getAuthorized() {
		return authorized;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}
}
