/*
 * Carries the arguments for deleting entries from workflow: a schema name, an entry id list and an
 * int delete option. Encoding and decoding follow that same order and hold no state beyond the
 * three public fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfDeleteEntry12In implements XdrAble, Serializable {
  public void setSchema(String val) { schema = val; }
  public String getSchema() { return schema; }
  public void setEntryId(ArEntryIdList val) { entryId = val; }
  public ArEntryIdList getEntryId() { return entryId; }
  public void setDeleteOption(int val) { deleteOption = val; }
  public int getDeleteOption() { return deleteOption; }

  /**
   * schema keeps "" and deleteOption keeps 0; only the id list needs an object.
   */
  public ArIWfDeleteEntry12In () {
    setEntryId(new ArEntryIdList());
  }
  /**
   * deleteOption is stored as given with no range check; null schema or list become "" or an empty
   * list.
   */
  public ArIWfDeleteEntry12In (String schema, ArEntryIdList entryId, int deleteOption) {
    this.schema = (schema == null) ? "" : schema;
    this.entryId = (entryId == null) ? new ArEntryIdList() : entryId;
    this.deleteOption = deleteOption;
  }
  public ArIWfDeleteEntry12In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    // Writes the schema string, then the id list through its own encoder, then the option as a
    // 4-byte integer.
    xdr.xdrEncodeString(schema);
    entryId.xdrEncode(xdr);
    xdr.xdrEncodeInt(deleteOption);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    // Reads in the same three steps as xdrEncode writes, with a new list replacing any held
    // before.
    schema = xdr.xdrDecodeString();
    entryId = new ArEntryIdList(xdr);
    deleteOption = xdr.xdrDecodeInt();
  }
  private static final long serialVersionUID = -5298563136511559125L;
  public String schema = "";
  public ArEntryIdList entryId;
  public int deleteOption;
}
// End of ArIWfDeleteEntry12In.java
