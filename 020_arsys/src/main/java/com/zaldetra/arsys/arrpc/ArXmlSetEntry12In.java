/*
 * Carries an ArControlStruct12 control block and six strings, dataFormat, outputFmt, schema, url,
 * checkConflict and inDoc, and converts them to and from XDR. A caller sets the values by
 * constructor or setters and calls xdrEncode. A receiver uses the decoding constructor, and
 * xdrDecode then replaces each field in turn from the stream. Only position distinguishes the
 * strings on the wire, so encode and decode must change together.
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
 * Changes an entry from an XML document.
 */
public class ArXmlSetEntry12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Pins the serialization identity; a different value makes earlier serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = 5263823219154956343L;
  /**
   * Its wire form is whatever ArControlStruct12 writes. It is encoded before any string, so its
   * size decides where dataFormat starts.
   */
  public ArControlStruct12 control;
  public String dataFormat;
  public String outputFmt;
  public String schema;
  public String url;
  public String checkConflict;
  public String inDoc;

  /**
   * No null replacement happens here, so a null control or string set through these setters
   * reaches xdrEncode as is; a null control throws NullPointerException there.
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

  public void setDataFormat(String dataFormat)
  {
    this.dataFormat = dataFormat;
  }

  public String getDataFormat()
  {
    return this.dataFormat;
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

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setCheckConflict(String checkConflict)
  {
    this.checkConflict = checkConflict;
  }

  public String getCheckConflict()
  {
    return this.checkConflict;
  }

  public void setInDoc(String inDoc)
  {
    this.inDoc = inDoc;
  }

  public String getInDoc()
  {
    return this.inDoc;
  }

  public ArXmlSetEntry12In()
  {
    this.control = new ArControlStruct12();
    this.dataFormat = "";
    this.outputFmt = "";
    this.schema = "";
    this.url = "";
    this.checkConflict = "";
    // With every string empty, the strings add 24 bytes after the control block: six four-byte
    // zero lengths and no padding.
    this.inDoc = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArXmlSetEntry12In(ArControlStruct12 control, String dataFormat, String outputFmt, String schema, String url, String checkConflict, String inDoc)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.dataFormat = (dataFormat == null ? "" : dataFormat);
    this.outputFmt = (outputFmt == null ? "" : outputFmt);
    this.schema = (schema == null ? "" : schema);
    this.url = (url == null ? "" : url);
    this.checkConflict = (checkConflict == null ? "" : checkConflict);
    this.inDoc = (inDoc == null ? "" : inDoc);
  }

  /**
   * Leaves all fields null until xdrDecode fills them; a read failure propagates out of the
   * constructor as OncRpcException or IOException.
   */
  public ArXmlSetEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.dataFormat);
    xdr.xdrEncodeString(this.outputFmt);
    xdr.xdrEncodeString(this.schema);
    xdr.xdrEncodeString(this.url);
    xdr.xdrEncodeString(this.checkConflict);
    xdr.xdrEncodeString(this.inDoc);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Builds a new control object from the stream instead of refilling the current one.
    this.control = new ArControlStruct12(xdr);
    this.dataFormat = xdr.xdrDecodeString();
    this.outputFmt = xdr.xdrDecodeString();
    this.schema = xdr.xdrDecodeString();
    this.url = xdr.xdrDecodeString();
    this.checkConflict = xdr.xdrDecodeString();
    this.inDoc = xdr.xdrDecodeString();
  }
}
