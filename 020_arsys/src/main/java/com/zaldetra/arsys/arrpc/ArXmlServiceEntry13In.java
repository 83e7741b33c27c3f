/*
 * Carries a request made of a control block followed by six strings, and turns it into XDR and
 * back. A caller fills it by constructor or setters and calls xdrEncode. The receiving side builds
 * it from a decoding stream, whose constructor runs xdrDecode and overwrites every field. The
 * strings carry no names or tags on the wire, so only their position tells them apart; encode and
 * decode must keep returnType, callUrl, url, inDoc, dataFormat and schema in that order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArXmlServiceEntry13In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5347434308272753486L;
  public ArControlStruct12 control;
  public String returnType;
  public String callUrl;
  public String url;
  public String inDoc;
  public String dataFormat;
  public String schema;

  /**
   * Stores the value as given, without the null replacement the full constructor does; a null
   * control left here makes xdrEncode throw NullPointerException at its first step.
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

  public void setReturnType(String returnType)
  {
    this.returnType = returnType;
  }

  public String getReturnType()
  {
    return this.returnType;
  }

  public void setCallUrl(String callUrl)
  {
    this.callUrl = callUrl;
  }

  public String getCallUrl()
  {
    return this.callUrl;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setInDoc(String inDoc)
  {
    this.inDoc = inDoc;
  }

  public String getInDoc()
  {
    return this.inDoc;
  }

  public void setDataFormat(String dataFormat)
  {
    this.dataFormat = dataFormat;
  }

  public String getDataFormat()
  {
    return this.dataFormat;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public ArXmlServiceEntry13In()
  {
    this.control = new ArControlStruct12();
    // These are empty strings rather than null, so the default instance encodes as the control
    // block followed by six four-byte zero lengths, since XDR gives an empty string no padding.
    this.returnType = "";
    this.callUrl = "";
    this.url = "";
    this.inDoc = "";
    this.dataFormat = "";
    this.schema = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArXmlServiceEntry13In(ArControlStruct12 control, String returnType, String callUrl, String url, String inDoc, String dataFormat, String schema)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.returnType = (returnType == null ? "" : returnType);
    this.callUrl = (callUrl == null ? "" : callUrl);
    this.url = (url == null ? "" : url);
    this.inDoc = (inDoc == null ? "" : inDoc);
    this.dataFormat = (dataFormat == null ? "" : dataFormat);
    this.schema = (schema == null ? "" : schema);
  }

  /**
   * Fields stay null until xdrDecode assigns them; if the stream fails partway, the constructor
   * throws and no half-filled object escapes.
   */
  public ArXmlServiceEntry13In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.returnType);
    xdr.xdrEncodeString(this.callUrl);
    xdr.xdrEncodeString(this.url);
    xdr.xdrEncodeString(this.inDoc);
    xdr.xdrEncodeString(this.dataFormat);
    xdr.xdrEncodeString(this.schema);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // A fresh control is built from the stream, so any control object handed in before is left
    // untouched by decoding.
    this.control = new ArControlStruct12(xdr);
    this.returnType = xdr.xdrDecodeString();
    this.callUrl = xdr.xdrDecodeString();
    this.url = xdr.xdrDecodeString();
    this.inDoc = xdr.xdrDecodeString();
    this.dataFormat = xdr.xdrDecodeString();
    this.schema = xdr.xdrDecodeString();
  }
}
