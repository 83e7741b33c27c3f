/*
 * Carries three integers for one license entry and writes or reads them as three consecutive XDR
 * ints in the order tag, type, current type. XDR ints take four bytes each, so an entry occupies
 * twelve bytes on the wire. ArUserLicenseList decodes these entries back to back, so the field
 * order here sets where each following entry begins.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArUserLicenseStruct
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = -5276945530839082459L;
    public int licenseTag;
    public int licenseType;
    public int currentLicenseType;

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

    /**
     * All three fields stay 0 until they are set.
     */
    public ArUserLicenseStruct()
    {
    }

    public ArUserLicenseStruct(int vLicenseTag, int vLicenseType, int vCurrentLicenseType)
    {
        licenseTag = vLicenseTag;
        licenseType = vLicenseType;
        currentLicenseType = vCurrentLicenseType;
    }

    public ArUserLicenseStruct(XdrDecodingStream xdr)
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
    }

    /**
     * Must read in the same order that xdrEncode writes. Swapping two lines would silently
     * exchange the values on the other side.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        licenseTag = xdr.xdrDecodeInt();
        licenseType = xdr.xdrDecodeInt();
        currentLicenseType = xdr.xdrDecodeInt();
    }
}
