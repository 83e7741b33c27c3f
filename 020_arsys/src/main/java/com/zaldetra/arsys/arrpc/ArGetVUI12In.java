/*
 * Request arguments for fetching one view, moved to and from an XDR stream in the fixed order
 * control struct, schema string, view internal id, then the int mask. The field-setting
 * constructors leave every object field non-null. xdrDecode, and the constructor that calls it,
 * fill all four fields straight from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetVUI12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2818441621286278317L;
  public ArControlStruct12 control;
  public String schema;
  public ArInternalId vuiId;
  public int mask;

  /**
   * Unlike the constructors, the setters store null as given. A null control or vuiId makes
   * xdrEncode throw NullPointerException when it calls that object's own xdrEncode.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the base-class accessor so code holding only an ArRpcXdrIn can reach the control
   * struct.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setVuiId(ArInternalId vuiId)
  {
    this.vuiId = vuiId;
  }

  public ArInternalId getVuiId()
  {
    return this.vuiId;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  /**
   * mask is left at the int default of zero until it is set or decoded.
   */
  public ArGetVUI12In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.vuiId = new ArInternalId();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetVUI12In(ArControlStruct12 control, String schema, ArInternalId vuiId, int mask)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.vuiId = (vuiId == null ? new ArInternalId() : vuiId);
    this.mask = mask;
  }

  public ArGetVUI12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.schema);
    this.vuiId.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mask);
  }

  /**
   * Each field is replaced in turn. If the stream fails partway, fields already read hold new
   * values and the rest keep their old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.vuiId = new ArInternalId(xdr);
    this.mask = xdr.xdrDecodeInt();
  }
}
