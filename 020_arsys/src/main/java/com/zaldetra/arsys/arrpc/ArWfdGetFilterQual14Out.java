/*
 * Reply body made of a control block, an ArQualifierStruct8 named outputQualifier and a status
 * list, each encoding itself onto XDR in that order. All three fields are objects, so this class
 * writes no primitives of its own and only fixes their order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetFilterQual14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -7687140975657146515L;
  public ArControlStruct12 control;
  /**
   * Held by reference: setOutputQualifier and the field constructor store the caller's object
   * without copying it.
   */
  public ArQualifierStruct8 outputQualifier;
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

  public void setOutputQualifier(ArQualifierStruct8 outputQualifier)
  {
    this.outputQualifier = outputQualifier;
  }

  public ArQualifierStruct8 getOutputQualifier()
  {
    return this.outputQualifier;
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

  public ArWfdGetFilterQual14Out()
  {
    this.control = new ArControlStruct12();
    // Each of the three structures starts as a default instance, so encoding a fresh reply writes
    // their default forms.
    this.outputQualifier = new ArQualifierStruct8();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetFilterQual14Out(ArControlStruct12 control, ArQualifierStruct8 outputQualifier, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.outputQualifier = (outputQualifier == null ? new ArQualifierStruct8() : outputQualifier);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArWfdGetFilterQual14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.outputQualifier.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // The qualifier is decoded only after control succeeds, and status only after the qualifier. A
    // failure partway therefore leaves the earlier fields replaced and the later ones as they
    // were.
    this.outputQualifier = new ArQualifierStruct8(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
