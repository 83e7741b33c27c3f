/*
 * Models a request of a control structure, a name string and a timestamp, and moves it to and from
 * XDR. xdrEncode writes the three in that order and xdrDecode reads them back the same way. The
 * structures encode themselves, and the name uses the stream's string primitive. Apart from the
 * stream constructor, every constructor ensures no field is null before encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldIn extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 8034102334267410814L;

	//Setter Methods

	public void setControl(ArControlStruct control){
		this.control = control;
	}

	//Getter Methods 

	@Override
	public ArControlStruct getControl() {
		return control;
	}

	//Setter Methods


	public void setName(String name){
		this.name = name;
	}

	//Getter Methods 

	public String getName() {
		return name;
	}

	//Setter Methods

	public void setChangedSince(ArTimestamp changedSince){
		this.changedSince = changedSince;
	}

	//Getter Methods 

	public ArTimestamp getChangedSince() {
		return changedSince;
	}
	public ArControlStruct control;  
	/**
	 * Empty unless set, so it encodes as a bare four-byte zero length.
	 */
	public String name = ""; 
	public ArTimestamp changedSince;  

	/**
	 * The name already holds "" from its declaration, so only control and changedSince are
	 * created.
	 */
	public ArGetListFieldIn() {
		setControl(new ArControlStruct());
		setChangedSince(new ArTimestamp());   
	}

	/**
	 * Substitutes empty values for any null argument and keeps non-null references as passed.
	 */
	public ArGetListFieldIn(ArControlStruct  control, String  name, ArTimestamp  changedSince) {
		this.control = ((control == null) ? new ArControlStruct()  : control);
		this.name = ((name == null) ? ""  : name);
		this.changedSince = ((changedSince == null) ? new ArTimestamp()  : changedSince);
	}

	public ArGetListFieldIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * The name sits between the two structures on the wire, and the decoder expects exactly this
	 * order.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(name); 
		changedSince.xdrEncode(xdr);
	}

	/**
	 * Builds new control and timestamp objects from the stream rather than reusing the current
	 * ones.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct(xdr); 
		name=xdr.xdrDecodeString() ; 
		changedSince= new ArTimestamp(xdr);
	}

}
