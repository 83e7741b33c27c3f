package com.zaldetra.arsys.plugins.configchecker;

import java.util.List;

public interface ConfigCheck {
	
    // plugin server folder name
    final String AR_PLUGINSVR_FOLDER = "pluginsvr";
    
    public enum ExitCode {
    	PASS("PASS"),
    	FAIL("FAIL"); 
        ExitCode(String msg) {
        	this.msg = msg;
        }
        
        /**
    	 * exit code text
    	 */
    	String getMsg() {
            return msg;
        }

        private String msg;


    };
    /**
     * Perform some initialization.
     * @return true if the check can be performed
     */
	public boolean 	init(ServerContext ctx);
	
	/**
	 * Perform the validation needs to be done.
	 */
	public void     performValidation();
	
	/**
	 *  Get the exit code of the method performValidation()
	 */
	public ExitCode  getExitCode();
	
    
	/**
	 * Get list of error strings.
	 */
	public List<String> getErrorMessages();
}
