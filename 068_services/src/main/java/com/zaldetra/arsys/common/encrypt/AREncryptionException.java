/*
 * Checked exception carrying a numeric error code and optional extra text for encryption failures;
 * both can be changed after construction through the setters.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.slf4j.Logger;

public class AREncryptionException extends Exception {

    private static final long serialVersionUID = -7151905861605582262L;
    private int errorNum;
    private String appendedText;
    private static Logger logger = PlatformLogFactory.getCommonLogger(AREncryptionException.class);

    public AREncryptionException(int errorNum) {
        this(errorNum, null);
    }

    public AREncryptionException(int errorNum, String appendedText) {
        this.errorNum = errorNum;
        this.appendedText = appendedText;
    }

    public AREncryptionException(Throwable e, int errorNum) {
        this(e, errorNum, null);
    }

    public AREncryptionException(Throwable e, int errorNum, String appendedText) {
        // Passing the cause to super sets the message to the cause's toString; the constructors
        // without a cause leave the message null.
        super(e);
        this.errorNum = errorNum;
        this.appendedText = appendedText;
        // Logs at error level, with the cause's stack trace, only when debug logging is enabled.
        if (logger.isDebugEnabled())
            logger.error(("AREcryptioException errorNum = " + errorNum), e);
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public String getAppendedText() {
        return appendedText;
    }

    public void setAppendedText(String appendedText) {
        this.appendedText = appendedText;
    }

}
