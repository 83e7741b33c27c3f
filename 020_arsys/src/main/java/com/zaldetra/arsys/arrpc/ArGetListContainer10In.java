package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class is passed to a remote procedure.
 */
public class ArGetListContainer10In extends ArRpcXdrIn implements XdrAble, Serializable {
	// Suppress javac warning
	private static final long serialVersionUID = -8837856361576124156L;

	/**
	 * Public fields can be set directly. xdrEncode dereferences every object field, so none of
	 * them may be null at encode time.
	 */
	public ArControlStruct6 control;
	public ArTimestamp changedSince;
	public ArContainerTypeList containerTypes;
	/**
	 * A plain int sent as one XDR integer. The no-argument constructor leaves it 0, and no range
	 * is checked anywhere.
	 */
	public int attributes;
	public ArContainerOwnerObjList8 ownerObjList;
	public ArPropList objPropList;



	/**
	 * @param argControl
	 *            The control to set.
	 */
	public void setControl(ArControlStruct6 argControl) {
		// Unlike the six-argument constructor, this does no null check. A null control makes
		// xdrEncode throw NullPointerException.
		this.control = argControl;
	}

	/**
	 * @return Returns the control.
	 */
	@Override
	public ArControlStruct6 getControl() {
		return control;
	}
	/**
	 * @param argChangedSince
	 *            The changedSince to set.
	 */
	public void setChangedSince(ArTimestamp argChangedSince) {
		this.changedSince = argChangedSince;
	}

	/**
	 * @return Returns the changedSince.
	 */
	public ArTimestamp getChangedSince() {
		return changedSince;
	}
	/**
	 * @param argContainerTypes
	 *            The containerTypes to set.
	 */
	public void setContainerTypes(ArContainerTypeList argContainerTypes) {
		this.containerTypes = argContainerTypes;
	}

	/**
	 * @return Returns the containerTypes.
	 */
	public ArContainerTypeList getContainerTypes() {
		return containerTypes;
	}
	/**
	 * @param argAttributes
	 *            The attributes to set.
	 */
	public void setAttributes(int argAttributes) {
		this.attributes = argAttributes;
	}

	/**
	 * @return Returns the attributes.
	 */
	public int getAttributes() {
		return attributes;
	}
	/**
	 * @param argOwnerObjList
	 *            The ownerObjList to set.
	 */
	public void setOwnerObjList(ArContainerOwnerObjList8 argOwnerObjList) {
		this.ownerObjList = argOwnerObjList;
	}

	/**
	 * @return Returns the ownerObjList.
	 */
	public ArContainerOwnerObjList8 getOwnerObjList() {
		return ownerObjList;
	}
	/**
	 * @param argObjPropList
	 *            The objPropList to set.
	 */
	public void setObjPropList(ArPropList argObjPropList) {
		this.objPropList = argObjPropList;
	}

	/**
	 * @return Returns the objPropList.
	 */
	public ArPropList getObjPropList() {
		return objPropList;
	}


	/**
	 * Constructs a ArGetListContainer10In object.
	 * @see #xdrDecode
	 */
	public ArGetListContainer10In () {
		// attributes is not set here, so it stays 0.
		setControl(new ArControlStruct6());
		setChangedSince(new ArTimestamp());
		setContainerTypes(new ArContainerTypeList());
		setOwnerObjList(new ArContainerOwnerObjList8());
		setObjPropList(new ArPropList());

	}

	public ArGetListContainer10In ( ArControlStruct6 argControl ,ArTimestamp argChangedSince ,ArContainerTypeList argContainerTypes ,int argAttributes ,ArContainerOwnerObjList8 argOwnerObjList ,ArPropList argObjPropList) {
		// A null argument becomes a fresh empty instance. A non-null argument is kept by
		// reference, not copied.
		control = null == argControl ? new ArControlStruct6() : argControl;
		changedSince = null == argChangedSince ? new ArTimestamp() : argChangedSince;
		containerTypes = null == argContainerTypes ? new ArContainerTypeList() : argContainerTypes;
		// This is a primitive, so there is no null default, and the value is copied.
		attributes = argAttributes;
		ownerObjList = null == argOwnerObjList ? new ArContainerOwnerObjList8() : argOwnerObjList;
		objPropList = null == argObjPropList ? new ArPropList() : argObjPropList;

	}

	/**
	 * Decode an ArGetListContainer10In from the supplied XdrDecodingStream
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public ArGetListContainer10In (XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Only xdrDecode fills the fields here. If it throws partway, the fields it has not
		// reached stay null, and attributes stays 0.
		xdrDecode(xdr);
	}


	/**
	 * Encode the ArGetListContainer10In to an XdrEncodingStream.
	 * @param xdr XDR stream to encode to.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		control.xdrEncode ( xdr );
		changedSince.xdrEncode ( xdr );
		containerTypes.xdrEncode ( xdr );
		// attributes sits between containerTypes and ownerObjList on the wire. Moving it shifts
		// every later field for the reader.
		xdr.xdrEncodeInt(attributes);
		ownerObjList.xdrEncode ( xdr );
		objPropList.xdrEncode ( xdr );

	}


	/**
	 * Decode an ArGetListContainer10In from an XdrDecodingStream.
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// This must read in exactly the order xdrEncode writes. Each field is replaced as it is
		// read, so a failure midway leaves the earlier fields new and the later ones as they were.
		control = new ArControlStruct6(xdr);
		changedSince = new ArTimestamp(xdr);
		containerTypes = new ArContainerTypeList(xdr);
		// Read as a signed 32-bit XDR integer, from the same slot xdrEncode writes it to.
		attributes = xdr.xdrDecodeInt();
		ownerObjList = new ArContainerOwnerObjList8(xdr);
		objPropList = new ArPropList(xdr);

	}

}
// End of ArGetListContainer10In.java
