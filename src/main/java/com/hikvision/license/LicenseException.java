/*
 * A checked exception that carries a string error code, a message and an optional underlying
 * exception. build(code) is the usual factory: it stores the code as the message and sets
 * errorCode, translating hex-form codes through the static ERROR_MAP. The constructors alone leave
 * errorCode null until setErrorCode is called. getMessage returns the message field, not the
 * superclass message.
 */
package com.hikvision.license;

import com.hikvision.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权异常处理
 */
public class LicenseException extends Exception
{
	/**
	 * Filled once by the static block and only read by build.
	 */
	private static final Map<String,String> ERROR_MAP = new HashMap<String,String>();
	public static final String SYSTEM_TIME_CHANGE = "101";//系统时间被修改
	public static final String FILE_DIRECTORY = "102";//文件目录不存在
	public static final String GET_TRIAL_CACHE = "103"; // 获取试用期缓存
	public static final String DECRYPT_LICENSE_CACHE = "104"; // 缓存文件解密失败
	public static final String GET_LICENSE_CACHE = "105";//读取缓存文件
	public static final String SAVE_LICENSE_CACHE = "106";//缓存文件保存失败
	public static final String DELETE_LICENSE_CACHE = "107";//删除缓存文件
	public static final String DECRYPT_SERVICE_CACHE = "108";
	public static final String ENCRYPT_SERVICE_CACHE = "109";
	public static final String SAVE_SERVICE_CACHE = "110";
	public static final String GET_SERVICE_CACHE = "111";
	public static final String OPERATION_TYPE_NOT_EQUAL = "112";//操作请求与应答不一致
	public static final String SEQUENCE_NOT_EQUAL = "113";//sequence不一致
	public static final String ACTIVE_CODE_NOT_EQUAL = "114";//激活码不一致
	public static final String NO_PRODUCET_INFO = "115"; // 无产品信息
	public static final String GET_LICENSE_DETAIL = "116";//获取授权细节
	public static final String PARSE_LICENSE_INFO = "117"; // 解析授权信息
	public static final String CONNECT_SERVER = "118"; // 连接服务器失败
	public static final String PROCESS_RESPONSE = "119"; // 处理服务器响应
	public static final String PARSE_SYSTEM_TIME = "120"; // 解析系统时间
	public static final String LICENSE_HAS_EXPIRED = "121"; // 授权已过期
	public static final String TRIAL_HAS_EXPIRED = "122"; //授权试用已过期
	public static final String NO_MAC_ADDRESS = "123"; // 无法获取Mac地址
	public static final String NO_INPUT_DATA = "124";//没有输入参数
	
	public static final String UNKNOWN = "999";
	
	private Exception exception;
	private String message;
	private String errorCode;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps two families of hex-form codes to the local codes 201 to 214 and 301 to 319.
	 */
	static
	{
		ERROR_MAP.put("0x00138028", "201");
		ERROR_MAP.put("0x00138029", "202");
		ERROR_MAP.put("0x0013802a", "203");
		ERROR_MAP.put("0x0013802b", "204");
		ERROR_MAP.put("0x0013802c", "205");
		ERROR_MAP.put("0x0013802d", "206");
		ERROR_MAP.put("0x0013802e", "207");
		ERROR_MAP.put("0x0013802f", "208");
		ERROR_MAP.put("0x00138030", "209");
		ERROR_MAP.put("0x00138031", "210");
		ERROR_MAP.put("0x00138032", "211");
		ERROR_MAP.put("0x00138033", "212");
		ERROR_MAP.put("0x00138034", "213");
		ERROR_MAP.put("0x00138035", "214");
		
		ERROR_MAP.put("0x99990001", "301");
		ERROR_MAP.put("0x99991002", "302");
		ERROR_MAP.put("0x99991003", "303");
		ERROR_MAP.put("0x99991004", "304");
		ERROR_MAP.put("0x99991005", "305");
		ERROR_MAP.put("0x99991006", "306");
		ERROR_MAP.put("0x99991007", "307");
		ERROR_MAP.put("0x99991008", "308");
		ERROR_MAP.put("0x99991009", "309");
		ERROR_MAP.put("0x9999100a", "310");
		ERROR_MAP.put("0x9999100b", "311");
		ERROR_MAP.put("0x9999100c", "312");
		ERROR_MAP.put("0x9999100d", "313");
		ERROR_MAP.put("0x9999100e", "314");
		ERROR_MAP.put("0x9999100f", "315");
		ERROR_MAP.put("0x99991010", "316");
		ERROR_MAP.put("0x99991011", "317");
		ERROR_MAP.put("0x99991012", "318");
		ERROR_MAP.put("0x99991013", "319");
	}

	/**
	 * Gets the serialversionuid.
	 * @return serialversionuid.
	 */
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 获取错误码
	 * @return
	 */

	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * 设置错误码
	 * @param errorCode
	 */

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 获得底层异常
	 * @return
	 */
	public Exception getException() {
		return exception;
	}
	
	/**
	 * 设置底层异常
	 * @param exception
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	/**
	 * For an exception made by build, this is the raw code string that was passed in, for example
	 * "113".
	 */
	@Override
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * 设置消息
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 初始化
	 * @param exception
	 * @param message
	 */
	public LicenseException(Exception exception,String message)
	{
		// The cause is kept both as the superclass cause and in the exception field, which
		// getException returns.
		super(exception);
		this.message = message;
		this.exception = exception;
	}
	
	/**
	 * 初始化
	 * @param message
	 */
	public LicenseException(String message)
	{
		// errorCode stays null here, and build sets it afterwards.
		super(message);
		this.message = message;
	}
	
	public static LicenseException build(final String code)
	{
		LicenseException le = new LicenseException(code);
		// Codes containing 0x00138 or 0x9999 are translated, and an unlisted one becomes 999.
		// Every other code is kept as given. For example, build("0x0013802a") has code 203 and
		// message "0x0013802a".
		if(-1!=code.indexOf("0x00138") || -1!=code.indexOf("0x9999"))
		{
			String toCode = ValidateUtil.isEmpty(ERROR_MAP.get(code))?
							UNKNOWN:
							ERROR_MAP.get(code);
			le.setErrorCode(toCode);
		}
		else
		{
			le.setErrorCode(code);
		}
		return le;
	}
}
