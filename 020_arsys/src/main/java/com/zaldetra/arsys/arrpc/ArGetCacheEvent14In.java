/*
 * Carries the arguments of a cache-event request: a version-12 control structure, a list of
 * internal event ids and an integer call-return option. It is built empty, from given parts, or
 * from an XDR stream. The order on the wire is control, id list, then the option as one XDR
 * integer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetCacheEvent14In extends ArRpcXdrIn implements XdrAble,
		Serializable {
	public ArControlStruct12 control;
	/**
	 *  The Id list of the event defintions.
	 */
	public ArInternalIdList eventIdList;
	/**
	 * Sent as one XDR integer after the id list; no range check is made here, so any int value
	 * passes through unchanged.
	 */
	public int callReturnOption;

	private static final long serialVersionUID = -2630656387645427593L;

    public void setControl( ArControlStruct12 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public void setEventIdList( ArInternalIdList eventIdList )
    {
    	this.eventIdList = eventIdList;
    }

    public ArInternalIdList getEventIdList() {
        return eventIdList;
    }

    public void setCallReturnOption( int callReturnOption )
    {
    	this.callReturnOption = callReturnOption;
    }

    public int getCallReturnOption() {
        return callReturnOption;
    }

    /**
     * The two object fields get empty objects, while callReturnOption is not set and stays at
     * Java's default of 0.
     */
    public ArGetCacheEvent14In()
    {
      super();

      // set default
      this.setControl( new ArControlStruct12() );
      this.setEventIdList( new ArInternalIdList());
    }

    /**
     * Null object arguments are replaced by new empty objects; callReturnOption is stored exactly
     * as given.
     */
    public ArGetCacheEvent14In ( ArControlStruct12 control, ArInternalIdList eventIdList, int callReturnOption )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct12() : control;

      // internal error handling for null aray
      this.eventIdList = ( eventIdList == null ) ? new ArInternalIdList() : eventIdList;

      this.callReturnOption = callReturnOption;
    }

    public ArGetCacheEvent14In ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        eventIdList.xdrEncode(xdr);
        // Per the XDR standard, the option takes four big-endian bytes; for example, 1 is written
        // as 00 00 00 01.
        xdr.xdrEncodeInt( callReturnOption );
    }

    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct12(xdr);
         eventIdList = new ArInternalIdList(xdr);
         // Reads the option last, after the id list, matching the position xdrEncode gives it.
         callReturnOption = xdr.xdrDecodeInt();
    }

}
// End Class
