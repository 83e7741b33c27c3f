package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request for the state of the named application, sent with an ArControlStruct11 header. The
 * fields go on the wire as control, then applicationName.
 */
public class ArGetApplicationState11In extends ArRpcXdrIn implements XdrAble,
		Serializable {
	/**
	 *  The control structure that deals with arguments like
	 *  Time zone,  character set preference
	 *   and other arguments that govern the ar server methods.
	 */
	public ArControlStruct11 control;
	/**
	 *  Name of the application whose state is required.
	 */
	public ArNameType8 applicationName;

	private static final long serialVersionUID = 5882187160104019241L;

    public void setControl( ArControlStruct11 control )
    {
    	this.control = control;
    }

    @Override
    public ArControlStruct11 getControl() {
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
     * Both fields start as empty objects, so a new request can be encoded before any setter is
     * called.
     */
    public ArGetApplicationState11In()
    {
      super();

      // set default
      this.setControl( new ArControlStruct11() );
      this.setApplicationName( new ArNameType8());
    }

    /**
     * A null argument becomes a new empty object, and a non-null one is kept by reference.
     */
    public ArGetApplicationState11In ( ArControlStruct11 control, ArNameType8 applicationName )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct11() : control;

      // internal error handling for null aray
      this.applicationName = ( applicationName == null ) ? new ArNameType8() : applicationName;
    }

    /**
     * Both fields come only from the stream. A decode failure propagates and no object is
     * produced.
     */
    public ArGetApplicationState11In ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        // The peer decodes by position, so this order must stay in step with xdrDecode.
        control.xdrEncode(xdr);
        applicationName.xdrEncode(xdr);
    }

    public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         // Each field is replaced by a newly decoded object, and any earlier value is dropped.
         control = new ArControlStruct11(xdr);
         applicationName = new ArNameType8(xdr);
    }

}
// End Class
