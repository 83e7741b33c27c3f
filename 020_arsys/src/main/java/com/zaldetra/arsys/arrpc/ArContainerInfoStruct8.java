/*
 * Carries a container record made of a name, an int type and a list of owner objects, and converts
 * it to and from XDR. xdrEncode writes the name, then the type, then the owner list, which itself
 * writes a count followed by each owner. xdrDecode reads the same sequence back into new objects.
 * The constructors keep name and ownerObjList non-null, defaulting the list to an empty one, which
 * goes on the wire as a count of 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArContainerInfoStruct8 implements XdrAble,  Serializable {
    public com.zaldetra.arsys.arrpc.ArNameType8 name;
    public int type;
    public com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8 ownerObjList;

	private static final long serialVersionUID = 2430018715770381569L;

	public void setName(com.zaldetra.arsys.arrpc.ArNameType8 name)
    {
        this.name = name;
    }

    public com.zaldetra.arsys.arrpc.ArNameType8 getName()
    {
        return name;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setOwnerObjList(com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8 ownerObjList)
    {
        this.ownerObjList = ownerObjList;
    }

    public com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8 getOwnerObjList()
    {
        return ownerObjList;
    }

    /**
     * Starts with an empty ArNameType8 and an empty owner list; type stays 0.
     */
    public ArContainerInfoStruct8()
    {
        this.setName(new ArNameType8());
        this.setOwnerObjList(new ArContainerOwnerObjList8());

    }

    public ArContainerInfoStruct8(
            com.zaldetra.arsys.arrpc.ArNameType8 name,
            int type,
            com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8 ownerObjList
            )
    {
        // Null arguments fall back to an empty ArNameType8 and an empty ArContainerOwnerObjList8,
        // so xdrEncode never meets a null field when the object came from here.
        if (name == null) {
            this.name = new ArNameType8();
        } else {
            this.name = name;
        }
        this.type = type;
        if (ownerObjList == null) {
            this.ownerObjList = new ArContainerOwnerObjList8();
        } else {
            this.ownerObjList = ownerObjList;
        }
    }

    public ArContainerInfoStruct8(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        name.xdrEncode(xdr);
        xdr.xdrEncodeInt(type);
        ownerObjList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        // The order must mirror xdrEncode: the name, then the int type, then the counted owner
        // list; reading them in any other order misaligns the stream.
        name = new ArNameType8(xdr);
        type = xdr.xdrDecodeInt();
        ownerObjList = new ArContainerOwnerObjList8(xdr);
    }

}
