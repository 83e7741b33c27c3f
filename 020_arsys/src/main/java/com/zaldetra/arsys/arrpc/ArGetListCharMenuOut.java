package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class is returned from a remote procedure.
 */
public class ArGetListCharMenuOut extends ArRpcXdrOut implements XdrAble, Serializable {
	// Suppress javac warning
	private static final long serialVersionUID = -2138484658580487305L;

	/**
	 * All three fields must be non-null before xdrEncode, because each one is dereferenced without
	 * a check.
	 */
	public ArControlStruct control;
	public ArCharMenuList charMenuList;
	public ArStatusList status;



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
	 * @param argCharMenuList
	 *            The charMenuList to set.
	 */
	public void setCharMenuList(ArCharMenuList argCharMenuList) {
		this.charMenuList = argCharMenuList;
	}

	/**
	 * @return Returns the charMenuList.
	 */
	public ArCharMenuList getCharMenuList() {
		return charMenuList;
	}
	/**
	 * @param argStatus
	 *            The status to set.
	 */
	public void setStatus(ArStatusList argStatus) {
		this.status = argStatus;
	}

	/**
	 * @return Returns the status.
	 */
	@Override
	public ArStatusList getStatus() {
		// This overrides the base class accessor, so code holding an ArRpcXdrOut reaches this
		// status list.
		return status;
	}


	/**
	 * Constructs a ArGetListCharMenuOut object.
	 * @see #xdrDecode
	 */
	public ArGetListCharMenuOut () {
		// Each field gets an empty instance, so the reply can be encoded without failing on a null
		// field.
		setControl(new ArControlStruct());
		setCharMenuList(new ArCharMenuList());
		setStatus(new ArStatusList());

	}

	public ArGetListCharMenuOut ( ArControlStruct argControl ,ArCharMenuList argCharMenuList ,ArStatusList argStatus) {
		// A null argument becomes an empty instance. Any other argument is kept by reference, not
		// copied.
		control = null == argControl ? new ArControlStruct() : argControl;
		charMenuList = null == argCharMenuList ? new ArCharMenuList() : argCharMenuList;
		status = null == argStatus ? new ArStatusList() : argStatus;

	}

	/**
	 * Decode an ArGetListCharMenuOut from the supplied XdrDecodingStream
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public ArGetListCharMenuOut (XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Only xdrDecode fills the fields here. If it throws partway, the fields it has not
		// reached stay null.
		xdrDecode(xdr);
	}


	/**
	 * Encode the ArGetListCharMenuOut to an XdrEncodingStream.
	 * @param xdr XDR stream to encode to.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The order control, charMenuList, status must match xdrDecode exactly, because the fields
		// are read by position.
		control.xdrEncode ( xdr );
		charMenuList.xdrEncode ( xdr );
		status.xdrEncode ( xdr );

	}


	/**
	 * Decode an ArGetListCharMenuOut from an XdrDecodingStream.
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each field is replaced as it is read, so a failure midway leaves a mix of new and old
		// values.
		control = new ArControlStruct(xdr);
		charMenuList = new ArCharMenuList(xdr);
		status = new ArStatusList(xdr);

	}

}
// End of ArGetListCharMenuOut.java
