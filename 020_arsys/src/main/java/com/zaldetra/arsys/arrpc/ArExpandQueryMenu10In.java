/*
 * Carries the request for expanding a query menu as an XDR record. It has two parts: a control
 * block, then the ArCharMenuQueryStruct10 describing the query menu. Encoding writes control and
 * then queryMenu, and decoding reads them in that order, so the two methods must stay matched.
 * Unlike the menu-expansion inputs, this record carries no status list.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExpandQueryMenu10In:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>control</td>
	 * <td>{@link ArControlStruct6}</td>
	 * <td></td></tr>
	 * <tr><td>queryMenu</td>
	 * <td>{@link ArCharMenuQueryStruct10}</td>
	 * <td>query menu to expand</td></tr>
	 * </table>
	 * <p>Input of the call that expands a query character menu.
	 * </p>
	 */
	public class ArExpandQueryMenu10In extends com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Serialization id. Changing it makes previously serialized instances unreadable.
		 */
		private static final long serialVersionUID = -5096033121780476469L;

		public void setControl( com.zaldetra.arsys.arrpc.ArControlStruct6 control )
		{
		this.control = control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 getControl()
		{
		return this.control;
		}

		public com.zaldetra.arsys.arrpc.ArControlStruct6 control;

		public void setQueryMenu( com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10 queryMenu )
		{
		this.queryMenu = queryMenu;
		}

		/**
		 * query menu to expand
		 */
		public com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10 getQueryMenu()
		{
		// Returns the live object, so changes made through it are what gets encoded.
		return this.queryMenu;
		}

		public com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10 queryMenu;

		/**
		 * Both parts start as new defaults, so xdrEncode works right after construction.
		 */
		public ArExpandQueryMenu10In() {
		    setControl(new com.zaldetra.arsys.arrpc.ArControlStruct6());
		    setQueryMenu(new com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10());
		}

		public ArExpandQueryMenu10In( com.zaldetra.arsys.arrpc.ArControlStruct6 control,  com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10 queryMenu)
		{
		    // A null argument is replaced by a fresh default. A non-null one is stored as given,
		    // not copied.
		    if (control == null) this.control = new com.zaldetra.arsys.arrpc.ArControlStruct6();
		    else this.control = control;

		    if (queryMenu == null) this.queryMenu = new com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10();
		    else this.queryMenu = queryMenu;

		}

		/**
		 * Builds the request by decoding it. Any error propagates and no instance is returned.
		 */
		public ArExpandQueryMenu10In(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// control must come before queryMenu, because xdrDecode and the receiver read in that
			// order. Both must be non-null.
			control.xdrEncode(_xdrOut);
			queryMenu.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			// Each field is replaced by a newly decoded object. If queryMenu fails to decode,
			// control has already been replaced.
			control = new com.zaldetra.arsys.arrpc.ArControlStruct6(_xdrIn);
			queryMenu = new com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10(_xdrIn);

		}

	}
