/*
 * Holds the reply to a request for views of one form and converts it to and from an XDR stream.
 * The reply is fourteen public fields, each with a plain getter and setter. The first two
 * constructors leave none of them null, and the stream constructor fills them through xdrDecode.
 * xdrEncode and xdrDecode walk the fields in one shared order that both ends of the connection
 * must keep. getControl and getStatus override base-class members, so generic reply handling can
 * reach them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Views of one form read by one call: every list holds one item per view, in the same order;
 * existList tells which of the views asked for exist.
 */
public class ArGetMultipleVUIs12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Used only by Java serialization to check that stored and loaded forms of the class match; the
   * XDR methods ignore it.
   */
  private static final long serialVersionUID = -4945282331675584702L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArInternalIdList vuiIdList;
  public ArNameList vuiNameList;
  public ArLocaleList12 localeList;
  public ArUnsignedIntList vuiTypeList;
  /**
   * dPropListList and objPropListList share the type ArPropListList, so only their position in the
   * encode and decode order keeps them apart. Swapping the two in one method but not the other
   * would give no error, only exchanged data.
   */
  public ArPropListList dPropListList;
  /**
   * helpTextList and changeDiaryList, and likewise ownerList and lastChangedList, are further
   * same-type pairs that depend on wire position alone. A reorder mistake in either pair would
   * likewise go undetected.
   */
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  public ArStatusList6 status;

  /**
   * Setters take any value, null included. A null field makes xdrEncode throw NullPointerException
   * at that field, after the earlier fields have already reached the stream.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setExistList(ArBooleanList existList)
  {
    this.existList = existList;
  }

  public ArBooleanList getExistList()
  {
    return this.existList;
  }

  public void setVuiIdList(ArInternalIdList vuiIdList)
  {
    this.vuiIdList = vuiIdList;
  }

  public ArInternalIdList getVuiIdList()
  {
    return this.vuiIdList;
  }

  public void setVuiNameList(ArNameList vuiNameList)
  {
    this.vuiNameList = vuiNameList;
  }

  public ArNameList getVuiNameList()
  {
    return this.vuiNameList;
  }

  public void setLocaleList(ArLocaleList12 localeList)
  {
    this.localeList = localeList;
  }

  public ArLocaleList12 getLocaleList()
  {
    return this.localeList;
  }

  public void setVuiTypeList(ArUnsignedIntList vuiTypeList)
  {
    this.vuiTypeList = vuiTypeList;
  }

  public ArUnsignedIntList getVuiTypeList()
  {
    return this.vuiTypeList;
  }

  public void setDPropListList(ArPropListList dPropListList)
  {
    this.dPropListList = dPropListList;
  }

  public ArPropListList getDPropListList()
  {
    return this.dPropListList;
  }

  public void setHelpTextList(ArTextStringList helpTextList)
  {
    this.helpTextList = helpTextList;
  }

  public ArTextStringList getHelpTextList()
  {
    return this.helpTextList;
  }

  public void setTimestampList(ArTimestampList timestampList)
  {
    this.timestampList = timestampList;
  }

  public ArTimestampList getTimestampList()
  {
    return this.timestampList;
  }

  public void setOwnerList(ArAccessNameList ownerList)
  {
    this.ownerList = ownerList;
  }

  public ArAccessNameList getOwnerList()
  {
    return this.ownerList;
  }

  public void setLastChangedList(ArAccessNameList lastChangedList)
  {
    this.lastChangedList = lastChangedList;
  }

  public ArAccessNameList getLastChangedList()
  {
    return this.lastChangedList;
  }

  public void setChangeDiaryList(ArTextStringList changeDiaryList)
  {
    this.changeDiaryList = changeDiaryList;
  }

  public ArTextStringList getChangeDiaryList()
  {
    return this.changeDiaryList;
  }

  public void setObjPropListList(ArPropListList objPropListList)
  {
    this.objPropListList = objPropListList;
  }

  public ArPropListList getObjPropListList()
  {
    return this.objPropListList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Every field gets its own new empty object. The instance can therefore be encoded immediately,
   * and no two instances share a list.
   */
  public ArGetMultipleVUIs12Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.vuiIdList = new ArInternalIdList();
    this.vuiNameList = new ArNameList();
    this.localeList = new ArLocaleList12();
    this.vuiTypeList = new ArUnsignedIntList();
    this.dPropListList = new ArPropListList();
    this.helpTextList = new ArTextStringList();
    this.timestampList = new ArTimestampList();
    this.ownerList = new ArAccessNameList();
    this.lastChangedList = new ArAccessNameList();
    this.changeDiaryList = new ArTextStringList();
    this.objPropListList = new ArPropListList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleVUIs12Out(ArControlStruct12 control, ArBooleanList existList, ArInternalIdList vuiIdList, ArNameList vuiNameList, ArLocaleList12 localeList, ArUnsignedIntList vuiTypeList, ArPropListList dPropListList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArStatusList6 status)
  {
    // A non-null argument is kept by reference, not copied. Later changes made by the caller to
    // that object show up in what xdrEncode writes.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.vuiIdList = (vuiIdList == null ? new ArInternalIdList() : vuiIdList);
    this.vuiNameList = (vuiNameList == null ? new ArNameList() : vuiNameList);
    this.localeList = (localeList == null ? new ArLocaleList12() : localeList);
    this.vuiTypeList = (vuiTypeList == null ? new ArUnsignedIntList() : vuiTypeList);
    this.dPropListList = (dPropListList == null ? new ArPropListList() : dPropListList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetMultipleVUIs12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Decoding runs during construction. A short or malformed stream makes the constructor throw,
    // so no partly filled instance is returned.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // control goes first and status last. Because XDR has no field tags, this order must match
    // xdrDecode and the peer exactly. Moving one line shifts every later field onto the wrong
    // bytes.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.vuiIdList.xdrEncode(xdr);
    this.vuiNameList.xdrEncode(xdr);
    this.localeList.xdrEncode(xdr);
    this.vuiTypeList.xdrEncode(xdr);
    this.dPropListList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is replaced with a new object read from the stream rather than updated in place.
    // If reading fails midway, earlier fields hold new data and later fields keep their previous
    // objects.
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.vuiIdList = new ArInternalIdList(xdr);
    this.vuiNameList = new ArNameList(xdr);
    this.localeList = new ArLocaleList12(xdr);
    this.vuiTypeList = new ArUnsignedIntList(xdr);
    this.dPropListList = new ArPropListList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    // status is read only after all data lists have been consumed, mirroring its last place in
    // xdrEncode.
    this.status = new ArStatusList6(xdr);
  }
}
