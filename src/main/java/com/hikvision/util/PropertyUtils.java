/*
 * Loads Properties files from URL-encoded paths, resolves paths against the classpath root, and
 * builds WHERE-clause fragments. The fragment builders return only the new piece, prefixed with
 * AND when the existing clause is non-empty, so the caller appends it.
 */
package com.hikvision.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 属性操作工具类
 */

public class PropertyUtils {

	private static Log logger = LogFactory.getLog(PropertyUtils.class);
	
	/**
	 * Returns null when the file cannot be opened. A failure during load returns whatever was
	 * loaded so far. The stream is closed in every case.
	 */
	public static Properties getProperties(String fileName) {
		Properties p = null;
		InputStream in = null;
		try {
			logger.info("fileName"+fileName);
			in = new BufferedInputStream(new FileInputStream(URLDecoder.decode(fileName, "UTF-8")));
			p = new Properties();// 属性对象
			p.load(in);// 加载属性列表
		}catch (FileNotFoundException e) {
			logger.info(e.getMessage());
		} catch (IOException e) {
			logger.info(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				logger.info(e.getMessage());
			}
		}
		return p;
	}
	
	/**
	 * 将条件加入条件语句中返回生成的条件语句
	 * @param conditionSQL
	 * @param condition
	 * @return
	 */
	public static String addConditionSQL(String conditionSQL, String condition){
		// Example: conditionSQL "a=1" with condition "b=2" gives " AND b=2", and an empty
		// conditionSQL gives "b=2".
		if(!conditionSQL.equals(""))
			return " AND "+condition;
		else 
			return condition;
	}
	
	/**
	 * 将”LIKE“条件加入条件语句中返回生成的条件语句
	 * 
	 * @param conditionSQL
	 * @param column
	 * @param key
	 * @return
	 */
	public static String addConditionSQLLike(String conditionSQL,
			String column, String key) {
		// 转义单引号，防止关键字跳出字符串字面量
		String escapedKey = key == null ? null : key.replace("'", "''");
		if (!conditionSQL.equals(""))
			return " AND " + column + " LIKE '%" + escapedKey + "%'";
		else
			return column + " LIKE '%" + escapedKey + "%'";
	}
	
	/** 
	 * 根据相对路径得到绝对路径 
	 *  
	 * @param strPath 
	 *            相对路径 
	 * @return 绝对路径 
	 */  
	public static String getAbsolutePath(String strPath){  
	   try {
		    // getResource("/") yields the classpath root as an encoded URL path, hence the decode.
		    // If decoding fails, the relative path is returned unchanged.
		    String tempPath = PropertyUtils.class.getResource("/").getPath() + strPath;
			return URLDecoder.decode( tempPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("getAbsolutePath failed:" + strPath + e.getMessage(), e);
		}  
	    return strPath;  
	}  
}
