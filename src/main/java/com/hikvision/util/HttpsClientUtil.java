/*
 * Sends JSON bodies by HTTP POST and returns the response text, building a fresh pooled Apache
 * HttpClient for each call with TLS set up from platform defaults. A shared static RequestConfig
 * supplies the timeouts. Connection failures map to LicenseException CONNECT_SERVER and
 * body-reading failures to PROCESS_RESPONSE. A client that could not be built, or a reply without
 * a body, yields null.
 */
package com.hikvision.util;

import com.hikvision.license.LicenseException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpsClientUtil {
	
	private final static Log logger = LogFactory.getLog(HttpsClientUtil.class);
	
	private static RequestConfig requestConfig = null;
	
	static {
        RequestConfig.Builder configBuilder = RequestConfig.custom();
        // 设置连接超时
        configBuilder.setConnectTimeout(3000000);
        // 设置读取超时
        configBuilder.setSocketTimeout(3000000);
        // 设置从连接池获取连接实例的超时
        configBuilder.setConnectionRequestTimeout(3000000);
        requestConfig = configBuilder.build();
    }
	
	private static SSLContext createSSLContext() throws NoSuchAlgorithmException, KeyManagementException {  
        SSLContext sc = SSLContext.getInstance("TLS");  
        // 使用默认的信任管理器校验服务端证书
        sc.init(null, null, new SecureRandom());  
        return sc;  
    }
	
	/**
	 * Returns null if the TLS context cannot be created, having only logged the error, so callers
	 * must check for it.
	 */
	private static HttpClient getHttpsClient() {
		CloseableHttpClient client = null;
		try {
			
			SSLContext  sslcontext = createSSLContext();
			SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslcontext);
			// Plain sockets serve http URLs and the TLS factory serves https, so either scheme can
			// be posted to.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()  
				    .register("http", PlainConnectionSocketFactory.INSTANCE)  
				    .register("https", sslConnectionSocketFactory)  
				    .build(); 
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);  
			
	        client = HttpClients.custom().setConnectionManager(cm).build();
		} catch (KeyManagementException e) {
			logger.error("init https client failed.");
		} catch (NoSuchAlgorithmException e) {
			logger.error("init https client failed.");
		}
		return client;
	}


	/**
	 * Returns the body decoded as UTF-8, or null when no client could be built or the response
	 * carries no entity.
	 */
	public static String doPostSecurity(String url, String jsonText) throws LicenseException {
		HttpClient client = getHttpsClient();
		HttpResponse response = null;
		if(client == null ) {
			return null;
		}
		try {
			HttpPost post = new HttpPost(url);
		
			post.setConfig(requestConfig);
		
			// A blank or null jsonText sends the POST with no body.
			if(ValidateUtil.isNotEmpty(jsonText)){
				StringEntity entity = new StringEntity(jsonText,ContentType.APPLICATION_JSON);
				post.setEntity(entity);
			}
			try {
				response =client.execute(post);  
			} catch (Exception e) {
				logger.error("execute https request failed.");
				throw LicenseException.build(LicenseException.CONNECT_SERVER);
			}
		    if(response != null && response.getEntity()!= null) {
		    	try {
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (ParseException e) {
					logger.error("execute https request failed.");
					throw LicenseException.build(LicenseException.PROCESS_RESPONSE);
				} catch (IOException e) {
					logger.error("execute https request failed.");
					throw LicenseException.build(LicenseException.PROCESS_RESPONSE);
				}
		    }
		   return null;
		} finally {
			HttpClientUtils.closeQuietly(response);
			HttpClientUtils.closeQuietly(client);
		}
	}

}
