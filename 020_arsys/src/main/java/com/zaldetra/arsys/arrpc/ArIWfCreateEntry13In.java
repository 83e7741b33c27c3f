/*
 * Carries the arguments for creating an entry from workflow, adding an int create option after the
 * schema name and field-value list. It extends ArRpcXdrIn and implements the XDR methods itself,
 * writing and reading schema, field list and option in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfCreateEntry13In extends ArRpcXdrIn implements XdrAble, Serializable {
  public void setSchema(String val) { schema = val; }
  public String getSchema() { return schema; }
  public void setFieldList(ArFieldValueList val) { fieldList = val; }
  public ArFieldValueList getFieldList() { return fieldList; }
  public void setCreateOption(int val) { createOption = val; }
  public int getCreateOption() { return createOption; }

  /**
   * schema keeps "" and createOption keeps 0 until set; only the field list needs an object.
   */
  public ArIWfCreateEntry13In () {
    setFieldList(new ArFieldValueList());
  }
  /**
   * createOption is stored as given; a null schema or list becomes "" or an empty list.
   */
  public ArIWfCreateEntry13In (String schema, ArFieldValueList fieldList, 
                               int createOption) {
    this.schema = (schema == null) ? "" : schema;
    this.fieldList = (fieldList == null) ? new ArFieldValueList() : fieldList;
    this.createOption = createOption;
  }
  public ArIWfCreateEntry13In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    xdr.xdrEncodeString(schema);
    fieldList.xdrEncode(xdr);
    // Schema and field list are laid out as in ArIWfCreateEntry12In, and createOption is appended
    // as one 4-byte XDR integer.
    xdr.xdrEncodeInt(createOption);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    schema = xdr.xdrDecodeString();
    fieldList = new ArFieldValueList(xdr);
    // Read last because it was written last; moving it ahead of the field list would misread the
    // stream.
    createOption = xdr.xdrDecodeInt();
  }
  private static final long serialVersionUID = -1312001444903562490L;
  public String schema = "";
  public ArFieldValueList fieldList;
  public int createOption;
}
// End of ArIWfCreateEntry13In.java
