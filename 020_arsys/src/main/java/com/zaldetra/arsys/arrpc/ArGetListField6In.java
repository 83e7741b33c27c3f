/*
 * Holds a request of four parts (a control structure, a name, an integer field type and a
 * timestamp) and serializes it with XDR. xdrEncode and xdrDecode walk the fields in one fixed
 * order, and that order is the record's wire format. The structures handle their own bytes, while
 * the name and the integer use the stream's string and int primitives. The non-stream constructors
 * ensure every field has a value before encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField6In extends ArRpcXdrIn implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 8367552911217304805L;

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
	 * Starts as the empty string, so an unset name encodes as a zero length with no data bytes,
	 * which is four bytes in all.
	 */
	public String name = "";
	/**
	 * Defaults to 0 when no value is supplied and is written as a single four-byte XDR integer.
	 */
	public int fieldType;
	public ArTimestamp changedSince;

	/**
	 * Only control and changedSince need new objects here; the name and the field type already
	 * have defaults from their declarations.
	 */
	public ArGetListField6In() {
		setControl(new ArControlStruct6());
		setChangedSince(new ArTimestamp());   
	}

	/**
	 * Null object arguments and a null name are swapped for empty values so xdrEncode can run;
	 * references that are passed in are stored, not copied.
	 */
	public ArGetListField6In(ArControlStruct6  control, String  name, int  fieldType, ArTimestamp  changedSince) {
		this.control = ((control == null) ? new ArControlStruct6()  : control);
		this.name = ((name == null) ? ""  : name);
		this.fieldType = fieldType;
		this.changedSince = ((changedSince == null) ? new ArTimestamp()  : changedSince);
	}

	public ArGetListField6In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * Changing the order of these four writes would break decoding, because the decoder reads
	 * positionally with no field tags.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		xdr.xdrEncodeString(name); 
		xdr.xdrEncodeInt(fieldType); 
		changedSince.xdrEncode(xdr);
	}

	/**
	 * Builds fresh control and timestamp objects from the stream instead of updating the existing
	 * ones.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct6(xdr); 
		name=xdr.xdrDecodeString() ; 
		fieldType=xdr.xdrDecodeInt() ; 
		changedSince= new ArTimestamp(xdr);
	}

}
