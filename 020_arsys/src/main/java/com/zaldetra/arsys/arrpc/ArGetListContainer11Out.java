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
public class ArGetListContainer11Out extends ArRpcXdrOut implements XdrAble, Serializable {
	// Suppress javac warning
	private static final long serialVersionUID = 2444004388331139238L;

	/**
	 * All three fields must be non-null before xdrEncode, because each one is dereferenced without
	 * a check.
	 */
	public ArControlStruct11 control;
	public ArContainerInfoList8 conList;
	public ArStatusList6 status;



	/**
	 * @param argControl
	 *            The control to set.
	 */
	public void setControl(ArControlStruct11 argControl) {
		this.control = argControl;
	}

	/**
	 * @return Returns the control.
	 */
	@Override
	public ArControlStruct11 getControl() {
		return control;
	}
	/**
	 * @param argConList
	 *            The conList to set.
	 */
	public void setConList(ArContainerInfoList8 argConList) {
		this.conList = argConList;
	}

	/**
	 * @return Returns the conList.
	 */
	public ArContainerInfoList8 getConList() {
		return conList;
	}
	/**
	 * @param argStatus
	 *            The status to set.
	 */
	public void setStatus(ArStatusList6 argStatus) {
		this.status = argStatus;
	}

	/**
	 * @return Returns the status.
	 */
	@Override
	public ArStatusList6 getStatus() {
		// This overrides the base class accessor, so code holding an ArRpcXdrOut reaches this
		// status list.
		return status;
	}


	/**
	 * Constructs a ArGetListContainer11Out object.
	 * @see #xdrDecode
	 */
	public ArGetListContainer11Out () {
		// Each field gets an empty instance, so the reply can be encoded without failing on a null
		// field.
		setControl(new ArControlStruct11());
		setConList(new ArContainerInfoList8());
		setStatus(new ArStatusList6());

	}

	public ArGetListContainer11Out ( ArControlStruct11 argControl ,ArContainerInfoList8 argConList ,ArStatusList6 argStatus) {
		// A null argument becomes an empty instance. Any other argument is kept by reference, not
		// copied.
		control = null == argControl ? new ArControlStruct11() : argControl;
		conList = null == argConList ? new ArContainerInfoList8() : argConList;
		status = null == argStatus ? new ArStatusList6() : argStatus;

	}

	/**
	 * Decode an ArGetListContainer11Out from the supplied XdrDecodingStream
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public ArGetListContainer11Out (XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Only xdrDecode fills the fields here. If it throws partway, the fields it has not
		// reached stay null.
		xdrDecode(xdr);
	}


	/**
	 * Encode the ArGetListContainer11Out to an XdrEncodingStream.
	 * @param xdr XDR stream to encode to.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The order control, conList, status must match xdrDecode exactly, because the fields are
		// read by position.
		control.xdrEncode ( xdr );
		conList.xdrEncode ( xdr );
		status.xdrEncode ( xdr );

	}


	/**
	 * Decode an ArGetListContainer11Out from an XdrDecodingStream.
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each field is replaced as it is read, so a failure midway leaves a mix of new and old
		// values.
		control = new ArControlStruct11(xdr);
		conList = new ArContainerInfoList8(xdr);
		status = new ArStatusList6(xdr);

	}

}
// End of ArGetListContainer11Out.java
