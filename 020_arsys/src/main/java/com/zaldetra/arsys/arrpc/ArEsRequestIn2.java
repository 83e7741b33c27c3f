/*
 * Encodes a control struct, an integer type and a property list to XDR in that fixed order, and
 * decodes them back the same way. Unlike the other request classes it extends no RPC base class,
 * so it only implements XdrAble and Serializable directly. Constructors either create empty parts
 * or substitute empty ones for null arguments.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsRequestIn2 implements XdrAble, Serializable {
	/**
	 * The no-argument constructor fills control and props but leaves type at 0.
	 */
	public ArEsRequestIn2 () {
		setControl(new ArEsControlStruct()); 
		setProps(new ArPropList()); 
	} // end constructor
	/**
	 * For example, passing (null, 3, null) gives a new empty control, type 3 and a new empty
	 * property list.
	 */
	public ArEsRequestIn2 (ArEsControlStruct control, int type, ArPropList props) {
		this.control = control == null ? new ArEsControlStruct() : control;
		this.type = type;
		this.props = props == null ? new ArPropList() : props;
	} // end constructor
	
	/**
	 * Stores the reference as given, null included; a later xdrEncode would fail on a null
	 * control.
	 */
	public void setControl (ArEsControlStruct control) { this.control = control; } // end setControl
	public ArEsControlStruct getControl() { return control; } // end getControl

	public void setType (int type) { this.type = type; } // end setType
	public int getType() { return type; } // end getType

	public void setProps (ArPropList props) { this.props = props; } // end setProps
	public ArPropList getProps() { return props; } // end getProps

	// xdr stuff
	public ArEsRequestIn2 (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     control.xdrEncode(xdr);
	     // The type int sits between the two struct encodings, so its position depends on
	     // control's encoded size being read fully first.
	     xdr.xdrEncodeInt(type);
	     props.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Decoding rebuilds control from the stream before reading type, mirroring xdrEncode;
	     // swapping these lines would shift every later field.
	     control = new ArEsControlStruct(xdr);
	     type = xdr.xdrDecodeInt();
	     props = new ArPropList(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsControlStruct control;
	public int type;
	public ArPropList props;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -3251006657009308346L;
	
} // end Class ArEsRequestIn2
