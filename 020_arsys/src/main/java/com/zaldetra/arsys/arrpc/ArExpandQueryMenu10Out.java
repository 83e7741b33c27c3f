/*
 * Carries the result of expanding a query menu as an XDR record. It has three parts: a control
 * block, the expanded item list as an ArCharMenuItemList10, and a status list. Encoding writes
 * control, charMenuList, status, and decoding reads them back in the same order, so both sides of
 * the wire and both methods must agree. Only the control part has the same type as in
 * ArExpandQueryMenu10In; the item list and status appear only in this output record. A constructor
 * that returns leaves every part non-null, but the setters and public fields accept null.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExpandQueryMenu10Out:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>control</td>
	 * <td>{@link ArControlStruct6}</td>
	 * <td></td></tr>
	 * <tr><td>charMenuList</td>
	 * <td>{@link ArCharMenuItemList10}</td>
	 * <td>this is an expanded menu list</td></tr>
	 * <tr><td>status</td>
	 * <td>{@link ArStatusList6}</td>
	 * <td></td></tr>
	 * </table>
	 * <p>Output of the call that expands a query character menu.
	 * </p>
	 */
	public class ArExpandQueryMenu10Out extends com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Serialization id. Keeping it fixed lets instances serialized earlier still be read.
		 */
		private static final long serialVersionUID = 8859621461891421252L;

		public void setControl( com.zaldetra.arsys.arrpc.ArControlStruct6 control )
		{
		this.control = control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 getControl()
		{
		return this.control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 control;

		public void setCharMenuList( com.zaldetra.arsys.arrpc.ArCharMenuItemList10 charMenuList )
		{
		this.charMenuList = charMenuList;
		}

		/**
		 * this is an expanded menu list
		 */
		public com.zaldetra.arsys.arrpc.ArCharMenuItemList10 getCharMenuList()
		{
		// Returns the stored list itself, not a copy. Changes to it appear in the next xdrEncode.
		return this.charMenuList;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuItemList10 charMenuList;

		public void setStatus( com.zaldetra.arsys.arrpc.ArStatusList6 status )
		{
		this.status = status;
		}

		public com.zaldetra.arsys.arrpc.ArStatusList6 getStatus()
		{
		return this.status;
		}

		public com.zaldetra.arsys.arrpc.ArStatusList6 status;

		/**
		 * Each part gets a new default, so an empty result can be encoded at once.
		 */
		public ArExpandQueryMenu10Out() {
		    setControl(new com.zaldetra.arsys.arrpc.ArControlStruct6());
		    setCharMenuList(new com.zaldetra.arsys.arrpc.ArCharMenuItemList10());
		    setStatus(new com.zaldetra.arsys.arrpc.ArStatusList6());
		}

		public ArExpandQueryMenu10Out( com.zaldetra.arsys.arrpc.ArControlStruct6 control,  com.zaldetra.arsys.arrpc.ArCharMenuItemList10 charMenuList,  com.zaldetra.arsys.arrpc.ArStatusList6 status)
		{
		    // Null arguments become new defaults. Other arguments are shared with the caller by
		    // reference.
		    if (control == null) this.control = new com.zaldetra.arsys.arrpc.ArControlStruct6();
		    else this.control = control;

		    if (charMenuList == null) this.charMenuList = new com.zaldetra.arsys.arrpc.ArCharMenuItemList10();
		    else this.charMenuList = charMenuList;

		    if (status == null) this.status = new com.zaldetra.arsys.arrpc.ArStatusList6();
		    else this.status = status;

		}

		/**
		 * Decodes the whole result at construction. A failure is thrown and no object is produced.
		 */
		public ArExpandQueryMenu10Out(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// The call order is the wire layout and must mirror xdrDecode. Each part must be
			// non-null, because each is used directly.
			control.xdrEncode(_xdrOut);
			charMenuList.xdrEncode(_xdrOut);
			status.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			// New objects replace the fields one at a time. If a later read throws, earlier fields
			// are already new and later ones keep their old values.
			control = new com.zaldetra.arsys.arrpc.ArControlStruct6(_xdrIn);
			charMenuList = new com.zaldetra.arsys.arrpc.ArCharMenuItemList10(_xdrIn);
			status = new com.zaldetra.arsys.arrpc.ArStatusList6(_xdrIn);

		}

	}
