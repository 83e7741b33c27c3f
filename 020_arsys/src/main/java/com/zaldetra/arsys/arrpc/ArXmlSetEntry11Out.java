/*
 * Carries an ArControlStruct11 control block, an output document of raw bytes and a status list,
 * and converts them to and from XDR. A sender fills it and calls xdrEncode. A receiver gets it
 * through the decoding constructor, which runs xdrDecode. The document sits between two structured
 * parts, so its length prefix is what lets the reader find where the status list begins.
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
 * The XML document describing the changed entry.
 */
public class ArXmlSetEntry11Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Serialization identifier; altering it breaks loading of instances serialized earlier.
   */
  private static final long serialVersionUID = -3530735409935967345L;
  public ArControlStruct11 control;
  /**
   * Held as bytes, not a String, so no character decoding happens here. On the wire, a 10-byte
   * document takes a four-byte length, the 10 bytes and 2 padding bytes, 16 in all.
   */
  public byte[] outputDoc;
  public ArStatusList6 status;

  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct11 getControl()
  {
    return this.control;
  }

  public void setOutputDoc(byte[] outputDoc)
  {
    this.outputDoc = outputDoc;
  }

  public byte[] getOutputDoc()
  {
    return this.outputDoc;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArXmlSetEntry11Out()
  {
    this.control = new ArControlStruct11();
    this.outputDoc = new byte[0];
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArXmlSetEntry11Out(ArControlStruct11 control, byte[] outputDoc, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.outputDoc = (outputDoc == null ? new byte[0] : outputDoc);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArXmlSetEntry11Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeDynamicOpaque(this.outputDoc);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct11(xdr);
    this.outputDoc = xdr.xdrDecodeDynamicOpaque();
    this.status = new ArStatusList6(xdr);
  }
}
