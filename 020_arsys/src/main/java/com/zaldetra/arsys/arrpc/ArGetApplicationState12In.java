/*
 * Carries the arguments of an application-state request that uses a version-12 control structure
 * and the application name. It is built empty, from given parts, or from an XDR stream. xdrEncode
 * writes control and then the name, and xdrDecode reads them back in that same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetApplicationState12In extends ArRpcXdrIn implements XdrAble,
		Serializable {
	public ArControlStruct12 control;
	/**
	 *  Name of the application whose state is required.
	 */
	public ArNameType8 applicationName;

	private static final long serialVersionUID = 3996188890667193278L;

    public void setControl( ArControlStruct12 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct12 getControl() {
        return control;
    }

    public void setApplicationName( ArNameType8 applicationName )
    {
    	this.applicationName = applicationName;
    }

    public ArNameType8 getApplicationName() {
        return applicationName;
    }

    /**
     * Both fields get new empty objects, so calling xdrEncode on a fresh instance never reaches a
     * null field.
     */
    public ArGetApplicationState12In()
    {
      super();

      // set default
      this.setControl( new ArControlStruct12() );
      this.setApplicationName( new ArNameType8());
    }

    /**
     * Null arguments become new empty objects, and non-null ones are stored as the same references
     * the caller passed.
     */
    public ArGetApplicationState12In ( ArControlStruct12 control, ArNameType8 applicationName )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct12() : control;

      // internal error handling for null aray
      this.applicationName = ( applicationName == null ) ? new ArNameType8() : applicationName;
    }

    public ArGetApplicationState12In ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        applicationName.xdrEncode(xdr);
    }

    /**
     * Replaces each field with a new object read from the stream. If reading the name throws,
     * control has already been replaced, so the instance is left half updated.
     */
    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct12(xdr);
         applicationName = new ArNameType8(xdr);
    }

}
// End Class
