/*
 * Decodes an encoded list of COM method descriptions: a method count, then for each method its
 * name, IID, type int, a value and a parameter list. Each parameter has a name, a type int and a
 * value. decodeCOMValue serves both methods and parameters. All reads advance one cursor inherited
 * from Decoder, so fields must be read in exactly this order.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;
import com.zaldetra.arsys.domain.workflow.impl.COMMethodInfoImpl;
import com.zaldetra.arsys.domain.workflow.impl.COMMethodParmInfoImpl;
import com.zaldetra.arsys.domain.workflow.impl.COMValueImpl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class COMMethodDecoder extends Decoder {
	
    private static final Logger LOGGER         = PlatformLogFactory.getLogger(COMMethodDecoder.class);
	
    public COMMethodDecoder(){
    	super();
    }
    public COMMethodDecoder(Charset charset){
    	super(charset);
    }
    
    public List<COMMethodInfo> decode(String encStr) throws ARException
    {
        // Null or empty input returns null rather than an empty list.
        if ((encStr == null) || (encStr.length() == 0)) {
			return null;
		}
        setEncodedString(encStr);
        return decodeMethodInfos();
    }

    private List<COMMethodInfo> decodeMethodInfos() throws ARException {

        // Step #1 - number of items
    	int noOfMethods = readInt();
    	List<COMMethodInfo> methods = new ArrayList<COMMethodInfo>(noOfMethods);
    	
        //--------- decode method
        for (int currMethodNo = 0; currMethodNo < noOfMethods; currMethodNo++) {
        	
        	COMMethodInfo method = new COMMethodInfoImpl();
        	
        	// The int before each name is read and dropped, and the no-argument readString then
        	// supplies the text.
        	readInt();
        	String methodName = readString();

        	readInt();
        	String methodIId = readString();
        	
        	int methodType = readInt();

        	COMValue methodValue = decodeCOMValue();
            
        	List<COMMethodParmInfo> parametersList = decodeMethodParms();

            method.setMethodName(methodName);
            method.setMethodIId(methodIId);
            method.setMethodType(methodType);
            method.setMethodValue(methodValue);
            method.setParameterList(parametersList);
            methods.add(method);
        }

        return methods;
    }

    private List<COMMethodParmInfo> decodeMethodParms() throws ARException {
        //--------- decode parameters list
        int noOfParams = readInt();
        List<COMMethodParmInfo> params = new ArrayList<COMMethodParmInfo>(noOfParams);
        for (int currParmNo = 0; currParmNo < noOfParams; currParmNo++) {
        	readInt();
        	String parmName = readString();
        	int parmType = readInt();
        	COMValue parmValue = this.decodeCOMValue();
            params.add(new COMMethodParmInfoImpl(parmName,parmType,parmValue));
        }
        return params;
    }

	/**
	 * A leading string decides whether an IID string follows. If reading either one fails, the
	 * ARException is passed to logError and dropped, valueIID stays null, and decoding goes on
	 * with the transaction id.
	 */
	private COMValue decodeCOMValue() throws ARException {
		
		String valueIID = null;
		try {
			String valueIIDSizeStr = readString();
			if (valueIIDSizeStr != null && valueIIDSizeStr.length() > 0)
				valueIID = readString();

		} catch (ARException e) {
			logError(LOGGER,"Ignored above exception as valueIID can be empty");
		}
		int transId = readInt();
		int valueType = readInt();
		// This stays -1 unless the value type is 1.
		int fieldId = -1;
		Value value = null;
		// Type 0 carries a string that is consumed to keep the cursor aligned, type 2 carries a
		// full Value, and any other type carries no payload.
		switch (valueType) {
		case 0:
			// character value is read but not kept
			readString();
			break;
		case 1:
			fieldId = readInt();
			break;
		case 2:
			value = decodeValue();
			break;
		default:
			break;
		}
		COMValue comValue = new COMValueImpl(
				valueIID, transId, valueType, fieldId, value);
		return comValue;
	}    
	
}
