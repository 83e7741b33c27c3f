/*
 * Describes a guide call as a server name, a guide name and an integer mode, moved over XDR in
 * that order with the mode as a plain int and both names through their own encoders.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCallGuideStruct6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -9082293154886272256L;

	public ArServerNameType serverName;
	public ArNameType guideName;
	public int guideMode;
	public void setServerName(ArServerNameType serverName){ this.serverName = serverName; }
	public ArServerNameType getServerName(){ return serverName; }
	public void setGuideName(ArNameType guideName){ this.guideName = guideName; }
	public ArNameType getGuideName(){ return guideName; }
	public void setGuideMode(int guideMode){ this.guideMode = guideMode; }
	public int getGuideMode(){ return guideMode; }
	public ArCallGuideStruct6() {
		// guideMode stays 0; the two names get fresh defaults so a new instance can be encoded.
		setServerName(new ArServerNameType());
		setGuideName(new ArNameType());
	}

	public ArCallGuideStruct6(ArServerNameType serverName, ArNameType guideName, int guideMode) {
		// Null names become default instances, since xdrEncode calls into both without a null
		// check.
		this.serverName = (serverName == null) ? new ArServerNameType() : serverName;
		this.guideName = (guideName == null) ? new ArNameType() : guideName;
		this.guideMode = guideMode;
	}

	public ArCallGuideStruct6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 serverName.xdrEncode(xdr);
		 guideName.xdrEncode(xdr);
		 xdr.xdrEncodeInt(guideMode);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 serverName = new ArServerNameType(xdr);
		 guideName = new ArNameType(xdr);
		 // The mode is read last to match the writer, which sends it after both names.
		 guideMode = xdr.xdrDecodeInt();

	}

}
// End of ArCallGuideStruct6.java
