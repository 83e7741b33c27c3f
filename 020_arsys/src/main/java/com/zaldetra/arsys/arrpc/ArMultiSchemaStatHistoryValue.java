/*
 * Holds a source alias with two integers, enumVal and userOrTime, and converts them to and from
 * XDR in that order, with no optional parts.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaStatHistoryValue implements XdrAble, Serializable {
  public ArNameType8 queryFromAlias;
  public int enumVal;
  public int userOrTime;

  public void setQueryFromAlias(ArNameType8 queryFromAlias) {
    this.queryFromAlias = queryFromAlias;
  }

  public ArNameType8 getQueryFromAlias() {
    return this.queryFromAlias;
  }

  public void setEnumVal(int enumVal) {
    this.enumVal = enumVal;
  }

  public int getEnumVal() {
    return this.enumVal;
  }

  public void setUserOrTime(int userOrTime) {
    this.userOrTime = userOrTime;
  }

  public int getUserOrTime() {
    return this.userOrTime;
  }

  public ArMultiSchemaStatHistoryValue() {
    // Only the alias needs an object; both integers stay 0.
    setQueryFromAlias(new ArNameType8());
  }

  /**
   * A null alias is replaced with a fresh empty one; the integers are stored as given.
   */
  public ArMultiSchemaStatHistoryValue(ArNameType8 queryFromAlias, int enumVal, int userOrTime) {
    if (queryFromAlias == null)
      queryFromAlias = new ArNameType8();
    this.queryFromAlias = queryFromAlias;
    this.enumVal = enumVal;
    this.userOrTime = userOrTime;
  }

  public ArMultiSchemaStatHistoryValue(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // The alias is written bare, so it must be non-null; the two ints follow as fixed four-byte
    // XDR values.
    this.queryFromAlias.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.enumVal);
    xdr.xdrEncodeInt(this.userOrTime);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // The alias is read first, then enumVal, then userOrTime. Swapping the last two would silently
    // exchange their values, since both are plain ints.
    this.queryFromAlias = new ArNameType8(xdr);
    this.enumVal = xdr.xdrDecodeInt();
    this.userOrTime = xdr.xdrDecodeInt();
  }

  private static final long serialVersionUID = 3882993682323994342L;
}
