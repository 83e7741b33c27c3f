/*
 * Packs a request of a control structure, a name, an integer field type and a timestamp into XDR
 * and unpacks it again. Both directions use one fixed order: control, name, type, timestamp.
 * Nested structures encode themselves, and the string and integer go directly through the stream.
 * Apart from the stream constructor, every constructor leaves the object fully populated, with an
 * empty name and a zero type when nothing is supplied.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField8In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 3193285749008530698L;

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


	public void setName(String name){
		this.name = name;
	}

	//Getter Methods 

	public String getName() {
		return name;
	}

	//Setter Methods

	public void setFieldType(int fieldType){
		this.fieldType = fieldType;
	}

	//Getter Methods 

	public int getFieldType() {
		return fieldType;
	}

	//Setter Methods

	public void setChangedSince(ArTimestamp changedSince){
		this.changedSince = changedSince;
	}

	//Getter Methods 

	public ArTimestamp getChangedSince() {
		return changedSince;
	}
	public ArControlStruct6 control; 
	/**
	 * Empty by default. On the wire a string is a length word plus padded bytes, so a
	 * five-character name takes 4 + 8 = 12 bytes.
	 */
	public String name = ""; 
	/**
	 * Encoded as one four-byte integer; it remains 0 if never set.
	 */
	public int fieldType;
	public ArTimestamp changedSince;

	/**
	 * Creates only the two object fields; the name and fieldType rely on their declared defaults.
	 */
	public ArGetListField8In() {
		setControl(new ArControlStruct6());
		setChangedSince(new ArTimestamp());   
	}

	/**
	 * Null control, name or timestamp becomes an empty value. The integer needs no check and is
	 * copied as given.
	 */
	public ArGetListField8In(ArControlStruct6  control, String  name, int  fieldType, ArTimestamp  changedSince) {
		this.control = ((control == null) ? new ArControlStruct6()  : control);
		this.name = ((name == null) ? ""  : name);
		this.fieldType = fieldType;
		this.changedSince = ((changedSince == null) ? new ArTimestamp()  : changedSince);
	}

	public ArGetListField8In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * The decoder reads these fields by position, so this order must match xdrDecode line for
	 * line.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(name); 
		xdr.xdrEncodeInt(fieldType); 
		changedSince.xdrEncode(xdr);
	}

	/**
	 * Replaces each field with a value read from the stream, in the order xdrEncode wrote them.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct6(xdr); 
		name=xdr.xdrDecodeString() ; 
		fieldType=xdr.xdrDecodeInt() ; 
		changedSince= new ArTimestamp(xdr);
	}

}
