/*
 * Groups a control block, a character menu definition and a status list into one record. The
 * record travels over ONC RPC as XDR and can also be Java-serialized. The parts are written in the
 * order control, menuDefn, status and read back in that same order, so xdrEncode and xdrDecode
 * must change together. A constructor that returns leaves every part non-null, but the setters and
 * the public fields accept null.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExpandMenuOnly:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>control</td>
	 * <td>{@link ArControlStruct6}</td>
	 * <td></td></tr>
	 * <tr><td>menuDefn</td>
	 * <td>{@link ArCharMenuStruct8}</td>
	 * <td></td></tr>
	 * <tr><td>status</td>
	 * <td>{@link ArStatusList6}</td>
	 * <td></td></tr>
	 * </table>
	 */
	public class ArExpandMenuOnly implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Fixed serialization id. Editing it breaks deserialization of instances stored under the
		 * previous value.
		 */
		private static final long serialVersionUID = 5835281202104370318L;

		public void setControl( com.zaldetra.arsys.arrpc.ArControlStruct6 control )
		{
		this.control = control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 getControl()
		{
		return this.control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 control;

		public void setMenuDefn( com.zaldetra.arsys.arrpc.ArCharMenuStruct8 menuDefn )
		{
		this.menuDefn = menuDefn;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuStruct8 getMenuDefn()
		{
		return this.menuDefn;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuStruct8 menuDefn;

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
		 * Each part gets a new default object, so the record is encodable straight after
		 * construction.
		 */
		public ArExpandMenuOnly() {
		    setControl(new com.zaldetra.arsys.arrpc.ArControlStruct6());
		    setMenuDefn(new com.zaldetra.arsys.arrpc.ArCharMenuStruct8());
		    setStatus(new com.zaldetra.arsys.arrpc.ArStatusList6());
		}

		public ArExpandMenuOnly( com.zaldetra.arsys.arrpc.ArControlStruct6 control,  com.zaldetra.arsys.arrpc.ArCharMenuStruct8 menuDefn,  com.zaldetra.arsys.arrpc.ArStatusList6 status)
		{
		    // A null argument is replaced with a new default instance instead of being stored.
		    // Non-null arguments are kept by reference, so later changes by the caller show up in
		    // this record.
		    if (control == null) this.control = new com.zaldetra.arsys.arrpc.ArControlStruct6();
		    else this.control = control;

		    if (menuDefn == null) this.menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct8();
		    else this.menuDefn = menuDefn;

		    if (status == null) this.status = new com.zaldetra.arsys.arrpc.ArStatusList6();
		    else this.status = status;

		}

		/**
		 * Builds the record directly from the stream. A decode error propagates out of the
		 * constructor, so no partial instance is returned.
		 */
		public ArExpandMenuOnly(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// This order is the wire format. Swapping any two calls breaks agreement with
			// xdrDecode and with whatever reads these bytes. Each part must be non-null at this
			// point.
			control.xdrEncode(_xdrOut);
			menuDefn.xdrEncode(_xdrOut);
			status.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			// Each part is replaced by a new object built from the stream, not filled in place. If
			// a later read throws, the earlier parts are already replaced and the later ones keep
			// their old values.
			control = new com.zaldetra.arsys.arrpc.ArControlStruct6(_xdrIn);
			menuDefn = new com.zaldetra.arsys.arrpc.ArCharMenuStruct8(_xdrIn);
			status = new com.zaldetra.arsys.arrpc.ArStatusList6(_xdrIn);

		}

	}
