package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The forms a piece of workflow is attached to: type 1 carries the list of form names; type 0
 * carries nothing.
 */
public class ArWorkflowConnectStruct8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -185247246345234765L;
  /**
   * 1 when schemaList follows, 0 for no forms.
   */
  public int type;
  public ArNameList8 schemaList;

  public ArWorkflowConnectStruct8()
  {
  }

  /**
   * The element must have the type of the arm that the tag selects (a boxed number for the
   * numeric arms), else ClassCastException. Tags without an arm ignore it.
   */
  public ArWorkflowConnectStruct8(int type, Object element)
  {
    this.type = type;
    switch (type) {
    case 1:
      this.schemaList = (ArNameList8) element;
      break;
    default:
      break;
    }
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * The payload of the arm that the tag selects, or null for a tag without one.
   */
  public Object getElement()
  {
    switch (this.type) {
    case 1:
      return this.schemaList;
    default:
      return null;
    }
  }

  public ArWorkflowConnectStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * The tag goes first, then the payload of its arm; a tag without an arm writes nothing more.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.type);
    switch (this.type) {
    case 1:
      this.schemaList.xdrEncode(xdr);
      break;
    default:
      break;
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.type = xdr.xdrDecodeInt();
    switch (this.type) {
    case 1:
      this.schemaList = new ArNameList8(xdr);
      break;
    default:
      break;
    }
  }
}
