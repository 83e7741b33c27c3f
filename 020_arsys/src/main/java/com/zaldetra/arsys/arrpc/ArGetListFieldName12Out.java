/*
 * Models a reply of a control structure, a name list and a status list, and serializes it as XDR.
 * Each of the three parts encodes and decodes itself. This class only fixes the sequence: control,
 * field list, status. The default and three-argument constructors leave every field populated. The
 * stream constructor builds all three by decoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListFieldName12Out extends ArRpcXdrOut implements XdrAble, Serializable 
{
	/**
	 * Keeps the Java serialization identity fixed while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 7156053156391624010L;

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
	 * Public and settable. The setters accept null as given, unlike the constructors, which
	 * substitute empty parts.
	 */
	public ArControlStruct12 control;
	public ArNameList8 fieldList;
	public ArStatusList6 status;

	public ArGetListFieldName12Out() {
		setControl(new ArControlStruct12());
		setFieldList(new ArNameList8());
		setStatus(new ArStatusList6());   
	}

	/**
	 * A missing part is replaced with a fresh empty object, so, for example, a caller with only a
	 * status list still gets an encodable reply.
	 */
	public ArGetListFieldName12Out(ArControlStruct12  control, ArNameList8  fieldList, ArStatusList6  status) {
		this.control = ((control == null) ? new ArControlStruct12()  : control);
		this.fieldList = ((fieldList == null) ? new ArNameList8()  : fieldList);
		this.status = ((status == null) ? new ArStatusList6()  : status);
	}

	/**
	 * Hands the stream to xdrDecode, which must start at the control structure.
	 */
	public ArGetListFieldName12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * The encoding order must match xdrDecode exactly, or the parts would be read into the wrong
	 * fields.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		fieldList.xdrEncode(xdr); 
		status.xdrEncode(xdr);
	}

	/**
	 * Each part is freshly constructed from the stream rather than updated in place.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct12(xdr); 
		fieldList= new ArNameList8(xdr); 
		status= new ArStatusList6(xdr);
	}

}
