/*
 * Carries the arguments for creating an entry from workflow: a schema name and a list of field
 * values. There is no control block, so the stream starts directly with the schema string, and
 * decoding reads the two fields back in the order they were written.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfCreateEntry12In implements XdrAble, Serializable {
  public void setSchema(String val) { schema = val; }
  public String getSchema() { return schema; }
  public void setFieldList(ArFieldValueList val) { fieldList = val; }
  public ArFieldValueList getFieldList() { return fieldList; }

  /**
   * schema keeps its initializer value ""; only the field list needs an object.
   */
  public ArIWfCreateEntry12In () {
    setFieldList(new ArFieldValueList());
  }
  /**
   * Null arguments become "" or an empty list, so xdrEncode finds both fields set.
   */
  public ArIWfCreateEntry12In (String schema, ArFieldValueList fieldList) {
    this.schema = (schema == null) ? "" : schema;
    this.fieldList = (fieldList == null) ? new ArFieldValueList() : fieldList;
  }
  public ArIWfCreateEntry12In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    // The schema is an XDR string, a 4-byte length then the bytes padded to a multiple of four;
    // for example a 5-byte name takes 4 + 5 + 3 = 12 bytes before the field list starts.
    xdr.xdrEncodeString(schema);
    fieldList.xdrEncode(xdr);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    schema = xdr.xdrDecodeString();
    fieldList = new ArFieldValueList(xdr);
  }
  private static final long serialVersionUID = -2016683573378715960L;
  public String schema = "";
  public ArFieldValueList fieldList;
}
// End of ArIWfCreateEntry12In.java
