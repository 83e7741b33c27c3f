/*
 * Request argument that consists of a single ArControlStruct12 and nothing more, so its XDR form
 * is exactly that struct's encoding. It extends ArRpcXdrIn and implements XdrAble, and both of its
 * XDR methods simply delegate to the control struct. The no-argument and one-argument constructors
 * keep control non-null, which lets xdrEncode delegate without a check.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArControlOnly14In extends ArRpcXdrIn implements XdrAble,  Serializable {
    public com.zaldetra.arsys.arrpc.ArControlStruct12 control;

	private static final long serialVersionUID = -80596386939689588L;

	public void setControl(com.zaldetra.arsys.arrpc.ArControlStruct12 control)
    {
        this.control = control;
    }

    public com.zaldetra.arsys.arrpc.ArControlStruct12 getControl()
    {
        return control;
    }

    public ArControlOnly14In()
    {
        // Starts with a default ArControlStruct12 so the object can be encoded without further
        // setup.
        this.setControl(new ArControlStruct12());

    }

    public ArControlOnly14In(
            com.zaldetra.arsys.arrpc.ArControlStruct12 control
            )
    {
        // A null control is replaced by a default ArControlStruct12 instead of being stored.
        if (control == null) {
            this.control = new ArControlStruct12();
        } else {
            this.control = control;
        }
    }

    public ArControlOnly14In(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        // Replaces control with a newly decoded struct rather than decoding into the existing one.
        control = new ArControlStruct12(xdr);
    }

}
