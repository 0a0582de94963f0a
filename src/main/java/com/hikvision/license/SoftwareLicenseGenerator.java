/*
 * Activates and deactivates licenses either online or through exchanged request and response
 * files, and keeps the local license cache in step with the results. For the online path,
 * processResponseStrData builds an encoded JSON request, posts it over HTTPS, parses the reply
 * into redirect entries, checks that their sequence matches the current one, and then saves or
 * deletes one cache file per entry. File-based exchange reuses the same request builder and
 * response parser. Both paths depend on SequenceUtil's current sequence, which saveCacheFile and
 * deleteCacheFile restore afterwards. initHostId records the host ID and the active type in the
 * service cache and in EnvironmentUtil.CURRENT_ACTIVE_TYPE.
 */
package com.hikvision.license;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.license.constant.LicenseConstant;
import com.hikvision.license.dto.LicenseActiveResponse;
import com.hikvision.license.dto.LicenseDeactiveResponse;
import com.hikvision.license.dto.LicenseDetail;
import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.license.dto.LicenseProcessResult;
import com.hikvision.license.dto.LicenseRedirectDto;
import com.hikvision.license.dto.LicenseRequest;
import com.hikvision.license.dto.LicenseResponse;
import com.hikvision.license.dto.ServiceInfo;
import com.hikvision.util.CacheFileUtil;
import com.hikvision.util.EnvironmentUtil;
import com.hikvision.util.HttpsClientUtil;
import com.hikvision.util.SequenceUtil;
import com.hikvision.util.ValidateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoftwareLicenseGenerator implements LicenseGenerator {
	private static Log logger = LogFactory.getLog(SoftwareLicenseGenerator.class);

	public static final int LICENSE_STATUS_CODE_59 = 59;
	public static final int LICENSE_STATUS_CODE_1 = 1;
	public static final int LICENSE_STATUS_CODE_14 = 14;
	public static final int LICENSE_STATUS_CODE_19 = 19;
	public static final int LICENSE_STATUS_CODE_35 = 35;
	public static final int LICENSE_STATUS_CODE_5 = 5;

	@Override
	public void activeOnline(String hostId, String activecode) throws LicenseException {
		processResponseStrData(hostId, activecode, LicenseConstant.TYPE_ACTIVE);
	}

	@Override
	public void deActiveOnline(String hostId, String activecode) throws LicenseException {
		processResponseStrData(hostId, activecode, LicenseConstant.TYPE_DEACTIVE);
	}

	/**
	 * Steps run in a fixed order: build the request, talk to the server, replace multi-code
	 * deactivation replies with a local response, parse the reply, then apply the cache changes.
	 * Any step can throw a LicenseException that stops the rest.
	 */
	private void processResponseStrData(String hostId, String activecode, Integer type)
			throws LicenseException {
		String requestData = generateRequestStrData(hostId, activecode, type);
		String responseData = talkToServer(requestData, type);
		responseData = processMultiCode(activecode, responseData, type);
		LicenseProcessResult redirects = processResponseData(hostId, activecode, responseData, type);
		// No redirect means no detail had code "0". The exception then carries the last non-zero
		// code that processResponseData recorded.
		if (ValidateUtil.isEmpty(redirects.getRedirects())) {
			throw LicenseException.build(redirects.getResult());
		}
		// Only the first redirect is compared because every redirect from one response carries
		// that response's sequenceID.
		if (SequenceUtil.getSequence().equals(redirects.getRedirects().get(0).getSequence())) {
			Boolean ok = true;
			if (LicenseConstant.TYPE_ACTIVE.equals(type)) {
				for (LicenseRedirectDto redirect : redirects.getRedirects()) {
					// && short-circuits, so once one save fails the remaining redirects are not
					// saved and the whole call fails.
					ok = ok && saveCacheFile(redirect);
				}
				if (!ok) {
					throw LicenseException.build(LicenseException.SAVE_LICENSE_CACHE);
				}
			} else {
				for (LicenseRedirectDto redirect : redirects.getRedirects()) {
					ok = ok && deleteCacheFile(redirect);
				}
				if (!ok) {
					throw LicenseException.build(LicenseException.SAVE_LICENSE_CACHE);
				}
			}
		} else {
			throw LicenseException.build(LicenseException.SEQUENCE_NOT_EQUAL);
		}
	}
	
    private String talkToServer(String requestData, Integer type) throws LicenseException {
		String url = new StringBuilder("https://")
				.append(LicenseManager.getLicenseOption(LicenseManager.SERVER_ADDRESS_KEY))
				.append(":")
				.append(LicenseManager.getLicenseOption(LicenseManager.SERVER_PORT_KEY))
				.append("/").toString();

		if (LicenseConstant.TYPE_ACTIVE.equals(type)) {
			url = new StringBuilder(url).append(
					LicenseManager.getLicenseOption(LicenseManager.SERVER_ACTIVE_KEY)).toString();
		} else {
			url = new StringBuilder(url).append(
					LicenseManager.getLicenseOption(LicenseManager.SERVER_DEACTIVE_KEY)).toString();
		}
		String responseStr = HttpsClientUtil.doPostSecurity(url, requestData);
		if (ValidateUtil.isEmpty(responseStr)) {
			logger.error("connect license register server failed.");
			throw LicenseException.build(LicenseException.PROCESS_RESPONSE);
		}
		// A non-zero server code is thrown unchanged as the exception's error code. On "0" only
		// the data field is returned.
		JSONObject object = JSONObject.parseObject(responseStr);
		String code = object.getString("code");
		if (!"0".equals(code)) {
			throw LicenseException.build(code);
		}
		return object.getString("data");
	}	

	@Override
	public String generateRequestStrData(String hostId, String activecode, Integer type) throws LicenseException {
		String licenseData = generateRequestData(hostId, activecode, type);
		String licenseModel = null;
		// The project name is compared case-insensitively, and any name not listed falls through
		// to the last model.
		if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("MSM")){
			licenseModel = "iVMS_5200_MS";
		} else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("ANPR")){
			licenseModel = "iVMS_5200_ANPR";
		} else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("5200E")){
			licenseModel = "iVMS_5200_E";
		} else {
			licenseModel = "iVMS_5200_Pro";
		}
		// All three values go through EnvironmentUtil.encodeToString, which is the form the
		// response side decodes with decodeToString.
		JSONObject json = new JSONObject();
		json.put("activeCode", EnvironmentUtil.encodeToString(activecode));
		json.put("licenseModel", EnvironmentUtil.encodeToString(licenseModel));
		json.put("data", EnvironmentUtil.encodeToString(licenseData));

		return json.toJSONString();
	}

	@Override
	public byte[] generateRequestFileData(String hostId, String activecode, Integer type)
			throws LicenseException {
		
		// Builds four key=value lines, v, a, l and r, with the same encoded values as the online
		// request; the last line has no trailing newline.
		String licenseData = generateRequestData(hostId, activecode, type);
		StringBuilder sb = new StringBuilder();
		/* v : licenseFormatVersion */
		sb.append("v=3").append("\n");
		/* a : activecode */
		sb.append("a=").append(EnvironmentUtil.encodeToString(activecode)).append("\n");
		/* l : licenseModel */
		sb.append("l=");
		if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("MSM")){
			sb.append(EnvironmentUtil.encodeToString("iVMS_5200_MS"));
		} else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("ANPR")){
			sb.append(EnvironmentUtil.encodeToString("iVMS_5200_ANPR"));
		} else if(EnvironmentUtil.LICENSE_PROJECT_NAME.equalsIgnoreCase("5200E")){
			sb.append(EnvironmentUtil.encodeToString("iVMS_5200_E"));
		} else {
			sb.append(EnvironmentUtil.encodeToString("iVMS_5200_Pro"));
		}
		sb.append("\n");
		/* r : request */
		sb.append("r=").append(EnvironmentUtil.encodeToString(licenseData));

		try {
			// If the UTF_8 charset name is not supported, the bytes fall back to the platform
			// default encoding.
			return sb.toString().getBytes(LicenseConstant.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return sb.toString().getBytes();
		}		

	}
	
	private String generateRequestData(String hostId, String activecode, Integer type) throws LicenseException {
		LicenseRequest request = null;
		if (LicenseConstant.TYPE_DEACTIVE.equals(type)) {
			LicenseInfo model = null;
			// Deactivation accepts several comma-separated codes, and each one is looked up in the
			// license cache for this host.
			if (-1 != activecode.indexOf(",")) {
				List<String> activeCodes = Arrays.asList(activecode.split(","));
				Set<String> sequenceSet = new HashSet<String>();
				for (String code : activeCodes) {
					model = CacheFileUtil.getLicenseCache(hostId, code, EnvironmentUtil.getCachePath());
					sequenceSet.add(model.getSequence());
				}
				// All codes must come from one activation sequence; for example, codes from two
				// sequences give a set of size 2 and are rejected. model is left at the last code,
				// whose sequence then equals the others'.
				if (sequenceSet.size() > 1) {
					throw LicenseException.build(LicenseException.SEQUENCE_NOT_EQUAL);
				}
			} else {
				model = CacheFileUtil.getLicenseCache(hostId, activecode, EnvironmentUtil.getCachePath());
			}
			// Deactivation sends both the sequence stored with the cached license and the current
			// one. Activation has no stored sequence and sends null in its place.
			request = new LicenseRequest("deactiverequest", date4StrMultiTimeZone(),
					hostId, model.getSequence(), SequenceUtil.getSequence());
		} else {
			request = new LicenseRequest("activerequest", date4StrMultiTimeZone(), hostId, null,
					SequenceUtil.getSequence());
		}
		return JSON.toJSONString(request);
	}	

	@Override
	public LicenseProcessResult processResponseFileData(String hostId, byte[] licenseFile,
			Integer type) throws LicenseException {
		if (licenseFile == null) {
			throw LicenseException.build(LicenseException.NO_INPUT_DATA);
		}

		// The active code and the encoded response body are both read out of the file bytes before
		// the shared multi-code and parsing steps.
		String activecode = CacheFileUtil.getActiveCode(licenseFile);
		String resource = CacheFileUtil.getResource(licenseFile);
		resource = processMultiCode(activecode, resource, type);
		return processResponseData(hostId,activecode,resource,type);
	}
	
	//for deactivation of several comma-separated codes, builds a successful deactivation response locally
	private String processMultiCode(String activecode, String resource, Integer type) {
		// Applies only to deactivation with a comma in the code. For "A,B" it builds one detail
		// per code, each with an encoded "0" result and the current sequence, so both count as
		// successfully deactivated.
		Boolean isValid = (-1 != activecode.indexOf(",") && LicenseConstant.TYPE_DEACTIVE.equals(type));
		if(!isValid){
			return resource;
		}
		List<String> codes = Arrays.asList(activecode.split(","));
		LicenseDeactiveResponse resp = new LicenseDeactiveResponse();
		resp.setMessageType("deactiveresponse");
		resp.setSequenceID(SequenceUtil.getSequence());
		resp.setResults(new ArrayList<LicenseDetail>());
		LicenseDetail detail = null;
		for (String code : codes) {
			detail = new LicenseDetail();
			// Codes are encoded here because processResponseData decodes deactivation codes before
			// comparing them with "0".
			detail.setCode(EnvironmentUtil.encodeToString("0"));
			detail.setActivecode(code);
			resp.getResults().add(detail);
		}
		// The whole response is encoded so it passes through the same decode step as data from the
		// server or from a file.
		return EnvironmentUtil.encodeToString(JSONObject.toJSONString(resp));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private LicenseProcessResult processResponseData(String hostId, String activecode,String resource,Integer type) throws LicenseException{
		List<LicenseDetail> targets = new ArrayList<LicenseDetail>();
		String sequenceID = null;
		String messageType = null;
		List<LicenseDetail> details = null;
		try {
			LicenseResponse response = null;
			// The response type parsed depends on the requested operation. Any decoding, parsing
			// or cast failure becomes GET_LICENSE_DETAIL.
			if (LicenseConstant.TYPE_ACTIVE.equals(type)) {
				response = JSONObject.parseObject(EnvironmentUtil.decodeToString(resource),
						LicenseActiveResponse.class);
				details = ((LicenseActiveResponse) response).getLicenseInfos();
			} else {
				response = JSONObject.parseObject(EnvironmentUtil.decodeToString(resource),
						LicenseDeactiveResponse.class);
				details = ((LicenseDeactiveResponse) response).getResults();
			}
			sequenceID = response.getSequenceID();
			messageType = response.getMessageType();
		} catch (Exception e) {
			throw LicenseException.build(LicenseException.GET_LICENSE_DETAIL);
		}

		if (ValidateUtil.isEmpty(details)) {
			throw LicenseException.build(LicenseException.GET_LICENSE_DETAIL);
		}

		// With several codes, a detail matches when its code occurs anywhere in the
		// comma-separated string, so a substring of one code also matches. With one code, the
		// match must be exact.
		if(-1 != activecode.indexOf(",")){
			for (LicenseDetail detail : details) {
				if (-1 != activecode.indexOf(detail.getActivecode())) {
					targets.add(detail);
				}
			}
		} else{
			for (LicenseDetail detail : details) {
				if (activecode.equals(detail.getActivecode())) {
					targets.add(detail);
				}
			}
		}

		// targets only ensures that at least one detail belongs to the request. The loops below
		// build their results from every detail.
		if (ValidateUtil.isEmpty(targets)) {
			throw LicenseException.build(LicenseException.ACTIVE_CODE_NOT_EQUAL);
		}

		LicenseProcessResult result = new LicenseProcessResult();

		// Activation codes are compared as received. A non-zero code overwrites result, so the
		// last failure wins, and each "0" detail becomes a redirect carrying its encrypted license
		// string.
		if ("activeresponse".equals(messageType)
				&& LicenseConstant.TYPE_ACTIVE.equals(type)) {
			for(LicenseDetail target:details){
				if (!"0".equals(target.getCode())) {
					result.setResult(target.getCode());
				} else {
					LicenseRedirectDto dto = new LicenseRedirectDto();
					dto.setResultCode(target.getCode());
					dto.setActiveCode(target.getActivecode());
					dto.setHostId(hostId);
					dto.setSequence(sequenceID);
					dto.setEncryptStr(target.getLicenseInfo());
					result.getRedirects().add(dto);
				}
			}
			return result;
		} else if ("deactiveresponse".equals(messageType)
				&& LicenseConstant.TYPE_DEACTIVE.equals(type)) {
			// Deactivation codes are decoded before the comparison, and their redirects carry no
			// license string because the cache file is deleted. A message type that does not match
			// the operation falls to OPERATION_TYPE_NOT_EQUAL.
			for(LicenseDetail target:details){
				String code = EnvironmentUtil.decodeToString(target.getCode());
				if (!"0".equals(code)) {
					result.setResult(code);
				} else {
					LicenseRedirectDto dto = new LicenseRedirectDto();
					dto.setResultCode(code);
					dto.setActiveCode(target.getActivecode());
					dto.setHostId(hostId);
					dto.setSequence(sequenceID);
					result.getRedirects().add(dto);
				}
			}
			return result;
		}else {
			throw LicenseException.build(LicenseException.OPERATION_TYPE_NOT_EQUAL);
		}
	}	
	


	@Override
	public List<LicenseInfo> getLicenses() throws LicenseException {
		return CacheFileUtil.getLicenses();
	}

	@Override
	public LicenseInfo getTrialLicense() throws LicenseException {
		return CacheFileUtil.getTrialLicense();
	}
	
	@Override
	public String initHostId() throws LicenseException {
		return initHostId(LicenseConstant.SUB_TYPE_NORMAL, null);
	}
	
	@Override
	public String initHostId(Integer type, String ip) throws LicenseException {
		// The requested sub-type maps to normal or backup; any type other than SUB_TYPE_NORMAL,
		// including null, counts as backup.
		ServiceInfo service = CacheFileUtil.getServiceFromCache();
		Integer activeType;
		if(LicenseConstant.SUB_TYPE_NORMAL.equals(type)){
			activeType = LicenseConstant.ACTIVE_TYPE_NORMAL;
		} else {
			activeType = LicenseConstant.ACTIVE_TYPE_BACKUP;
		}
		String hostId = null;
		// On first use the host ID comes from the environment and is cached with the current time,
		// and the requested active type becomes current.
		if (service == null) {
			hostId = EnvironmentUtil.getHostId();
			ServiceInfo current = new ServiceInfo();
			current.setHostId(hostId);
			current.setTime(System.currentTimeMillis());
			CacheFileUtil.setServiceToCache(current);
			EnvironmentUtil.CURRENT_ACTIVE_TYPE = activeType;
		} else {
			hostId = service.getHostId();
			// With a cached service, the active type follows the cached host ID: one containing
			// "HOTSPOT" in any case means backup.
			if (ValidateUtil.containsIgnoreCase(hostId, "HOTSPOT")) {
				EnvironmentUtil.CURRENT_ACTIVE_TYPE = LicenseConstant.ACTIVE_TYPE_BACKUP;
			} else {
				EnvironmentUtil.CURRENT_ACTIVE_TYPE = LicenseConstant.ACTIVE_TYPE_NORMAL;
			}
			// On a mismatch the cache is rewritten with the same host ID and a new timestamp, but
			// CURRENT_ACTIVE_TYPE keeps the value derived from the host ID.
			if(!EnvironmentUtil.CURRENT_ACTIVE_TYPE.equals(activeType)){
				ServiceInfo current = new ServiceInfo();
				current.setHostId(hostId);
				current.setTime(System.currentTimeMillis());
				CacheFileUtil.setServiceToCache(current);
			}
		}
		return hostId;
	}

	@Override
	public Boolean saveCacheFile(LicenseRedirectDto redirect) {
		Boolean result = true;
		try {
			CacheFileUtil.saveLicenseCache(redirect.getHostId(), redirect.getActiveCode(),
					EnvironmentUtil.getCachePath(), redirect.getEncryptStr());
		} catch (IOException e) {
			result = false;
		} finally {
			SequenceUtil.restoreSequence();
			CacheFileUtil.reloadLicenses();
		}
		return result;
	}

	@Override
	public Boolean deleteCacheFile(LicenseRedirectDto redirect) {
		Boolean result = true;
		// This always returns true, so processResponseStrData raises an error for deactivation
		// only if an exception escapes.
		CacheFileUtil.removeLicenseCache(redirect.getHostId(), redirect.getActiveCode(),
				EnvironmentUtil.getCachePath());
		SequenceUtil.restoreSequence();
		CacheFileUtil.reloadLicenses();
		return result;
	}

	/**
	 * Formats the current time with milliseconds and the local UTC offset, written like +08:00, or
	 * as Z when the offset is zero.
	 */
	private static String date4StrMultiTimeZone() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
		return sdf.format(date);
	}
}
