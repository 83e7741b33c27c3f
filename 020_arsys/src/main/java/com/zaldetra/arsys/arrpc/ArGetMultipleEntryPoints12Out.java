/*
 * Stores the answer to an entry-point lookup as nine parallel lists plus control and status, and
 * turns it into XDR and back. Whoever builds the reply fills the lists so that one index picks the
 * same entry point in each, then calls xdrEncode. The receiving side uses the decoding
 * constructor, which only calls xdrDecode. Both methods visit the eleven fields in one sequence,
 * control first and status last. The class writes no marker between fields, so that sequence alone
 * defines the layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Entry points of the applications: every list holds one item per entry point found, in the same
 * order.
 */
public class ArGetMultipleEntryPoints12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 9182093207634026474L;
  public ArControlStruct12 control;
  /**
   * Items are paired by index across the lists. With three entry points found, index 1 in
   * entryPointNameList, entryPointTypeList, ownerAppNameList and the rest all describe the second
   * one. Nothing here checks that the lists have equal lengths.
   */
  public ArNameList8 entryPointNameList;
  public ArUnsignedIntList entryPointTypeList;
  /**
   * Five fields share the type ArTextStringList and two share ArNameList8. Swapping two of them in
   * xdrEncode or xdrDecode would still compile, yet it would put data under the wrong field on the
   * other side.
   */
  public ArTextStringList entryPointDLabelList;
  public ArNameList8 ownerAppNameList;
  public ArTextStringList ownerAppDLabelList;
  public ArTextStringList appPathList;
  public ArPermissionListList permissionsList;
  public ArTextStringList descriptionList;
  public ArTextStringList helpTextList;
  public ArStatusList6 status;

  /**
   * Each setter keeps the given object, not a copy, and does not reject null. A null object field
   * makes xdrEncode throw NullPointerException when it reaches that field, after the earlier
   * fields are already written to the stream.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setEntryPointNameList(ArNameList8 entryPointNameList)
  {
    this.entryPointNameList = entryPointNameList;
  }

  public ArNameList8 getEntryPointNameList()
  {
    return this.entryPointNameList;
  }

  public void setEntryPointTypeList(ArUnsignedIntList entryPointTypeList)
  {
    this.entryPointTypeList = entryPointTypeList;
  }

  public ArUnsignedIntList getEntryPointTypeList()
  {
    return this.entryPointTypeList;
  }

  public void setEntryPointDLabelList(ArTextStringList entryPointDLabelList)
  {
    this.entryPointDLabelList = entryPointDLabelList;
  }

  public ArTextStringList getEntryPointDLabelList()
  {
    return this.entryPointDLabelList;
  }

  public void setOwnerAppNameList(ArNameList8 ownerAppNameList)
  {
    this.ownerAppNameList = ownerAppNameList;
  }

  public ArNameList8 getOwnerAppNameList()
  {
    return this.ownerAppNameList;
  }

  public void setOwnerAppDLabelList(ArTextStringList ownerAppDLabelList)
  {
    this.ownerAppDLabelList = ownerAppDLabelList;
  }

  public ArTextStringList getOwnerAppDLabelList()
  {
    return this.ownerAppDLabelList;
  }

  public void setAppPathList(ArTextStringList appPathList)
  {
    this.appPathList = appPathList;
  }

  public ArTextStringList getAppPathList()
  {
    return this.appPathList;
  }

  public void setPermissionsList(ArPermissionListList permissionsList)
  {
    this.permissionsList = permissionsList;
  }

  public ArPermissionListList getPermissionsList()
  {
    return this.permissionsList;
  }

  public void setDescriptionList(ArTextStringList descriptionList)
  {
    this.descriptionList = descriptionList;
  }

  public ArTextStringList getDescriptionList()
  {
    return this.descriptionList;
  }

  public void setHelpTextList(ArTextStringList helpTextList)
  {
    this.helpTextList = helpTextList;
  }

  public ArTextStringList getHelpTextList()
  {
    return this.helpTextList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Every field starts empty, so a default instance encodes as the empty form of each of its
   * eleven fields and lists no entry points.
   */
  public ArGetMultipleEntryPoints12Out()
  {
    this.control = new ArControlStruct12();
    this.entryPointNameList = new ArNameList8();
    this.entryPointTypeList = new ArUnsignedIntList();
    this.entryPointDLabelList = new ArTextStringList();
    this.ownerAppNameList = new ArNameList8();
    this.ownerAppDLabelList = new ArTextStringList();
    this.appPathList = new ArTextStringList();
    this.permissionsList = new ArPermissionListList();
    this.descriptionList = new ArTextStringList();
    this.helpTextList = new ArTextStringList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleEntryPoints12Out(ArControlStruct12 control, ArNameList8 entryPointNameList, ArUnsignedIntList entryPointTypeList, ArTextStringList entryPointDLabelList, ArNameList8 ownerAppNameList, ArTextStringList ownerAppDLabelList, ArTextStringList appPathList, ArPermissionListList permissionsList, ArTextStringList descriptionList, ArTextStringList helpTextList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.entryPointNameList = (entryPointNameList == null ? new ArNameList8() : entryPointNameList);
    this.entryPointTypeList = (entryPointTypeList == null ? new ArUnsignedIntList() : entryPointTypeList);
    this.entryPointDLabelList = (entryPointDLabelList == null ? new ArTextStringList() : entryPointDLabelList);
    this.ownerAppNameList = (ownerAppNameList == null ? new ArNameList8() : ownerAppNameList);
    this.ownerAppDLabelList = (ownerAppDLabelList == null ? new ArTextStringList() : ownerAppDLabelList);
    this.appPathList = (appPathList == null ? new ArTextStringList() : appPathList);
    this.permissionsList = (permissionsList == null ? new ArPermissionListList() : permissionsList);
    this.descriptionList = (descriptionList == null ? new ArTextStringList() : descriptionList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields get their values only from xdrDecode. If it throws, the exception leaves the
   * constructor and no instance is returned.
   */
  public ArGetMultipleEntryPoints12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.entryPointNameList.xdrEncode(xdr);
    this.entryPointTypeList.xdrEncode(xdr);
    this.entryPointDLabelList.xdrEncode(xdr);
    this.ownerAppNameList.xdrEncode(xdr);
    this.ownerAppDLabelList.xdrEncode(xdr);
    this.appPathList.xdrEncode(xdr);
    this.permissionsList.xdrEncode(xdr);
    this.descriptionList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Builds each field anew from the stream, in the order xdrEncode wrote it. A read that fails
   * part way leaves the earlier fields replaced and the later ones unchanged, which matters when
   * reloading an existing instance.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.entryPointNameList = new ArNameList8(xdr);
    this.entryPointTypeList = new ArUnsignedIntList(xdr);
    this.entryPointDLabelList = new ArTextStringList(xdr);
    this.ownerAppNameList = new ArNameList8(xdr);
    this.ownerAppDLabelList = new ArTextStringList(xdr);
    this.appPathList = new ArTextStringList(xdr);
    this.permissionsList = new ArPermissionListList(xdr);
    this.descriptionList = new ArTextStringList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
