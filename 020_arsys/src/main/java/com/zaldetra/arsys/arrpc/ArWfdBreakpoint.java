/*
 * Carries one breakpoint record between Java and XDR. The record holds filter and schema names, a
 * stage, actioNo, an else-path flag, an id, a disable flag, a pass count and a qualifier. The
 * no-argument and nine-argument constructors both leave every object field non-null, which
 * xdrEncode needs, while the setters store whatever they get. xdrEncode writes the nine fields in
 * declaration order and xdrDecode reads them in that same order, with each flag and the qualifier
 * coding themselves.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A breakpoint of the workflow debugger: where it stops (form, filter, stage, action, else path),
 * how many passes it lets through and an optional qualifier.
 */
public class ArWfdBreakpoint implements XdrAble, Serializable
{
  private static final long serialVersionUID = -7430292537416995237L;
  public int id;
  /**
   * disable and elsePath are ArBoolean objects rather than Java booleans, so each goes on the wire
   * through its own xdrEncode and must not be null.
   */
  public ArBoolean disable;
  /**
   * passcount is a plain int, and the no-argument constructor leaves it, id, stage and actioNo at
   * 0.
   */
  public int passcount;
  public ArQualifierStruct8 bpQualifier;
  public String filter;
  public String schema;
  public int stage;
  public int actioNo;
  public ArBoolean elsePath;

  public void setId(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return this.id;
  }

  public void setDisable(ArBoolean disable)
  {
    this.disable = disable;
  }

  public ArBoolean getDisable()
  {
    return this.disable;
  }

  public void setPasscount(int passcount)
  {
    this.passcount = passcount;
  }

  public int getPasscount()
  {
    return this.passcount;
  }

  public void setBpQualifier(ArQualifierStruct8 bpQualifier)
  {
    this.bpQualifier = bpQualifier;
  }

  public ArQualifierStruct8 getBpQualifier()
  {
    return this.bpQualifier;
  }

  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  public String getFilter()
  {
    return this.filter;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setStage(int stage)
  {
    this.stage = stage;
  }

  public int getStage()
  {
    return this.stage;
  }

  public void setActioNo(int actioNo)
  {
    this.actioNo = actioNo;
  }

  public int getActioNo()
  {
    return this.actioNo;
  }

  public void setElsePath(ArBoolean elsePath)
  {
    this.elsePath = elsePath;
  }

  public ArBoolean getElsePath()
  {
    return this.elsePath;
  }

  /**
   * Strings start empty and objects as new instances. A setter given null undoes this for its
   * field.
   */
  public ArWfdBreakpoint()
  {
    this.disable = new ArBoolean();
    this.bpQualifier = new ArQualifierStruct8();
    this.filter = "";
    this.schema = "";
    this.elsePath = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdBreakpoint(int id, ArBoolean disable, int passcount, ArQualifierStruct8 bpQualifier, String filter, String schema, int stage, int actioNo, ArBoolean elsePath)
  {
    this.id = id;
    this.disable = (disable == null ? new ArBoolean() : disable);
    this.passcount = passcount;
    this.bpQualifier = (bpQualifier == null ? new ArQualifierStruct8() : bpQualifier);
    this.filter = (filter == null ? "" : filter);
    this.schema = (schema == null ? "" : schema);
    this.stage = stage;
    this.actioNo = actioNo;
    this.elsePath = (elsePath == null ? new ArBoolean() : elsePath);
  }

  public ArWfdBreakpoint(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The sequence here is the wire layout: id, passcount, stage and actioNo are four-byte ints,
    // and the two names are XDR strings.
    xdr.xdrEncodeInt(this.id);
    this.disable.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.passcount);
    this.bpQualifier.xdrEncode(xdr);
    xdr.xdrEncodeString(this.filter);
    xdr.xdrEncodeString(this.schema);
    xdr.xdrEncodeInt(this.stage);
    xdr.xdrEncodeInt(this.actioNo);
    this.elsePath.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is replaced as it is read, so a failure midway leaves the earlier fields new and
    // the later ones as before.
    this.id = xdr.xdrDecodeInt();
    this.disable = new ArBoolean(xdr);
    this.passcount = xdr.xdrDecodeInt();
    this.bpQualifier = new ArQualifierStruct8(xdr);
    this.filter = xdr.xdrDecodeString();
    this.schema = xdr.xdrDecodeString();
    this.stage = xdr.xdrDecodeInt();
    this.actioNo = xdr.xdrDecodeInt();
    this.elsePath = new ArBoolean(xdr);
  }
}
