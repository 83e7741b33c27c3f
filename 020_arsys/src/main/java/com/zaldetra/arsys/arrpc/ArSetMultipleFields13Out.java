/*
 * Holds the result of a multi-field change as three nested XDR values: a control block, one status
 * list per changed field, and an overall status list. An instance is filled in one of two ways:
 * through the constructors and setters, or by the stream constructor. It leaves through xdrEncode.
 * Both directions walk control, then the per-field lists, then the overall status, and each nested
 * type does its own byte work.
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
 * One status list per field changed, in request order, and the status of the call as a whole.
 */
public class ArSetMultipleFields13Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8462344643920617903L;
  public ArControlStruct12 control;
  public ArStatusListList6 setFieldStatusList;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides a supertype method, so code holding an ArRpcXdrOut reference can read the control
   * block, and likewise the status below, without knowing this class.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSetFieldStatusList(ArStatusListList6 setFieldStatusList)
  {
    this.setFieldStatusList = setFieldStatusList;
  }

  public ArStatusListList6 getSetFieldStatusList()
  {
    return this.setFieldStatusList;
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

  public ArSetMultipleFields13Out()
  {
    // Every field starts non-null, so xdrEncode works on a fresh instance. The setters accept
    // null, and a null field makes xdrEncode throw NullPointerException.
    this.control = new ArControlStruct12();
    this.setFieldStatusList = new ArStatusListList6();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetMultipleFields13Out(ArControlStruct12 control, ArStatusListList6 setFieldStatusList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.setFieldStatusList = (setFieldStatusList == null ? new ArStatusListList6() : setFieldStatusList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArSetMultipleFields13Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.setFieldStatusList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field gets a new decoded object instead of being filled in place, so objects returned
    // earlier by the getters keep their old contents.
    this.control = new ArControlStruct12(xdr);
    this.setFieldStatusList = new ArStatusListList6(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
