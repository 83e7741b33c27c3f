/*
 * Holds the arguments of one call, an ArControlStruct11 followed by five strings, and converts
 * them to and from an XDR stream of the oncrpc library. The two document-and-mapping pairs and the
 * options string are plain text here; nothing in this class checks or parses them. The value
 * constructor swaps null arguments for empty values, while the setters and public fields accept
 * null. xdrEncode and xdrDecode share one field sequence, which is the layout a peer reads.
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
 * Deletes the entries that an XML query document selects.
 */
public class ArXmlDeleteEntry11In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1532968558262486436L;
  public ArControlStruct11 control;
  /**
   * Each string is written as an XDR string: a four-byte length, the bytes, then padding to a
   * multiple of four, so a 6-byte value takes 4 + 6 + 2 = 12 bytes.
   */
  public String inputDoc;
  public String inputMapping;
  public String queryDoc;
  public String queryMapping;
  public String optionsDoc;

  /**
   * Stores the argument unchanged, null included; xdrEncode calls control.xdrEncode, so control
   * must be set again before encoding.
   */
  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct11 getControl()
  {
    return this.control;
  }

  public void setInputDoc(String inputDoc)
  {
    this.inputDoc = inputDoc;
  }

  public String getInputDoc()
  {
    return this.inputDoc;
  }

  public void setInputMapping(String inputMapping)
  {
    this.inputMapping = inputMapping;
  }

  public String getInputMapping()
  {
    return this.inputMapping;
  }

  public void setQueryDoc(String queryDoc)
  {
    this.queryDoc = queryDoc;
  }

  public String getQueryDoc()
  {
    return this.queryDoc;
  }

  public void setQueryMapping(String queryMapping)
  {
    this.queryMapping = queryMapping;
  }

  public String getQueryMapping()
  {
    return this.queryMapping;
  }

  public void setOptionsDoc(String optionsDoc)
  {
    this.optionsDoc = optionsDoc;
  }

  public String getOptionsDoc()
  {
    return this.optionsDoc;
  }

  public ArXmlDeleteEntry11In()
  {
    this.control = new ArControlStruct11();
    this.inputDoc = "";
    this.inputMapping = "";
    this.queryDoc = "";
    this.queryMapping = "";
    this.optionsDoc = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArXmlDeleteEntry11In(ArControlStruct11 control, String inputDoc, String inputMapping, String queryDoc, String queryMapping, String optionsDoc)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.inputDoc = (inputDoc == null ? "" : inputDoc);
    this.inputMapping = (inputMapping == null ? "" : inputMapping);
    this.queryDoc = (queryDoc == null ? "" : queryDoc);
    this.queryMapping = (queryMapping == null ? "" : queryMapping);
    this.optionsDoc = (optionsDoc == null ? "" : optionsDoc);
  }

  public ArXmlDeleteEntry11In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // If any of the six reads fails, the exception leaves this constructor and no instance is
    // returned.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.inputDoc);
    xdr.xdrEncodeString(this.inputMapping);
    xdr.xdrEncodeString(this.queryDoc);
    xdr.xdrEncodeString(this.queryMapping);
    xdr.xdrEncodeString(this.optionsDoc);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Fields are overwritten one at a time, so if a later read throws on an existing instance, the
    // earlier fields already hold the new values.
    this.control = new ArControlStruct11(xdr);
    this.inputDoc = xdr.xdrDecodeString();
    this.inputMapping = xdr.xdrDecodeString();
    this.queryDoc = xdr.xdrDecodeString();
    this.queryMapping = xdr.xdrDecodeString();
    this.optionsDoc = xdr.xdrDecodeString();
  }
}
