package com.hikvision.util;

import com.hikvision.license.LicenseException;
import com.hikvision.license.dto.ServiceInfo;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;

/**
 * The licence environment: the names the host program sets, the licence folders beside
 * FnoodUtil's files, the random key that protects the service file, this machine's host id, and
 * the Base64 of the request, response and cache files.
 */
public final class EnvironmentUtil {

	public static String LICENSE_PROJECT_NAME;
	public static String LICENSE_PRODUCT_NAME;
	public static String LICENSE_DEVICE_MODEL;

	/** Normal or backup activation, as initHostId last decided */
	public static Integer CURRENT_ACTIVE_TYPE;

	/** 16 random bytes kept in FnoodUtil.IDENTITY_BACK_OFFICE_PATH, loaded by initEnvRandom */
	public static byte[] ENV_RADOM_KEY;

	/** Fixed salt of the key that encrypts the service file */
	public static final byte[] LOCAL_ENCRYPT_DECRYPT_CONSTANT = "LICENSE_SERVICE_CACHE".getBytes(StandardCharsets.UTF_8);

	public static final String LICENSE_TRIAL_FILE = FnoodUtil.TRIAL_SOURCE_PATH;

	private static String cachePath;

	private static String servicePath;

	/**
	 * Works out the licence folders, in the folder that holds FnoodUtil's files.
	 */
	public static void initSystemParam() {
		String licensePath = new File(FnoodUtil.IDENTITY_BACK_OFFICE_PATH).getParent() + File.separator;
		cachePath = licensePath + "cache";
		servicePath = licensePath + "service" + File.separator;
	}

	/**
	 * Creates the licence folders, 102 when one can't be made.
	 */
	public static void initDirectory() throws LicenseException {
		for (String path : new String[] { cachePath, servicePath }) {
			File dir = new File(path);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw LicenseException.build(LicenseException.FILE_DIRECTORY);
			}
		}
	}

	/**
	 * Loads the key from its file, made of random bytes on the first run, so that the service
	 * file written by one run is read by the next.
	 */
	public static void initEnvRandom() throws LicenseException {
		File keyFile = new File(FnoodUtil.IDENTITY_BACK_OFFICE_PATH);
		try {
			if (!keyFile.exists()) {
				byte[] key = new byte[16];
				new SecureRandom().nextBytes(key);
				Files.write(keyFile.toPath(), key);
			}
			ENV_RADOM_KEY = Files.readAllBytes(keyFile.toPath());
		} catch (IOException e) {
			throw LicenseException.build(LicenseException.GET_SERVICE_CACHE);
		}
	}

	/**
	 * Holds the licence caches and nothing else.
	 */
	public static String getCachePath() {
		return cachePath;
	}

	/**
	 * Holds the service file; ends in a separator.
	 */
	public static String getServicePath() {
		return servicePath;
	}

	/**
	 * This machine's MAC address, such as 02-FC-00-00-00-01; LicenseException 123 when it has none.
	 */
	public static String getHostId() throws LicenseException {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (ni.isLoopback() || mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			// no interface to read: no MAC address
		}
		throw LicenseException.build(LicenseException.NO_MAC_ADDRESS);
	}

	/**
	 * Whether the host id cached in the service file is the one this machine gives now.
	 */
	public static boolean checkHostId() throws LicenseException {
		ServiceInfo service = CacheFileUtil.getServiceFromCache();
		return service != null && getHostId().equals(service.getHostId());
	}

	public static String encodeToString(String text) {
		return encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String encodeToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decodeToString(String text) {
		return new String(decode(text), StandardCharsets.UTF_8);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
