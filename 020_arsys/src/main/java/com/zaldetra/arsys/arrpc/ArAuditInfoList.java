/*
 * Wraps an array of ArAuditInfoStruct and moves it over XDR as a counted list. xdrEncode writes
 * the element count as an int and then each element in array order. xdrDecode reads the count,
 * rejects a negative one, and decodes that many elements into a fresh array. The no-argument
 * constructor starts with an empty array, which encodes as a single count of 0.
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

public class ArAuditInfoList implements XdrAble, Serializable
{
  public ArAuditInfoStruct[] value;

  private static final long serialVersionUID = 6989256551821851847L;

    public ArAuditInfoList() {
      this.value = new ArAuditInfoStruct[0];
    }

    public ArAuditInfoList(ArAuditInfoStruct[] value) {
       this.value = value; 
     }
    public ArAuditInfoStruct[] getValue()
    {
        return this.value;
    }

    public ArAuditInfoList(XdrDecodingStream xdr)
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
              // With a negative count the loop would not run, and corrupt input would quietly
              // become an empty list; throwing here reports it instead.
              throw new OncRpcException("invalid array length " + valueLen);
          }
          List<ArAuditInfoStruct> decoded = new ArrayList<ArAuditInfoStruct>();
          for (int idx_0=0; idx_0<valueLen; idx_0++)
          {
              // Each element reads its own fields from the stream, so for a count of 2 the first
              // struct's bytes are consumed before the second's.
              decoded.add(new ArAuditInfoStruct(xdr));
          }
          value = decoded.toArray(new ArAuditInfoStruct[decoded.size()]);
     }
}
// End of class "ArAuditInfoList"
