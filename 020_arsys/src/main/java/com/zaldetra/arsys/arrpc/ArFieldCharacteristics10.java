/*
 * Carries one field's characteristics as a leading option int, an internal id, a menu string, a
 * property list and two int settings, encoded to and decoded from an ONC RPC XDR stream. Unlike
 * the other characteristics layouts, it starts with option. The decoder must read exactly the
 * sequence the encoder writes: option, id, menu, props, focus, then accessOption.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFieldCharacteristics10
  implements XdrAble, Serializable
{
  public int option;
  public ArInternalId fieldId;
  public String charMenu = "";
  public ArPropList props;
  public int focus;
  public int accessOption;

  private static final long serialVersionUID = -4767800398792392050L;

  public void setOption(int value)
  {
    this.option = value;
  }

  public int getOption()
  {
    return option;
  }

  public void setFieldId(ArInternalId value)
  {
    this.fieldId = value;
  }

  public ArInternalId getFieldId()
  {
    return fieldId;
  }

  public void setCharMenu(String value)
  {
    this.charMenu = value;
  }

  public String getCharMenu()
  {
    return charMenu;
  }

  public void setProps(ArPropList value)
  {
    this.props = value;
  }

  public ArPropList getProps()
  {
    return props;
  }

  public void setFocus(int value)
  {
    this.focus = value;
  }

  public int getFocus()
  {
    return focus;
  }

  public void setAccessOption(int value)
  {
    this.accessOption = value;
  }

  public int getAccessOption()
  {
    return accessOption;
  }

  public ArFieldCharacteristics10()
  {
    setFieldId(new ArInternalId());
    setProps(new ArPropList());
  }

  /**
   * Null fieldId, charMenu or props are replaced with new defaults, which keeps the later
   * xdrEncode call from dereferencing null.
   */
  public ArFieldCharacteristics10(int option, ArInternalId fieldId, String charMenu, ArPropList props, int focus, int accessOption)
  {
    this.option = option;
    this.fieldId = (fieldId == null ? new ArInternalId() : fieldId);
    this.charMenu = (charMenu == null ? "" : charMenu);
    this.props = (props == null ? new ArPropList() : props);
    this.focus = focus;
    this.accessOption = accessOption;
  }

  public ArFieldCharacteristics10(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // option goes first, so a peer must consume this int before the id; dropping or moving it
    // would misalign every field after it.
    xdr.xdrEncodeInt(this.option);
    this.fieldId.xdrEncode(xdr);
    xdr.xdrEncodeString(this.charMenu);
    // props has no presence flag, unlike the display struct in ArFieldCharacteristics, so it must
    // be non-null here; setProps(null) would break encoding.
    this.props.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.focus);
    xdr.xdrEncodeInt(this.accessOption);
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    // Every field is overwritten from the stream in encode order, so any earlier values, including
    // the "" charMenu default, are discarded.
    this.option = xdr.xdrDecodeInt();
    this.fieldId = new ArInternalId(xdr);
    this.charMenu = xdr.xdrDecodeString();
    this.props = new ArPropList(xdr);
    this.focus = xdr.xdrDecodeInt();
    this.accessOption = xdr.xdrDecodeInt();
  }
}
