/*
 * Carries the request arguments for an RPC call that loads a qualifier: a control block followed
 * by three strings for schema, display tag and qualifier text. An instance is built from defaults,
 * from given values, or by reading an XDR stream. xdrEncode writes the fields in exactly the order
 * xdrDecode reads them, so the two methods must change together or sender and receiver fall out of
 * step.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArILoadARQualifierStruct12In implements XdrAble, Serializable {
  public void setControl(ArControlStruct12 val) { control = val; }
  public ArControlStruct12 getControl() { return control; }
  public void setSchema(String val) { schema = val; }
  public String getSchema() { return schema; }
  public void setDisplayTag(String val) { displayTag = val; }
  public String getDisplayTag() { return displayTag; }
  public void setQualString(String val) { qualString = val; }
  public String getQualString() { return qualString; }

  /**
   * Only control needs an object here; the three strings keep their field initializer value "", so
   * a fresh instance can be encoded at once.
   */
  public ArILoadARQualifierStruct12In () {
    setControl(new ArControlStruct12());
  }
  public ArILoadARQualifierStruct12In (ArControlStruct12 control, String schema, String displayTag, String qualString) {
    // Null arguments are replaced by a new control block or "", so every field holds a value when
    // xdrEncode runs.
    this.control = (control == null) ? new ArControlStruct12() : control;
    this.schema = (schema == null) ? "" : schema;
    this.displayTag = (displayTag == null) ? "" : displayTag;
    this.qualString = (qualString == null) ? "" : qualString;
  }
  public ArILoadARQualifierStruct12In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  /**
   * Each field is written without a null check, so every field must be non-null before this call.
   */
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    control.xdrEncode(xdr);
    xdr.xdrEncodeString(schema);
    xdr.xdrEncodeString(displayTag);
    xdr.xdrEncodeString(qualString);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    control = new ArControlStruct12(xdr);
    schema = xdr.xdrDecodeString();
    displayTag = xdr.xdrDecodeString();
    qualString = xdr.xdrDecodeString();
  }
  /**
   * Fixed identifier for Java serialization, separate from the XDR layout used on the wire.
   */
  private static final long serialVersionUID = 2654286748218186883L;
  public ArControlStruct12 control;
  public String schema = "";
  public String displayTag = "";
  public String qualString = "";
}
// End of ArILoadARQualifierStruct12In.java
