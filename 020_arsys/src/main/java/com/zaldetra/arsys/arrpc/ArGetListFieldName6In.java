/*
 * Holds a request of a control structure and a table string, and converts it to and from XDR,
 * control first. The control structure serializes itself, and the table goes through the stream's
 * string primitive. The non-stream constructors ensure both fields are set before encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldName6In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 7263452502827953481L;

	//Setter Methods

	public void setControl(ArControlStruct6 control){
		this.control = control;
	}

	//Getter Methods 

	@Override
	public ArControlStruct6 getControl() {
		return control;
	}

	//Setter Methods


	public void setTable(String table){
		this.table = table;
	}

	//Getter Methods 

	public String getTable() {
		return table;
	}
	public ArControlStruct6 control; 
	/**
	 * Starts empty and encodes as a four-byte zero length; a seven-character table takes 4 + 8 =
	 * 12 bytes once padded.
	 */
	public String table = "";

	/**
	 * Only control is built here, because the table already has its empty-string default.
	 */
	public ArGetListFieldName6In() {
		setControl(new ArControlStruct6());   
	}

	/**
	 * A null control or table is replaced with an empty value; references that are passed in are
	 * stored, not copied.
	 */
	public ArGetListFieldName6In(ArControlStruct6  control, String  table) {
		this.control = ((control == null) ? new ArControlStruct6()  : control);
		this.table = ((table == null) ? ""  : table); 
	}

	public ArGetListFieldName6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * Writes in the order xdrDecode reads, since the record has no field tags.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(table);
	}

	/**
	 * Assigns a new control object and the decoded string, leaving any earlier control object
	 * unchanged.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct6(xdr); 
		table=xdr.xdrDecodeString() ;
	}

}
