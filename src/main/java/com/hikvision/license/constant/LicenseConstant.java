/*
 * Shared license constants: the charset name, integer codes for activation state, sub-type and
 * active type, a property key with its three license-type string values, and an activation-code
 * label with a default code.
 */
package com.hikvision.license.constant;

public final class LicenseConstant {
    public static final String UTF_8 = "UTF-8";

    public static final Integer TYPE_ACTIVE = 1;
    public static final Integer TYPE_DEACTIVE = 0;

    public static final Integer SUB_TYPE_NORMAL = 0;
    public static final Integer SUB_TYPE_HOST = 1;
    public static final Integer SUB_TYPE_BACKUP = 2;

    public static final Integer ACTIVE_TYPE_NORMAL = 0;
    public static final Integer ACTIVE_TYPE_BACKUP = 1;

    /**
     * Key name; the three strings that follow are the values it can take.
     */
    public static final String LICENSE_TYPE = "PACKAGE_LICENSE_TYPE";
    public static final String LICENSE_TYPE_BASE = "base";
    public static final String LICENSE_TYPE_EXP = "expand";
    public static final String LICENSE_TYPE_TRIAL = "trial";

    public static final String ACTIVE_CODE = "ACTIVATION CODE";

    public static final String DEFAULT_ACTIVE_CODE = "0000-0000-0000-0000-0000-0000-0000-0000";

}
