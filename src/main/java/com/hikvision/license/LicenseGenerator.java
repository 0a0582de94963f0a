package com.hikvision.license;

import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.license.dto.LicenseProcessResult;
import com.hikvision.license.dto.LicenseRedirectDto;

import java.util.List;

/**
 * License always gets the host id from an initHostId overload before the other calls that take
 * one. saveCacheFile and deleteCacheFile report failure by returning false, not by throwing.
 */
public interface LicenseGenerator
{
	int LICENSE_DATA_LOW_LIMIT = 172;
	
	/**
	 * 连接服务器进行激活(无需写文件)
	 * @param activecode
	 */
	void activeOnline(String hostId,final String activecode) throws LicenseException;

	/**
	 * 连接服务器进行停用(无需写文件)
	 * @param activecode
	 */
	void deActiveOnline(String hostId,final String activecode) throws LicenseException;

	/**
	 * 生成离线激活和反激活用到的请求内容（激活码）
	 * @param activecode
	 * @param operationType
	 * @return
	 * @throws LicenseException
	 */
	String generateRequestStrData(String hostId,final String activecode,final Integer operationType) throws LicenseException;
	
	/**
	 * 生成离线激活和反激活文件
	 * @param activecode
	 * @param operationType
	 * @return
	 * @throws LicenseException
	 */
	byte[] generateRequestFileData(String hostId,final String activecode,final Integer operationType) throws LicenseException;
	
	/**
	 * 处理服务器响应字符串并将其返回（报错回显等）
	 * @param responseData
	 * @param operationType
	 * @return
	 */
	LicenseProcessResult processResponseFileData(String hostId,final byte[] responseData,final Integer operationType) throws LicenseException;
	
	/**
	 * 从本地加载授权信息，校验可用
	 * @return
	 */
	List<LicenseInfo> getLicenses() throws LicenseException;
	
	/**
	 * 获取试用期授权
	 * @return
	 */
	LicenseInfo getTrialLicense() throws LicenseException;
	
	/**
	 * 初始化产品硬件地址
	 * @return
	 */
	String initHostId()throws LicenseException;
	
	/**
	 * 初始化产品硬件地址,外接
	 * @return
	 */
	String initHostId(Integer seed,String s)throws LicenseException;
	
	/**
	 * 保存许可证信息
	 * @param redirectDto
	 * @return
	 */
	Boolean saveCacheFile(LicenseRedirectDto redirectDto);
	
	/**
	 * 删除缓存文件
	 * @param redirectDto
	 * @return
	 */
	Boolean deleteCacheFile(LicenseRedirectDto redirectDto);
}
