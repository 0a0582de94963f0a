/*
 * Serializable holder of a license's general information, kept entirely as strings: expiry,
 * issuing and maintenance-expiry dates, license format, trial duration and license type. Values
 * are stored exactly as given, with no parsing or checks, so date formats are whatever the
 * producer wrote and any field may be null.
 */
package com.hikvision.license.dto;

import java.io.Serializable;

public class GeneralInfo implements Serializable {
    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6881090840577703367L;
    /**
     * 有效期
     */
    private String expireDate;
    /**
     * 发行日期
     */
    private String issuingDate;
    /**
     * 维护到期日期
     */
    private String maintenanceExpire;
    /**
     * 许可证格式
     */
    private String licenseModel;
    /**
     * 试用时长
     */
    private String trial;
    
    /**
     * Unlike the fields above it has no description, and the setter below accepts any string, not
     * only the LicenseConstant license-type values.
     */
    private String licenseType;

    /**
     * TestLicense prints this value for the trial license and for each cached license.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * @return the issuingDate
     */
    public String getIssuingDate() {
        return issuingDate;
    }

    /**
     * @param issuingDate
     *            the issuingDate to set
     */
    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    /**
     * @return the maintenanceExpire
     */
    public String getMaintenanceExpire() {
        return maintenanceExpire;
    }

    /**
     * @param maintenanceExpire
     *            the maintenanceExpire to set
     */
    public void setMaintenanceExpire(String maintenanceExpire) {
        this.maintenanceExpire = maintenanceExpire;
    }

    /**
     * @return the licenseModel
     */
    public String getLicenseModel() {
        return licenseModel;
    }

    /**
     * @param licenseModel
     *            the licenseModel to set
     */
    public void setLicenseModel(String licenseModel) {
        this.licenseModel = licenseModel;
    }

    /**
     * @return the trial
     */
    public String getTrial() {
        return trial;
    }

    /**
     * @param trial
     *            the trial to set
     */
    public void setTrial(String trial) {
        this.trial = trial;
    }

    /**
     * @return the licenseType
     */
    public String getLicenseType() {
        return licenseType;
    }

    /**
     * @param licenseType the licenseType to set
     */
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }
    

}
