/*
 * Carries the reply to a cache-event request: a version-12 control structure, the list of internal
 * event ids, the number of cached events and the server status list. Instances are built empty,
 * from given parts, or decoded from XDR. Fields are written and read in the order control, id
 * list, count, status, and the count sits as a bare integer between the two lists.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetCacheEvent14Out extends ArRpcXdrOut implements XdrAble,
		Serializable {
	public ArControlStruct12 control;
	/**
	 *  The Id list of the event defintions.
	 */
	public ArInternalIdList eventIdList;
	/**
	 *  Number of events currently cached
	 */
	public int cacheCount;
	/**
	 *  The list of status messages registered with the server.
	 */
	public ArStatusList6 status;

	private static final long serialVersionUID = -8740847977344668843L;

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

    /**
     * Stores the value without checking it, so a negative count is encoded as given.
     */
    public void setCacheCount( int cacheCount )
    {
    	this.cacheCount = cacheCount;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public void setStatus( ArStatusList6 status )
    {
    	this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    /**
     * Object fields get empty objects so that encoding never meets a null, while cacheCount stays
     * at its default of 0.
     */
    public ArGetCacheEvent14Out()
    {
      super();

      // set default
      this.setControl( new ArControlStruct12() );
      this.setEventIdList( new ArInternalIdList());
      this.setStatus( new ArStatusList6());
    }

    /**
     * Each null object argument becomes a new empty object, and cacheCount is copied as given.
     */
    public ArGetCacheEvent14Out ( ArControlStruct12 control, ArInternalIdList eventIdList, int cacheCount, ArStatusList6 status )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct12() : control;

      // internal error handling for null aray
      this.eventIdList = ( eventIdList == null ) ? new ArInternalIdList() : eventIdList;

      this.cacheCount = cacheCount;

      // internal error handling for null aray
      this.status = ( status == null ) ? new ArStatusList6() : status;
    }

    public ArGetCacheEvent14Out ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    /**
     * With cacheCount 3, the stream holds the control, then the id list, then the bytes 00 00 00
     * 03, then the status list. xdrDecode must read them in this same order.
     */
    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        eventIdList.xdrEncode(xdr);
        xdr.xdrEncodeInt( cacheCount );
        status.xdrEncode(xdr);
    }

    /**
     * Each step consumes exactly what the matching encode step wrote. Reordering the steps would
     * make the count be read from bytes that belong to the id list or the status list.
     */
    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct12(xdr);
         eventIdList = new ArInternalIdList(xdr);
         cacheCount = xdr.xdrDecodeInt();
         status = new ArStatusList6(xdr);
    }

}
// End Class
