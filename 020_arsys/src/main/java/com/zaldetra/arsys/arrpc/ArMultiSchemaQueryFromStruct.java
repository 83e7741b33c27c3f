/*
 * Holds one entry of a multi-schema query's source list and converts it to and from XDR. The entry
 * pairs a source (a schema name or a subquery, carried by ArMultiSchemaQueryFromUnion) with an
 * alias, an integer join type and an optional join qualifier. xdrEncode and xdrDecode walk the
 * four fields in the same fixed order, so both sides of the stream depend on that order. Only the
 * join qualifier carries a presence flag.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQueryFromStruct implements XdrAble, Serializable {
  public ArMultiSchemaQueryFromUnion schemaOrQuery;
  public ArNameType8 queryFromAlias;
  public int joinType;
  public ArMultiSchemaQualifierStruct joinQual;

  public void setSchemaOrQuery(ArMultiSchemaQueryFromUnion schemaOrQuery) {
    this.schemaOrQuery = schemaOrQuery;
  }

  public ArMultiSchemaQueryFromUnion getSchemaOrQuery() {
    return this.schemaOrQuery;
  }

  public void setQueryFromAlias(ArNameType8 queryFromAlias) {
    this.queryFromAlias = queryFromAlias;
  }

  public ArNameType8 getQueryFromAlias() {
    return this.queryFromAlias;
  }

  public void setJoinType(int joinType) {
    this.joinType = joinType;
  }

  public int getJoinType() {
    return this.joinType;
  }

  public void setJoinQual(ArMultiSchemaQualifierStruct joinQual) {
    this.joinQual = joinQual;
  }

  public ArMultiSchemaQualifierStruct getJoinQual() {
    return this.joinQual;
  }

  /**
   * Every object field starts non-null, so an instance built this way can be encoded at once;
   * joinType stays 0.
   */
  public ArMultiSchemaQueryFromStruct() {
    setSchemaOrQuery(new ArMultiSchemaQueryFromUnion());
    setQueryFromAlias(new ArNameType8());
    setJoinQual(new ArMultiSchemaQualifierStruct());
  }

  /**
   * Null arguments are swapped for fresh empty objects, giving the same non-null start as the
   * no-argument constructor.
   */
  public ArMultiSchemaQueryFromStruct(ArMultiSchemaQueryFromUnion schemaOrQuery, ArNameType8 queryFromAlias, int joinType, ArMultiSchemaQualifierStruct joinQual) {
    if (schemaOrQuery == null)
      schemaOrQuery = new ArMultiSchemaQueryFromUnion();
    this.schemaOrQuery = schemaOrQuery;
    if (queryFromAlias == null)
      queryFromAlias = new ArNameType8();
    this.queryFromAlias = queryFromAlias;
    this.joinType = joinType;
    if (joinQual == null)
      joinQual = new ArMultiSchemaQualifierStruct();
    this.joinQual = joinQual;
  }

  public ArMultiSchemaQueryFromStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // schemaOrQuery and queryFromAlias are written with no flag, so they must be non-null here.
    this.schemaOrQuery.xdrEncode(xdr);
    this.queryFromAlias.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.joinType);
    // The qualifier is optional on the stream: a true flag is followed by its body, while a false
    // flag stands alone. For example, a null joinQual writes joinType and then a single false
    // boolean.
    if (this.joinQual != null) {
      xdr.xdrEncodeBoolean(true);
      this.joinQual.xdrEncode(xdr);
    } else {
      xdr.xdrEncodeBoolean(false);
    } 
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.schemaOrQuery = new ArMultiSchemaQueryFromUnion(xdr);
    this.queryFromAlias = new ArNameType8(xdr);
    this.joinType = xdr.xdrDecodeInt();
    // A false flag leaves joinQual null, unlike the constructors, so code that reads a decoded
    // entry must allow for that.
    this.joinQual = xdr.xdrDecodeBoolean() ? new ArMultiSchemaQualifierStruct(xdr) : null;
  }

  private static final long serialVersionUID = -1470815295251850772L;
}
