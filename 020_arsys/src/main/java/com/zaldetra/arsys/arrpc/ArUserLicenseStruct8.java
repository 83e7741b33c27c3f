/*
 * Holds one license entry of three integers and a pool id. It writes them to XDR as three ints
 * followed by the pool's own encoding and reads them back in that same order. ArUserLicenseList8
 * builds its array by decoding these entries one after another, so changing the field order here
 * shifts every later entry in such a list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArUserLicenseStruct8
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = -8351891842584631940L;
    public int licenseTag;
    public int licenseType;
    public int currentLicenseType;
    public com.zaldetra.arsys.arrpc.ArInternalId licensePool;

    public void setLicenseTag(int val)
    {
        licenseTag = val;
    }

    public int getLicenseTag()
    {
        return licenseTag;
    }

    public void setLicenseType(int val)
    {
        licenseType = val;
    }

    public int getLicenseType()
    {
        return licenseType;
    }

    public void setCurrentLicenseType(int val)
    {
        currentLicenseType = val;
    }

    public int getCurrentLicenseType()
    {
        return currentLicenseType;
    }

    public void setLicensePool(ArInternalId val)
    {
        licensePool = val;
    }

    public ArInternalId getLicensePool()
    {
        return licensePool;
    }

    /**
     * Only licensePool needs an object. The ints default to 0.
     */
    public ArUserLicenseStruct8()
    {
        setLicensePool(new ArInternalId());
    }

    /**
     * A null pool falls back to an empty ArInternalId, so the field is non-null after
     * construction.
     */
    public ArUserLicenseStruct8(int vLicenseTag, int vLicenseType, int vCurrentLicenseType, ArInternalId vLicensePool)
    {
        licenseTag = vLicenseTag;
        licenseType = vLicenseType;
        currentLicenseType = vCurrentLicenseType;
        licensePool = vLicensePool != null ? vLicensePool : new ArInternalId();
    }

    public ArUserLicenseStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt(licenseTag);
        xdr.xdrEncodeInt(licenseType);
        xdr.xdrEncodeInt(currentLicenseType);
        licensePool.xdrEncode(xdr);
    }

    /**
     * Decoding builds a new pool object from the stream instead of reusing the current one.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        licenseTag = xdr.xdrDecodeInt();
        licenseType = xdr.xdrDecodeInt();
        currentLicenseType = xdr.xdrDecodeInt();
        licensePool = new ArInternalId(xdr);
    }
}
