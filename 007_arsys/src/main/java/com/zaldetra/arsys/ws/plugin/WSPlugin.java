package com.zaldetra.arsys.ws.plugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.CharDataEncryption;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPluggable;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.utils.StringByteUtil;
import com.zaldetra.arsys.ws.client.WebServiceSoapClient;
import com.zaldetra.thirdparty.org.apache.commons.codec.DecoderException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

/**
 * The Web Service Plugin Server
 */
public class WSPlugin implements ARFilterAPIPluggable {

	
	//Constants
	public final static String PLUGIN_NAME = "ARSYS.ARF.WEBSERVICE";
	public final static String POLICY_CONFIG_DIR = "policyConfigDir";

	/**
	 * Together with the check in filterAPICall, a call must pass between 12 and 19 values.
	 */
	private static final int WS_MAX_PARAMS = 19;
	private static final int AR_MAX_NAME_SIZE_30_BYTES = 30;
	/**
	 * Encryption version numbers are zero-based: version 3 is the header value 2.
	 */
	private static final int AR_ENCRYPTION_VERSION_1 = 0;
	private static final int AR_ENCRYPTION_VERSION_2 = 1;
	private static final int AR_ENCRYPTION_VERSION_3 = 2;
    
	
    private ARPluginInfo mInfo = null;
    
    //Maximum filter timeout in seconds
    private static final int serverMaxFilterTimeout = 300;
    
    //5 seconds offset from the filter timeout
    private static final int leaptime = 5;
    
    
    
    /**
     * Initializes the plugin.  This method is called only once when the plugin is loaded.
     * @param context the plugin context to use for this initialization
     */
    public static void init(ARPluginContext context){
    	
    	context.logMessage(context.getPluginInfo(), 0, "Static initialize method invoked");
    	
    	// A missing or non-numeric "timeout" item makes Integer.parseInt throw
    	// NumberFormatException, which leaves 0 and means no user limit.
    	int userDefiendTimeout = 0;
    	int filterTimeout = 0;
    	int timeoutSetting = 0;
    	
    	try{
    	   	userDefiendTimeout = Integer.parseInt(context.getConfigItem("timeout"));
    	   	context.logMessage(0, "userdefined timeout: "+userDefiendTimeout+ " sec");
    	}catch(NumberFormatException ne){
    			//eat it
    	}
    
    	try{
    		filterTimeout = Integer.parseInt(context.getARConfigEntry("Filter-Api-Timeout"));;
    		context.logMessage(0, "Filter-Api-Timeout: "+filterTimeout+ " sec");
    		
    		// The server filter timeout is capped at 300 seconds.
    		if(filterTimeout > serverMaxFilterTimeout){ 
    			filterTimeout = serverMaxFilterTimeout;
    	    	context.logMessage(0, "Filter-Api-Timeout: reset to max "+filterTimeout+ " sec");
    		}
    	}catch(NumberFormatException ne){
    		context.logMessage(1, 
    				"Default timeout(40 sec) is being used, as no timeout value is provided for 'Filter-Api-Timeout'");
    		// With no usable Filter-Api-Timeout, a 40 second default is used.
    		filterTimeout = 40;
    	}
    	
    	if(userDefiendTimeout >0)
    	{
    		timeoutSetting = Math.min(userDefiendTimeout, filterTimeout);
        	context.logMessage(0, "min timeoutSettingt: "+timeoutSetting+ " sec");
    		
    	}else{
    		timeoutSetting = filterTimeout;
        	context.logMessage(0, "timeoutSettingt: "+timeoutSetting+ " sec");
    	}
    	
    	// This keeps the SOAP call at least 5 seconds under the filter timeout. With timeout 60
    	// and filter 40 the minimum is 40, and 40+5 > 40 gives 35. With timeout 20 the result
    	// stays 20, because 25 <= 40.
    	if(timeoutSetting + leaptime > filterTimeout){
    		timeoutSetting = timeoutSetting - leaptime;
        	context.logMessage(0, "timeoutSettingt: "+timeoutSetting+ " sec");
    	}
    	
    	// A zero or negative result, for example a 3 second filter timeout giving -2, leaves the
    	// existing client timeout unchanged.
    	if(timeoutSetting >0){
    		WebServiceSoapClient.timeout = timeoutSetting;
    	}
    	
    	context.logMessage(0, "WS timeout setting: "+ WebServiceSoapClient.timeout);
    }

    
    /**
    * Implementation for the plugin filter API.
    * 
    * @param context the plugin context to use for the filter API call invocation
    * @param pInValues the input parameters for calling this API
    * @return plugin return values for the API call
    * @throws ARException
    */
    public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException{
        
        if (pInValues.size() < 12 || pInValues.size() > WS_MAX_PARAMS) {
            ThrowException("Invalid number of parameters for Web Service call");
        }
        
        try{
        	// The array always has WS_MAX_PARAMS slots, as the SOAP client reads up to slot 16.
        	// Slots that are not filled below, including CHAR values that are null or not CHAR, stay null.
        	String[] arguments = new String[WS_MAX_PARAMS];
            
        	for(int i =0; i< 11; i++){
        		arguments[i] = pInValues.get(i).toString();
        	}
	        String inputDoc = pInValues.get(11).toString();
	        
	        // Value 11 is the encrypted input document. An empty document decrypts to null.
	        arguments[11] = DecryptStringForImport(context, 101, inputDoc);
	        
        	if(pInValues.size() > 12){
        		Value auValue = pInValues.get(12);
	            if (auValue.getDataType() == DataType.CHAR && auValue.getValue() != null) {
	            	arguments[12] = auValue.toString();
	            }
        	}

        	if(pInValues.size() > 13){
        		Value pwdValue = pInValues.get(13);
	            if (pwdValue.getDataType() == DataType.CHAR && pwdValue.getValue() != null) {
	            	PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
	            	// The password bytes and the decrypted result both use the platform default
	            	// charset.
	            	byte[] decPasswd = pwdEnc.decryptPasswordEx(((String)pwdValue.getValue()).getBytes());
	            	arguments[13] = new String(decPasswd);
	            }
        	}
        	
        	//Pass the remaining character parameters through unchanged
        	Value val;
        	if(pInValues.size() > 15){
        		val = pInValues.get(15);
        		if(val.getDataType() == DataType.CHAR && val.getValue() != null){
        			arguments[15] = val.toString();
        		}
        	}
        	
        	if(pInValues.size() > 14){
        		val = pInValues.get(14);
        		if(val.getDataType() == DataType.CHAR && val.getValue() != null){
        			arguments[14] = val.toString();
        		}
        	}
	        	
        	if(pInValues.size() > 16){
        		val = pInValues.get(16);
        		if(val.getDataType() == DataType.CHAR && val.getValue() != null){
        			arguments[16] = val.toString();
        		}
        	}
	        
	        String returnString = 
	            WebServiceSoapClient.call(context, mInfo, arguments, WebServiceSoapClient.timeout);
	        List<Value> list = new Vector<Value>();
	        Value value = new Value(returnString);
	        list.add(value);

	        return list;
        }catch(Exception e){
        	// Every failure, including the IllegalArgumentException for a bad header, is reported
        	// as ARException 9130 carrying the original message.
        	ThrowException(e.getMessage());
        	
        }
        
        return null;
    }
    
    /**
     * Throws a message upstream
     * @param appendedText The text to append to the exception
     * @throws ARException
     */
    private void ThrowException(String appendedText) throws ARException{
    	// Type 2 with message number 9130 is the single error used for every failure of this
    	// plugin.
    	throw new ARException(2, 9130, appendedText);
    }
    
    /**
     * Translate the server character set name to a Java one e.g. (windows-31j = EUC_JP)
     * @param serverCharSetName The server character set name
     * @return The Java character set name
     */
    private String fixServerCharsetName(String serverCharSetName){
        // Only windows-31j is renamed. Every other name, and null, is returned unchanged.
        if(serverCharSetName != null && serverCharSetName.equals("windows-31j")){
        	return "EUC_JP";
        }
        return serverCharSetName;
    }
    
    /**
     * Decrypts the input document, which has the following format
     * e.g. "826\0\2\01234567..."
     * <ul>
     * 	<li>826 = Is the length of the string (may be padded)</li>
     * 	<li>0 = is the number of padded bytes</li>
     * 	<li>2 = is the the version of the encryption (migration from binary format to hex String format)</li>
     * 	<li>everything after the third "\" is the raw encrypted data as a String</li>
     * </ul>
     * @param context The plugin context, may be null
     * @param key
     * @param inputDoc The encrypted input document
     * @return the decrypted document, or null for an empty input
     * @throws AREncryptionException
     * @throws UnsupportedEncodingException
     * @throws DecoderException
     */
    private String DecryptStringForImport(ARPluginContext context, int key, String inputDoc) throws AREncryptionException, UnsupportedEncodingException, DecoderException {
        byte[] tempBytes = null;
        String converted = null; 
        if (inputDoc != null && inputDoc.length() != 0) {
            // The header is three backslash-terminated decimal numbers. A non-numeric field makes
            // Integer.parseInt throw NumberFormatException.
            int indexEL = inputDoc.indexOf('\\');
            if (indexEL != -1) {
                String stringEL = inputDoc.substring(0, indexEL);
                int encryptedLength = Integer.parseInt(stringEL);
                int indexPC = inputDoc.indexOf('\\', indexEL + 1);
                if (indexPC != -1) {
                    String stringPC = inputDoc.substring(indexEL + 1, indexPC);
                    int paddedLength = Integer.parseInt(stringPC);
                    int indexEV = inputDoc.indexOf('\\', indexPC + 1);
                    if (indexEV != -1) {
                        String stringEV = inputDoc.substring(indexPC + 1, indexEV);
                        int encryptionVersion = Integer.parseInt(stringEV);
                        // Versions below 3 must have a length that is a multiple of 30. For
                        // example, 826 % 30 = 16, so a length of 826 is accepted only with header
                        // version 2 or higher.
                        int elModulus = encryptedLength % (AR_MAX_NAME_SIZE_30_BYTES);
                        if (encryptionVersion >= AR_ENCRYPTION_VERSION_3 || elModulus == 0) {
                            // The payload is exactly encryptedLength characters after the third
                            // backslash. A shorter string makes substring throw.
                            int indexEnd = indexEV + encryptedLength + 1;
                            String tempString = inputDoc.substring(indexEV + 1, indexEnd);
                            // Only header versions 1 and 2 carry hex text. Version 0 leaves
                            // tempBytes null.
                            switch (encryptionVersion) {     
                                case AR_ENCRYPTION_VERSION_2:
                                case AR_ENCRYPTION_VERSION_3:
                                    tempBytes = StringByteUtil.hexStrToBytes(tempString);
                                    break;
                            }
                            // Only header version 2 is decrypted here. For any other version,
                            // converted stays null.
                            switch (encryptionVersion) {     
                            case AR_ENCRYPTION_VERSION_3:
                                CharDataEncryption charEnc = new CharDataEncryption(false);
                                byte[] decryptedBytes = charEnc.decryptWebServiceBody(tempBytes);
                                if(context != null){
                                	// The decrypted bytes are decoded in the remote host's
                                	// charset. A null context falls back to the platform default.
                                	converted = new String(decryptedBytes, fixServerCharsetName(context.getRemoteHostCharSet()));
                                }else{
                                	converted = new String(decryptedBytes);
                                }
                                break;
                            }
                            // Padding is removed from the decoded characters. For example, 100
                            // characters with 3 padded leave 97.
                            if (paddedLength > 0) {
                                int endIndex = converted.length() - paddedLength;
                                converted = converted.substring(0, endIndex);
                            }
                        } else {
                            throw new IllegalArgumentException("String is not in the correct format.");
                        }
                    } else {
                        throw new IllegalArgumentException("String is not in the correct format.");
                    }
                } else {
                    throw new IllegalArgumentException("String is not in the correct format.");
                }
            } else {
                throw new IllegalArgumentException("String is not in the correct format.");
            }
        }
        return converted;
    }
    
    /**
     * Creates a Web Service plugin.
     */
    public WSPlugin() {
    }
    
    /**
     * Initializes the plugin.  This method is called after the plugin instance is created.
     * @param context the plugin context to use for this initialization
     */
    public void initialize(ARPluginContext context) throws ARException {
    }
    
    /**
     * Terminates the plugin.  This method is called before the plugin instance is released.
     * @param context the plugin context to use for this termination
     */
    public void terminate(ARPluginContext context) throws ARException {
    }
    
    /**
     * Handles an event.  This method is called when the server raises an event.
     * @param context the plugin context to use for this event handling
     * @param pEventID the event ID to handle
     */
    public void onEvent( ARPluginContext context, int pEventID ) throws ARException {
    }
    
    
   /**
    * for testing the class
    * @param args
    * @throws Exception
    */
   public static void main(String[] args) throws Exception
   {
	   String inputDoc = "826\\0\\02\\4336326a594a655552473556747a47524667396163656b3573734a7a344f563574454a6d615854792f694b736b50335557434d7938414961776d5832673548326c736746464e4853742b75780a54427a45657765656e467052453772785734713353656f726138444a537832334b56704e55775530375646684a7a383369346a2f6948314f30497a63557446543361525977374445437350390a6f5664687641325850464e6d635857594c4a59623034555349632f52724e4742434f6433784e764a6d4c694d5876552b56755938522b7065356a71636e32347a3252394b7a3262556e714a780a624230456f4a6a492f4671757239654f4f52707956384d546a53396c68537178687a6b4c696861775373354d71524565625856695533333861314c554436517145477a6a636157657272556b0a2f7a594d685258476e5a2b494c39364a495934546f35734b594e62393138513048386b3976485241564a3968784c4d4753303171304e6b7776714370686d526d4561536e46736232527655530a3635794e6531776433596b70436e5650716563306347554d6f513d3d";
	   String decrypted = new WSPlugin().DecryptStringForImport(null, 101, inputDoc);
	   System.out.println(decrypted);
   }
}
