/*
 * Server reply holding a control struct, a raw byte buffer and a status list, carried over XDR. It
 * is built with empty defaults, from given parts with nulls replaced, or by decoding a stream.
 * xdrEncode and xdrDecode handle the three fields in the same sequence, so a round trip restores
 * each one.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply carrying a buffer: control, the buffer as variable-length opaque data, then status.
 */
public class ArStatusBuffer12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -5140906397743628285L;
  public ArControlStruct12 control;
  /**
   * Raw bytes that this class gives no structure. The no-argument and field constructors make it a
   * zero-length array rather than null.
   */
  public byte[] outputBuf;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setOutputBuf(byte[] outputBuf)
  {
    this.outputBuf = outputBuf;
  }

  public byte[] getOutputBuf()
  {
    return this.outputBuf;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * Overrides the inherited status accessor and returns the version-6 status list that travels
   * with this reply.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArStatusBuffer12Out()
  {
    this.control = new ArControlStruct12();
    this.outputBuf = new byte[0];
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArStatusBuffer12Out(ArControlStruct12 control, byte[] outputBuf, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.outputBuf = (outputBuf == null ? new byte[0] : outputBuf);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArStatusBuffer12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // Writes a four-byte length, then the bytes, then zero padding up to a multiple of four, as
    // XDR opaque data requires. A 5-byte buffer takes 4 + 5 + 3 = 12 bytes, and an empty one takes
    // only the 4-byte length.
    xdr.xdrEncodeDynamicOpaque(this.outputBuf);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Reads the length prefix and that many bytes and consumes the padding, so status decoding
    // starts on the next four-byte boundary.
    this.outputBuf = xdr.xdrDecodeDynamicOpaque();
    this.status = new ArStatusList6(xdr);
  }
}
