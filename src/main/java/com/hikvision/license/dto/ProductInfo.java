package com.hikvision.license.dto;

import java.util.List;

/**
 * A licensed product and the sale items it authorises.
 */
public class ProductInfo {

	private List<SaleInfo> saleInfos;

	public List<SaleInfo> getSaleInfos() {
		return saleInfos;
	}

	public void setSaleInfos(List<SaleInfo> saleInfos) {
		this.saleInfos = saleInfos;
	}
}
