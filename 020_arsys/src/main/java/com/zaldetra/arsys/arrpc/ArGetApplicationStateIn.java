package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request for the state of the named application, carrying an ArControlStruct6 header. The wire
 * order is control, then applicationName.
 */
public class ArGetApplicationStateIn extends ArRpcXdrIn implements XdrAble,
		Serializable {
	/**
	 *  The control structure that deals with arguments like
	 *  Time zone,  character set preference
	 *   and other arguments that govern the ar server methods.
	 */
	public ArControlStruct6 control;
	/**
	 *  Name of the application whose state is required.
	 */
	public ArNameType8 applicationName;

	private static final long serialVersionUID = 5451633208705500119L;

    public void setControl( ArControlStruct6 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct6 getControl() {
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
     * Both fields begin as empty objects, so xdrEncode can run on a new request.
     */
    public ArGetApplicationStateIn()
    {
      super();

      // set default
      this.setControl( new ArControlStruct6() );
      this.setApplicationName( new ArNameType8());
    }

    /**
     * A null argument becomes a new empty object, and non-null ones are stored by reference.
     */
    public ArGetApplicationStateIn ( ArControlStruct6 control, ArNameType8 applicationName )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct6() : control;

      // internal error handling for null aray
      this.applicationName = ( applicationName == null ) ? new ArNameType8() : applicationName;
    }

    /**
     * The fields come only from the stream. If decoding throws, construction fails.
     */
    public ArGetApplicationStateIn ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        // This must stay in the same order as xdrDecode, because XDR fields are matched by
        // position.
        control.xdrEncode(xdr);
        applicationName.xdrEncode(xdr);
    }

    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         // Both fields are replaced with new decoded objects, and prior values are discarded.
         control = new ArControlStruct6(xdr);
         applicationName = new ArNameType8(xdr);
    }

}
// End Class
