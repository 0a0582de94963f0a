package com.hikvision.license;

import com.hikvision.util.OperateResult;

import java.util.List;

/**
 * 授权服务对外提供的接口
 */
public interface LicenseInterface
{
	/**
	 * 连接服务器进行激活
	 * @param activecode
	 */
	OperateResult activeOnline(String activecode,Object... objects);

	
	/**
	 * 连接服务器进行反激活
	 * @param activecode
	 */
	OperateResult deActiveOnline(String activecode,Object... objects);
	
	/**
	 * 离线情况生成激活文件
	 * @return
	 */
	byte[] generateActiveFile(String activecode,Object... objects) throws LicenseException;
	
	/**
	 * 离线导入服务器返回的文件并激活或反激活
	 * @param licenseFileByte
	 * @return
	 */
	OperateResult generateActiveLicense(byte[] licenseFileByte, int operationType,int step);
	
	/**
	 * 离线生成反激活文件
	 * @return
	 */
	byte[] saveDeActiveLicenseFile(String activecode,Object... objects) throws LicenseException;

	/**
	 * 设定License使用的项目名、产品名、设备型号
	 * @param projectName
	 * @param productName
	 * @param deviceModel
	 */
	void initialLicenseInfo(String projectName,String productName,String deviceModel, Object... objects) throws LicenseException;
	
	/**
	 * 校验License是否可用
	 * @return
	 */
	LicenseCheckResult checkLicense();
	
	/**
	 * 已废弃
	 * @return
	 */
	@Deprecated
	String getLicenseActiveCode(byte[] requestData);
	
	/**
	 * 直接返回授权状态
	 * @return
	 */
	List<LicenseFeatrue> getLicenseCapability() throws LicenseException;
	
	/**
	 * 反激活时查看详情
	 * @return
	 */
	@Deprecated
	String getDeActiveCodeDetail();
}
