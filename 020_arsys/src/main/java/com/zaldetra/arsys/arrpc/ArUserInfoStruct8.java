/*
 * Holds one user's record (a name, a list of license entries, two timestamps, a notification
 * integer and an email string) and converts it to and from an XDR stream. xdrEncode and xdrDecode
 * walk the six fields in the same fixed order, so the two methods must be changed together or the
 * peer reads fields out of step. Nested values handle themselves through their own xdrEncode
 * method and decoding constructor, while the int and the string go straight through the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArUserInfoStruct8
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = 4479091603652682312L;
    public com.zaldetra.arsys.arrpc.ArNameType userName;
    public com.zaldetra.arsys.arrpc.ArUserLicenseList8 licenseInfo;
    public com.zaldetra.arsys.arrpc.ArTimestamp connectTime;
    public com.zaldetra.arsys.arrpc.ArTimestamp lastAccess;
    public int defaultNotifyMech;
    /**
     * Starts as an empty string, so a fresh object can be encoded. The object fields get instances
     * only in the constructors.
     */
    public String emailAddr = "";

    public void setUserName(ArNameType val)
    {
        userName = val;
    }

    public ArNameType getUserName()
    {
        return userName;
    }

    public void setLicenseInfo(ArUserLicenseList8 val)
    {
        licenseInfo = val;
    }

    public ArUserLicenseList8 getLicenseInfo()
    {
        return licenseInfo;
    }

    public void setConnectTime(ArTimestamp val)
    {
        connectTime = val;
    }

    public ArTimestamp getConnectTime()
    {
        return connectTime;
    }

    public void setLastAccess(ArTimestamp val)
    {
        lastAccess = val;
    }

    public ArTimestamp getLastAccess()
    {
        return lastAccess;
    }

    public void setDefaultNotifyMech(int val)
    {
        defaultNotifyMech = val;
    }

    public int getDefaultNotifyMech()
    {
        return defaultNotifyMech;
    }

    public void setEmailAddr(String val)
    {
        emailAddr = val;
    }

    public String getEmailAddr()
    {
        return emailAddr;
    }

    /**
     * Gives each object field a new empty instance so that xdrEncode has something to call into.
     * defaultNotifyMech stays 0 and emailAddr stays empty.
     */
    public ArUserInfoStruct8()
    {
        setUserName(new ArNameType());
        setLicenseInfo(new ArUserLicenseList8());
        setConnectTime(new ArTimestamp());
        setLastAccess(new ArTimestamp());
    }

    /**
     * Null arguments are replaced with empty instances or an empty string, so every field is
     * non-null once this returns.
     */
    public ArUserInfoStruct8(ArNameType vUserName, ArUserLicenseList8 vLicenseInfo, ArTimestamp vConnectTime,
            ArTimestamp vLastAccess, int vDefaultNotifyMech, String vEmailAddr)
    {
        userName = vUserName != null ? vUserName : new ArNameType();
        licenseInfo = vLicenseInfo != null ? vLicenseInfo : new ArUserLicenseList8();
        connectTime = vConnectTime != null ? vConnectTime : new ArTimestamp();
        lastAccess = vLastAccess != null ? vLastAccess : new ArTimestamp();
        defaultNotifyMech = vDefaultNotifyMech;
        emailAddr = vEmailAddr != null ? vEmailAddr : "";
    }

    /**
     * Field initializers run first, then xdrDecode overwrites all six fields from the stream.
     */
    public ArUserInfoStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        userName.xdrEncode(xdr);
        licenseInfo.xdrEncode(xdr);
        connectTime.xdrEncode(xdr);
        lastAccess.xdrEncode(xdr);
        xdr.xdrEncodeInt(defaultNotifyMech);
        xdr.xdrEncodeString(emailAddr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        userName = new ArNameType(xdr);
        licenseInfo = new ArUserLicenseList8(xdr);
        connectTime = new ArTimestamp(xdr);
        lastAccess = new ArTimestamp(xdr);
        defaultNotifyMech = xdr.xdrDecodeInt();
        emailAddr = xdr.xdrDecodeString();
    }
}
