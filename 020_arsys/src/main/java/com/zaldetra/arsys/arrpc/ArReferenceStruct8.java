/*
 * Pairs a label, a description and a type code with an ArReferenceUnion8, and moves them over the
 * XDR stream in that order. The union carries its own tag, so after the type int the stream holds
 * the union's tag and, for tags 1 and 2, that arm's payload.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One reference of a container: label, description, reference type and the reference itself.
 */
public class ArReferenceStruct8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 723892992753483015L;
  public String label;
  public String description;
  /**
   * Written as its own int before the union; nothing here ties it to the union's dataType.
   */
  public int type;
  public ArReferenceUnion8 reference;

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }

  public void setReference(ArReferenceUnion8 reference)
  {
    this.reference = reference;
  }

  public ArReferenceUnion8 getReference()
  {
    return this.reference;
  }

  public ArReferenceStruct8()
  {
    this.label = "";
    this.description = "";
    // A default union has tag 0, so a new instance encodes as two empty strings, the type 0 and a
    // lone tag 0.
    this.reference = new ArReferenceUnion8();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArReferenceStruct8(String label, String description, int type, ArReferenceUnion8 reference)
  {
    this.label = (label == null ? "" : label);
    this.description = (description == null ? "" : description);
    this.type = type;
    // Only null is replaced; a union passed in is kept as the same object.
    this.reference = (reference == null ? new ArReferenceUnion8() : reference);
  }

  public ArReferenceStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.label);
    xdr.xdrEncodeString(this.description);
    xdr.xdrEncodeInt(this.type);
    // reference must be non-null here. The constructors ensure that, but setReference does not.
    this.reference.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.label = xdr.xdrDecodeString();
    this.description = xdr.xdrDecodeString();
    this.type = xdr.xdrDecodeInt();
    this.reference = new ArReferenceUnion8(xdr);
  }
}
