/*
 * A tagged union for where a query entry takes its rows from: tag 0 holds a schema name, tag 1 a
 * nested query and tag 2 a recursive query. Only the field that matches type is meaningful.
 * getElement returns that field as an Object, and the XDR methods write or read the tag first and
 * then just that branch.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQueryFromUnion implements XdrAble, Serializable {
  public int type;

  public ArNameType8 schemaName;

  public ArMultiSchemaNestedQueryStruct nestedQuery;

  public ArMultiSchemaRecursiveQueryStruct recursiveQuery;

  public ArMultiSchemaQueryFromUnion() {}

  /**
   * val must match the branch for type, or the cast throws ClassCastException; an unknown type
   * stores only the tag.
   */
  public ArMultiSchemaQueryFromUnion(int type, Object val) {
    this.type = type;
    switch (type) {
      case 0:
        this.schemaName = (ArNameType8)val;
        break;
      case 1:
        this.nestedQuery = (ArMultiSchemaNestedQueryStruct)val;
        break;
      case 2:
        this.recursiveQuery = (ArMultiSchemaRecursiveQueryStruct)val;
        break;
    }
  }

  public int getType() {
    return this.type;
  }

  public Object getElement() {
    switch (this.type) {
      case 0:
        return this.schemaName;
      case 1:
        return this.nestedQuery;
      case 2:
        return this.recursiveQuery;
    }
    // Reached for any tag other than 0, 1 or 2.
    return null;
  }

  public ArMultiSchemaQueryFromUnion(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    xdr.xdrEncodeInt(this.type);
    // Tag 0 has no presence flag, so schemaName must be set. Tags 1 and 2 write a boolean before
    // the body, so a null query is sent as just the tag and false. Any other tag is written alone.
    switch (this.type) {
      case 0:
        this.schemaName.xdrEncode(xdr);
        break;
      case 1:
        if (this.nestedQuery != null) {
          xdr.xdrEncodeBoolean(true);
          this.nestedQuery.xdrEncode(xdr);
          break;
        } 
        xdr.xdrEncodeBoolean(false);
        break;
      case 2:
        if (this.recursiveQuery != null) {
          xdr.xdrEncodeBoolean(true);
          this.recursiveQuery.xdrEncode(xdr);
          break;
        } 
        xdr.xdrEncodeBoolean(false);
        break;
    } 
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.type = xdr.xdrDecodeInt();
    // Decoding replaces only the selected branch. Fields of other branches left over from earlier
    // use of this instance stay as they were, and getElement ignores them.
    switch (this.type) {
      case 0:
        this.schemaName = new ArNameType8(xdr);
        break;
      case 1:
        this.nestedQuery = xdr.xdrDecodeBoolean() ? new ArMultiSchemaNestedQueryStruct(xdr) : null;
        break;
      case 2:
        this.recursiveQuery = xdr.xdrDecodeBoolean() ? new ArMultiSchemaRecursiveQueryStruct(xdr) : null;
        break;
    }
  }

  private static final long serialVersionUID = 7531375598420400506L;
}
