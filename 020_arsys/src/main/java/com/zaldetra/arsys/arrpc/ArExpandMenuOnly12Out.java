/*
 * Holds the result of a menu-expansion RPC as one XDR record. It has three parts: an
 * ArControlStruct12 control block, an ArCharMenuStruct10 menu definition and a status list. The
 * encoder writes control, menuDefn, status, and the decoder reads them back in exactly that order,
 * so a change to one method needs the same change in the other. It mirrors ArExpandMenuOnly12In
 * apart from the superclass.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExpandMenuOnly12Out:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>control</td>
	 * <td>{@link ArControlStruct12}</td>
	 * <td></td></tr>
	 * <tr><td>menuDefn</td>
	 * <td>{@link ArCharMenuStruct10}</td>
	 * <td></td></tr>
	 * <tr><td>status</td>
	 * <td>{@link ArStatusList6}</td>
	 * <td></td></tr>
	 * </table>
	 */
	public class ArExpandMenuOnly12Out extends com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Serialization id. If it changes, older serialized copies of this class will not
		 * deserialize.
		 */
		private static final long serialVersionUID = 9065033052299738286L;

		public void setControl( com.zaldetra.arsys.arrpc.ArControlStruct12 control )
		{
		this.control = control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct12 getControl()
		{
		return this.control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct12 control;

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
		 * this is the output status list.
		 */
		public com.zaldetra.arsys.arrpc.ArStatusList6 getStatus()
		{
		// Returns the stored object, not a copy. Edits to it are carried into the next encoding.
		return this.status;
		}

		public com.zaldetra.arsys.arrpc.ArStatusList6 status;

		/**
		 * Default-built parts mean the record is encodable with no further setup.
		 */
		public ArExpandMenuOnly12Out() {
		    setControl(new com.zaldetra.arsys.arrpc.ArControlStruct12());
		    setMenuDefn(new com.zaldetra.arsys.arrpc.ArCharMenuStruct10());
		    setStatus(new com.zaldetra.arsys.arrpc.ArStatusList6());
		}

		public ArExpandMenuOnly12Out( com.zaldetra.arsys.arrpc.ArControlStruct12 control,  com.zaldetra.arsys.arrpc.ArCharMenuStruct10 menuDefn,  com.zaldetra.arsys.arrpc.ArStatusList6 status)
		{
		    // Replaces null arguments with defaults. Non-null ones are kept by reference.
		    if (control == null) this.control = new com.zaldetra.arsys.arrpc.ArControlStruct12();
		    else this.control = control;

		    if (menuDefn == null) this.menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct10();
		    else this.menuDefn = menuDefn;

		    if (status == null) this.status = new com.zaldetra.arsys.arrpc.ArStatusList6();
		    else this.status = status;

		}

		/**
		 * Decodes the full record up front. A failure is thrown to the caller and no instance is
		 * produced.
		 */
		public ArExpandMenuOnly12Out(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// The order of these calls is the wire format shared with xdrDecode and the other
			// side. None of the parts may be null here.
			control.xdrEncode(_xdrOut);
			menuDefn.xdrEncode(_xdrOut);
			status.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			// Each field is reassigned to a freshly decoded object. A mid-stream failure leaves
			// earlier fields new and later ones unchanged.
			control = new com.zaldetra.arsys.arrpc.ArControlStruct12(_xdrIn);
			menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct10(_xdrIn);
			status = new com.zaldetra.arsys.arrpc.ArStatusList6(_xdrIn);

		}

	}
