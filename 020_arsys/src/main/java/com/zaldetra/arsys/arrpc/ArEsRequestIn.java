/*
 * Carries an integer type and a property list as an XDR request. xdrEncode writes the int and then
 * the list. xdrDecode reads them back in that order, replacing both fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsRequestIn extends ArRpcXdrIn implements XdrAble, Serializable {
	public ArEsRequestIn () {
		// type is not set here, so it keeps Java's default of 0.
		setProps(new ArPropList()); 
	} // end constructor
	public ArEsRequestIn (int type, ArPropList props) {
		this.type = type;
		// Only props gets a null fallback; type is a primitive and is stored as given.
		this.props = props == null ? new ArPropList() : props;
	} // end constructor
	
	public void setType (int type) { this.type = type; } // end setType
	public int getType() { return type; } // end getType

	public void setProps (ArPropList props) { this.props = props; } // end setProps
	public ArPropList getProps() { return props; } // end getProps

	// xdr stuff
	public ArEsRequestIn (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // The int goes first. A reader that tried the list first would take these four bytes as
	     // list data.
	     xdr.xdrEncodeInt(type);
	     props.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     type = xdr.xdrDecodeInt();
	     // A new list is built from the stream instead of filling the existing one, so references
	     // held to the old props stay unchanged.
	     props = new ArPropList(xdr);
	     
	} // end xdrDecode

	// member data
	public int type;
	public ArPropList props;
	
	private static final long serialVersionUID = 8423835890133783637L;
	
} // end Class ArEsRequestIn
