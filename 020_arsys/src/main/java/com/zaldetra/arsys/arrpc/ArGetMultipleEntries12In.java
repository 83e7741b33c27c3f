/*
 * Builds the request to read several entries of one form and converts it to and from XDR. It
 * carries a control block, the form name as a plain Java string, an entry id list, an internal id
 * list and an int chunk flag. Both non-stream constructors leave the name and the object fields
 * non-null. xdrEncode and xdrDecode process the five fields in one fixed order, and that order is
 * the only framing on the wire.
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
 * Reads several entries of one form. chunkFlag asks the server to send a large answer in pieces.
 */
public class ArGetMultipleEntries12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Must not change while instances serialized with this value still need to be read.
   */
  private static final long serialVersionUID = -6189100769581142385L;
  public ArControlStruct12 control;
  public String schema;
  public ArEntryIdListList entryIdList;
  public ArInternalIdList idList;
  /**
   * An int with no range check, left at Java's default 0 by the no-argument constructor because
   * that constructor never assigns it.
   */
  public int chunkFlag;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * Unlike the constructors, this setter stores null unchanged instead of replacing it with an
   * empty string.
   */
  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setEntryIdList(ArEntryIdListList entryIdList)
  {
    this.entryIdList = entryIdList;
  }

  public ArEntryIdListList getEntryIdList()
  {
    return this.entryIdList;
  }

  public void setIdList(ArInternalIdList idList)
  {
    this.idList = idList;
  }

  public ArInternalIdList getIdList()
  {
    return this.idList;
  }

  public void setChunkFlag(int chunkFlag)
  {
    this.chunkFlag = chunkFlag;
  }

  public int getChunkFlag()
  {
    return this.chunkFlag;
  }

  public ArGetMultipleEntries12In()
  {
    this.control = new ArControlStruct12();
    // Starts as an empty string, so xdrEncodeString is never handed null straight after
    // construction.
    this.schema = "";
    this.entryIdList = new ArEntryIdListList();
    this.idList = new ArInternalIdList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleEntries12In(ArControlStruct12 control, String schema, ArEntryIdListList entryIdList, ArInternalIdList idList, int chunkFlag)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.entryIdList = (entryIdList == null ? new ArEntryIdListList() : entryIdList);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.chunkFlag = chunkFlag;
  }

  public ArGetMultipleEntries12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // An XDR string is a four-byte length followed by the bytes, padded to a multiple of four. For
    // example, a five-byte name takes 4 + 5 + 3 = 12 bytes.
    xdr.xdrEncodeString(this.schema);
    this.entryIdList.xdrEncode(xdr);
    this.idList.xdrEncode(xdr);
    // chunkFlag is written last, so xdrDecode reads it only after both id lists have been consumed
    // in full.
    xdr.xdrEncodeInt(this.chunkFlag);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Reads the length-prefixed string, and its padding, before the id lists. Reordering this line
    // against xdrEncode would make the list decoders start inside the string.
    this.schema = xdr.xdrDecodeString();
    this.entryIdList = new ArEntryIdListList(xdr);
    this.idList = new ArInternalIdList(xdr);
    this.chunkFlag = xdr.xdrDecodeInt();
  }
}
