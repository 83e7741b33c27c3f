/*
 * Wraps one ArBoolean so it can be written to and read from an ONC RPC XDR stream and also stored
 * with Java serialization. The XDR form is just the ArBoolean's own encoding, with nothing added
 * before or after it.
 */
package com.zaldetra.arsys.arrpc;

/**
	 * ArExitGuideStruct6:
	 * <p><table border=1 cellspacing=0 cellpadding=5>
	 * <tr><th>Name</th><th>Type</th><th>Description</th></tr>
	 * <tr><td>closeAll</td>
	 * <td>{@link ArBoolean}</td>
	 * <td></td></tr>
	 * </table>
	 */
	public class ArExitGuideStruct6 implements com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble, java.io.Serializable
	{

		/**
		 * Fixed serialization id. Changing it makes data serialized under the old value fail to
		 * deserialize into this class.
		 */
		private static final long serialVersionUID = 1907583707671392226L;

		public void setCloseAll( com.zaldetra.arsys.arrpc.ArBoolean closeAll )
		{
		this.closeAll = closeAll;
		}

		public com.zaldetra.arsys.arrpc.ArBoolean getCloseAll()
		{
		return this.closeAll;
		}

		public com.zaldetra.arsys.arrpc.ArBoolean closeAll;

		public ArExitGuideStruct6() {
		    // Starts with a fresh ArBoolean, so a default-built instance can be encoded at once
		    // without a null check.
		    setCloseAll(new com.zaldetra.arsys.arrpc.ArBoolean());
		}

		public ArExitGuideStruct6( com.zaldetra.arsys.arrpc.ArBoolean closeAll)
		{
		    // A null argument is swapped for a new default ArBoolean. A non-null one is stored by
		    // reference, not copied.
		    if (closeAll == null) this.closeAll = new com.zaldetra.arsys.arrpc.ArBoolean();
		    else this.closeAll = closeAll;


		}

		public ArExitGuideStruct6(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn) 
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
		    xdrDecode(_xdrIn);
		}

		public void xdrEncode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream _xdrOut)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
			// closeAll must be non-null here, because it is used directly. setCloseAll and the
			// public field both accept null.
			closeAll.xdrEncode(_xdrOut);

		}

		public void xdrDecode(com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream _xdrIn)
		throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException  {
			closeAll = new com.zaldetra.arsys.arrpc.ArBoolean(_xdrIn);


		}

	}
