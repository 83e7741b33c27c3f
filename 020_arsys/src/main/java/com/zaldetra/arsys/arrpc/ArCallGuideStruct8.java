/*
 * Holds the four values of a guide call (a server name, a guide name, an integer mode and a table
 * id) and converts them to and from XDR for ONC RPC. xdrEncode and xdrDecode walk the fields in
 * the same fixed order, so a stream this class writes can be read back by its decoding
 * constructor. The no-argument and field constructors fill every object field, so an instance
 * built by either can be encoded at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 *<P>The struct ArCallGuideStruct8 describes a guide call. Fields are explained below...
 *<UL>
 *<LI> serverName -   the server name.
 *
 *<LI> guideName -   the guide name.
 *
 *<LI> guideMode -   the guide mode.
 *
 *<LI> guideTableId -  the guide table id.
 *</UL>
 */
public class ArCallGuideStruct8 
implements XdrAble, Serializable
{
	public void setServerName(ArServerNameType serverName)
	{
		this.serverName = serverName;
	}
	
	public ArServerNameType getServerName()
	{
		return this.serverName;
	}
	
	public void setGuideName(ArNameType8 guideName)
	{
		this.guideName = guideName;
	}
	
	public ArNameType8 getGuideName()
	{
		return this.guideName;
	}
	
	public void setGuideMode(int guideMode)
	{
		this.guideMode = guideMode;
	}
	
	public int getGuideMode()
	{
		return this.guideMode;
	}
	
	public void setGuideTableId(ArInternalId guideTableId)
	{
		this.guideTableId = guideTableId;
	}
	
	public ArInternalId getGuideTableId()
	{
		return this.guideTableId;
	}
	
	public ArCallGuideStruct8()
	{
		setServerName(new ArServerNameType());
		setGuideName(new ArNameType8());
		setGuideTableId(new ArInternalId());
	}
	
	/**
	 * Null arguments are replaced with fresh empty instances so that xdrEncode can call each
	 * nested encoder. guideMode is an int and needs no check.
	 */
	public ArCallGuideStruct8(ArServerNameType serverName, ArNameType8 guideName, int guideMode, ArInternalId guideTableId)
	{
		//Ensure non-null inputs for member variables
		if (serverName == null ) {
			serverName = new ArServerNameType();
		}
		this.serverName = serverName;

		if( guideName == null ) {
			guideName = new ArNameType8();
		}
		this.guideName = guideName;
		this.guideMode = guideMode;

		if( guideTableId == null ) {
			guideTableId = new ArInternalId();
		}
		this.guideTableId = guideTableId;
	}
	
	/**
	 * Calls xdrDecode directly. If that throws partway, object fields not yet reached stay null,
	 * because the no-argument constructor's defaults do not run here.
	 */
	public ArCallGuideStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	/**
	 * Writes serverName, then guideName, then guideMode as one four-byte XDR int, then
	 * guideTableId. xdrDecode must read them in this same order.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		serverName.xdrEncode(xdr);
		guideName.xdrEncode(xdr);
		xdr.xdrEncodeInt(guideMode);
		guideTableId.xdrEncode(xdr);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		serverName = new ArServerNameType(xdr);
		guideName = new ArNameType8(xdr);
		guideMode = xdr.xdrDecodeInt();
		guideTableId = new ArInternalId(xdr);
	}
	
	public ArServerNameType serverName;
	public ArNameType8 guideName;
	public int guideMode;
	public ArInternalId guideTableId;
	private static final long serialVersionUID = 3404639610267882554L;
}
