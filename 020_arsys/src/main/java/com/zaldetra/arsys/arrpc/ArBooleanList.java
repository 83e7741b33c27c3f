/*
 * Carries an array of ArBoolean over XDR as a count followed by the elements. xdrEncode writes the
 * array length as an int and then each flag in index order. xdrDecode reads the count, rejects
 * negatives, and decodes that many ArBoolean values into a new array. An empty list, as made by
 * the no-argument constructor, encodes as just the count 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArBooleanList implements XdrAble, Serializable
{
  public ArBoolean[] value;

  private static final long serialVersionUID = -1046376498700084124L;

    public ArBooleanList() {
      this.value = new ArBoolean[0];
    }

    public ArBooleanList(ArBoolean[] value) {
       this.value = value; 
     }
    public ArBoolean[] getValue()
    {
        return this.value;
    }

    public ArBooleanList(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
            int valueLen = this.value.length;
            xdr.xdrEncodeInt(valueLen);
          for (int idx_0=0;  idx_0<valueLen; idx_0++)
          {
            value[idx_0].xdrEncode(xdr);
          }
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          int valueLen = xdr.xdrDecodeInt();
          if (valueLen < 0)
          {
              throw new OncRpcException("invalid array length " + valueLen);
          }
          // value is replaced only after all valueLen flags have decoded, so a stream failure
          // partway through leaves the old array in place.
          List<ArBoolean> decoded = new ArrayList<ArBoolean>();
          for (int idx_0=0; idx_0<valueLen; idx_0++)
          {
              decoded.add(new ArBoolean(xdr));
          }
          value = decoded.toArray(new ArBoolean[decoded.size()]);
     }
}
// End of class "ArBooleanList"
