/*
 * Represents a reply with a control structure, an internal ID list and a status list, and reads or
 * writes it as XDR. The three parts serialize themselves. This class only sequences them, always
 * control, then ID list, then status, in both directions. The default and three-argument
 * constructors fill every field, so an instance can be encoded without further setup. The stream
 * constructor instead fills the fields by decoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField6Out extends ArRpcXdrOut implements XdrAble, Serializable 
{
	/**
	 * Pins the Java serialization identity of this class while its fields stay the same.
	 */
	private static final long serialVersionUID = 944298671606929365L;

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


	public void setIdList(ArInternalIdList idList){
		this.idList = idList;
	}

	//Getter Methods 

	public ArInternalIdList getIdList() {
		return idList;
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
	 * Public fields that sit beside the accessors. A setter accepts null as given, while the
	 * constructors never store null.
	 */
	public ArControlStruct6 control;
	public ArInternalIdList idList;
	public ArStatusList6 status;

	public ArGetListField6Out() {
		setControl(new ArControlStruct6());
		setIdList(new ArInternalIdList());
		setStatus(new ArStatusList6());   
	}

	/**
	 * Nulls are replaced by new empty parts, so passing only a status, for example, still yields
	 * an encodable object.
	 */
	public ArGetListField6Out(ArControlStruct6  control, ArInternalIdList  idList, ArStatusList6  status) {
		this.control = ((control == null) ? new ArControlStruct6()  : control);
		this.idList = ((idList == null) ? new ArInternalIdList()  : idList);
		this.status = ((status == null) ? new ArStatusList6()  : status);
	}

	/**
	 * Hands off to xdrDecode, so the stream must be positioned at the first byte of the control
	 * structure.
	 */
	public ArGetListField6Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * This sequence is the wire layout and must stay identical to xdrDecode.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		idList.xdrEncode(xdr); 
		status.xdrEncode(xdr);
	}

	/**
	 * Assigns new objects read from the stream, leaving any previously held parts untouched.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct6(xdr); 
		idList= new ArInternalIdList(xdr); 
		status= new ArStatusList6(xdr);
	}

}
