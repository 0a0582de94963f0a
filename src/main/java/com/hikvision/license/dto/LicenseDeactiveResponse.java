/*
 * Deactivation reply: LicenseResponse's message type and sequence ID, plus a list of per-license
 * detail results.
 */
package com.hikvision.license.dto;

import java.util.List;

public class LicenseDeactiveResponse extends LicenseResponse {

	 private List<LicenseDetail> results;

	public List<LicenseDetail> getResults() {
		return results;
	}

	public void setResults(List<LicenseDetail> results) {
		this.results = results;
	}
}
