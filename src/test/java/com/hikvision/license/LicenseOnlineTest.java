package com.hikvision.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.util.OperateResult;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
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
			int sockets = openSockets();
			Object[][] arguments = { {}, { 1 }, { 2, "x" } };
			for (Object[] args : arguments) {
				LicenseServer.lastRequest = null;
				OperateResult result = license.activeOnline(CODE, args);
				assertFalse(result.isResult());
				assertEquals(201, result.getErrorcode());
				JSONObject request = JSONObject.parseObject(LicenseServer.lastRequest);
				assertTrue(request.containsKey("activeCode") && request.containsKey("licenseModel") && request.containsKey("data"));
			}
			// each request's connection is closed once it is answered, on both ends
			for (int wait = 0; wait < 20 && openSockets() > sockets; wait++) {
				Thread.sleep(100);
			}
			assertEquals(sockets, openSockets());
		} finally {
			server.stop(0);
		}
	}

	private static int openSockets() throws IOException {
		int sockets = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				sockets += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
			} catch (IOException closed) {
				// closed while listed
			}
		}
		return sockets;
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
