/*
 * Holds the arguments of one call, an ArControlStruct12 followed by four strings, and converts
 * them to and from an XDR stream of the oncrpc library. Fields can be set through the
 * constructors, the public fields or the setters. The value constructor turns null strings into
 * empty ones, while the setters store whatever they get. xdrEncode writes the control structure
 * before the strings, and xdrDecode must read them in that same sequence or every later field is
 * misread.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Creates an entry from an XML document.
 */
public class ArXmlCreateEntry12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1449630853802054915L;
  public ArControlStruct12 control;
  /**
   * Each string field is sent as an XDR string: a four-byte length, the bytes, then padding to a
   * multiple of four, so "abc" takes 4 + 3 + 1 = 8 bytes.
   */
  public String outputFmt;
  public String schema;
  public String entryOpt;
  public String inDoc;

  /**
   * Stores the argument as given, null included; xdrEncode calls control.xdrEncode, so control
   * must be set before encoding.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setOutputFmt(String outputFmt)
  {
    this.outputFmt = outputFmt;
  }

  public String getOutputFmt()
  {
    return this.outputFmt;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setEntryOpt(String entryOpt)
  {
    this.entryOpt = entryOpt;
  }

  public String getEntryOpt()
  {
    return this.entryOpt;
  }

  public void setInDoc(String inDoc)
  {
    this.inDoc = inDoc;
  }

  public String getInDoc()
  {
    return this.inDoc;
  }

  public ArXmlCreateEntry12In()
  {
    this.control = new ArControlStruct12();
    this.outputFmt = "";
    this.schema = "";
    this.entryOpt = "";
    this.inDoc = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArXmlCreateEntry12In(ArControlStruct12 control, String outputFmt, String schema, String entryOpt, String inDoc)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.outputFmt = (outputFmt == null ? "" : outputFmt);
    this.schema = (schema == null ? "" : schema);
    this.entryOpt = (entryOpt == null ? "" : entryOpt);
    this.inDoc = (inDoc == null ? "" : inDoc);
  }

  public ArXmlCreateEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // If a read fails partway, the exception leaves this constructor and no instance reaches the
    // caller.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.outputFmt);
    xdr.xdrEncodeString(this.schema);
    xdr.xdrEncodeString(this.entryOpt);
    xdr.xdrEncodeString(this.inDoc);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.outputFmt = xdr.xdrDecodeString();
    this.schema = xdr.xdrDecodeString();
    this.entryOpt = xdr.xdrDecodeString();
    this.inDoc = xdr.xdrDecodeString();
  }
}
