/*
 * Value struct that can send a password as preset encrypted bytes. When dataType is 4, encoding
 * writes the type code and then those bytes as dynamic opaque, instead of the parent's value
 * encoding. The two-argument constructor sets the parent's string value to empty, and any type
 * other than 4 uses the parent encoding. The no-argument constructor leaves the byte array empty.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArValueStructPswdField extends ArValueStruct
  implements XdrAble
{
  private static final long serialVersionUID = 918897208787022167L;
  protected transient byte[] encrytedPswdBytes = new byte[0];

  public ArValueStructPswdField(int theDataType, byte[] pswdBytes)
  {
    super(theDataType, "");
    this.encrytedPswdBytes = pswdBytes;
  }

  public ArValueStructPswdField()
  {
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    if (this.dataType == 4)
    {
      xdr.xdrEncodeInt(this.dataType);
      xdr.xdrEncodeDynamicOpaque(this.encrytedPswdBytes);
    }
    else
    {
      super.xdrEncode(xdr);
    }
  }
}
