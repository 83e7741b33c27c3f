/*
 * Carries the arguments of a request for several entry points and converts them to and from XDR.
 * Values come in through a constructor or the setters. xdrEncode then writes control, mask,
 * changedSince, the name list, the reference types, the tag pattern and the two trailing ints, and
 * xdrDecode reads the same sequence back into fresh objects. The decoding constructor relies on
 * xdrDecode alone to set every field, so both methods must list the fields identically for a
 * request to round-trip.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetMultipleEntryPoints12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8957339043702671110L;
  public ArControlStruct12 control;
  /**
   * Sent as a raw 32-bit XDR int right after control. The class does not inspect or check its
   * bits.
   */
  public int mask;
  public ArTimestamp changedSince;
  public ArNameList8 entryPointNameList;
  public ArReferenceTypeList refTypes;
  public ArNameType8 tagPattern;
  public int cacheId;
  /**
   * This is an int, not a boolean, so any value is kept and sent as is. cacheId and regExp make up
   * the last eight bytes of the encoded request.
   */
  public int regExp;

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
   * Setters store the given reference as is, with no null check. A null object field makes
   * xdrEncode throw NullPointerException when it reaches that field, so only the int setters are
   * free of that rule.
   */
  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public void setEntryPointNameList(ArNameList8 entryPointNameList)
  {
    this.entryPointNameList = entryPointNameList;
  }

  public ArNameList8 getEntryPointNameList()
  {
    return this.entryPointNameList;
  }

  public void setRefTypes(ArReferenceTypeList refTypes)
  {
    this.refTypes = refTypes;
  }

  public ArReferenceTypeList getRefTypes()
  {
    return this.refTypes;
  }

  public void setTagPattern(ArNameType8 tagPattern)
  {
    this.tagPattern = tagPattern;
  }

  public ArNameType8 getTagPattern()
  {
    return this.tagPattern;
  }

  public void setCacheId(int cacheId)
  {
    this.cacheId = cacheId;
  }

  public int getCacheId()
  {
    return this.cacheId;
  }

  public void setRegExp(int regExp)
  {
    this.regExp = regExp;
  }

  public int getRegExp()
  {
    return this.regExp;
  }

  /**
   * Leaves mask, cacheId and regExp at 0 and gives each object field an empty value, so a default
   * request encodes without further setup.
   */
  public ArGetMultipleEntryPoints12In()
  {
    this.control = new ArControlStruct12();
    this.changedSince = new ArTimestamp();
    this.entryPointNameList = new ArNameList8();
    this.refTypes = new ArReferenceTypeList();
    this.tagPattern = new ArNameType8();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleEntryPoints12In(ArControlStruct12 control, int mask, ArTimestamp changedSince, ArNameList8 entryPointNameList, ArReferenceTypeList refTypes, ArNameType8 tagPattern, int cacheId, int regExp)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.mask = mask;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
    this.entryPointNameList = (entryPointNameList == null ? new ArNameList8() : entryPointNameList);
    this.refTypes = (refTypes == null ? new ArReferenceTypeList() : refTypes);
    this.tagPattern = (tagPattern == null ? new ArNameType8() : tagPattern);
    this.cacheId = cacheId;
    this.regExp = regExp;
  }

  public ArGetMultipleEntryPoints12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mask);
    this.changedSince.xdrEncode(xdr);
    this.entryPointNameList.xdrEncode(xdr);
    this.refTypes.xdrEncode(xdr);
    this.tagPattern.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.cacheId);
    xdr.xdrEncodeInt(this.regExp);
  }

  /**
   * Assigns every field, including the three ints, so it can also reload an existing instance.
   * Afterwards, references obtained earlier from the getters point to objects this instance no
   * longer holds.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.mask = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
    this.entryPointNameList = new ArNameList8(xdr);
    this.refTypes = new ArReferenceTypeList(xdr);
    this.tagPattern = new ArNameType8(xdr);
    this.cacheId = xdr.xdrDecodeInt();
    this.regExp = xdr.xdrDecodeInt();
  }
}
