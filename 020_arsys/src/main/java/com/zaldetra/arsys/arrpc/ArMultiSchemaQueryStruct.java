/*
 * Carries a full multi-schema query and its XDR form: the list of sources, the fields to return,
 * an optional qualifier and the sort order. The constructors give four non-null parts, but
 * decoding sets qualifier to null when the stream's flag is false. xdrEncode and xdrDecode must
 * keep the same order: sources, fields, the qualifier flag and body, then the sort list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQueryStruct implements XdrAble, Serializable {
  public ArMultiSchemaQueryFromList queryFromList;
  public ArMultiSchemaFieldIdList getListFields;
  public ArMultiSchemaQualifierStruct qualifier;
  public ArMultiSchemaSortList sortList;

  public void setQueryFromList(ArMultiSchemaQueryFromList queryFromList) {
    this.queryFromList = queryFromList;
  }

  public ArMultiSchemaQueryFromList getQueryFromList() {
    return this.queryFromList;
  }

  public void setGetListFields(ArMultiSchemaFieldIdList getListFields) {
    this.getListFields = getListFields;
  }

  public ArMultiSchemaFieldIdList getGetListFields() {
    return this.getListFields;
  }

  public void setQualifier(ArMultiSchemaQualifierStruct qualifier) {
    this.qualifier = qualifier;
  }

  public ArMultiSchemaQualifierStruct getQualifier() {
    return this.qualifier;
  }

  public void setSortList(ArMultiSchemaSortList sortList) {
    this.sortList = sortList;
  }

  public ArMultiSchemaSortList getSortList() {
    return this.sortList;
  }

  /**
   * All four parts start as empty objects, so a new query can be encoded without setting anything.
   */
  public ArMultiSchemaQueryStruct() {
    setQueryFromList(new ArMultiSchemaQueryFromList());
    setGetListFields(new ArMultiSchemaFieldIdList());
    setQualifier(new ArMultiSchemaQualifierStruct());
    setSortList(new ArMultiSchemaSortList());
  }

  /**
   * Any null argument becomes a fresh empty object of its type.
   */
  public ArMultiSchemaQueryStruct(ArMultiSchemaQueryFromList queryFromList, ArMultiSchemaFieldIdList getListFields, ArMultiSchemaQualifierStruct qualifier, ArMultiSchemaSortList sortList) {
    if (queryFromList == null)
      queryFromList = new ArMultiSchemaQueryFromList();
    this.queryFromList = queryFromList;
    if (getListFields == null)
      getListFields = new ArMultiSchemaFieldIdList();
    this.getListFields = getListFields;
    if (qualifier == null)
      qualifier = new ArMultiSchemaQualifierStruct();
    this.qualifier = qualifier;
    if (sortList == null)
      sortList = new ArMultiSchemaSortList();
    this.sortList = sortList;
  }

  public ArMultiSchemaQueryStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // queryFromList, getListFields and sortList are written with no presence flag, so they must be
    // non-null here.
    this.queryFromList.xdrEncode(xdr);
    this.getListFields.xdrEncode(xdr);
    // The qualifier alone is optional: either a true flag and then its body, or a false flag with
    // nothing after it before the sort list.
    if (this.qualifier != null) {
      xdr.xdrEncodeBoolean(true);
      this.qualifier.xdrEncode(xdr);
    } else {
      xdr.xdrEncodeBoolean(false);
    } 
    this.sortList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.queryFromList = new ArMultiSchemaQueryFromList(xdr);
    this.getListFields = new ArMultiSchemaFieldIdList(xdr);
    // The flag read here decides whether a qualifier body follows. A false flag leaves qualifier
    // null, and the next bytes belong to the sort list.
    this.qualifier = xdr.xdrDecodeBoolean() ? new ArMultiSchemaQualifierStruct(xdr) : null;
    this.sortList = new ArMultiSchemaSortList(xdr);
  }

  private static final long serialVersionUID = 4890828495930811927L;
}
