/*
 * Stores and reloads encrypted license data on disk and caches it in static fields. Each license
 * has its own file in a cache directory, named by passing "hostId_##_activeCode" through
 * EnvironmentUtil.encodeToString; its first line is a zipped, encoded JSON envelope that
 * getLicenseModel decrypts with a key derived from the activation code and host ID. The trial
 * license and the list of all cached licenses are loaded lazily under the class lock. A separate
 * service file holds a ServiceInfo encrypted with fixed environment key material.
 */
package com.hikvision.util;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.hik.crypt.CryptErrorException;
import com.hikvision.license.LicenseException;
import com.hikvision.license.dto.LicenseInfo;
import com.hikvision.license.dto.ServiceInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CacheFileUtil {
    /**
     * Filled lazily from EnvironmentUtil.LICENSE_TRIAL_FILE; stays null until a read produces a
     * non-null result.
     */
    private static LicenseInfo trialLicense = null;

    /**
     * Null means not yet loaded or the last scan found no files; either case makes getLicenses
     * rescan the directory.
     */
    private static List<LicenseInfo> licenses = null;

    /**
     * Parses the trial file once and reuses the result; if parsing gives null because the first
     * line is empty, the file is read again on the next call. Read failures throw and leave the
     * field unchanged.
     */
    public static LicenseInfo getTrialLicense() throws LicenseException {
        synchronized(CacheFileUtil.class) {
            if (trialLicense == null) {
                trialLicense = getTrialLicense(EnvironmentUtil.LICENSE_TRIAL_FILE);
            }
            return trialLicense;
        }
    }

    /**
     * Replaces the cached trial license; passing null makes the next getTrialLicense reread the
     * file.
     */
    public static void setTrialLicense(LicenseInfo trialLicense) {
        CacheFileUtil.trialLicense = trialLicense;
    }

    /**
     * Returns the shared list itself, so a caller keeps its old reference after reloadLicenses and
     * sees new data only by calling again.
     */
    public static List<LicenseInfo> getLicenses() throws LicenseException {
        synchronized (CacheFileUtil.class) {
            if (licenses == null) {
                licenses = getLicenseCaches(EnvironmentUtil.getCachePath());
            }
            return licenses;
        }
    }

    /**
     * Rescans unconditionally; if the scan throws, the exception is dropped and the previously
     * cached list stays in place.
     */
    public static void reloadLicenses() {
        synchronized (CacheFileUtil.class) {
            try {
                licenses = getLicenseCaches(EnvironmentUtil.getCachePath());
            } catch (LicenseException e) {
            }
        }
    }

    /**
     * Overrides the cached list; null makes the next getLicenses rescan the directory.
     */
    public static void setLicenses(List<LicenseInfo> licenses) {
        CacheFileUtil.licenses = licenses;
    }

    /**
     * 将字符串写入硬盘
     * 
     * @throws IOException
     */
    public static void saveLicenseCache(String hostId, String activeCode, String path, String encryptStr) throws IOException {

        // Replaces any existing file and writes encryptStr as its whole content. The getters
        // rebuild this same name to read it back, taking only the first line, so encryptStr must
        // be a single line. The in-memory list is not refreshed; reloadLicenses does that.
        File cache = new File(path + File.separator + EnvironmentUtil.encodeToString(hostId + "_##_" + activeCode));
        if (cache.exists()) {
            cache.delete();
        }
        cache.createNewFile();
        BufferedWriter bw = new BufferedWriter(new FileWriter(cache));
        bw.write(encryptStr);
        bw.flush();
        bw.close();
    }
    
    public static void removeLicenseCache(String hostId, String activeCode, String path) {
    
        // Uses the same name as saveLicenseCache; a missing file is a no-op.
        File cache = new File(path + File.separator + EnvironmentUtil.encodeToString(hostId + "_##_" + activeCode));
        if(cache.exists()){
            cache.delete();
        }
    }

    public static List<LicenseInfo> getLicenseCaches(String path) throws LicenseException {

        // Builds one LicenseInfo per file in the directory. Returns null, not an empty list, when
        // ValidateUtil.isEmpty reports the file array empty.
        File dir = new File(path);
        File[] cacheFiles = dir.listFiles();
        if (ValidateUtil.isEmpty(cacheFiles)) {
            return null;
        }
        List<File> caches = Arrays.asList(cacheFiles);
        List<LicenseInfo> licenses = new ArrayList<LicenseInfo>();
        for (File cache : caches) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(cache));
                String line = br.readLine();
                // The decoded name is split on "_##_" and element 0 becomes the host ID used as
                // the decryption salt, e.g. a name decoding to "H1_##_AB-CD" yields "H1". The
                // activation code for decryption comes from the file content, not the name.
                String[] fileName = EnvironmentUtil.decodeToString(cache.getName()).split("_##_");
                LicenseInfo model = null;
                // A file whose first line is empty adds a null entry to the list.
                model = getLicenseModel(line, fileName[0]);
                licenses.add(model);
            } catch (FileNotFoundException e) {
                // One unreadable file aborts the whole scan with 105 and discards licenses already
                // parsed; a decryption failure likewise aborts it with 104.
                throw LicenseException.build("105");
            } catch (IOException e) {
                throw LicenseException.build("105");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return licenses;
    }

    public static LicenseInfo getLicenseCache(String hostId, String activeCode, String path) throws LicenseException {
        BufferedReader br = null;
        LicenseInfo licenseModel = null;
        try {
            // The host ID passed in is the decryption salt, so it must equal the one the file was
            // written for. A missing file gives 105; an empty first line returns null.
            File cache = new File(path + File.separator + EnvironmentUtil.encodeToString(hostId + "_##_" + activeCode));
            br = new BufferedReader(new FileReader(cache));
            String line = br.readLine();
            licenseModel = getLicenseModel(line, hostId);

        } catch (FileNotFoundException e) {
            throw LicenseException.build("105");
        } catch (IOException e) {
            throw LicenseException.build("105");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return licenseModel;

    }
    
    public static String getLicenseCacheStr(String hostId, String activeCode, String path) throws LicenseException {
        BufferedReader br = null;
        String line = null;
        try {
            // Returns the stored first line still encoded and encrypted; null when the file is
            // empty.
            File cache = new File(path + File.separator + EnvironmentUtil.encodeToString(hostId + "_##_" + activeCode));
            br = new BufferedReader(new FileReader(cache));
            line = br.readLine();
        } catch (FileNotFoundException e) {
            throw LicenseException.build("105");
        } catch (IOException e) {
            throw LicenseException.build("105");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return line;
    }

    /**
     * 获取硬盘中的字符串
     * 
     * @param path
     * @return
     * @throws LicenseException
     */
    private static LicenseInfo getTrialLicense(String path) throws LicenseException {
        BufferedReader br = null;
        LicenseInfo licenseModel = null;
        try {
            // Unlike cache files, the trial file is decrypted with the fixed salt string below
            // instead of a host ID, and read failures map to 103 rather than 105.
            File trial = new File(path);
            br = new BufferedReader(new FileReader(trial));
            String line = br.readLine();
            licenseModel = getLicenseModel(line, "DS_IVMS5200_TRIAL_LICENSE");

        } catch (FileNotFoundException e) {
            throw LicenseException.build("103");
        } catch (IOException e) {
            throw LicenseException.build("103");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return licenseModel;

    }

    /**
     * Returns null when the service file is absent or its first line is empty; otherwise decrypts
     * it with the environment key and salt.
     */
    public static ServiceInfo getServiceFromCache() throws LicenseException {
        String content = readFile();
        ServiceInfo service = null;
        if (ValidateUtil.isNotEmpty(content)) {
            service = getDecryptServiceInfo(EnvironmentUtil.ENV_RADOM_KEY, EnvironmentUtil.LOCAL_ENCRYPT_DECRYPT_CONSTANT, content);
        }
        return service;
    }

    /**
     * A null service is ignored and any existing service file stays untouched.
     */
    public static void setServiceToCache(ServiceInfo service) throws LicenseException {
        if (service == null) {
            return;
        }
        String encryptStr = getEncryptServiceInfo(EnvironmentUtil.ENV_RADOM_KEY, EnvironmentUtil.LOCAL_ENCRYPT_DECRYPT_CONSTANT, service);
        writeFile(encryptStr);
    }

    /**
     * Takes the text from the first "a=" up to the first "l=", keeps what follows "a=", strips
     * newlines and decodes it. Example: "a=XYZ\nl=..." gives "a=XYZ\n", then "XYZ\n", then "XYZ"
     * before decoding. A missing marker, or "l=" before "a=", makes substring throw, reported as
     * 116.
     */
    public static String getActiveCode(byte[] fileByte) throws LicenseException {
        try {
            String fileData = new String(fileByte, "UTF-8");

            return EnvironmentUtil.decodeToString(fileData.substring(fileData.indexOf("a="), fileData.indexOf("l=")).split("a=")[1].replaceAll("\n",
                    ""));

        } catch (Exception e) {
            throw LicenseException.build("116");
        }
    }

    /**
     * Returns the text after the first "r=" with newlines removed. A missing "r=" makes indexOf
     * return -1 and substring throw, reported as 116. A later "r=" cuts the result there, since
     * only split element 1 is kept.
     */
    public static String getResource(byte[] fileByte) throws LicenseException {
        try {
            String fileData = new String(fileByte, "UTF-8");
            return fileData.substring(fileData.indexOf("r=")).split("r=")[1].replaceAll("\n", "");
        } catch (Exception e) {
            throw LicenseException.build("116");
        }
    }

    /**
     * Decodes and unzips the envelope, parses it as JSON, and derives a key from the activation
     * code and host ID. That key unwraps the stored license key via decryptECBData, which with the
     * decoded vector decrypts licenseInfo and sequence. The activation code and plain sequence are
     * copied onto the result. Any failure, including a missing JSON field, becomes 104.
     */
    private static LicenseInfo getLicenseModel(String encryptData, String hostId) throws LicenseException {
        if (ValidateUtil.isEmpty(encryptData)) {
            return null;
        }
        try {
            // 解压文件
            byte[] zipData = ZipUtil.unzipActivation(EnvironmentUtil.decode(encryptData));
            JSONObject licenseObject = JSONObject.parseObject(new String(zipData, "UTF-8"));
            String liceActiceCode = licenseObject.getString("activecode");
            // 得到key的key
            String key = licenseObject.getString("key");
            // 构造key加密的key
            List<byte[]> parts = new ArrayList<byte[]>();
            // Dashes are removed, so "AB-CD" and "ABCD" derive the same key.
            parts.add(liceActiceCode.replaceAll("-", "").getBytes("UTF-8"));
            // The count 50000 must match the one setLicenseModel uses, or the unwrapped key will
            // not match.
            byte[] keys = CryptoUtils.generateDataKey(parts, hostId.getBytes("UTF-8"), 50000);
            // 解密出加密key
            byte[] licenseKey = CryptoUtils.decryptECBData(EnvironmentUtil.decode(key), keys);
            // 得到加密向量
            String encVector = licenseObject.getString("vector");
            // 解码加密向量
            byte[] licenseVector = EnvironmentUtil.decode(encVector);
            // 得到信息
            String licenseStr = licenseObject.getString("licenseInfo");
            // 解密信息
            byte[] results = CryptoUtils.decryptData(EnvironmentUtil.decode(licenseStr), licenseKey, licenseVector);
            LicenseInfo licenseModel = JSONObject.parseObject(new String(results, "UTF-8"), LicenseInfo.class);
            // 试用序列号
            String sequence = licenseObject.getString("sequence");
            // The sequence uses the same key and vector as the license info.
            sequence = new String(CryptoUtils.decryptData(EnvironmentUtil.decode(sequence), licenseKey, licenseVector), "UTF-8");
            licenseModel.setSequence(sequence);
            licenseModel.setActivecode(liceActiceCode);
            return licenseModel;
        } catch (Exception e) {
            throw LicenseException.build("104");
        }

    }

    /**
     * Builds the encoded envelope that getLicenseModel reads back. initData must supply
     * activecode, licenseKey, licenseVector and sequence; a missing one causes a
     * NullPointerException, reported as 106. Returns null for a null license.
     */
    private static String setLicenseModel(Map<String, String> initData, LicenseInfo license, String hostId) throws LicenseException {
        if (license == null) {
            return null;
        }
        try {
            // 激活码
            String liceActiceCode = initData.get("activecode");
            // 构造加密key的key
            List<byte[]> parts = new ArrayList<byte[]>();
            parts.add(liceActiceCode.replaceAll("-", "").getBytes("UTF-8"));
            byte[] keys = CryptoUtils.generateDataKey(parts, hostId.getBytes("UTF-8"), 50000);
            // 加密key
            byte[] licenseKey = initData.get("licenseKey").getBytes("UTF-8");
            byte[] temp = CryptoUtils.encryptECBData(licenseKey, keys);
            // Only the wrapped license key is stored; getLicenseModel unwraps it with the same
            // activation code and host ID.
            String key = EnvironmentUtil.encodeToString(temp);

            // 向量
            byte[] licenseVector = initData.get("licenseVector").getBytes("UTF-8");
            // The vector is stored encoded but not encrypted; the reader decodes it and uses it
            // directly.
            String encVector = EnvironmentUtil.encodeToString(licenseVector);
            // 试用序列号
            byte[] sequenceByte = CryptoUtils.encryptData(initData.get("sequence").getBytes("UTF-8"), licenseKey, licenseVector);
            String sequence = EnvironmentUtil.encodeToString(sequenceByte);

            // 加密信息
            byte[] results = CryptoUtils.encryptData(JSONObject.toJSONString(license).getBytes("UTF-8"), licenseKey, licenseVector);
            String licenseStr = EnvironmentUtil.encodeToString(results);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("activecode", liceActiceCode);
            map.put("key", key);
            map.put("vector", encVector);
            map.put("sequence", sequence);
            map.put("licenseInfo", licenseStr);
            // The plain JSON envelope: only its key, sequence and licenseInfo values are
            // encrypted; activecode and vector are readable.
            String decryptData = JSONObject.toJSONString(map);
            byte[] zipNewData = ZipUtil.zipActivation(decryptData.getBytes("UTF-8"));
            return EnvironmentUtil.encodeToString(zipNewData);
        } catch (Exception e) {
            throw LicenseException.build("106");
        }
    }

    private static ServiceInfo getDecryptServiceInfo(byte[] key, byte[] salt, String content) throws LicenseException {
        ServiceInfo serviceInfo = null;
        try {
            List<byte[]> parts = new ArrayList<byte[]>();
            parts.add(key);
            // The same key bytes are the input to generateDataKey and the vector passed to
            // decryptData.
            byte[] keys = CryptoUtils.generateDataKey(parts, salt, 50000);
            // 解密文件
            byte[] results = CryptoUtils.decryptData(EnvironmentUtil.decode(content), keys, key);
            // Only IOException and CryptErrorException map to 108; a runtime exception from
            // fastjson on malformed JSON propagates unchanged.
            serviceInfo = JSONObject.parseObject(new String(results, "UTF-8"), ServiceInfo.class);
            return serviceInfo;
        } catch (IOException e) {
            throw LicenseException.build("108");
        } catch (CryptErrorException e) {
            throw LicenseException.build("108");
        }

    }

    private static String getEncryptServiceInfo(byte[] key, byte[] salt, ServiceInfo service) throws LicenseException {
        try {
            List<byte[]> parts = new ArrayList<byte[]>();
            parts.add(key);
            // Uses the same key, salt and count as getDecryptServiceInfo, so text written here
            // decrypts there.
            byte[] keys = CryptoUtils.generateDataKey(parts, salt, 50000);
            // 加密文件
            byte[] datas = CryptoUtils.encryptData(JSONObject.toJSONString(service).getBytes("UTF-8"), keys, key);
            return EnvironmentUtil.encodeToString(datas);
        } catch (IOException e) {
            throw LicenseException.build("109");
        } catch (CryptErrorException e) {
            throw LicenseException.build("109");
        }

    }

    private static void writeFile(String content) throws LicenseException {

        BufferedWriter bw = null;
        try {
            // The encoded name is appended to the service path with no separator added; readFile
            // builds the identical path.
            File file = new File(EnvironmentUtil.getServicePath() + EnvironmentUtil.encodeToString("/deviceCode.txt"));
            file.createNewFile();
            // FileWriter truncates the file, so each write replaces the earlier service data.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(content);
            bw.flush();
        } catch (IOException e) {
            throw LicenseException.build("110");
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private static String readFile() throws LicenseException {
        String result = null;
        BufferedReader br = null;
        try {
            File file = new File(EnvironmentUtil.getServicePath() + EnvironmentUtil.encodeToString("/deviceCode.txt"));
            // An absent file returns null, so getServiceFromCache reports no service rather than
            // an error.
            if (!file.exists()) {
                return result;
            }
            br = new BufferedReader(new FileReader(file));
            // Only the first line is read, matching the single line writeFile produces.
            result = br.readLine();
        } catch (IOException e) {
            throw LicenseException.build("111");
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }
}
