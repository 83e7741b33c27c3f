/*
 * Encodes a reply as a control struct, a property list and a status list, in that order, and
 * decodes it back. It stands alone rather than extending an RPC base class, so its getControl and
 * getStatus override nothing. Each constructor except the decoding one leaves all three parts
 * non-null. The decoding constructor instead builds every part from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsRequestOut2 implements XdrAble, Serializable {
	public ArEsRequestOut2 () {
		// Each part is created through its setter, giving three empty, encodable parts.
		setControl(new ArEsControlStruct()); 
		setProps(new ArPropList()); 
		setStatus(new ArStatusList6()); 
	} // end constructor
	public ArEsRequestOut2 (ArEsControlStruct control, ArPropList props, ArStatusList6 status) {
		// For example, (someControl, null, null) keeps someControl and creates an empty property
		// list and an empty status list.
		this.control = control == null ? new ArEsControlStruct() : control;
		this.props = props == null ? new ArPropList() : props;
		this.status = status == null ? new ArStatusList6() : status;
	} // end constructor
	
	/**
	 * The setters accept null without substitution; xdrEncode requires all three fields to be
	 * non-null.
	 */
	public void setControl (ArEsControlStruct control) { this.control = control; } // end setControl
	public ArEsControlStruct getControl() { return control; } // end getControl

	public void setProps (ArPropList props) { this.props = props; } // end setProps
	public ArPropList getProps() { return props; } // end getProps

	public void setStatus (ArStatusList6 status) { this.status = status; } // end setStatus
	public ArStatusList6 getStatus() { return status; } // end getStatus

	// xdr stuff
	public ArEsRequestOut2 (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // The control bytes lead the message, so a reader must decode control first to find where
	     // props begins.
	     control.xdrEncode(xdr);
	     props.xdrEncode(xdr);
	     status.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // New objects replace the old references, so a decode failure partway leaves earlier
	     // fields already replaced.
	     control = new ArEsControlStruct(xdr);
	     props = new ArPropList(xdr);
	     status = new ArStatusList6(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsControlStruct control;
	public ArPropList props;
	public ArStatusList6 status;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -1365319191425338890L;
	
} // end Class ArEsRequestOut2
