package com.hikvision.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.util.OperateResult;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import stub.LicenseServer;

/**
 * The online jobs, through License after initialLicenseInfo, against the licence-server stand-in
 * on the port of the test configuration.
 */
public class LicenseOnlineTest {

	private static final String CODE = "AAAA-BBBB-CCCC-DDDD";

	private static final License license = new License();

	@BeforeClass
	public static void initialise() {
		try {
			license.initialLicenseInfo("BASE", "DS_5200P", "DMM_5200P");
		} catch (LicenseException e) {
			// no trial licence ships: 103, after the folders and key are made
		}
	}

	@Test
	public void activeOnlineIsRefusedByTheServer() throws Exception {
		Properties config = new Properties();
		try (InputStream in = LicenseOnlineTest.class.getResourceAsStream("/licenseConfig.properties")) {
			config.load(in);
		}
		HttpsServer server = LicenseServer.start(config);
		try {
			Object[][] arguments = { {}, { 1 }, { 2, "x" } };
			for (Object[] args : arguments) {
				LicenseServer.lastRequest = null;
				OperateResult result = license.activeOnline(CODE, args);
				assertFalse(result.isResult());
				assertEquals(201, result.getErrorcode());
				JSONObject request = JSONObject.parseObject(LicenseServer.lastRequest);
				assertTrue(request.containsKey("activeCode") && request.containsKey("licenseModel") && request.containsKey("data"));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void activeOnlineWithoutServerFailsToConnect() {
		OperateResult result = license.activeOnline(CODE);
		assertFalse(result.isResult());
		assertEquals(118, result.getErrorcode());
	}

	@Test
	public void deActiveOnlineWithoutCachedLicenceIsRefusedBeforeAnyRequest() {
		OperateResult result = license.deActiveOnline(CODE);
		assertFalse(result.isResult());
		assertEquals(105, result.getErrorcode());
	}
}
