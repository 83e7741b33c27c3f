/*
 * Reply body carrying a control block, two ArFieldValueList values and a status list. All four
 * encode themselves onto the XDR stream in the order control, trFieldList, dbFieldList, status.
 * The two lists share a type and sit side by side, so only their position on the wire tells them
 * apart. The default and field constructors leave every field non-null, and xdrDecode replaces
 * each field with an object built from the stream.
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
 * The field values of the transaction and of the database copy of the entry being processed.
 */
public class ArWfdGetFieldValues14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6970617979224970794L;
  public ArControlStruct12 control;
  /**
   * trFieldList is always encoded before dbFieldList, so reordering either method alone would swap
   * the two lists at the receiving end.
   */
  public ArFieldValueList trFieldList;
  public ArFieldValueList dbFieldList;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setTrFieldList(ArFieldValueList trFieldList)
  {
    this.trFieldList = trFieldList;
  }

  public ArFieldValueList getTrFieldList()
  {
    return this.trFieldList;
  }

  public void setDbFieldList(ArFieldValueList dbFieldList)
  {
    this.dbFieldList = dbFieldList;
  }

  public ArFieldValueList getDbFieldList()
  {
    return this.dbFieldList;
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

  public ArWfdGetFieldValues14Out()
  {
    this.control = new ArControlStruct12();
    this.trFieldList = new ArFieldValueList();
    this.dbFieldList = new ArFieldValueList();
    // Both lists start as default-constructed instances, so a default reply encodes two lists in
    // whatever empty form that class writes.
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetFieldValues14Out(ArControlStruct12 control, ArFieldValueList trFieldList, ArFieldValueList dbFieldList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.trFieldList = (trFieldList == null ? new ArFieldValueList() : trFieldList);
    this.dbFieldList = (dbFieldList == null ? new ArFieldValueList() : dbFieldList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArWfdGetFieldValues14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.trFieldList.xdrEncode(xdr);
    this.dbFieldList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.trFieldList = new ArFieldValueList(xdr);
    this.dbFieldList = new ArFieldValueList(xdr);
    // Fields are assigned one by one, so an exception while reading dbFieldList or status leaves
    // the earlier fields already replaced.
    this.status = new ArStatusList6(xdr);
  }
}
