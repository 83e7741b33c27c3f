/*
 * Carries two single bytes around an ArValueStruct and reads or writes them as XDR in the order
 * inputString, defaultVal, expandedString. inputString and expandedString are each one byte, both
 * in memory and on the wire. The no-argument and field constructors keep defaultVal non-null for
 * encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArICheckStringForKeyword12In implements XdrAble, Serializable {
	public void setInputString(byte inputString) {
		this.inputString = inputString;
	}
	public byte getInputString() {
		return inputString;
	}

	public void setDefaultVal(ArValueStruct ArValueStruct) {
		this.defaultVal = ArValueStruct;
	}
	public ArValueStruct getDefaultVal() {
		return defaultVal;
	}

	public void setExpandedString(byte expandedString) {
		this.expandedString = expandedString;
	}
	public byte getExpandedString() {
		return expandedString;
	}


	/**
	 * Both bytes stay 0, and only defaultVal needs an object, since xdrEncode calls into it.
	 */
	public ArICheckStringForKeyword12In () {
		setDefaultVal(new ArValueStruct());
	}

	/**
	 * Parameter names differ from the fields: byteStringInput fills inputString and
	 * byteStringOutput fills expandedString.
	 */
	public ArICheckStringForKeyword12In(
		byte byteStringInput, 
		ArValueStruct defaultVal, 
		byte byteStringOutput
	) {
		this.inputString = byteStringInput;
		this.defaultVal = (defaultVal != null) ? defaultVal : new ArValueStruct();
		this.expandedString = byteStringOutput;
	}

	public ArICheckStringForKeyword12In(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		xdr.xdrEncodeByte(inputString);
		defaultVal.xdrEncode(xdr);
		xdr.xdrEncodeByte(expandedString);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		// The order must mirror xdrEncode: a byte, then the nested value, then a byte. A mismatch
		// shifts where the nested value is read from and garbles both it and expandedString.
		inputString = xdr.xdrDecodeByte();
		defaultVal = new ArValueStruct(xdr);
		expandedString = xdr.xdrDecodeByte();
	}

	private static final long serialVersionUID = 2621003799877454789L;

	public byte inputString;
	public ArValueStruct defaultVal;
	public byte expandedString;
}
// End of ArICheckStringForKeyword12In.java
