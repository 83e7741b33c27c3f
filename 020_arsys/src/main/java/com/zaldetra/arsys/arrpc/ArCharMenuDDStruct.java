/*
 * Bundles a fixed 65-byte server field, two integers and a nested ArCharMenuDDUnion8 into one XDR
 * record for an ONC RPC call. Fields go out and come back in one fixed order: server bytes,
 * nameType, valueFormat, then the union, whose leading tag decides what else is read. The
 * no-argument constructor prepares a record that can be encoded as is. The XDR constructor fills
 * every field from the stream alone, with no defaults applied first.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuDDStruct implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = -8006888406297952113L;

  public byte[] server;
  public int nameType;
  public int valueFormat;
  public ArCharMenuDDUnion8 menuDDUnion;

  // Public methods
  public void setServer(byte[] server) {
    this.server = server;
  }

  /**
   * Writes one byte in place; an index outside the current array throws
   * ArrayIndexOutOfBoundsException, and the array is never grown.
   */
  public void setServer(int index, byte value) {
    this.server[index] = value;
  }

  public byte[] getServer() {
    return this.server;
  }

  public byte getServer(int index) {
    return this.server[index];
  }

  public void setNameType(int nameType) {
    this.nameType = nameType;
  }

  public int getNameType() {
    return this.nameType;
  }

  public void setValueFormat(int valueFormat) {
    this.valueFormat = valueFormat;
  }

  public int getValueFormat() {
    return this.valueFormat;
  }

  public void setMenuDDUnion(ArCharMenuDDUnion8 menuDDUnion) {
    this.menuDDUnion = menuDDUnion;
  }

  public ArCharMenuDDUnion8 getMenuDDUnion() {
    return this.menuDDUnion;
  }

  public ArCharMenuDDStruct() {
    // Allocates the full 65 bytes the encoder writes, all zero until set.
    this.server = new byte[65];
    setMenuDDUnion(new ArCharMenuDDUnion8());
  }

  public ArCharMenuDDStruct(byte[] _server, int _nameType, int _valueFormat, ArCharMenuDDUnion8 _menuDDUnion) {
    // The array is stored as given, not copied, so later changes made by the caller show through
    // here.
    this.server = _server;
    this.nameType = _nameType;
    this.valueFormat = _valueFormat;
    this.menuDDUnion = (_menuDDUnion == null) ? new ArCharMenuDDUnion8() : _menuDDUnion;
  }

  public ArCharMenuDDStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // Written as fixed-length opaque data with no length prefix; XDR pads it to a multiple of
    // four, so 65 bytes occupy 68 on the wire.
    xdr.xdrEncodeOpaque(this.server, 65);
    xdr.xdrEncodeInt(this.nameType);
    xdr.xdrEncodeInt(this.valueFormat);
    this.menuDDUnion.xdrEncode(xdr);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // Reads back exactly 65 bytes into a new array, replacing any array set before.
    this.server = xdr.xdrDecodeOpaque(65);
    this.nameType = xdr.xdrDecodeInt();
    this.valueFormat = xdr.xdrDecodeInt();
    // The union is read last and consumes its tag plus whichever member that tag selects.
    this.menuDDUnion = new ArCharMenuDDUnion8(xdr);
  }
}
