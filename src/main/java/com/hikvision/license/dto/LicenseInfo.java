package com.hikvision.license.dto;

import java.util.List;

/**
 * One licence, as fastjson reads it from a decrypted cache; CacheFileUtil sets the activation code
 * and sequence from the cache's own fields.
 */
public class LicenseInfo {

	private GeneralInfo generalInfo;

	private List<ProductInfo> productInfos;

	private String activecode;

	private String sequence;

	public GeneralInfo getGeneralInfo() {
		return generalInfo;
	}

	public void setGeneralInfo(GeneralInfo generalInfo) {
		this.generalInfo = generalInfo;
	}

	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}

	public String getActivecode() {
		return activecode;
	}

	public void setActivecode(String activecode) {
		this.activecode = activecode;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
