package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Wire form of a time value: seconds since 1970-01-01 00:00:00 GMT as one four-byte XDR int. The
 * int keeps the 32-bit wire width; callers narrow longs into it.
 */
public class ArTimestamp implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5616404687060833826L;
  public int value;

  public ArTimestamp()
  {
  }

  public ArTimestamp(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return this.value;
  }

  public void setValue(int value)
  {
    this.value = value;
  }

  public ArTimestamp(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.value);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeInt();
  }
}
