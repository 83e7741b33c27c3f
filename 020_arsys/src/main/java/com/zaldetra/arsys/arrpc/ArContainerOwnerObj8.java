/*
 * Pairs an int owner type with an ArNameType8 owner name and converts the pair to and from XDR.
 * xdrEncode writes the type as an XDR integer and then delegates the name to ArNameType8;
 * xdrDecode reads the same two items back in that order. Both the default and the two-argument
 * constructor leave ownerName non-null, substituting an empty ArNameType8, so encoding needs no
 * null check.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArContainerOwnerObj8 implements XdrAble,  Serializable {
    public int type;
    public com.zaldetra.arsys.arrpc.ArNameType8 ownerName;

	private static final long serialVersionUID = 6546301257587586093L;

	public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setOwnerName(com.zaldetra.arsys.arrpc.ArNameType8 ownerName)
    {
        this.ownerName = ownerName;
    }

    public com.zaldetra.arsys.arrpc.ArNameType8 getOwnerName()
    {
        return ownerName;
    }

    public ArContainerOwnerObj8()
    {
        this.setOwnerName(new ArNameType8());

    }

    public ArContainerOwnerObj8(
            int type,
            com.zaldetra.arsys.arrpc.ArNameType8 ownerName
            )
    {
        this.type = type;
        if (ownerName == null) {
            this.ownerName = new ArNameType8();
        } else {
            this.ownerName = ownerName;
        }
    }

    /**
     * Every field comes from xdrDecode; nothing is defaulted before the stream is read.
     */
    public ArContainerOwnerObj8(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        // Each element of ArContainerOwnerObjList8 is written with this type-then-name layout, so
        // the order must match xdrDecode.
        xdr.xdrEncodeInt(type);
        ownerName.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        // Builds a new ArNameType8 from the stream instead of decoding into the existing one.
        type = xdr.xdrDecodeInt();
        ownerName = new ArNameType8(xdr);
    }

}
