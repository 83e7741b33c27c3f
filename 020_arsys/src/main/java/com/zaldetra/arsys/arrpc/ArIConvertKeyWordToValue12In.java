/*
 * Carries a single int, keyNum, and writes or reads it as one four-byte XDR int. It has no nested
 * objects, so it needs no null defaults.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIConvertKeyWordToValue12In implements XdrAble, Serializable {
	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}
	public int getKeyNum() {
		return keyNum;
	}


	/**
	 * keyNum defaults to 0, which is what gets sent if it is never set.
	 */
	public ArIConvertKeyWordToValue12In () {
	}

	public ArIConvertKeyWordToValue12In(int keyNum) {
		this.keyNum = keyNum;
	}

	public ArIConvertKeyWordToValue12In(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		// A keyNum of 5 goes out as 00 00 00 05. Negative values use two's complement, so -1
		// becomes FF FF FF FF.
		xdr.xdrEncodeInt(keyNum);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		keyNum = xdr.xdrDecodeInt();
	}

	private static final long serialVersionUID = -7544147115673346522L;

	public int keyNum;
}
// End of ArIConvertKeyWordToValue12In.java
