/*
 * Holds the reply to a multiple-association read as three values (a control block, the association
 * list and a status list) and converts it to and from an XDR stream. Every constructor leaves all
 * three fields non-null. xdrEncode writes control, list and status in that order, and xdrDecode
 * rebuilds each field from the stream in the same order, so the two methods must always be changed
 * together.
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
 * Reply of the association read (procedure 199): the associations found; names not found are
 * left out.
 */
public class ArGetMultipleAssociations14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Changing this value makes Java serialization reject instances that were written with the old
   * value.
   */
  private static final long serialVersionUID = -2626748173425983009L;
  public ArControlStruct12 control;
  public ArAssociationList associationList;
  public ArStatusList6 status;

  /**
   * The setters store the argument as given, null included. xdrEncode calls a method on every
   * field, so a field set to null makes encoding throw a NullPointerException.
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

  public void setAssociationList(ArAssociationList associationList)
  {
    this.associationList = associationList;
  }

  public ArAssociationList getAssociationList()
  {
    return this.associationList;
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

  public ArGetMultipleAssociations14Out()
  {
    this.control = new ArControlStruct12();
    this.associationList = new ArAssociationList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleAssociations14Out(ArControlStruct12 control, ArAssociationList associationList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.associationList = (associationList == null ? new ArAssociationList() : associationList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetMultipleAssociations14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.associationList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field gets a new object built from the stream, so references taken earlier through the
    // getters keep the old values. If a read fails partway, the fields read before it have already
    // been replaced.
    this.control = new ArControlStruct12(xdr);
    this.associationList = new ArAssociationList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
