/*
 * Carries a request of a control structure followed by a table string, converted to and from XDR.
 * The control structure handles its own encoding, and the table uses the stream's string
 * primitive. The non-stream constructors guarantee that neither field is null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldName12In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = -5051483128820141697L;

	//Setter Methods

	public void setControl(ArControlStruct12 control){
		this.control = control;
	}

	//Getter Methods 

	@Override
	public ArControlStruct12 getControl() {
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
	public ArControlStruct12 control;
	/**
	 * Empty unless set. On the wire it is a four-byte length plus bytes padded to four, so "ab"
	 * takes 4 + 4 = 8 bytes.
	 */
	public String table = "";

	/**
	 * Creates control only, since the table keeps its empty-string initializer.
	 */
	public ArGetListFieldName12In() {
		setControl(new ArControlStruct12());   
	}

	/**
	 * A null control or table is swapped for an empty value; a non-null control is stored by
	 * reference.
	 */
	public ArGetListFieldName12In(ArControlStruct12  control, String  table) {
		this.control = ((control == null) ? new ArControlStruct12()  : control);
		this.table = ((table == null) ? ""  : table); 
	}

	public ArGetListFieldName12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * Control must come first, because xdrDecode reads the fields by position with no tags.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(table);
	}

	/**
	 * Replaces both fields with values read from the stream in the order xdrEncode writes them.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct12(xdr); 
		table=xdr.xdrDecodeString();
	}

}
