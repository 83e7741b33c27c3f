/*
 * Carries a request of a control block followed by one ArBoolean result, in XDR form. xdrEncode
 * writes the control block before the result, and xdrDecode reads them in the same order. The
 * default and argument constructors leave no null field, so either kind of instance can be encoded
 * right away.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdSetQualifierResult14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3270703274092170436L;
  public ArControlStruct12 control;
  public ArBoolean result;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the ArRpcXdrIn accessor, so code typed on the base class gets this control block.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setResult(ArBoolean result)
  {
    this.result = result;
  }

  public ArBoolean getResult()
  {
    return this.result;
  }

  /**
   * The result starts as a new ArBoolean, whatever value that type gives by default, and is never
   * null after this constructor.
   */
  public ArWfdSetQualifierResult14In()
  {
    this.control = new ArControlStruct12();
    this.result = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdSetQualifierResult14In(ArControlStruct12 control, ArBoolean result)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.result = (result == null ? new ArBoolean() : result);
  }

  public ArWfdSetQualifierResult14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.result.xdrEncode(xdr);
  }

  /**
   * Each call builds a new control block and result from the stream, so references from earlier
   * getter calls keep the old values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.result = new ArBoolean(xdr);
  }
}
