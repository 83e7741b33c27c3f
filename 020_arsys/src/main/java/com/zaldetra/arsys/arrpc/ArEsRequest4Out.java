/*
 * Holds a reply made of three parts (a control struct, a property list and a status list) and
 * moves it to and from an XDR stream. xdrEncode writes the parts one after another with no tags or
 * lengths of its own. xdrDecode reads them back in that same order into new objects. The two
 * methods therefore form one wire layout and must change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Because it extends ArRpcXdrOut, the overridden getControl and getStatus let code that holds only
 * the supertype reach this reply's parts.
 */
public class ArEsRequest4Out extends ArRpcXdrOut implements XdrAble, Serializable {
	public ArEsRequest4Out () {
		setControl(new ArEsRpcControlStruct()); 
		setProps(new ArPropList()); 
		setStatus(new ArStatusList6()); 
	} // end constructor
	public ArEsRequest4Out (ArEsRpcControlStruct control, ArPropList props, ArStatusList6 status) {
		// A null argument is replaced by a new empty part, so an object built here can be encoded
		// at once without a null field.
		this.control = control == null ? new ArEsRpcControlStruct() : control;
		this.props = props == null ? new ArPropList() : props;
		this.status = status == null ? new ArStatusList6() : status;
	} // end constructor
	
	/**
	 * The setters, unlike the three-argument constructor, store null as given, and xdrEncode
	 * dereferences every field, so each must be non-null before encoding.
	 */
	public void setControl (ArEsRpcControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsRpcControlStruct getControl() { return control; } // end getControl

	public void setProps (ArPropList props) { this.props = props; } // end setProps
	public ArPropList getProps() { return props; } // end getProps

	public void setStatus (ArStatusList6 status) { this.status = status; } // end setStatus
	@Override
	public ArStatusList6 getStatus() { return status; } // end getStatus

	// xdr stuff
	public ArEsRequest4Out (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     control.xdrEncode(xdr);
	     props.xdrEncode(xdr);
	     status.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Each part's decoding constructor consumes its bytes before the next starts, so this
	     // order must match xdrEncode exactly.
	     control = new ArEsRpcControlStruct(xdr);
	     props = new ArPropList(xdr);
	     status = new ArStatusList6(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsRpcControlStruct control;
	public ArPropList props;
	public ArStatusList6 status;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 1386361963833392189L;
	
} // end Class ArEsRequest4Out
