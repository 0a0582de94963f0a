/*
 * Implements the license service calls: online activation and deactivation, offline request-file
 * generation, import of the server's response file, the readiness check and the capability list.
 * Most calls first get a host id from the shared generator, chosen by the optional varargs, and
 * then delegate to the generator. initialLicenseInfo must run before the rest, because it fills
 * the EnvironmentUtil statics and sets the static LICENSE_READY flag that checkLicense needs.
 * Calls that return OperateResult turn a LicenseException into a failed result through
 * handleLicenseException, while the byte[] and capability calls let it propagate.
 */
package com.hikvision.license;

import com.hikvision.license.constant.LicenseConstant;
import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.license.dto.LicenseProcessResult;
import com.hikvision.license.dto.LicenseRedirectDto;
import com.hikvision.license.dto.SaleInfo;
import com.hikvision.util.EnvironmentUtil;
import com.hikvision.util.OperateResult;
import com.hikvision.util.SequenceUtil;
import com.hikvision.util.TimeChecker;
import com.hikvision.util.ValidateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 授权服务对外提供的接口的实现类
 *
 */
public class License implements LicenseInterface 
{

	/** 许可证生成器 */
	private LicenseGenerator generator = LicenseGeneratorFactory.createLicenseGenerator();
	
	private static Log logger = LogFactory.getLog(License.class);

	/** 操作对象 */
	private OperateResult result = new OperateResult();
	
	/**License是否已初始化*/
	private static Boolean LICENSE_READY = false;
	
	/**
	 * 激活许可证
	 * @param activecode
	 * @return
	 */
	public OperateResult activeOnline(final String activecode, Object... objects)
	{
		logger.info("activeOnline-----------------begin"); 
		// Each call replaces the shared result field with a new object and returns that object; on
		// success nothing is set on it here.
		result = new OperateResult();
		//mac地址
		String hostId = null;
		try 
		{
			int objsize = objects.length;
			// Host id choice: when ValidateUtil.isExistingNull reports true, the default
			// initHostId() is used. One argument gives initHostId(seed, null), two give
			// initHostId(seed, text), and three or more fall back to the default. For example,
			// objects = {"12", "abc"} calls initHostId(12, "abc").
			if(ValidateUtil.isExistingNull(objects))
			{
				hostId = generator.initHostId();
				generator.activeOnline(hostId, activecode);
			}
			else if(objsize == 1)
			{
				// The first argument goes through String.valueOf and then Integer.valueOf, so a
				// non-numeric value such as "x" throws NumberFormatException, which the
				// LicenseException catch below does not handle.
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), null);
				generator.activeOnline(hostId, activecode);
			}
			else if(objsize == 2)
			{
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), String.valueOf(objects[1]));
				generator.activeOnline(hostId, activecode);
			}
			else
			{
				hostId = generator.initHostId();
				generator.activeOnline(hostId, activecode);
			}		
		} 
		catch (LicenseException e) 
		{
			handleLicenseException(e,result);
		}
		logger.info("activeOnline-----------------end");
		return result;
	}

	/**
	 *  停用许可证
	 * @param activecode
	 * @return
	 */
	public OperateResult deActiveOnline(final String activecode, Object... objects)
	{
		logger.info("deActiveOnline-----------------begin");
		result = new OperateResult();
		String hostId = null;
		try 
		{
			int objsize = objects.length;
			// Same host id choice as activeOnline, then the deactivation is sent with that id.
			if(ValidateUtil.isExistingNull(objects))
			{
				hostId = generator.initHostId();
				generator.deActiveOnline(hostId, activecode);
			}
			else if(objsize == 1)
			{
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), null);
				generator.deActiveOnline(hostId, activecode);
			}
			else if(objsize == 2)
			{
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), String.valueOf(objects[1]));
				
				generator.deActiveOnline(hostId, activecode);
			}
			else
			{
				hostId = generator.initHostId();
				generator.deActiveOnline(hostId, activecode);
			}
		} 
		catch (LicenseException e) 
		{
			handleLicenseException(e, result);
		}
		logger.info("deActiveOnline-----------------end");
		return result;
	}

	/**
	 * 生成离线激活文件
	 * @return
	 */
	public byte[] generateActiveFile(final String activecode, Object... objects) throws LicenseException
	{
		logger.info("Offline generation of active files-----------------begin");
		byte[] requestDataTemp = null;
		int objsize = objects.length;
		String hostId = null;
		// Same host id choice as activeOnline, but here a LicenseException from initHostId reaches
		// the caller.
		if(ValidateUtil.isExistingNull(objects))
		{
			hostId = generator.initHostId();
		}
		else if(objsize == 1)
		{
			hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), null);
		}
		else if(objsize == 2)
		{
			hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), String.valueOf(objects[1]));
		}
		else
		{
			hostId = generator.initHostId();
		}
		requestDataTemp = generator.generateRequestFileData(hostId, activecode, LicenseConstant.TYPE_ACTIVE);
		logger.info("Offline generation of active files-----------------end");
		return requestDataTemp;
	}

	/**
	 * 离线处理激活文件
	 * @param licenseFileByte
	 * @return
	 */
	public OperateResult generateActiveLicense(final byte[] licenseFileByte, final int operationType,final int step)
	{
		result = new OperateResult();
		LicenseProcessResult redirects = null;
		try
		{
			String hostId = generator.initHostId();
			// Both branches make the same call with operationType passed through and differ only
			// in the log line; any type other than TYPE_ACTIVE takes the delete path further down.
			if(LicenseConstant.TYPE_ACTIVE.equals(operationType))
			{
				redirects = generator.processResponseFileData(hostId, licenseFileByte, operationType);
				logger.info("Import offline activation file");
			}
			else
			{
				redirects = generator.processResponseFileData(hostId, licenseFileByte, operationType);
				logger.info("Import offline deactivation file");
			}

			// With no redirects, the processed result text becomes the thrown code through
			// LicenseException.build, so hex-form codes are translated to local ones.
			if(ValidateUtil.isEmpty(redirects.getRedirects()))
			{
				throw LicenseException.build(redirects.getResult());
			}
			
			// Only the first redirect's sequence is compared with the local SequenceUtil sequence,
			// and a mismatch stops before any cache file is saved or deleted.
			if(!SequenceUtil.getSequence().equals(redirects.getRedirects().get(0).getSequence()))
			{
				throw LicenseException.build(LicenseException.SEQUENCE_NOT_EQUAL);  // 校验sequence
			}
			
			Boolean r = true;
			if(LicenseConstant.TYPE_ACTIVE.equals(operationType))
			{	
				for (LicenseRedirectDto redirect :redirects.getRedirects())
				{
					// Because && short-circuits, after the first save that returns false the
					// remaining redirects are not attempted, and r stays false; deletion below
					// follows the same rule.
					r = r && generator.saveCacheFile(redirect);
				}
				if(!r)
				{
					throw LicenseException.build(LicenseException.SAVE_LICENSE_CACHE);
				}
			}
			else
			{
				for (LicenseRedirectDto redirect :redirects.getRedirects())
				{
					r = r && generator.deleteCacheFile(redirect);
				}	
				if(!r)
				{
					throw LicenseException.build(LicenseException.DELETE_LICENSE_CACHE);
				}
			}
		}
		catch(LicenseException e)
		{
			handleLicenseException(e,result);
		}
		return result;
	}

	/**
	 * 离线生成停用文件，不需要连接服务器
	 * @return
	 */
	public byte[] saveDeActiveLicenseFile(final String activecode, Object... objects) throws LicenseException
	{
		logger.info("Offline generation of deactive files-----------------begin");
		byte[] requestDataTemp = null;
		String hostId = null;
		if(ValidateUtil.isExistingNull(objects))
		{
			hostId = generator.initHostId();
		}
		else
		{
			int objsize = objects.length;
			if(objsize == 1)
			{
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), null);
			}
			else if(objsize == 2)
			{
				hostId = generator.initHostId(Integer.valueOf(String.valueOf(objects[0])), String.valueOf(objects[1]));
			}
			else
			{
				hostId = generator.initHostId();
			}
		}
		// Only builds the deactivation request data locally; nothing is sent, and errors reach the
		// caller.
		requestDataTemp = generator.generateRequestFileData(hostId, activecode, LicenseConstant.TYPE_DEACTIVE);
		logger.info("Offline generation of deactive files-----------------end");
		return requestDataTemp;
	}

	/**
	 * 判断服务器是否有授权
	 */
	public LicenseCheckResult checkLicense() 
	{
		LicenseCheckResult reslut = null;
		// Until initialLicenseInfo has set LICENSE_READY, a new result with LICENSE_FILE_INVALID
		// is returned, and its pass flag keeps its default of false.
		if(!LICENSE_READY)
		{
			reslut = new LicenseCheckResult();
			//License未初始化的情况
			reslut.setErrorCode(LicenseCheckResult.LICENSE_FILE_INVALID);
			result.setResult(false);
		}
		else
		{
			reslut = LicenseManager.checkLicense();
		}	
		return reslut;
	}

	/**
	 * 将异常信息转为操作结果对象
	 */
	private void handleLicenseException(final LicenseException e,OperateResult result)
	{
		result.setResult(false);
		// The string code is parsed as a decimal integer, so "113" becomes 113; a null or
		// non-numeric code makes Integer.valueOf throw NumberFormatException.
		result.setErrorcode(Integer.valueOf(e.getErrorCode()));
		result.setMsg(e.getMessage());
	}

	/**
	 * 已废弃，返回空字符串
	 */
	@Override
	@Deprecated
	public String getLicenseActiveCode(byte[] requestData) {
		return "";
	}

	/**
	 * 返回未过期License的授权能力
	 */
	public List<LicenseFeatrue> getLicenseCapability() throws LicenseException 
	{
		List<LicenseFeatrue> resultFeatrues = new ArrayList<LicenseFeatrue>();
		List<LicenseInfo> licenses = new ArrayList<LicenseInfo>();
		// Stored licenses are used when there are any; otherwise the trial license is the only
		// entry.
		List<LicenseInfo> caches = generator.getLicenses();
		if(ValidateUtil.isEmpty(caches))
		{
			licenses.add(generator.getTrialLicense());
		}
		else
		{
			licenses.addAll(caches);
		}
		// Dates parse to local midnight, so an expiry of "2030-05-01" stops counting from 00:00 on
		// that day.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		for(LicenseInfo l : licenses)
		{
			LicenseFeatrue lf = new LicenseFeatrue();
			String expStr = l.getGeneralInfo().getExpireDate();
			String licenseType = l.getGeneralInfo().getLicenseType();
			// Licenses with no expiry date, and licenses past it, add nothing to the list.
			if(ValidateUtil.isNotEmpty(expStr))
			{
				try 
				{
					Date expiration = formater.parse(expStr);
					if(expiration.getTime() > System.currentTimeMillis())
					{
						// Only the first product's sale infos are read, and a still-valid license
						// without them aborts the whole call with NO_PRODUCET_INFO.
						if(ValidateUtil.isEmpty(l.getProductInfos()) || ValidateUtil.isEmpty(l.getProductInfos().get(0).getSaleInfos()))
						{
							throw LicenseException.build(LicenseException.NO_PRODUCET_INFO);
						}
						List<SaleInfo> authorizations = l.getProductInfos().get(0).getSaleInfos();
						StringBuilder sb = new StringBuilder();
						for(SaleInfo auth : authorizations)
						{
							String authStr = null;
							// Authorization flags are normalized: "true" in any case becomes 1,
							// "false" becomes 0, and any other value is copied as it is.
							if("true".equalsIgnoreCase(auth.getAuthorized()))
							{
								authStr = "1";
							}
							else if("false".equalsIgnoreCase(auth.getAuthorized()))
							{
								authStr = "0";
							}
							else
							{
								authStr = auth.getAuthorized();
							}
							sb.append(auth.getSaleCode()).append("=").append(authStr).append(",");
						}
						if(sb.length()==0)
						{
							continue;
						}
						String licenseTypeStr = null;
						// The type prefix comes from the project name set by initialLicenseInfo;
						// any name other than MSM, ANPR and 5200E gives BASE.
						if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("MSM"))
						{
							licenseTypeStr = "MSM";
						}
						else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("ANPR"))
						{
							licenseTypeStr = "ANPR";
						}
						else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("5200E"))
						{
							licenseTypeStr = "5200E";
						}
						else
						{
							licenseTypeStr = "BASE";
						}
						
						if(LicenseConstant.LICENSE_TYPE_EXP.equalsIgnoreCase(licenseType))
						{
							licenseTypeStr += "_EXP";
						}
						else if(LicenseConstant.LICENSE_TYPE_TRIAL.equalsIgnoreCase(licenseType))
						{
							licenseTypeStr += "_TRIAL";
						}
						
						// Example: sale codes A "true" and B "false" under project ANPR with a
						// trial license give "A=1,B=0," followed by the LICENSE_TYPE key, "=" and
						// "ANPR_TRIAL".
						sb.append(LicenseConstant.LICENSE_TYPE).append("=").append(licenseTypeStr);
						// The activation code is added as a further pair only when it differs from
						// DEFAULT_ACTIVE_CODE.
						if(!LicenseConstant.DEFAULT_ACTIVE_CODE.equals(l.getActivecode())) {
							sb.append(",").append(LicenseConstant.ACTIVE_CODE).append("=").append(l.getActivecode());
						}
						lf.setUdf(sb.toString());
						lf.setExpireDate(expStr);
						resultFeatrues.add(lf);
					}
				} 
				catch (ParseException e) 
				{
					// One unparsable expiry date aborts the whole listing instead of skipping that
					// license.
					throw LicenseException.build(LicenseException.PARSE_LICENSE_INFO);
				}
			}
		}
		return resultFeatrues;
	}
	
	/**
	 * 设定License使用的项目名、产品名、设备型号
	 * @param projectName
	 * @param productName
	 * @param deviceModel
	 */
	public void initialLicenseInfo(final String projectName, 
								   final String productName, 
								   final String deviceModel, Object... objects)
								   throws LicenseException
	{
		// The names go into static EnvironmentUtil fields shared across the process, and
		// getLicenseCapability later reads the project name from there; objects is not read.
		EnvironmentUtil.LICENSE_PROJECT_NAME = projectName;
		EnvironmentUtil.LICENSE_PRODUCT_NAME = productName;
		EnvironmentUtil.LICENSE_DEVICE_MODEL = deviceModel;
		try
		{
			EnvironmentUtil.initSystemParam();
			
			EnvironmentUtil.initDirectory();
			
			EnvironmentUtil.initEnvRandom();
			 
			// The flag is set after the three init steps succeed but before the cache load, so it
			// stays true even if loadLicenseFromCache throws.
			LICENSE_READY = true;
			LicenseManager.loadLicenseFromCache();
			
		} catch (LicenseException e)
		{
			logger.error(e.getMessage() + "  init license fail" 
					+ "casue:" + e.getErrorCode(), e);
			throw e;
		}
		finally
		{
			// The time check runs after every attempt, whether initialization succeeded or threw.
			TimeChecker.doCheck();
		}
	}

	/**
	 * 已废弃，返回空字符串
	 */
	@Override
	@Deprecated
	public String getDeActiveCodeDetail() 
	{
		return "";
	}
}
