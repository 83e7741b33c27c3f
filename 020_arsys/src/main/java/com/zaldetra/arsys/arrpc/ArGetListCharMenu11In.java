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
public class ArGetListCharMenu11In extends ArRpcXdrIn implements XdrAble, Serializable {
	// Suppress javac warning
	private static final long serialVersionUID = 4781490456955953959L;

	/**
	 * Public fields can be assigned directly, bypassing the setters. xdrEncode dereferences all
	 * five, so none of them may be null at encode time.
	 */
	public ArControlStruct11 control;
	public ArTimestamp changedSince;
	public ArNameList8 formNameList;
	public ArNameList8 actLinkNameList;
	public ArPropList objPropList;



	/**
	 * @param argControl
	 *            The control to set.
	 */
	public void setControl(ArControlStruct11 argControl) {
		// Unlike the five-argument constructor, this does no null check. A null control makes
		// xdrEncode throw NullPointerException.
		this.control = argControl;
	}

	/**
	 * @return Returns the control.
	 */
	@Override
	public ArControlStruct11 getControl() {
		// Returns the stored reference, not a copy, so changes made through it show up in the next
		// encode.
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
	 * @param argFormNameList
	 *            The formNameList to set.
	 */
	public void setFormNameList(ArNameList8 argFormNameList) {
		this.formNameList = argFormNameList;
	}

	/**
	 * @return Returns the formNameList.
	 */
	public ArNameList8 getFormNameList() {
		return formNameList;
	}
	/**
	 * @param argActLinkNameList
	 *            The actLinkNameList to set.
	 */
	public void setActLinkNameList(ArNameList8 argActLinkNameList) {
		this.actLinkNameList = argActLinkNameList;
	}

	/**
	 * @return Returns the actLinkNameList.
	 */
	public ArNameList8 getActLinkNameList() {
		return actLinkNameList;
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
	 * Constructs a ArGetListCharMenu11In object.
	 * @see #xdrDecode
	 */
	public ArGetListCharMenu11In () {
		// Every field gets an empty instance, so an object built this way can be encoded at once
		// without failing on a null field.
		setControl(new ArControlStruct11());
		setChangedSince(new ArTimestamp());
		setFormNameList(new ArNameList8());
		setActLinkNameList(new ArNameList8());
		setObjPropList(new ArPropList());

	}

	public ArGetListCharMenu11In ( ArControlStruct11 argControl ,ArTimestamp argChangedSince ,ArNameList8 argFormNameList ,ArNameList8 argActLinkNameList ,ArPropList argObjPropList) {
		// A null argument becomes a fresh empty instance. A non-null argument is kept by
		// reference, not copied.
		control = null == argControl ? new ArControlStruct11() : argControl;
		changedSince = null == argChangedSince ? new ArTimestamp() : argChangedSince;
		formNameList = null == argFormNameList ? new ArNameList8() : argFormNameList;
		actLinkNameList = null == argActLinkNameList ? new ArNameList8() : argActLinkNameList;
		objPropList = null == argObjPropList ? new ArPropList() : argObjPropList;

	}

	/**
	 * Decode an ArGetListCharMenu11In from the supplied XdrDecodingStream
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public ArGetListCharMenu11In (XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Only xdrDecode fills the fields here. If it throws partway, the fields it has not
		// reached stay null.
		xdrDecode(xdr);
	}


	/**
	 * Encode the ArGetListCharMenu11In to an XdrEncodingStream.
	 * @param xdr XDR stream to encode to.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The wire order is control, changedSince, formNameList, actLinkNameList, objPropList. The
		// reader goes by position with no tags, so reordering or inserting a field breaks the
		// other side.
		control.xdrEncode ( xdr );
		changedSince.xdrEncode ( xdr );
		formNameList.xdrEncode ( xdr );
		actLinkNameList.xdrEncode ( xdr );
		objPropList.xdrEncode ( xdr );

	}


	/**
	 * Decode an ArGetListCharMenu11In from an XdrDecodingStream.
	 * @param xdr XDR stream to decode from.
	 * @throws OncRpcException if an ONC/RPC error occurs.
	 * @throws IOException if an I/O error occurs.
	 */
	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// This must read in exactly the order xdrEncode writes. Each field is replaced as it is
		// read, so a failure midway leaves the earlier fields new and the later ones as they were.
		control = new ArControlStruct11(xdr);
		changedSince = new ArTimestamp(xdr);
		formNameList = new ArNameList8(xdr);
		actLinkNameList = new ArNameList8(xdr);
		objPropList = new ArPropList(xdr);

	}

}
// End of ArGetListCharMenu11In.java
