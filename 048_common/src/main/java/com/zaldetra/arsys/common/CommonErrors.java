/*
 * Pairs each named code with its number and default text, some with {0}-style placeholders that
 * are filled in elsewhere. The numbers in the list are all distinct, so a lookup by number finds
 * at most one constant.
 */
package com.zaldetra.arsys.common;

public enum CommonErrors {
	
	AR_ERROR_LOCK_FILE_OPEN(34,"Error while opening the AR System server lock file"),
	ARDS_ERROR_DUPLICATE_SERVER(3102,"Another copy of the Distributed Server is already running {0}"), 
	WRONG_DATA_TYPE(11000, "{0} should be {1} value"),
	DELIMITER_NOT_FOUND(11001, "Property {0} at line no {1} does not have delimiter {2}"),	
	NOT_IMPLEMENTED(11002, "{0} is not implemented as of now!"),
	CFG_NOT_FOUNT(11003, "Config file {0} not found"),
	AR_NOTE(800,"ARNOTE"),
	AR_WARN(801,"ARWARN"),
	AR_ERROR(802,"ARERR"),
	MSG_SET(2,"cmn"),
	AR_MSG_SET(1,"1"),
	CATALOG_RESOURCE(3,"cmncatalog");
    
	
	
    private int intValue;
    private String defMsg;

    private CommonErrors(int intValue, String defMsg) {
        this.intValue = intValue;
        this.defMsg = defMsg;
    }

    public int toIntValue() {
        return intValue;
    }

    public String toDefMsg() {
        return defMsg;
    }
    
    /**
     * Scans values() in declaration order. For example, 11002 gives NOT_IMPLEMENTED, and a number
     * not in the list gives null.
     */
    public static CommonErrors getCommonError(int intValue) {

    	for(CommonErrors commErr:values()){
    		if(commErr.toIntValue()==intValue){
    			return commErr;
    		}
    	}
    	return null;

    }

}
