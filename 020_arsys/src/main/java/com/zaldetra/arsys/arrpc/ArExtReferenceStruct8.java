package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Payload of an external reference: the groups allowed to see it and its value.
 */
public class ArExtReferenceStruct8 implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6774011524477788716L;
  public ArInternalIdList permittedGroups;
  public ArValueStruct value;

  public void setPermittedGroups(ArInternalIdList permittedGroups)
  {
    this.permittedGroups = permittedGroups;
  }

  public ArInternalIdList getPermittedGroups()
  {
    return this.permittedGroups;
  }

  public void setValue(ArValueStruct value)
  {
    this.value = value;
  }

  public ArValueStruct getValue()
  {
    return this.value;
  }

  public ArExtReferenceStruct8()
  {
    this.permittedGroups = new ArInternalIdList();
    this.value = new ArValueStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArExtReferenceStruct8(ArInternalIdList permittedGroups, ArValueStruct value)
  {
    this.permittedGroups = (permittedGroups == null ? new ArInternalIdList() : permittedGroups);
    this.value = (value == null ? new ArValueStruct() : value);
  }

  public ArExtReferenceStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.permittedGroups.xdrEncode(xdr);
    this.value.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.permittedGroups = new ArInternalIdList(xdr);
    this.value = new ArValueStruct(xdr);
  }
}
