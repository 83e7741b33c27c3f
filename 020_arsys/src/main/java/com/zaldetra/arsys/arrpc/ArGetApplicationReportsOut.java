package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply carrying the report ids for one application. The fields control, reportList and status go
 * onto the XDR stream in that fixed order, and are read back in the same order.
 */
public class ArGetApplicationReportsOut extends ArRpcXdrOut implements XdrAble,
		Serializable {
	/**
	 *  The control structure that deals with arguments like
	 *  Time zone,  character set
	 *   and other arguments that govern the ar server methods.
	 */
	public ArControlStruct6 control;
	/**
	 *  The list of report form ids associated with the specified application.
	 */
	public ArEntryIdList reportList;
	/**
	 *  The list of status messages registered with the server.
	 */
	public ArStatusList6 status;

	private static final long serialVersionUID = -7484423891148100385L;

    public void setControl( ArControlStruct6 control )
    {
    	this.control = control;
    }

    @Override
	public ArControlStruct6 getControl() {
        return control;
    }

    public void setReportList( ArEntryIdList reportList )
    {
    	this.reportList = reportList;
    }

    public ArEntryIdList getReportList() {
        return reportList;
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
     * Every field gets an empty object, so xdrEncode works on a new instance without hitting a
     * null field.
     */
    public ArGetApplicationReportsOut()
    {
      super();

      // set default
      this.setControl( new ArControlStruct6() );
      this.setReportList( new ArEntryIdList());
      this.setStatus( new ArStatusList6());
    }

    /**
     * A null argument is replaced by a new empty object. A non-null argument is stored as the same
     * reference, not as a copy.
     */
    public ArGetApplicationReportsOut ( ArControlStruct6 control, ArEntryIdList reportList, ArStatusList6 status )
    {
      super();

      // internal error handling for null aray
      this.control = ( control == null ) ? new ArControlStruct6() : control;

      // internal error handling for null aray
      this.reportList = ( reportList == null ) ? new ArEntryIdList() : reportList;

      // internal error handling for null aray
      this.status = ( status == null ) ? new ArStatusList6() : status;
    }

    /**
     * All fields come from the stream and no defaults are set first. If decoding throws, the
     * object is never constructed.
     */
    public ArGetApplicationReportsOut ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
       xdrDecode( xdr );
    }

    @Override
	public void xdrEncode( XdrEncodingStream xdr )
         throws OncRpcException, IOException
    {
        // This order must match xdrDecode, because the peer reads fields by position. Swapping two
        // calls would shift every field after them. The setters accept null, so all three fields
        // must be non-null before this runs.
        control.xdrEncode(xdr);
        reportList.xdrEncode(xdr);
        status.xdrEncode(xdr);
    }

    @Override
	public void xdrDecode ( XdrDecodingStream xdr )
         throws OncRpcException, IOException
    {
         control = new ArControlStruct6(xdr);
         reportList = new ArEntryIdList(xdr);
         status = new ArStatusList6(xdr);
    }

}
// End Class
