/*
 * Serializes a list of COM method descriptions into the separator-delimited format from Encoder: a
 * method count, then for each method its name, interface id, type and value, then its parameter
 * count and parameters. encode resets the shared sbf field, and encodeCOMValue appends into it, so
 * encodeCOMValue only works during an encode call.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Encode COM objects to string.
 * 
 */
public class COMMethodEncoder extends Encoder {
	public COMMethodEncoder(){
		super();
	}
	public COMMethodEncoder(Charset charset){
		super(charset);
	}

	private StringBuilder sbf;

	public String encode(List<COMMethodInfo> methods) throws ARException {
		// A fresh builder per call keeps output from an earlier encode out of this one.
		sbf = new StringBuilder();
		sbf.append(methods.size());
		sbf.append(SEPARATOR);

		for(COMMethodInfo method : methods) {
			sbf.append(getStringByteLen(method.getMethodName()));
			sbf.append(SEPARATOR);
			sbf.append(method.getMethodName());
			sbf.append(SEPARATOR);
			sbf.append(getStringByteLen(method.getMethodIId()));
			sbf.append(SEPARATOR);
			sbf.append(method.getMethodIId());
			sbf.append(SEPARATOR);
			sbf.append(method.getMethodType());
			sbf.append(SEPARATOR);

			encodeCOMValue(method.getMethodValue());

			sbf.append(method.getParameterList().size());
			sbf.append(SEPARATOR);

			for(COMMethodParmInfo parm : method.getParameterList()) {
				sbf.append(getStringByteLen(parm.getParmName()));
				sbf.append(SEPARATOR);
				sbf.append(parm.getParmName());
				sbf.append(SEPARATOR);
				sbf.append(parm.getParmType());
				sbf.append(SEPARATOR);

				encodeCOMValue(parm.getParmValue());
			}
		}
		return sbf.toString();
	}

	/**
	 * Encode COM value to string.
	 * 
	 */
	private void encodeCOMValue(COMValue comValue) {
		// A null or zero-length value id is written as a lone separator rather than a length and
		// text.
		if (comValue.getValueId() == null || (comValue.getValueId() != null && getStringByteLen(comValue.getValueId()) == 0)) { 
			sbf.append(SEPARATOR);
		} else {
			sbf.append(getStringByteLen(comValue.getValueId()));
			sbf.append(SEPARATOR);
			sbf.append(comValue.getValueId());
			sbf.append(SEPARATOR);
		}
		
		sbf.append(comValue.getTransId());
		sbf.append(SEPARATOR);

		sbf.append(comValue.getValueType());
		sbf.append(SEPARATOR);
		
		// Value type 0 adds one more empty separator-terminated token. Type 1 writes a field id
		// and type 2 an encoded Value. Any other type writes nothing after the type token.
		switch (comValue.getValueType()) {
		case 0:
			sbf.append(SEPARATOR);
			break;
		case 1:
			sbf.append(comValue.getFieldId());
			sbf.append(SEPARATOR);
			break;
		case 2:
			sbf.append(encodeValue(comValue.getValue()));
			break;

		default:
			break;
		}

	}
}
