/*
 * Describes a guide call with eight fields: a server name, a guide name, an integer mode, a table
 * id, input and output lists of field assignments, and a second server and guide name. Encoding
 * writes them in declaration order, with guideMode as a plain int and every other field through
 * its own xdrEncode; decoding reads them in the same order by building each nested object from the
 * stream. The two methods must stay aligned field by field, since XDR carries no field names and a
 * swap would shift every later field.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCallGuideStruct10 implements XdrAble, Serializable {
	private static final long serialVersionUID = -9016728592521528327L;

	public ArServerNameType serverName;
	public ArNameType8 guideName;
	public int guideMode;
	public ArInternalId guideTableId;
	/**
	 * Input and output pairs share one type, so their position in the stream is the only thing
	 * telling them apart.
	 */
	public ArFieldAssignList8 inputValueFieldPairs;
	public ArFieldAssignList8 outputValueFieldPairs;
	public ArServerNameType sampleServer;
	public ArNameType8 sampleGuide;
	public void setServerName(ArServerNameType serverName){ this.serverName = serverName; }
	public ArServerNameType getServerName(){ return serverName; }
	public void setGuideName(ArNameType8 guideName){ this.guideName = guideName; }
	public ArNameType8 getGuideName(){ return guideName; }
	public void setGuideMode(int guideMode){ this.guideMode = guideMode; }
	public int getGuideMode(){ return guideMode; }
	public void setGuideTableId(ArInternalId guideTableId){ this.guideTableId = guideTableId; }
	public ArInternalId getGuideTableId(){ return guideTableId; }
	public void setInputValueFieldPairs(ArFieldAssignList8 inputValueFieldPairs){ this.inputValueFieldPairs = inputValueFieldPairs; }
	public ArFieldAssignList8 getInputValueFieldPairs(){ return inputValueFieldPairs; }
	public void setOutputValueFieldPairs(ArFieldAssignList8 outputValueFieldPairs){ this.outputValueFieldPairs = outputValueFieldPairs; }
	public ArFieldAssignList8 getOutputValueFieldPairs(){ return outputValueFieldPairs; }
	public void setSampleServer(ArServerNameType sampleServer){ this.sampleServer = sampleServer; }
	public ArServerNameType getSampleServer(){ return sampleServer; }
	public void setSampleGuide(ArNameType8 sampleGuide){ this.sampleGuide = sampleGuide; }
	public ArNameType8 getSampleGuide(){ return sampleGuide; }
	/**
	 * guideMode is left at the int default of 0; every object field gets a fresh default so
	 * xdrEncode can run on a new instance.
	 */
	public ArCallGuideStruct10() {
		setServerName(new ArServerNameType());
		setGuideName(new ArNameType8());
		setGuideTableId(new ArInternalId());
		setInputValueFieldPairs(new ArFieldAssignList8());
		setOutputValueFieldPairs(new ArFieldAssignList8());
		setSampleServer(new ArServerNameType());
		setSampleGuide(new ArNameType8());
	}

	public ArCallGuideStruct10(ArServerNameType serverName, ArNameType8 guideName, int guideMode, ArInternalId guideTableId, ArFieldAssignList8 inputValueFieldPairs, ArFieldAssignList8 outputValueFieldPairs, ArServerNameType sampleServer, ArNameType8 sampleGuide) {
		// Each null object argument is replaced by a default instance, while guideMode is taken as
		// given since an int cannot be null.
		this.serverName = (serverName == null) ? new ArServerNameType() : serverName;
		this.guideName = (guideName == null) ? new ArNameType8() : guideName;
		this.guideMode = guideMode;
		this.guideTableId = (guideTableId == null) ? new ArInternalId() : guideTableId;
		this.inputValueFieldPairs = (inputValueFieldPairs == null) ? new ArFieldAssignList8() : inputValueFieldPairs;
		this.outputValueFieldPairs = (outputValueFieldPairs == null) ? new ArFieldAssignList8() : outputValueFieldPairs;
		this.sampleServer = (sampleServer == null) ? new ArServerNameType() : sampleServer;
		this.sampleGuide = (sampleGuide == null) ? new ArNameType8() : sampleGuide;
	}

	public ArCallGuideStruct10(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 serverName.xdrEncode(xdr);
		 guideName.xdrEncode(xdr);
		 xdr.xdrEncodeInt(guideMode);
		 guideTableId.xdrEncode(xdr);
		 // Input pairs are written before output pairs and decoding reads them in that order too,
		 // so swapping either line would give each list the other's data.
		 inputValueFieldPairs.xdrEncode(xdr);
		 outputValueFieldPairs.xdrEncode(xdr);
		 sampleServer.xdrEncode(xdr);
		 sampleGuide.xdrEncode(xdr);

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 // Each nested constructor consumes its bytes from the stream before the next starts,
		 // which is why this order matches xdrEncode exactly.
		 serverName = new ArServerNameType(xdr);
		 guideName = new ArNameType8(xdr);
		 guideMode = xdr.xdrDecodeInt();
		 guideTableId = new ArInternalId(xdr);
		 inputValueFieldPairs = new ArFieldAssignList8(xdr);
		 outputValueFieldPairs = new ArFieldAssignList8(xdr);
		 sampleServer = new ArServerNameType(xdr);
		 sampleGuide = new ArNameType8(xdr);

	}

}
// End of ArCallGuideStruct10.java
