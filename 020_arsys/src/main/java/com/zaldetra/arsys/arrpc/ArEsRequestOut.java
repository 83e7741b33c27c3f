/*
 * Holds a reply with a property list and a status list and serializes it as XDR. The props bytes
 * are written first and the status bytes follow, and decoding reads them in that order. It has no
 * control part, so it overrides only getStatus from ArRpcXdrOut.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsRequestOut extends ArRpcXdrOut implements XdrAble, Serializable {
	public ArEsRequestOut () {
		// Both parts start empty, so a newly built reply can be encoded without further setup.
		setProps(new ArPropList()); 
		setStatus(new ArStatusList6()); 
	} // end constructor
	public ArEsRequestOut (ArPropList props, ArStatusList6 status) {
		// Null arguments become new empty parts, keeping both fields usable for encoding.
		this.props = props == null ? new ArPropList() : props;
		this.status = status == null ? new ArStatusList6() : status;
	} // end constructor
	
	public void setProps (ArPropList props) { this.props = props; } // end setProps
	public ArPropList getProps() { return props; } // end getProps

	/**
	 * Stores null as given, unlike the constructor, so encoding would then fail on status.
	 */
	public void setStatus (ArStatusList6 status) { this.status = status; } // end setStatus
	@Override
	public ArStatusList6 getStatus() { return status; } // end getStatus

	// xdr stuff
	public ArEsRequestOut (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // The encoded layout is props immediately followed by status, with nothing written
	     // between them.
	     props.xdrEncode(xdr);
	     status.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // The decoding constructors run in encode order; each must consume exactly its own bytes
	     // for the next to line up.
	     props = new ArPropList(xdr);
	     status = new ArStatusList6(xdr);
	     
	} // end xdrDecode

	// member data
	public ArPropList props;
	public ArStatusList6 status;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -4982734144725965122L;
	
} // end Class ArEsRequestOut
