/*
 * Carries the reply to an application-state request that uses a version-6 control structure: the
 * control block, the current state's name and the server status list. Instances start with empty
 * parts, take given parts, or are read from XDR. Control, state name and status are written and
 * read in that one order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetApplicationStateOut extends ArRpcXdrOut implements XdrAble,
		Serializable {

	/**
	 *  Time zone, character set and other dynamic info
	 */
	public ArControlStruct6 control;
	/**
	 *  Name of the current state
	 */
	public ArNameType8 currentStateName;

	/**
	 *  The list of status messages registered with the server.
	 */
	public ArStatusList6 status;

	/**
	 * Java serialization uses this value to check that stored data matches the class, so changing
	 * it breaks loading of earlier serialized instances.
	 */
	private static final long serialVersionUID = 2599456120066369595L;

    public void setControl( ArControlStruct6 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    public void setCurrentStateName( ArNameType8 currentStateName )
    {
    	this.currentStateName = currentStateName;
    }

    public ArNameType8 getCurrentStateName() {
        return currentStateName;
    }

    /**
     * Accepts null, but a null status makes xdrEncode throw NullPointerException when it reaches
     * the status field.
     */
    public void setStatus( ArStatusList6 status )
    {
    	this.status = status;
    }

    @Override
    public ArStatusList6 getStatus() {
        return status;
    }

    /**
     * Fills every field with an empty object so that the instance can be encoded straight away.
     */
    public ArGetApplicationStateOut()
    {
      super();

      // set default
      this.setControl( new ArControlStruct6() );
      this.setCurrentStateName( new ArNameType8());
      this.setStatus( new ArStatusList6());
    }

    /**
     * Null arguments become new empty objects, and non-null ones are kept as the caller's own
     * references.
     */
    public ArGetApplicationStateOut ( ArControlStruct6 control, ArNameType8 currentStateName, ArStatusList6 status )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct6() : control;

      // internal error handling for null aray
      this.currentStateName = ( currentStateName == null ) ? new ArNameType8() : currentStateName;

      // internal error handling for null aray
      this.status = ( status == null ) ? new ArStatusList6() : status;
    }

    public ArGetApplicationStateOut ( XdrDecodingStream xdr )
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

    /**
     * Builds a new object for each field from the stream, in the same order xdrEncode writes them.
     * A failure partway leaves the earlier fields already replaced.
     */
    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct6(xdr);
         currentStateName = new ArNameType8(xdr);
         status = new ArStatusList6(xdr);
    }

}
// End Class
