/*
 * Carries one field's characteristics (an internal id, a menu string, a property list and two int
 * settings) across an ONC RPC XDR stream. Its wire layout matches ArFieldCharacteristics4 field
 * for field. The constructors keep id and props non-null for xdrEncode, and xdrDecode replaces
 * every field from the stream in encode order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFieldCharacteristics8
  implements XdrAble, Serializable
{
  public ArInternalId fieldId;
  public String charMenu = "";
  public ArPropList props;
  public int focus;
  public int accessOption;

  private static final long serialVersionUID = -4665487848841177008L;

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

  /**
   * Only the object fields need creating, since charMenu defaults to "" and the two ints default
   * to 0.
   */
  public ArFieldCharacteristics8()
  {
    setFieldId(new ArInternalId());
    setProps(new ArPropList());
  }

  /**
   * Each null argument is replaced with a new default instance or "", so the encoder never
   * dereferences null on an object built here.
   */
  public ArFieldCharacteristics8(ArInternalId fieldId, String charMenu, ArPropList props, int focus, int accessOption)
  {
    this.fieldId = (fieldId == null ? new ArInternalId() : fieldId);
    this.charMenu = (charMenu == null ? "" : charMenu);
    this.props = (props == null ? new ArPropList() : props);
    this.focus = focus;
    this.accessOption = accessOption;
  }

  public ArFieldCharacteristics8(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The id and property list are encoded without a presence flag, so neither may be null at this
    // point; setFieldId(null) or setProps(null) would make this throw.
    this.fieldId.xdrEncode(xdr);
    xdr.xdrEncodeString(this.charMenu);
    this.props.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.focus);
    xdr.xdrEncodeInt(this.accessOption);
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    // Reads must follow xdrEncode's order exactly; swapping two reads would assign bytes meant for
    // one field to another.
    this.fieldId = new ArInternalId(xdr);
    this.charMenu = xdr.xdrDecodeString();
    this.props = new ArPropList(xdr);
    this.focus = xdr.xdrDecodeInt();
    this.accessOption = xdr.xdrDecodeInt();
  }
}
