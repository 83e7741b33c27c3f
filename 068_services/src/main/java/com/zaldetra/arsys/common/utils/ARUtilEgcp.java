/*
 * Forwards each call to a freshly created ARCryptoClient and returns that client's result
 * unchanged. No state is kept between calls; every method builds its own client, so calls do not
 * share a client instance. Most methods forward to the client method of the same name.
 */
package com.zaldetra.arsys.common.utils;

/**
 * Delegates each call to a new ARCryptoClient.
 */

public final class ARUtilEgcp {

    public String ECPUtil(String str) {

        ARCryptoClient client = new ARCryptoClient();
        return client.ECPUtil(str);
    }

    public String GCPUtil(String str) {

        ARCryptoClient client = new ARCryptoClient();
        return client.GCPUtil(str);
    }

    public String HCPUtil(String str) {

        ARCryptoClient client = new ARCryptoClient();
        return client.HCPUtil(str);
    }

    public String GCPUtilDso(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCPUtilDso(param);
    }

    public String GCEUtilDso(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCEUtilDso(param);

    }

    public String GCPUtilApp(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCPUtilApp(param);
    }

    public String GCEUtilApp(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCEUtilApp(param);

    }

    /**
     * Returns the client's boolean verdict for the two strings as is.
     */
    public boolean CCPUtilApp(String encPwd, String inputPwd) {
        ARCryptoClient client = new ARCryptoClient();
        return client.CCPUtilApp(encPwd, inputPwd);

    }

    public String GCXPUtil(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCXPUtil(param);

    }

    public String GCXEUtil(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCXEUtil(param);

    }

    public String GCEUtil(String param) {
        ARCryptoClient client = new ARCryptoClient();
        return client.GCEUtil(param);

    }


    /**
     * The three mangle methods forward to differently named client methods: mangleMT to
     * getCombinedPasswordforMT, mangleRA to getCombinedPasswordforRApp, and mangleDS to
     * getCombinedPasswordforDSO.
     */
    public String mangleMT(String key) {

        ARCryptoClient client = new ARCryptoClient();
        return client.getCombinedPasswordforMT(key);

    }

    public String mangleRA(String key) {

        ARCryptoClient client = new ARCryptoClient();
        return client.getCombinedPasswordforRApp(key);

    }

    public String mangleDS(String key) {

        ARCryptoClient client = new ARCryptoClient();
        return client.getCombinedPasswordforDSO(key);
    }


    /**
     * Forwards both arguments, in the same order, to the client's funcD.
     */
    public String funcDUtil(String str1, String str2) {

        ARCryptoClient client = new ARCryptoClient();
        return client.funcD(str1, str2);

    }
}
