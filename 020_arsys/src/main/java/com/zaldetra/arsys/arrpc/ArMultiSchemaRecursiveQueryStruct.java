/*
 * Describes a recursive multi-schema query and its XDR encoding. It holds an alias for the
 * recursive source, the sources and returned fields, a start qualifier, a recursion qualifier and
 * a count of levels. Each qualifier is optional on the stream and gets its own presence flag,
 * while the other parts are written bare. xdrDecode reads the fields back in exactly the order
 * xdrEncode writes them, ending with levelsToRetrieve.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaRecursiveQueryStruct implements XdrAble, Serializable {
  public ArNameType8 recursiveSchemaAlias;
  public ArMultiSchemaQueryFromList queryFromList;
  public ArMultiSchemaFieldIdList getListFields;
  public ArMultiSchemaQualifierStruct startQual;
  public ArMultiSchemaQualifierStruct recursionQual;
  /**
   * Written and read as a plain XDR int, with no range check here.
   */
  public int levelsToRetrieve;

  public void setRecursiveSchemaAlias(ArNameType8 recursiveSchemaAlias) {
    this.recursiveSchemaAlias = recursiveSchemaAlias;
  }

  public ArNameType8 getRecursiveSchemaAlias() {
    return this.recursiveSchemaAlias;
  }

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

  public void setStartQual(ArMultiSchemaQualifierStruct startQual) {
    this.startQual = startQual;
  }

  public ArMultiSchemaQualifierStruct getStartQual() {
    return this.startQual;
  }

  public void setRecursionQual(ArMultiSchemaQualifierStruct recursionQual) {
    this.recursionQual = recursionQual;
  }

  public ArMultiSchemaQualifierStruct getRecursionQual() {
    return this.recursionQual;
  }

  public void setLevelsToRetrieve(int levelsToRetrieve) {
    this.levelsToRetrieve = levelsToRetrieve;
  }

  public int getLevelsToRetrieve() {
    return this.levelsToRetrieve;
  }

  /**
   * Every object field starts non-null; levelsToRetrieve stays 0.
   */
  public ArMultiSchemaRecursiveQueryStruct() {
    setRecursiveSchemaAlias(new ArNameType8());
    setQueryFromList(new ArMultiSchemaQueryFromList());
    setGetListFields(new ArMultiSchemaFieldIdList());
    setStartQual(new ArMultiSchemaQualifierStruct());
    setRecursionQual(new ArMultiSchemaQualifierStruct());
  }

  /**
   * Null object arguments are replaced by fresh empty objects; levelsToRetrieve is stored as
   * given.
   */
  public ArMultiSchemaRecursiveQueryStruct(ArNameType8 recursiveSchemaAlias, ArMultiSchemaQueryFromList queryFromList, ArMultiSchemaFieldIdList getListFields, ArMultiSchemaQualifierStruct startQual, ArMultiSchemaQualifierStruct recursionQual, int levelsToRetrieve) {
    if (recursiveSchemaAlias == null)
      recursiveSchemaAlias = new ArNameType8();
    this.recursiveSchemaAlias = recursiveSchemaAlias;
    if (queryFromList == null)
      queryFromList = new ArMultiSchemaQueryFromList();
    this.queryFromList = queryFromList;
    if (getListFields == null)
      getListFields = new ArMultiSchemaFieldIdList();
    this.getListFields = getListFields;
    if (startQual == null)
      startQual = new ArMultiSchemaQualifierStruct();
    this.startQual = startQual;
    if (recursionQual == null)
      recursionQual = new ArMultiSchemaQualifierStruct();
    this.recursionQual = recursionQual;
    this.levelsToRetrieve = levelsToRetrieve;
  }

  /**
   * Fields are filled only through xdrDecode, so a qualifier whose flag is false stays null after
   * construction.
   */
  public ArMultiSchemaRecursiveQueryStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // recursiveSchemaAlias, queryFromList and getListFields carry no flag and must be non-null
    // when encoding.
    this.recursiveSchemaAlias.xdrEncode(xdr);
    this.queryFromList.xdrEncode(xdr);
    this.getListFields.xdrEncode(xdr);
    // Each qualifier is flagged on its own. With startQual set and recursionQual null, the stream
    // holds true, the start qualifier's body, false, and then the level count.
    if (this.startQual != null) {
      xdr.xdrEncodeBoolean(true);
      this.startQual.xdrEncode(xdr);
    } else {
      xdr.xdrEncodeBoolean(false);
    } 
    if (this.recursionQual != null) {
      xdr.xdrEncodeBoolean(true);
      this.recursionQual.xdrEncode(xdr);
    } else {
      xdr.xdrEncodeBoolean(false);
    } 
    xdr.xdrEncodeInt(this.levelsToRetrieve);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.recursiveSchemaAlias = new ArNameType8(xdr);
    this.queryFromList = new ArMultiSchemaQueryFromList(xdr);
    this.getListFields = new ArMultiSchemaFieldIdList(xdr);
    // The two flags are read in the order they were written, start qualifier first and recursion
    // qualifier second; swapping them would pair each flag with the wrong body.
    this.startQual = xdr.xdrDecodeBoolean() ? new ArMultiSchemaQualifierStruct(xdr) : null;
    this.recursionQual = xdr.xdrDecodeBoolean() ? new ArMultiSchemaQualifierStruct(xdr) : null;
    // Read last, after both optional qualifiers, so it is found only if each flag matched its
    // body.
    this.levelsToRetrieve = xdr.xdrDecodeInt();
  }

  private static final long serialVersionUID = -2039995251368520655L;
}
