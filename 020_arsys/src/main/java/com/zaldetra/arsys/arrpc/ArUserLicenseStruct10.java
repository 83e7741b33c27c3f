/*
 * Describes one license entry with three integers plus a pool id, a descriptor and a last-access
 * timestamp, and serializes it for XDR in a fixed order: the three ints first, then the three
 * nested values, each encoding itself. Its first four fields and their wire order are the same as
 * ArUserLicenseStruct8's, followed by two more. ArUserLicenseList10 decodes these entries one
 * after another, so this layout also decides where the next entry in such a list begins.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArUserLicenseStruct10
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = 5674728745065809152L;
    public int licenseTag;
    public int licenseType;
    public int currentLicenseType;
    public com.zaldetra.arsys.arrpc.ArInternalId licensePool;
    public com.zaldetra.arsys.arrpc.ArLicenseNameType appLicenseDescriptor;
    public com.zaldetra.arsys.arrpc.ArTimestamp lastAccess;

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

    public void setAppLicenseDescriptor(ArLicenseNameType val)
    {
        appLicenseDescriptor = val;
    }

    public ArLicenseNameType getAppLicenseDescriptor()
    {
        return appLicenseDescriptor;
    }

    public void setLastAccess(ArTimestamp val)
    {
        lastAccess = val;
    }

    public ArTimestamp getLastAccess()
    {
        return lastAccess;
    }

    /**
     * The three ints stay 0, while each nested field receives a fresh empty instance so that
     * encoding an unfilled entry does not meet a null.
     */
    public ArUserLicenseStruct10()
    {
        setLicensePool(new ArInternalId());
        setAppLicenseDescriptor(new ArLicenseNameType());
        setLastAccess(new ArTimestamp());
    }

    /**
     * A null object argument is swapped for an empty instance. The integers are stored as given,
     * with no range check.
     */
    public ArUserLicenseStruct10(int vLicenseTag, int vLicenseType, int vCurrentLicenseType, ArInternalId vLicensePool,
            ArLicenseNameType vAppLicenseDescriptor, ArTimestamp vLastAccess)
    {
        licenseTag = vLicenseTag;
        licenseType = vLicenseType;
        currentLicenseType = vCurrentLicenseType;
        licensePool = vLicensePool != null ? vLicensePool : new ArInternalId();
        appLicenseDescriptor = vAppLicenseDescriptor != null ? vAppLicenseDescriptor : new ArLicenseNameType();
        lastAccess = vLastAccess != null ? vLastAccess : new ArTimestamp();
    }

    /**
     * Each nested field is replaced by a new object decoded from the stream rather than filled in
     * place.
     */
    public ArUserLicenseStruct10(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    /**
     * This sequence is the wire format: tag, type, current type, pool, descriptor, last access.
     * xdrDecode reads them back in exactly this order.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt(licenseTag);
        xdr.xdrEncodeInt(licenseType);
        xdr.xdrEncodeInt(currentLicenseType);
        licensePool.xdrEncode(xdr);
        appLicenseDescriptor.xdrEncode(xdr);
        lastAccess.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        licenseTag = xdr.xdrDecodeInt();
        licenseType = xdr.xdrDecodeInt();
        currentLicenseType = xdr.xdrDecodeInt();
        licensePool = new ArInternalId(xdr);
        appLicenseDescriptor = new ArLicenseNameType(xdr);
        lastAccess = new ArTimestamp(xdr);
    }
}
