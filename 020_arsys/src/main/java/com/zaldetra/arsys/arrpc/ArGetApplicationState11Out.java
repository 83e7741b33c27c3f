/*
 * Carries the reply to an application-state request that uses a version-11 control structure: the
 * control block, the name of the current state and the server's status list. It is built empty,
 * from given parts, or read from an XDR stream. xdrEncode writes control, state name and status in
 * that order, and xdrDecode reads them in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetApplicationState11Out extends ArRpcXdrOut implements XdrAble,
		Serializable {
	/**
	 *  Time zone, character set and other dynamic info
	 */
	public ArControlStruct11 control;
	/**
	 *  Name of the current state
	 */
	public ArNameType8 currentStateName;
	/**
	 *  The list of status messages registered with the server.
	 */
	public ArStatusList6 status;

	/**
	 * Java serialization checks this value against the one stored with a serialized instance, so
	 * changing it stops earlier serialized forms from loading.
	 */
	private static final long serialVersionUID = 2402363312758185934L;

    public void setControl( ArControlStruct11 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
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
     * Gives each field a new empty object, because xdrEncode calls a method on every field and a
     * null one would throw NullPointerException.
     */
    public ArGetApplicationState11Out()
    {
      super();

      // set default
      this.setControl( new ArControlStruct11() );
      this.setCurrentStateName( new ArNameType8());
      this.setStatus( new ArStatusList6());
    }

    /**
     * A null argument is replaced by a new empty object; a non-null argument is kept by reference,
     * so later changes the caller makes to it show up here.
     */
    public ArGetApplicationState11Out ( ArControlStruct11 control, ArNameType8 currentStateName, ArStatusList6 status )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct11() : control;

      // internal error handling for null aray
      this.currentStateName = ( currentStateName == null ) ? new ArNameType8() : currentStateName;

      // internal error handling for null aray
      this.status = ( status == null ) ? new ArStatusList6() : status;
    }

    public ArGetApplicationState11Out ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    /**
     * XDR fields carry no names and are matched by position alone, so this write order must stay
     * identical to the read order in xdrDecode.
     */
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
         control = new ArControlStruct11(xdr);
         currentStateName = new ArNameType8(xdr);
         status = new ArStatusList6(xdr);
    }

}
// End Class
