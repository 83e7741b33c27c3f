/*
 * Pairs an int owner type with an owner name and converts the pair to and from XDR. On the wire
 * the type goes first as an XDR integer, followed by whatever ArNameType writes for the name;
 * xdrDecode reads them back in that order into a new ArNameType. The default and two-argument
 * constructors give ownerName an empty ArNameType when none is supplied, which xdrEncode relies
 * on.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArContainerOwnerObj implements XdrAble,  Serializable {
    public int type;
    public com.zaldetra.arsys.arrpc.ArNameType ownerName;

	private static final long serialVersionUID = 8885000438919586592L;

	public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setOwnerName(com.zaldetra.arsys.arrpc.ArNameType ownerName)
    {
        this.ownerName = ownerName;
    }

    public com.zaldetra.arsys.arrpc.ArNameType getOwnerName()
    {
        return ownerName;
    }

    public ArContainerOwnerObj()
    {
        this.setOwnerName(new ArNameType());

    }

    public ArContainerOwnerObj(
            int type,
            com.zaldetra.arsys.arrpc.ArNameType ownerName
            )
    {
        this.type = type;
        if (ownerName == null) {
            this.ownerName = new ArNameType();
        } else {
            this.ownerName = ownerName;
        }
    }

    public ArContainerOwnerObj(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    /**
     * Type precedes the name here, the reverse of the container structs; ArContainerOwnerObjList
     * encodes one of these per element with this layout.
     */
    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt(type);
        ownerName.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        // Reads in the same order as xdrEncode and replaces ownerName with a new object rather
        // than filling the old one.
        type = xdr.xdrDecodeInt();
        ownerName = new ArNameType(xdr);
    }

}
