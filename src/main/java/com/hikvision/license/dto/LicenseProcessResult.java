package com.hikvision.license.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * What a response gave: the caches to save or delete, and the last non-zero result code.
 */
public class LicenseProcessResult {

	private String result;

	private List<LicenseRedirectDto> redirects = new ArrayList<LicenseRedirectDto>();

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<LicenseRedirectDto> getRedirects() {
		return redirects;
	}
}
