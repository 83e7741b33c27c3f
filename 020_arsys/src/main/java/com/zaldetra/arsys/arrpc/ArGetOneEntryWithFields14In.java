/*
 * Carries a request that reads one entry of a form with the fields chosen, and converts it to and
 * from an XDR stream. Seven fields are written in a fixed order: control, form name, qualifier,
 * field list, sort list, useLocale, numMatchesFlag. xdrDecode reads them back in that same order.
 * The no-argument constructor leaves numMatchesFlag at 0 and gives each object field an empty
 * value.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reads the first entry that the qualifier selects. numMatchesFlag is 1 when the caller wants the
 * number of matches.
 */
public class ArGetOneEntryWithFields14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -927103112405875269L;
  public ArControlStruct12 control;
  public String schema;
  public ArQualifierStruct8 qualifier;
  public ArEntryListFieldList getListFields;
  public ArSortList sortList;
  /**
   * Encoded through its own ArBoolean methods rather than as a raw int like numMatchesFlag, so
   * changing its type would change the bytes on the wire.
   */
  public ArBoolean useLocale;
  /**
   * Sent unchecked as a signed 32-bit XDR integer. Values other than 0 and 1 pass through
   * unchanged.
   */
  public int numMatchesFlag;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setQualifier(ArQualifierStruct8 qualifier)
  {
    this.qualifier = qualifier;
  }

  public ArQualifierStruct8 getQualifier()
  {
    return this.qualifier;
  }

  public void setGetListFields(ArEntryListFieldList getListFields)
  {
    this.getListFields = getListFields;
  }

  public ArEntryListFieldList getGetListFields()
  {
    return this.getListFields;
  }

  /**
   * Setters store any value, null included, whereas the full constructor swaps null for an empty
   * object. A null set here makes xdrEncode throw at that field.
   */
  public void setSortList(ArSortList sortList)
  {
    this.sortList = sortList;
  }

  public ArSortList getSortList()
  {
    return this.sortList;
  }

  public void setUseLocale(ArBoolean useLocale)
  {
    this.useLocale = useLocale;
  }

  public ArBoolean getUseLocale()
  {
    return this.useLocale;
  }

  public void setNumMatchesFlag(int numMatchesFlag)
  {
    this.numMatchesFlag = numMatchesFlag;
  }

  public int getNumMatchesFlag()
  {
    return this.numMatchesFlag;
  }

  public ArGetOneEntryWithFields14In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.qualifier = new ArQualifierStruct8();
    this.getListFields = new ArEntryListFieldList();
    this.sortList = new ArSortList();
    this.useLocale = new ArBoolean();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetOneEntryWithFields14In(ArControlStruct12 control, String schema, ArQualifierStruct8 qualifier, ArEntryListFieldList getListFields, ArSortList sortList, ArBoolean useLocale, int numMatchesFlag)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    // A null schema becomes an empty string, so the later xdrEncodeString call never gets null
    // from this constructor.
    this.schema = (schema == null ? "" : schema);
    this.qualifier = (qualifier == null ? new ArQualifierStruct8() : qualifier);
    this.getListFields = (getListFields == null ? new ArEntryListFieldList() : getListFields);
    this.sortList = (sortList == null ? new ArSortList() : sortList);
    this.useLocale = (useLocale == null ? new ArBoolean() : useLocale);
    this.numMatchesFlag = numMatchesFlag;
  }

  public ArGetOneEntryWithFields14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // The name goes out as a four-byte length followed by its bytes padded to a multiple of four.
    // A seven-character ASCII name takes 4 + 7 + 1 = 12 bytes.
    xdr.xdrEncodeString(this.schema);
    this.qualifier.xdrEncode(xdr);
    this.getListFields.xdrEncode(xdr);
    this.sortList.xdrEncode(xdr);
    this.useLocale.xdrEncode(xdr);
    // numMatchesFlag is the last four bytes of the request. A peer expecting this layout reads it
    // only after every earlier field.
    xdr.xdrEncodeInt(this.numMatchesFlag);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is replaced by a value decoded from the stream rather than filled in place. A
    // failure partway leaves earlier fields new and later ones unchanged.
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.qualifier = new ArQualifierStruct8(xdr);
    this.getListFields = new ArEntryListFieldList(xdr);
    this.sortList = new ArSortList(xdr);
    this.useLocale = new ArBoolean(xdr);
    this.numMatchesFlag = xdr.xdrDecodeInt();
  }
}
