/*
 * Represents a reply made of a control structure, a name list and a status list, and reads or
 * writes it as XDR. Each part serializes itself. This class fixes the order (control, field list,
 * status) in both xdrEncode and xdrDecode. The default and three-argument constructors give every
 * field an object, so an instance can be encoded at once. The stream constructor instead fills the
 * fields by decoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldName11Out extends ArRpcXdrOut implements XdrAble, Serializable 
{
	/**
	 * Fixes the Java serialization identity so stored instances stay readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -955073568889066437L;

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


	public void setFieldList(ArNameList8 fieldList){
		this.fieldList = fieldList;
	}

	//Getter Methods 

	public ArNameList8 getFieldList() {
		return fieldList;
	}

	//Setter Methods


	public void setStatus(ArStatusList6 status){
		this.status = status;
	}

	//Getter Methods 

	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	/**
	 * Publicly writable. The setters store any reference, including null, while the constructors
	 * never do.
	 */
	public ArControlStruct11 control;
	public ArNameList8 fieldList;
	public ArStatusList6 status;

	public ArGetListFieldName11Out() {
		setControl(new ArControlStruct11());
		setFieldList(new ArNameList8());
		setStatus(new ArStatusList6());   
	}

	/**
	 * Null arguments become new empty parts; non-null ones are kept by reference, not copied.
	 */
	public ArGetListFieldName11Out(ArControlStruct11  control, ArNameList8  fieldList, ArStatusList6  status) {
		this.control = ((control == null) ? new ArControlStruct11()  : control);
		this.fieldList = ((fieldList == null) ? new ArNameList8()  : fieldList);
		this.status = ((status == null) ? new ArStatusList6()  : status);
	}

	/**
	 * Delegates to xdrDecode, so the stream must be positioned at the start of the control
	 * structure.
	 */
	public ArGetListFieldName11Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * This order is the wire layout; xdrDecode reads the same three parts in the same sequence.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		fieldList.xdrEncode(xdr); 
		status.xdrEncode(xdr);
	}

	/**
	 * Assigns newly decoded objects, so references a caller took before decoding keep their old
	 * contents.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct11(xdr); 
		fieldList= new ArNameList8(xdr); 
		status= new ArStatusList6(xdr);
	}

}
