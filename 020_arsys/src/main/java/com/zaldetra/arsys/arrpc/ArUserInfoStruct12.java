/*
 * Holds one user's record and converts it to and from XDR. xdrEncode has the user name, license
 * list and two timestamps write themselves, then writes defaultNotifyMech as an int and emailAddr
 * as a string; xdrDecode reads the same sequence, building each nested value from the stream. The
 * constructors that take no stream leave every object field non-null, which xdrEncode needs.
 */
package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Wire form of one user's info record with the version-10 license list. XDR carries no field
 * names, so xdrEncode and xdrDecode walk the fields in the same order.
 */
public class ArUserInfoStruct12 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8867846329531049029L;
  public ArNameType userName;
  public ArUserLicenseList10 licenseInfo;
  public ArTimestamp connectTime;
  public ArTimestamp lastAccess;
  /**
   * Plain int on the wire; no range is checked here.
   */
  public int defaultNotifyMech;
  public String emailAddr;

  public void setUserName(ArNameType userName)
  {
    this.userName = userName;
  }

  public ArNameType getUserName()
  {
    return this.userName;
  }

  public void setLicenseInfo(ArUserLicenseList10 licenseInfo)
  {
    this.licenseInfo = licenseInfo;
  }

  public ArUserLicenseList10 getLicenseInfo()
  {
    return this.licenseInfo;
  }

  public void setConnectTime(ArTimestamp connectTime)
  {
    this.connectTime = connectTime;
  }

  public ArTimestamp getConnectTime()
  {
    return this.connectTime;
  }

  public void setLastAccess(ArTimestamp lastAccess)
  {
    this.lastAccess = lastAccess;
  }

  public ArTimestamp getLastAccess()
  {
    return this.lastAccess;
  }

  public void setDefaultNotifyMech(int defaultNotifyMech)
  {
    this.defaultNotifyMech = defaultNotifyMech;
  }

  public int getDefaultNotifyMech()
  {
    return this.defaultNotifyMech;
  }

  public void setEmailAddr(String emailAddr)
  {
    this.emailAddr = emailAddr;
  }

  public String getEmailAddr()
  {
    return this.emailAddr;
  }


  /**
   * Nested values start as empty instances and emailAddr as ""; defaultNotifyMech keeps Java's int
   * default of 0.
   */
  public ArUserInfoStruct12()
  {
    this.userName = new ArNameType();
    this.licenseInfo = new ArUserLicenseList10();
    this.connectTime = new ArTimestamp();
    this.lastAccess = new ArTimestamp();
    this.emailAddr = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArUserInfoStruct12(ArNameType userName, ArUserLicenseList10 licenseInfo, ArTimestamp connectTime, ArTimestamp lastAccess, int defaultNotifyMech, String emailAddr)
  {
    this.userName = (userName == null ? new ArNameType() : userName);
    this.licenseInfo = (licenseInfo == null ? new ArUserLicenseList10() : licenseInfo);
    this.connectTime = (connectTime == null ? new ArTimestamp() : connectTime);
    this.lastAccess = (lastAccess == null ? new ArTimestamp() : lastAccess);
    // An int has no null form, so it is stored as given.
    this.defaultNotifyMech = defaultNotifyMech;
    this.emailAddr = (emailAddr == null ? "" : emailAddr);
  }

  /**
   * Values come only from the stream; no constructor defaults are applied first.
   */
  public ArUserInfoStruct12(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // If a setter left null in any of the first four fields, its call throws NullPointerException
    // after the earlier fields are written.
    this.userName.xdrEncode(xdr);
    this.licenseInfo.xdrEncode(xdr);
    this.connectTime.xdrEncode(xdr);
    this.lastAccess.xdrEncode(xdr);
    // The two timestamps above add eight bytes, one four-byte int each, and this int adds four
    // more.
    xdr.xdrEncodeInt(this.defaultNotifyMech);
    xdr.xdrEncodeString(this.emailAddr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Reads must match the write order exactly; swapping, say, the two timestamps here but not in
    // xdrEncode would silently exchange the connect and last-access times.
    this.userName = new ArNameType(xdr);
    // Each nested value is a new object, so references fetched earlier through the getters keep
    // the old contents.
    this.licenseInfo = new ArUserLicenseList10(xdr);
    this.connectTime = new ArTimestamp(xdr);
    this.lastAccess = new ArTimestamp(xdr);
    this.defaultNotifyMech = xdr.xdrDecodeInt();
    this.emailAddr = xdr.xdrDecodeString();
  }
}
