/*
 * Holds one user context for XDR transfer: a user name, a notify mechanism, a license list, four
 * license integers, a group list and two ArBoolean flags. xdrEncode writes these ten fields in a
 * fixed order, and xdrDecode reads them back the same way, creating a fresh nested object for each
 * structured field. Four integers sit next to each other on the wire with no tags, so reordering
 * any of them in only one method would still decode cleanly but would put the values into the
 * wrong fields. The default and argument constructors fill every object field so encoding never
 * meets null, while the setters store their argument as given.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The user context of the workflow being debugged: user, notify mechanism, licenses, groups and
 * admin flags.
 */
public class ArWfdUserContext implements XdrAble, Serializable
{
  /**
   * Governs Java serialization only, a separate format from the XDR layout written by xdrEncode.
   */
  private static final long serialVersionUID = 3997188096616844088L;
  public ArAccessNameType user;
  /**
   * Sent as a bare XDR integer; no range is checked here.
   */
  public int notifyMech;
  public ArUserLicenseList10 licenseList;
  /**
   * This and the next three integers are adjacent on the wire, in the order licenseType,
   * currentLicenseType, fullLicType, currentFullLicType.
   */
  public int licenseType;
  public int currentLicenseType;
  public int fullLicType;
  public int currentFullLicType;
  public ArInternalIdList groupList;
  public ArBoolean adminFlag;
  public ArBoolean subadminFlag;

  /**
   * Stores the argument as given, null included; a null user makes xdrEncode throw at its first
   * step.
   */
  public void setUser(ArAccessNameType user)
  {
    this.user = user;
  }

  public ArAccessNameType getUser()
  {
    return this.user;
  }

  public void setNotifyMech(int notifyMech)
  {
    this.notifyMech = notifyMech;
  }

  public int getNotifyMech()
  {
    return this.notifyMech;
  }

  public void setLicenseList(ArUserLicenseList10 licenseList)
  {
    this.licenseList = licenseList;
  }

  public ArUserLicenseList10 getLicenseList()
  {
    return this.licenseList;
  }

  public void setLicenseType(int licenseType)
  {
    this.licenseType = licenseType;
  }

  public int getLicenseType()
  {
    return this.licenseType;
  }

  public void setCurrentLicenseType(int currentLicenseType)
  {
    this.currentLicenseType = currentLicenseType;
  }

  public int getCurrentLicenseType()
  {
    return this.currentLicenseType;
  }

  public void setFullLicType(int fullLicType)
  {
    this.fullLicType = fullLicType;
  }

  public int getFullLicType()
  {
    return this.fullLicType;
  }

  public void setCurrentFullLicType(int currentFullLicType)
  {
    this.currentFullLicType = currentFullLicType;
  }

  public int getCurrentFullLicType()
  {
    return this.currentFullLicType;
  }

  public void setGroupList(ArInternalIdList groupList)
  {
    this.groupList = groupList;
  }

  public ArInternalIdList getGroupList()
  {
    return this.groupList;
  }

  public void setAdminFlag(ArBoolean adminFlag)
  {
    this.adminFlag = adminFlag;
  }

  public ArBoolean getAdminFlag()
  {
    return this.adminFlag;
  }

  public void setSubadminFlag(ArBoolean subadminFlag)
  {
    this.subadminFlag = subadminFlag;
  }

  public ArBoolean getSubadminFlag()
  {
    return this.subadminFlag;
  }

  /**
   * Creates the five object fields empty; the five ints keep Java's default of 0, so a fresh
   * instance encodes as an empty name, zero counts and default flags.
   */
  public ArWfdUserContext()
  {
    this.user = new ArAccessNameType();
    this.licenseList = new ArUserLicenseList10();
    this.groupList = new ArInternalIdList();
    this.adminFlag = new ArBoolean();
    this.subadminFlag = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdUserContext(ArAccessNameType user, int notifyMech, ArUserLicenseList10 licenseList, int licenseType, int currentLicenseType, int fullLicType, int currentFullLicType, ArInternalIdList groupList, ArBoolean adminFlag, ArBoolean subadminFlag)
  {
    this.user = (user == null ? new ArAccessNameType() : user);
    this.notifyMech = notifyMech;
    this.licenseList = (licenseList == null ? new ArUserLicenseList10() : licenseList);
    this.licenseType = licenseType;
    this.currentLicenseType = currentLicenseType;
    this.fullLicType = fullLicType;
    this.currentFullLicType = currentFullLicType;
    this.groupList = (groupList == null ? new ArInternalIdList() : groupList);
    this.adminFlag = (adminFlag == null ? new ArBoolean() : adminFlag);
    this.subadminFlag = (subadminFlag == null ? new ArBoolean() : subadminFlag);
  }

  /**
   * All fields are set by xdrDecode; a failure partway leaves the fields not yet reached at null
   * or 0.
   */
  public ArWfdUserContext(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Each nested object writes its own bytes in turn, so the stream is the ten fields back to
    // back. A default instance therefore yields an empty name, integer 0, an empty license list,
    // four zeros, an empty group list and two default flags.
    this.user.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.notifyMech);
    this.licenseList.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.licenseType);
    xdr.xdrEncodeInt(this.currentLicenseType);
    xdr.xdrEncodeInt(this.fullLicType);
    xdr.xdrEncodeInt(this.currentFullLicType);
    this.groupList.xdrEncode(xdr);
    this.adminFlag.xdrEncode(xdr);
    this.subadminFlag.xdrEncode(xdr);
  }

  /**
   * Must mirror xdrEncode step for step: the user first, then notifyMech, the license list, the
   * four license integers, the groups and finally the admin and subadmin flags.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.user = new ArAccessNameType(xdr);
    this.notifyMech = xdr.xdrDecodeInt();
    this.licenseList = new ArUserLicenseList10(xdr);
    this.licenseType = xdr.xdrDecodeInt();
    this.currentLicenseType = xdr.xdrDecodeInt();
    this.fullLicType = xdr.xdrDecodeInt();
    this.currentFullLicType = xdr.xdrDecodeInt();
    this.groupList = new ArInternalIdList(xdr);
    this.adminFlag = new ArBoolean(xdr);
    this.subadminFlag = new ArBoolean(xdr);
  }
}
