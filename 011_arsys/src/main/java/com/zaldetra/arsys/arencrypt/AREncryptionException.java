/*
 * Checked exception that carries an integer error number, optionally with a message or an
 * underlying cause. Only the cause-taking constructor logs, and then only while debug is enabled
 * for this class's logger.
 */
package com.zaldetra.arsys.arencrypt;

import org.apache.log4j.Logger;

public class AREncryptionException extends Exception {

    private static final long serialVersionUID = -7151905861605582262L;

    private int errorNum;

    private static Logger log = Logger.getLogger(AREncryptionException.class);

    public AREncryptionException(int errorNum) {
        this.errorNum = errorNum;
    }

    public AREncryptionException(int errorNum, String message) {
        super(message);
        this.errorNum = errorNum;
    }

    public AREncryptionException(Throwable cause, int errorNum) {
        super(cause);
        this.errorNum = errorNum;
        if (log.isDebugEnabled()) {
            log.error("AREcryptioException errorNum = " + errorNum, cause);
        }
    }

    public int getErrorNum() {
        return this.errorNum;
    }

    /** The text given with the error number, or null. */
    public String getAppendedText() {
        return getMessage();
    }

    /**
     * The error number can be replaced after construction, so getErrorNum returns the last value
     * set rather than the constructor argument.
     */
    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

}
