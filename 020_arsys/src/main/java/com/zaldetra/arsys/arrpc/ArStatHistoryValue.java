/*
 * Holds two integers, an enum value and a value named userOrTime, and encodes them to XDR as two
 * consecutive ints in that order. Decoding reads them back the same way.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatHistoryValue implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 2752795459282790397L;

	public int enumVal;
	public int userOrTime;

	public void setEnumVal(int enumVal) {
		this.enumVal = enumVal;
	}

	public int getEnumVal() {
		return enumVal;
	}

	public void setUserOrTime(int userOrTime) {
		this.userOrTime = userOrTime;
	}

	public int getUserOrTime() {
		return userOrTime;
	}

	/**
	 * Both fields stay zero until set, so a default object encodes as two zero ints, eight bytes
	 * in all.
	 */
	public ArStatHistoryValue() {
	}

	public ArStatHistoryValue(int enumVal, int userOrTime) {
		this.enumVal = enumVal;
		this.userOrTime = userOrTime;
	}

	public ArStatHistoryValue(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		// This write order must match xdrDecode, which reads enumVal before userOrTime.
		od.xdrEncodeInt(enumVal);
		od.xdrEncodeInt(userOrTime);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		enumVal = id.xdrDecodeInt();
		userOrTime = id.xdrDecodeInt();
	}
}
