/*
 * Carries the reply to an application-state request that uses a version-12 control structure: the
 * control block, the current state's name and the server status list. xdrEncode writes these
 * fields in the order control, state name, status, and xdrDecode reads them in that order, so any
 * change to one method must be matched in the other.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetApplicationState12Out extends ArRpcXdrOut implements XdrAble,
		Serializable {
	/**
	 *  Time zone, character set and other dynamic info
	 */
	public ArControlStruct12 control;
	/**
	 *  Name of the current state
	 */
	public ArNameType8 currentStateName;
	/**
	 *  The list of status messages registered with the server.
	 */
	public ArStatusList6 status;

	/**
	 * Java serialization compares this value with the one stored in a serialized instance, and a
	 * change makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 7347864476657750572L;

    public void setControl( ArControlStruct12 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public void setCurrentStateName( ArNameType8 currentStateName )
    {
    	this.currentStateName = currentStateName;
    }

    public ArNameType8 getCurrentStateName() {
        return currentStateName;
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
     * Starts with empty objects rather than nulls, since xdrEncode calls a method on each field.
     */
    public ArGetApplicationState12Out()
    {
      super();

      // set default
      this.setControl( new ArControlStruct12() );
      this.setCurrentStateName( new ArNameType8());
      this.setStatus( new ArStatusList6());
    }

    /**
     * Any null argument is swapped for a new empty object; non-null arguments are stored by
     * reference, not copied.
     */
    public ArGetApplicationState12Out ( ArControlStruct12 control, ArNameType8 currentStateName, ArStatusList6 status )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct12() : control;

      // internal error handling for null aray
      this.currentStateName = ( currentStateName == null ) ? new ArNameType8() : currentStateName;

      // internal error handling for null aray
      this.status = ( status == null ) ? new ArStatusList6() : status;
    }

    /**
     * Fills the fields through xdrDecode. An OncRpcException or IOException passes to the caller,
     * so no object is returned when the stream is short or malformed.
     */
    public ArGetApplicationState12Out ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        currentStateName.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct12(xdr);
         currentStateName = new ArNameType8(xdr);
         status = new ArStatusList6(xdr);
    }

}
// End Class
