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
public class ArGetListCharMenuIn extends ArRpcXdrIn implements XdrAble, Serializable {
	// Suppress javac warning
	private static final long serialVersionUID = -402482954251174241L;

	public ArControlStruct control;
	/**
	 * Starts as the empty string rather than null, because the no-argument constructor never sets
	 * it.
	 */
	public String name = "";
	public ArInternalId fieldId;



	/**
	 * @param argControl
	 *            The control to set.
	 */
	public void setControl(ArControlStruct argControl) {
		this.control = argControl;
	}

	/**
	 * @return Returns the control.
	 */
	@Override
	public ArControlStruct getControl() {
		return control;
	}
	/**
	 * @param argName
	 *            The name to set.
	 */
	public void setName(String argName) {
		// Accepts null, and xdrEncode then passes that null straight to xdrEncodeString.
		this.name = argName;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param argFieldId
	 *            The fieldId to set.
	 */
	public void setFieldId(ArInternalId argFieldId) {
		this.fieldId = argFieldId;
	}

	/**
	 * @return Returns the fieldId.
	 */
	public ArInternalId getFieldId() {
		return fieldId;
	}


	/**
	 * Constructs a ArGetListCharMenuIn object.
	 * @see #xdrDecode
	 */
	public ArGetListCharMenuIn () {
		// name keeps its field initializer, so only control and fieldId need objects here.
		setControl(new ArControlStruct());
		setFieldId(new ArInternalId());

	}

	public ArGetListCharMenuIn ( ArControlStruct argControl ,String argName ,ArInternalId argFieldId) {
		control = null == argControl ? new ArControlStruct() : argControl;
		// A null name becomes the empty string, the same as the field initializer.
		name = null == argName ? "" : argName;
		fieldId = null == argFieldId ? new ArInternalId() : argFieldId;

	}

	/**
	 * Decode an ArGetListCharMenuIn from the supplied XdrDecodingStream
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public ArGetListCharMenuIn (XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Only xdrDecode fills the fields here. If it throws partway, the fields it has not
		// reached stay null.
		xdrDecode(xdr);
	}


	/**
	 * Encode the ArGetListCharMenuIn to an XdrEncodingStream.
	 * @param xdr XDR stream to encode to.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		control.xdrEncode ( xdr );
		// The wire order is control, name, fieldId, and xdrDecode must read that same sequence.
		xdr.xdrEncodeString(name);
		fieldId.xdrEncode ( xdr );

	}


	/**
	 * Decode an ArGetListCharMenuIn from an XdrDecodingStream.
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		control = new ArControlStruct(xdr);
		// A failure here leaves control already replaced and fieldId as it was.
		name = xdr.xdrDecodeString();
		fieldId = new ArInternalId(xdr);

	}

}
// End of ArGetListCharMenuIn.java
