package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * What a container reference points to: data type 1 names a server object, 2 is an external
 * reference; 0 carries nothing.
 */
public class ArReferenceUnion8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -6491131761700923584L;
  /**
   * 1 for a reference to a server object by name, 2 for an external reference, 0 for none.
   */
  public int dataType;
  public ArNameType8 name;
  public ArExtReferenceStruct8 extRef;

  public ArReferenceUnion8()
  {
  }

  /**
   * The element must have the type of the arm that the tag selects (a boxed number for the
   * numeric arms), else ClassCastException. Tags without an arm ignore it.
   */
  public ArReferenceUnion8(int dataType, Object element)
  {
    this.dataType = dataType;
    switch (dataType) {
    case 1:
      this.name = (ArNameType8) element;
      break;
    case 2:
      this.extRef = (ArExtReferenceStruct8) element;
      break;
    default:
      break;
    }
  }

  public int getDataType()
  {
    return this.dataType;
  }

  public void setDataType(int dataType)
  {
    this.dataType = dataType;
  }

  /**
   * The payload of the arm that the tag selects, or null for a tag without one.
   */
  public Object getElement()
  {
    switch (this.dataType) {
    case 1:
      return this.name;
    case 2:
      return this.extRef;
    default:
      return null;
    }
  }

  public ArReferenceUnion8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * The tag goes first, then the payload of its arm; a tag without an arm writes nothing more.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.dataType);
    switch (this.dataType) {
    case 1:
      this.name.xdrEncode(xdr);
      break;
    case 2:
      this.extRef.xdrEncode(xdr);
      break;
    default:
      break;
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.dataType = xdr.xdrDecodeInt();
    switch (this.dataType) {
    case 1:
      this.name = new ArNameType8(xdr);
      break;
    case 2:
      this.extRef = new ArExtReferenceStruct8(xdr);
      break;
    default:
      break;
    }
  }
}
