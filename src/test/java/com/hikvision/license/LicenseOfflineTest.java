package com.hikvision.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.license.constant.LicenseConstant;
import com.hikvision.license.dto.ServiceInfo;
import com.hikvision.util.CacheFileUtil;
import com.hikvision.util.EnvironmentUtil;
import com.hikvision.util.FnoodUtil;
import com.hikvision.util.OperateResult;
import com.hikvision.util.SequenceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The offline jobs, through License after initialLicenseInfo as a host program calls it. No
 * licence or trial file exists, so the licence checks refuse.
 */
public class LicenseOfflineTest {

	private static final String CODE = "AAAA-BBBB-CCCC-DDDD";

	private static final License license = new License();

	private static String initErrorCode;

	@BeforeClass
	public static void initialise() {
		try {
			license.initialLicenseInfo("BASE", "DS_5200P", "DMM_5200P");
		} catch (LicenseException e) {
			initErrorCode = e.getErrorCode();
		}
	}

	private static void assertRefused(String code, ThrowingRunnable call) {
		assertEquals(code, assertThrows(LicenseException.class, call).getErrorCode());
	}

	private static String base64(String text) {
		return EnvironmentUtil.encodeToString(text);
	}

	private static byte[] responseFile(String code, String response) {
		String file = "v=3\na=" + base64(code) + "\nl=" + base64("iVMS_5200_Pro") + "\nr=" + base64(response);
		return file.getBytes(StandardCharsets.UTF_8);
	}

	private static String response(String messageType, String sequence, String details) {
		String list = "activeresponse".equals(messageType) ? "licenseInfos" : "results";
		return "{\"messageType\":\"" + messageType + "\",\"sequenceID\":\"" + sequence + "\",\"" + list + "\":[" + details + "]}";
	}

	private static String detail(String code, String activecode) {
		return "{\"code\":\"" + code + "\",\"activecode\":\"" + activecode + "\"}";
	}

	@Test
	public void initialisationMakesFoldersAndKeyThenRefusesWithoutTrial() throws Exception {
		assertEquals(LicenseException.GET_TRIAL_CACHE, initErrorCode);
		assertTrue(new File(EnvironmentUtil.getCachePath()).isDirectory());
		assertTrue(new File(EnvironmentUtil.getServicePath()).isDirectory());
		byte[] key = Files.readAllBytes(new File(FnoodUtil.IDENTITY_BACK_OFFICE_PATH).toPath());
		assertArrayEquals(key, EnvironmentUtil.ENV_RADOM_KEY);
		assertEquals(16, key.length);

		// a later run loads the same key, and reads the service file this run wrote
		license.generateActiveFile(CODE);
		EnvironmentUtil.initEnvRandom();
		assertArrayEquals(key, EnvironmentUtil.ENV_RADOM_KEY);
		assertEquals(EnvironmentUtil.getHostId(), CacheFileUtil.getServiceFromCache().getHostId());
	}

	@Test
	public void checkLicenseWithoutLicenceFails() {
		LicenseCheckResult check = license.checkLicense();
		assertFalse(check.isPass());
		assertEquals(LicenseCheckResult.LICENSE_FILE_INVALID, check.getErrorCode());
	}

	@Test
	public void capabilityWithoutLicenceOrTrialIsRefused() {
		assertRefused(LicenseException.GET_TRIAL_CACHE, () -> license.getLicenseCapability());
	}

	@Test
	public void activeFileCarriesCodeModelAndRequest() throws Exception {
		Object[][] arguments = { {}, { 1 }, { 2, "x" } };
		for (Object[] args : arguments) {
			String[] lines = new String(license.generateActiveFile(CODE, args), StandardCharsets.UTF_8).split("\n");
			assertEquals(4, lines.length);
			assertEquals("v=3", lines[0]);
			assertEquals(CODE, EnvironmentUtil.decodeToString(lines[1].substring(2)));
			assertEquals("iVMS_5200_Pro", EnvironmentUtil.decodeToString(lines[2].substring(2)));
			JSONObject request = JSONObject.parseObject(EnvironmentUtil.decodeToString(lines[3].substring(2)));
			assertEquals("activerequest", request.getString("messageType"));
			assertEquals(EnvironmentUtil.getHostId(), request.getString("requestHostID"));
			assertEquals(SequenceUtil.getSequence(), request.getString("sequenceID"));
		}
	}

	@Test
	public void deactiveFileWithoutCachedLicenceIsRefused() {
		assertRefused(LicenseException.GET_LICENSE_CACHE, () -> license.saveDeActiveLicenseFile(CODE));
	}

	@Test
	public void activationResponseRefusalIsMapped() {
		String refusal = response("activeresponse", SequenceUtil.getSequence(), detail("0x0013802a", CODE));
		OperateResult result = license.generateActiveLicense(responseFile(CODE, refusal), LicenseConstant.TYPE_ACTIVE, 1);
		assertFalse(result.isResult());
		assertEquals(203, result.getErrorcode());
	}

	@Test
	public void deactivationResponseForRequestedCodeSucceeds() {
		String done = response("deactiveresponse", SequenceUtil.getSequence(), detail(base64("0"), CODE));
		OperateResult result = license.generateActiveLicense(responseFile(CODE, done), LicenseConstant.TYPE_DEACTIVE, 1);
		assertTrue(result.isResult());
	}

	@Test
	public void importedCacheIsKeptInTheCacheFolderUntilDeactivated() {
		File cache = new File(EnvironmentUtil.getCachePath());
		String code = "9999-8888-7777-6666";
		String activation = response("activeresponse", SequenceUtil.getSequence(),
				"{\"code\":\"0\",\"activecode\":\"" + code + "\",\"licenseInfo\":\"not-a-licence\"}");
		assertTrue(license.generateActiveLicense(responseFile(code, activation), LicenseConstant.TYPE_ACTIVE, 1).isResult());
		assertEquals(1, cache.list().length);

		assertRefused(LicenseException.DECRYPT_LICENSE_CACHE, () -> license.saveDeActiveLicenseFile(code));

		String deactivation = response("deactiveresponse", SequenceUtil.getSequence(), detail(base64("0"), code));
		assertTrue(license.generateActiveLicense(responseFile(code, deactivation), LicenseConstant.TYPE_DEACTIVE, 1).isResult());
		assertEquals(0, cache.list().length);
	}

	@Test
	public void responseFilesThatDoNotAnswerTheRequestAreRefused() {
		String sequence = SequenceUtil.getSequence();
		String zero = detail(base64("0"), CODE);
		Object[][] cases = {
			{ 114, responseFile(CODE, response("deactiveresponse", sequence, detail(base64("0"), "OTHER"))), LicenseConstant.TYPE_DEACTIVE },
			{ 112, responseFile(CODE, response("deactiveresponse", sequence, zero).replace("results", "licenseInfos")), LicenseConstant.TYPE_ACTIVE },
			{ 113, responseFile(CODE, response("deactiveresponse", "another", zero)), LicenseConstant.TYPE_DEACTIVE },
			{ 116, "not a response file".getBytes(StandardCharsets.UTF_8), LicenseConstant.TYPE_ACTIVE },
			{ 124, null, LicenseConstant.TYPE_ACTIVE },
		};
		for (Object[] c : cases) {
			OperateResult result = license.generateActiveLicense((byte[]) c[1], (Integer) c[2], 1);
			assertFalse(result.isResult());
			assertEquals(c[0], result.getErrorcode());
		}
	}

	@Test
	public void serverCodesAreTranslatedByTheirFamily() {
		assertEquals("301", LicenseException.build("0x99990001").getErrorCode());
		assertEquals("214", LicenseException.build("0x00138035").getErrorCode());
		assertEquals(LicenseException.UNKNOWN, LicenseException.build("0x99991fff").getErrorCode());
		assertEquals("113", LicenseException.build("113").getErrorCode());
	}

	@Test
	public void licenceDurationFollowsTheClockRules() throws Exception {
		license.generateActiveFile(CODE);
		FnoodUtil.calculateLicenseDuration("permanent");
		assertRefused(LicenseException.LICENSE_HAS_EXPIRED, () -> FnoodUtil.calculateLicenseDuration("2000-01-01"));
		assertRefused(LicenseException.PARSE_SYSTEM_TIME, () -> FnoodUtil.calculateLicenseDuration("soon"));

		ServiceInfo service = CacheFileUtil.getServiceFromCache();
		long saved = service.getTime();
		service.setTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
		CacheFileUtil.setServiceToCache(service);
		try {
			assertRefused(LicenseException.SYSTEM_TIME_CHANGE, () -> FnoodUtil.calculateLicenseDuration("permanent"));
		} finally {
			service.setTime(saved);
			CacheFileUtil.setServiceToCache(service);
		}
	}

	@Test
	public void exampleEndsByItselfWithTrialRefusal() throws Exception {
		File output = File.createTempFile("example", ".txt");
		output.deleteOnExit();
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "com.hikvision.license.dto.TestLicense")
				.redirectErrorStream(true).redirectOutput(output).start();
		boolean ended = example.waitFor(60, TimeUnit.SECONDS);
		example.destroyForcibly();
		assertTrue("the example did not end by itself", ended);
		String printed = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("LicenseException: 103"));
	}
}
