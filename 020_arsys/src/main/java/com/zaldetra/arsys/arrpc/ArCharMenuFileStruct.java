/*
 * Holds an integer file location and a filename and moves them over ONC RPC as XDR: the integer
 * first, then the name as a length-prefixed XDR string. Both constructors that take no stream keep
 * filename non-null by substituting an empty string, so encoding works straight away. The setter
 * accepts null without that substitution.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuFileStruct implements XdrAble, Serializable {

  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = -8715235166611925450L;

  public int fileLocation;
  public String filename;

  // Public methods
  public void setFileLocation(int fileLocation) {
    this.fileLocation = fileLocation;
  }

  public int getFileLocation() {
    return this.fileLocation;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getFilename() {
    return this.filename;
  }

  public ArCharMenuFileStruct() {
    // The empty name gives a fresh object something to encode; fileLocation stays 0.
    this.filename = "";
  }

  public ArCharMenuFileStruct(int _fileLocation, String _filename) {
    this.fileLocation = _fileLocation;
    this.filename = (_filename == null) ? "" : _filename;
  }

  public ArCharMenuFileStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  // XDR methods
  @Override
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    xdr.xdrEncodeInt(this.fileLocation);
    // XDR strings carry their own length, so the name needs no fixed-size buffer.
    xdr.xdrEncodeString(this.filename);
  }

  @Override
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.fileLocation = xdr.xdrDecodeInt();
    // Replaces filename with the decoded string, reading the length that precedes it.
    this.filename = xdr.xdrDecodeString();
  }
}
