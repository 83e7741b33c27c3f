/*
 * Carries an integer schema type and an ArBoolean flag across an ONC RPC connection in XDR form.
 * xdrEncode and xdrDecode handle the fields in the same order, integer first and flag second, so
 * anything written by xdrEncode reads back through xdrDecode or the stream constructor.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuDDFormStruct implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = -3351534740131919133L;

  public int schemaType;
  public ArBoolean includeHidden;

  // Public methods
  public void setSchemaType(int schemaType) {
    this.schemaType = schemaType;
  }

  public int getSchemaType() {
    return this.schemaType;
  }

  public void setIncludeHidden(ArBoolean includeHidden) {
    this.includeHidden = includeHidden;
  }

  public ArBoolean getIncludeHidden() {
    return this.includeHidden;
  }

  /**
   * Leaves schemaType at 0 and supplies a fresh ArBoolean, so xdrEncode has a non-null flag to
   * write.
   */
  public ArCharMenuDDFormStruct() {
    setIncludeHidden(new ArBoolean());
  }

  public ArCharMenuDDFormStruct(int _schemaType, ArBoolean _includeHidden) {
    this.schemaType = _schemaType;
    // A null flag is replaced by a new ArBoolean, which keeps the object encodable.
    this.includeHidden = (_includeHidden == null) ? new ArBoolean() : _includeHidden;
  }

  public ArCharMenuDDFormStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    xdr.xdrEncodeInt(this.schemaType);
    // Hands the flag to its own encoder; includeHidden must be non-null at this point, because the
    // setter accepts null.
    this.includeHidden.xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.schemaType = xdr.xdrDecodeInt();
    // Decoding builds a new ArBoolean from the stream instead of filling the existing one.
    this.includeHidden = new ArBoolean(xdr);
  }
}
