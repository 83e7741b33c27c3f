package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * Basic Authentication type
 */
public class BasicAuthenticationType extends CredentialsAuthenticationType {

    /**
     * The constant TEST_PATH.
     */
    public static final String TEST_PATH = "testPath";

    /**
     * The constant HTTP_GET.
     */
    protected static int HTTP_GET = 0;

    /**
     * The constant HTTP_POST.
     */
    protected static int HTTP_POST = 1;

    /**
     * The Verify http method.
     */
    private int verifyHttpMethod;

    /**
     * The Test path.
     */
    private String testPath;

    /**
     * Instantiates a new Basic authentication type.
     *
     * @param username the username
     * @param credentials  the credentials
     */
    public BasicAuthenticationType(String username, String credentials) {
        super(username, credentials);
    }

    /**
     * Gets test path.
     *
     * @return the test path
     */
    public String getTestPath() {
        return testPath;
    }

    /**
     * Sets test path.
     *
     * @param testPath the test path
     */
    public void setTestPath(String testPath) {
        // The factory sets this only when the details carry a non-null testPath.
        this.testPath = testPath;
    }

    /**
     * Gets verify http method.
     *
     * @return the verify http method
     */
    public int getVerifyHttpMethod() {
        // Stays 0, the HTTP_GET value, until set.
        return verifyHttpMethod;
    }

    /**
     * Sets verify http method.
     *
     * @param verifyHttpMethod the verify http method
     */
    public void setVerifyHttpMethod(int verifyHttpMethod) {
        this.verifyHttpMethod = verifyHttpMethod;
    }

    /**
     * Gets auth header.
     *
     * @return the base64 encoded auth string as authorization header.
     */
    @Override
    public String getAuthHeader() {
        // Credentials are held in the form Utils.decryptToken takes and are decrypted only while
        // the header value is built.
        return Utils.getBase64EncodedAuthString(getUsername(), Utils.decryptToken(getCredentials()));
    }
}
