/*
 * Holds the inputs of a menu-expansion RPC: a control block, a character menu definition and a
 * status list, all moved as one XDR record. Encoding writes control, then menuDefn, then status,
 * and decoding reads them in that order. This matches ArExpandMenuOnly10Out field for field; only
 * the superclass differs. Compared with ArExpandMenuOnly, menuDefn is an ArCharMenuStruct10 rather
 * than an ArCharMenuStruct8.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExpandMenuOnly10In:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>control</td>
	 * <td>{@link ArControlStruct6}</td>
	 * <td></td></tr>
	 * <tr><td>menuDefn</td>
	 * <td>{@link ArCharMenuStruct10}</td>
	 * <td></td></tr>
	 * <tr><td>status</td>
	 * <td>{@link ArStatusList6}</td>
	 * <td></td></tr>
	 * </table>
	 */
	public class ArExpandMenuOnly10In extends com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Serialization id. Keep it unchanged, or previously serialized instances of this class
		 * can no longer be read.
		 */
		private static final long serialVersionUID = 5656967977887113524L;

		public void setControl( com.zaldetra.arsys.arrpc.ArControlStruct6 control )
		{
		this.control = control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 getControl()
		{
		return this.control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 control;

		public void setMenuDefn( com.zaldetra.arsys.arrpc.ArCharMenuStruct10 menuDefn )
		{
		this.menuDefn = menuDefn;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuStruct10 getMenuDefn()
		{
		return this.menuDefn;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuStruct10 menuDefn;

		public void setStatus( com.zaldetra.arsys.arrpc.ArStatusList6 status )
		{
		this.status = status;
		}

		/**
		 * this is the input status list.
		 */
		public com.zaldetra.arsys.arrpc.ArStatusList6 getStatus()
		{
		// Returns the live object, not a copy. Changes made through it are seen by the next
		// xdrEncode.
		return this.status;
		}

		public com.zaldetra.arsys.arrpc.ArStatusList6 status;

		/**
		 * Fills each part with a default instance, so encoding needs no prior setup.
		 */
		public ArExpandMenuOnly10In() {
		    setControl(new com.zaldetra.arsys.arrpc.ArControlStruct6());
		    setMenuDefn(new com.zaldetra.arsys.arrpc.ArCharMenuStruct10());
		    setStatus(new com.zaldetra.arsys.arrpc.ArStatusList6());
		}

		public ArExpandMenuOnly10In( com.zaldetra.arsys.arrpc.ArControlStruct6 control,  com.zaldetra.arsys.arrpc.ArCharMenuStruct10 menuDefn,  com.zaldetra.arsys.arrpc.ArStatusList6 status)
		{
		    // Null arguments become fresh defaults. Others are stored as given, without copying.
		    if (control == null) this.control = new com.zaldetra.arsys.arrpc.ArControlStruct6();
		    else this.control = control;

		    if (menuDefn == null) this.menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct10();
		    else this.menuDefn = menuDefn;

		    if (status == null) this.status = new com.zaldetra.arsys.arrpc.ArStatusList6();
		    else this.status = status;

		}

		/**
		 * Decodes at construction. If any part fails to read, the exception propagates and no
		 * object results.
		 */
		public ArExpandMenuOnly10In(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// Field order here defines the bytes on the wire and must mirror xdrDecode. control,
			// menuDefn and status must each be non-null, because each is used directly.
			control.xdrEncode(_xdrOut);
			menuDefn.xdrEncode(_xdrOut);
			status.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			// Each field is reassigned to a newly decoded object. A failure midway leaves the
			// already-read fields replaced and the rest unchanged.
			control = new com.zaldetra.arsys.arrpc.ArControlStruct6(_xdrIn);
			menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct10(_xdrIn);
			status = new com.zaldetra.arsys.arrpc.ArStatusList6(_xdrIn);

		}

	}
