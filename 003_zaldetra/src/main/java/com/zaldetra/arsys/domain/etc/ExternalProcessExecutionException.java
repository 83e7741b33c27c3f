/*
 * Exception raised when an external process fails, keeping its return code and message next to the
 * ARException status list.
 */
package com.zaldetra.arsys.domain.etc;

public class ExternalProcessExecutionException extends ARException {

    private static final long serialVersionUID = -3575789934952673708L;
    
    private final int processReturnCode;
    private String processMsg;
    
    public ExternalProcessExecutionException(int processReturnCode, String processMsg) {
        // Severity 2 is an error in the ARException table; message number 341 has its text looked
        // up from the catalog, and processMsg becomes the appended text that getMessage prints
        // after it.
        super(2, 341, processMsg);
        
        this.processReturnCode = processReturnCode;
        this.processMsg = processMsg;
    }

    public int getProcessReturnCode() {
        return this.processReturnCode;
    }

    public String getProcessMsg() {
        return this.processMsg;
    }
    
}
