/*
 * Holds integer ids for license messages. The values 4711 to 4714, 4719 and 4720 leave 4715 to
 * 4718 unassigned in this class.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * license message id
 */
public class ARLicenseMessages {
    public static final int MAX_SCHEMAS =  4711;
    public static final int EMBEDDED_SQL =  4712;
    public static final int CUSTOMER_ID =  4713;
    public static final int MULTI_SERVER =  4714;
    public static final int SERVER_GROUP =  4719;
    public static final int BSM_APP =  4720;

    private ARLicenseMessages() {};
}
