package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Asks for the external field candidates; caseOptions holds the properties that select them.
 */
public class ArGetMultipleExtFieldCandidates12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 4012965840407884572L;
  public ArControlStruct12 control;
  public ArPropList caseOptions;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setCaseOptions(ArPropList caseOptions)
  {
    this.caseOptions = caseOptions;
  }

  public ArPropList getCaseOptions()
  {
    return this.caseOptions;
  }

  public ArGetMultipleExtFieldCandidates12In()
  {
    this.control = new ArControlStruct12();
    this.caseOptions = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleExtFieldCandidates12In(ArControlStruct12 control, ArPropList caseOptions)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.caseOptions = (caseOptions == null ? new ArPropList() : caseOptions);
  }

  public ArGetMultipleExtFieldCandidates12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.caseOptions.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.caseOptions = new ArPropList(xdr);
  }
}
