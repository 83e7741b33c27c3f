/*
 * Holds a request of a control structure and a table string, and converts it to and from XDR in
 * that order. The control structure encodes itself, and the table goes through the stream's string
 * primitive. Apart from the stream constructor, the constructors leave no field null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldName11In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 3632476488102339563L;

	//Setter Methods

	public void setControl(ArControlStruct11 control){
		this.control = control;
	}

	//Getter Methods 

	@Override
	public ArControlStruct11 getControl() {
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
	public ArControlStruct11 control;
	/**
	 * Defaults to the empty string, which encodes as a four-byte zero length; a table of six
	 * characters takes 4 + 8 = 12 bytes.
	 */
	public String             table = "";

	/**
	 * Only control needs creating, since the table already has its empty-string default.
	 */
	public ArGetListFieldName11In() {
		setControl(new ArControlStruct11());   
	}

	/**
	 * A null control or table is replaced with an empty value so encoding cannot meet null.
	 */
	public ArGetListFieldName11In(ArControlStruct11  control, String  table) {
		this.control = ((control == null) ? new ArControlStruct11()  : control);
		this.table = ((table == null) ? ""  : table); 
	}

	public ArGetListFieldName11In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * The write order must match xdrDecode, because fields are read by position.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(table);
	}

	/**
	 * Reads control, then table, assigning new values rather than updating the old ones.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArControlStruct11(xdr); 
		table = xdr.xdrDecodeString();
	}

}
