/*
 * Carries a request made of a control block and two field value lists of the same type, and reads
 * and writes it as XDR. The lists go in a fixed order, trFieldList and then dbFieldList, in both
 * xdrEncode and xdrDecode. Since both lists have the same type, swapping them in only one method
 * would still decode without error but would put each list in the other's field. The constructors
 * give an empty request, one built from parts, or one decoded from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdSetFieldValues14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2003702908077007229L;
  public ArControlStruct12 control;
  public ArFieldValueList trFieldList;
  public ArFieldValueList dbFieldList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * Stores the list itself; a null here is not replaced and would make xdrEncode throw when it
   * reaches this field.
   */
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

  /**
   * Both lists start empty and distinct, so changing one never changes the other.
   */
  public ArWfdSetFieldValues14In()
  {
    this.control = new ArControlStruct12();
    this.trFieldList = new ArFieldValueList();
    this.dbFieldList = new ArFieldValueList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdSetFieldValues14In(ArControlStruct12 control, ArFieldValueList trFieldList, ArFieldValueList dbFieldList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.trFieldList = (trFieldList == null ? new ArFieldValueList() : trFieldList);
    this.dbFieldList = (dbFieldList == null ? new ArFieldValueList() : dbFieldList);
  }

  public ArWfdSetFieldValues14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // trFieldList must precede dbFieldList here and in xdrDecode; the wire has nothing else to
    // tell them apart.
    this.trFieldList.xdrEncode(xdr);
    this.dbFieldList.xdrEncode(xdr);
  }

  /**
   * Builds three new objects in wire order, dropping the previous ones instead of refilling them.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.trFieldList = new ArFieldValueList(xdr);
    this.dbFieldList = new ArFieldValueList(xdr);
  }
}
