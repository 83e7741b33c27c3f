/*
 * Holds one container record of four values, a name, an int type, an owner name and an int owner
 * type, and moves it across an ONC RPC XDR stream. xdrEncode writes the values in exactly that
 * order and xdrDecode reads them back in the same order, building fresh ArNameType objects for
 * both names. XDR carries no field tags, so the two methods must stay in step, or every later
 * value on the stream is misread. The no-argument and four-argument constructors keep both names
 * non-null, because xdrEncode calls into them directly.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArContainerInfoStruct implements XdrAble,  Serializable {
    public com.zaldetra.arsys.arrpc.ArNameType name;
    public int type;
    public com.zaldetra.arsys.arrpc.ArNameType ownerName;
    public int ownerType;

	/**
	 * Fixed rather than computed, so Java deserialization accepts any stream written with this
	 * same value.
	 */
	private static final long serialVersionUID = -7480328121984894641L;

	public void setName(com.zaldetra.arsys.arrpc.ArNameType name)
    {
        this.name = name;
    }

    public com.zaldetra.arsys.arrpc.ArNameType getName()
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

    public void setOwnerName(com.zaldetra.arsys.arrpc.ArNameType ownerName)
    {
        this.ownerName = ownerName;
    }

    public com.zaldetra.arsys.arrpc.ArNameType getOwnerName()
    {
        return ownerName;
    }

    public void setOwnerType(int ownerType)
    {
        this.ownerType = ownerType;
    }

    public int getOwnerType()
    {
        return ownerType;
    }

    /**
     * Both names start as empty ArNameType objects and type and ownerType stay 0, so a new object
     * can be encoded at once.
     */
    public ArContainerInfoStruct()
    {
        this.setName(new ArNameType());
        this.setOwnerName(new ArNameType());

    }

    public ArContainerInfoStruct(
            com.zaldetra.arsys.arrpc.ArNameType name,
            int type,
            com.zaldetra.arsys.arrpc.ArNameType ownerName,
            int ownerType
            )
    {
        // A null name or owner name is replaced by an empty ArNameType, so an object built here
        // never hands xdrEncode a null name.
        if (name == null) {
            this.name = new ArNameType();
        } else {
            this.name = name;
        }
        this.type = type;
        if (ownerName == null) {
            this.ownerName = new ArNameType();
        } else {
            this.ownerName = ownerName;
        }
        this.ownerType = ownerType;
    }

    /**
     * No defaults are set first: every field comes from xdrDecode, and a failed read leaves the
     * constructor by exception.
     */
    public ArContainerInfoStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        name.xdrEncode(xdr);
        xdr.xdrEncodeInt(type);
        ownerName.xdrEncode(xdr);
        xdr.xdrEncodeInt(ownerType);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        name = new ArNameType(xdr);
        type = xdr.xdrDecodeInt();
        ownerName = new ArNameType(xdr);
        ownerType = xdr.xdrDecodeInt();
    }

}
