package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * The type Auth token.
 *
 * Metadata class for storing issue and expiry time along with the token.
 */
public class AuthToken {
    private String token;

    private long issueTime;

    private long expiryTime;

    /**
     * Instantiates a new Auth token.
     *
     * @param token the token.
     */
    public AuthToken(String token) {
        this.token = token;
    }

    /**
     * Instantiates a new Auth token.
     *
     * @param token      the token.
     * @param issueTime  the issue time.
     * @param expiryTime the expiry time.
     */
    public AuthToken(String token, long issueTime, long expiryTime) {
        this.token = token;
        this.issueTime = issueTime;
        this.expiryTime = expiryTime;
    }

    /**
     * Gets token.
     *
     * @return the token.
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets decrypted token.
     *
     * @return the decrypted token.
     */
    public String getDecryptedToken() {
        // The token is stored as given and decrypted again on every call.
        return Utils.decryptToken(token);
    }

    /**
     * Sets token.
     *
     * @param token the token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Gets issue time.
     *
     * @return the issue time.
     */
    public long getIssueTime() {
        return issueTime;
    }

    /**
     * Sets issue time.
     *
     * @param issueTime the issue time.
     */
    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    /**
     * Gets expiry time.
     *
     * @return the expiry time.
     */
    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Sets expiry time.
     *
     * @param expiryTime the expiry time.
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * Checks whether the token has expired or not.
     *
     * @return true if token has been expired else false.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        // expiryTime is a lifetime in milliseconds counted from issueTime, not a point in time,
        // and 0 means it never expires. Example: issued at 1000 with a lifetime of 500, the token
        // expires once the clock passes 1500; at exactly 1500 it is still valid.
        if ( expiryTime != 0 && (currentTime-issueTime) > expiryTime) {
            return true;
        }
        return false;
    }
}
