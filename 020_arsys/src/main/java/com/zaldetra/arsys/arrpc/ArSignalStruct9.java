/*
 * Pairs an integer signal type with a string argument and encodes them to XDR as an int followed
 * by a string, decoding them in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSignalStruct9 implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 4985514423427557746L;

	public int signalType;
	/**
	 * Starts as the empty string so that a default-built object can be encoded. The two-argument
	 * constructor also turns null into the empty string, while the setter stores null as given.
	 */
	public String sigArgument = "";

	public void setSignalType(int signalType) {
		this.signalType = signalType;
	}

	public int getSignalType() {
		return signalType;
	}

	public void setSigArgument(String sigArgument) {
		this.sigArgument = sigArgument;
	}

	public String getSigArgument() {
		return sigArgument;
	}

	public ArSignalStruct9() {
	}

	public ArSignalStruct9(int signalType, String sigArgument) {
		this.signalType = signalType;
		sigArgument = (sigArgument != null) ? sigArgument : "";
		this.sigArgument = sigArgument;
	}

	public ArSignalStruct9(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		od.xdrEncodeInt(signalType);
		// For the argument "ab", XDR writes the length 2, then the two bytes, then two pad bytes
		// to reach a multiple of four.
		od.xdrEncodeString(sigArgument);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		signalType = id.xdrDecodeInt();
		sigArgument = id.xdrDecodeString();
	}

}
