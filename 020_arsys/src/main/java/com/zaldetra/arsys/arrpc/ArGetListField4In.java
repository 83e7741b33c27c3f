/*
 * Carries request arguments (a control structure, a name string, an integer field type and a
 * timestamp) and converts them to and from XDR. Encoding writes them in that order. The string and
 * the integer go through the stream's own primitives, and the two structures through their own
 * xdrEncode. Decoding reads them back in the same order. Both non-stream constructors leave no
 * field null, and the name defaults to the empty string.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField4In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 6968746390485251212L;

	//Setter Methods

	public void setControl(ArControlStruct2 control){
		this.control = control;
	}

	//Getter Methods 

	@Override
	public ArControlStruct2 getControl() {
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
	public ArControlStruct2 control;
	/**
	 * The empty-string initializer means no constructor leaves the name null. XDR writes a string
	 * as a four-byte length, then the bytes padded to a multiple of four, so "abc" takes 4 + 4 = 8
	 * bytes.
	 */
	public String name = "";
	/**
	 * Left at 0 unless set; it travels as one four-byte XDR integer between the name and the
	 * timestamp.
	 */
	public int fieldType;
	public ArTimestamp changedSince;

	/**
	 * The name keeps its field initializer and fieldType its default of 0, so only the two object
	 * fields are created here.
	 */
	public ArGetListField4In() {
		setControl(new ArControlStruct2());
		setChangedSince(new ArTimestamp());   
	}

	/**
	 * A null control, name or timestamp is replaced with an empty value; fieldType is stored
	 * exactly as given.
	 */
	public ArGetListField4In(ArControlStruct2  control, String  name, int  fieldType, ArTimestamp  changedSince) {
		this.control = ((control == null) ? new ArControlStruct2()  : control);
		this.name = ((name == null) ? ""  : name);
		this.fieldType = fieldType;
		this.changedSince = ((changedSince == null) ? new ArTimestamp()  : changedSince);
	}

	public ArGetListField4In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(name); 
		xdr.xdrEncodeInt(fieldType); 
		changedSince.xdrEncode(xdr);
	}

	/**
	 * Reads in the same order xdrEncode writes. When the object is built from a stream, this
	 * overwrites the name's initializer.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct2(xdr); 
		name=xdr.xdrDecodeString() ; 
		fieldType=xdr.xdrDecodeInt() ; 
		changedSince= new ArTimestamp(xdr);
	}

}
