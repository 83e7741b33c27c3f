/*
 * Holds a reply made of a control structure, an internal ID list and a status list, and moves it
 * to and from an XDR stream. Each part encodes and decodes itself. This class only fixes their
 * order: control first, then the ID list, then status. The no-argument and three-argument
 * constructors give every field an object, so encoding can start at once. The stream constructor
 * fills the fields by decoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField2Out extends ArRpcXdrOut implements XdrAble, Serializable 
{
	/**
	 * Kept fixed so Java serialization of stored instances stays compatible while the field layout
	 * is unchanged.
	 */
	private static final long serialVersionUID = 8958033847651793196L;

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


	public void setIdList(ArInternalIdList idList){
		this.idList = idList;
	}

	//Getter Methods 

	public ArInternalIdList getIdList() {
		return idList;
	}

	//Setter Methods


	public void setStatus(ArStatusList status){
		this.status = status;
	}

	//Getter Methods 

	@Override
	public ArStatusList getStatus() {
		return status;
	}

	/**
	 * The setters store whatever reference they are given, with no null replacement, unlike the
	 * constructors.
	 */
	public ArControlStruct2 control;
	public ArInternalIdList idList;
	public ArStatusList status;

	public ArGetListField2Out() {
		setControl(new ArControlStruct2());
		setIdList(new ArInternalIdList());
		setStatus(new ArStatusList());   
	}

	/**
	 * A null argument becomes a new empty object, so a caller can pass only the parts it has.
	 * Non-null arguments are kept by reference, not copied.
	 */
	public ArGetListField2Out(ArControlStruct2  control, ArInternalIdList  idList, ArStatusList  status) {
		this.control = ((control == null) ? new ArControlStruct2()  : control);
		this.idList = ((idList == null) ? new ArInternalIdList()  : idList);
		this.status = ((status == null) ? new ArStatusList()  : status);
	}

	public ArGetListField2Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * This write order is the wire layout and must match xdrDecode exactly, or the reader would
	 * take ID-list bytes as control data.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr); 
		idList.xdrEncode(xdr); 
		status.xdrEncode(xdr);
	}

	/**
	 * Each field is replaced by a newly decoded object rather than filled in place, so objects a
	 * caller took earlier keep their old contents.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control= new ArControlStruct2(xdr); 
		idList= new ArInternalIdList(xdr); 
		status= new ArStatusList(xdr);
	}

}
