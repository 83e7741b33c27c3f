/*
 * Holds one license record and moves it over XDR. The five nested values (key, type, subtype,
 * issue and expiry dates) encode themselves first, and then four strings and the license count are
 * written directly. xdrEncode and xdrDecode must name the fields in the same sequence, because the
 * stream carries no field tags and a swap would shift every later value.
 */
package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One license record as the license listing returns it.
 */
public class ArLicenseInfoStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1004267210664321869L;
  /**
   * Fields are public, so direct assignment bypasses the constructor's null substitution; every
   * field except numLicenses must be non-null before xdrEncode.
   */
  public ArLicenseKeyType licKey;
  public ArLicenseNameType licType;
  public ArLicenseNameType licSubtype;
  /**
   * Each date encodes as three ints, 12 bytes in all, so the two dates together take 24 bytes.
   */
  public ArLicenseDateStruct issuedDate;
  public ArLicenseDateStruct expireDate;
  public String siteName;
  public String hostId;
  public int numLicenses;
  public String tokenList;
  public String comment;

  public void setLicKey(ArLicenseKeyType licKey)
  {
    this.licKey = licKey;
  }

  public ArLicenseKeyType getLicKey()
  {
    return this.licKey;
  }

  public void setLicType(ArLicenseNameType licType)
  {
    this.licType = licType;
  }

  public ArLicenseNameType getLicType()
  {
    return this.licType;
  }

  public void setLicSubtype(ArLicenseNameType licSubtype)
  {
    this.licSubtype = licSubtype;
  }

  public ArLicenseNameType getLicSubtype()
  {
    return this.licSubtype;
  }

  public void setIssuedDate(ArLicenseDateStruct issuedDate)
  {
    this.issuedDate = issuedDate;
  }

  public ArLicenseDateStruct getIssuedDate()
  {
    return this.issuedDate;
  }

  public void setExpireDate(ArLicenseDateStruct expireDate)
  {
    this.expireDate = expireDate;
  }

  public ArLicenseDateStruct getExpireDate()
  {
    return this.expireDate;
  }

  public void setSiteName(String siteName)
  {
    this.siteName = siteName;
  }

  public String getSiteName()
  {
    return this.siteName;
  }

  public void setHostId(String hostId)
  {
    this.hostId = hostId;
  }

  public String getHostId()
  {
    return this.hostId;
  }

  public void setNumLicenses(int numLicenses)
  {
    this.numLicenses = numLicenses;
  }

  public int getNumLicenses()
  {
    return this.numLicenses;
  }

  public void setTokenList(String tokenList)
  {
    this.tokenList = tokenList;
  }

  public String getTokenList()
  {
    return this.tokenList;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getComment()
  {
    return this.comment;
  }


  /**
   * Every object field is given an empty value so a freshly built record encodes without a null;
   * numLicenses keeps Java's default of 0.
   */
  public ArLicenseInfoStruct()
  {
    this.licKey = new ArLicenseKeyType();
    this.licType = new ArLicenseNameType();
    this.licSubtype = new ArLicenseNameType();
    this.issuedDate = new ArLicenseDateStruct();
    this.expireDate = new ArLicenseDateStruct();
    this.siteName = "";
    this.hostId = "";
    this.tokenList = "";
    this.comment = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArLicenseInfoStruct(ArLicenseKeyType licKey, ArLicenseNameType licType, ArLicenseNameType licSubtype, ArLicenseDateStruct issuedDate, ArLicenseDateStruct expireDate, String siteName, String hostId, int numLicenses, String tokenList, String comment)
  {
    this.licKey = (licKey == null ? new ArLicenseKeyType() : licKey);
    this.licType = (licType == null ? new ArLicenseNameType() : licType);
    this.licSubtype = (licSubtype == null ? new ArLicenseNameType() : licSubtype);
    this.issuedDate = (issuedDate == null ? new ArLicenseDateStruct() : issuedDate);
    this.expireDate = (expireDate == null ? new ArLicenseDateStruct() : expireDate);
    this.siteName = (siteName == null ? "" : siteName);
    this.hostId = (hostId == null ? "" : hostId);
    this.numLicenses = numLicenses;
    this.tokenList = (tokenList == null ? "" : tokenList);
    this.comment = (comment == null ? "" : comment);
  }

  public ArLicenseInfoStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The key goes first as fixed opaque with no length prefix, so its 32 bytes start right at the
    // beginning of the record.
    this.licKey.xdrEncode(xdr);
    this.licType.xdrEncode(xdr);
    this.licSubtype.xdrEncode(xdr);
    this.issuedDate.xdrEncode(xdr);
    this.expireDate.xdrEncode(xdr);
    // Strings are written with a length prefix and padded to a multiple of four, so an empty
    // siteName costs four bytes and a five-letter ASCII name costs twelve (4 + 5 + 3 padding).
    xdr.xdrEncodeString(this.siteName);
    xdr.xdrEncodeString(this.hostId);
    xdr.xdrEncodeInt(this.numLicenses);
    xdr.xdrEncodeString(this.tokenList);
    xdr.xdrEncodeString(this.comment);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Decoding builds new nested objects rather than filling the existing ones, so references
    // obtained earlier from the getters keep their old contents.
    this.licKey = new ArLicenseKeyType(xdr);
    this.licType = new ArLicenseNameType(xdr);
    this.licSubtype = new ArLicenseNameType(xdr);
    this.issuedDate = new ArLicenseDateStruct(xdr);
    this.expireDate = new ArLicenseDateStruct(xdr);
    // Each decoded value replaces the previous one at once; if the stream fails mid-record, the
    // fields read before the failure are already overwritten.
    this.siteName = xdr.xdrDecodeString();
    this.hostId = xdr.xdrDecodeString();
    this.numLicenses = xdr.xdrDecodeInt();
    this.tokenList = xdr.xdrDecodeString();
    this.comment = xdr.xdrDecodeString();
  }
}
