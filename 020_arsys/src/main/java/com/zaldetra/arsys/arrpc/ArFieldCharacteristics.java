/*
 * Holds one field's characteristics (an internal id, a menu string, an optional display struct and
 * two int settings) and moves them across an ONC RPC XDR stream. The constructors build either
 * defaults, null-replaced values or a copy decoded straight from a stream. xdrEncode and xdrDecode
 * must handle the fields in the same order, because XDR carries no field names and any mismatch
 * would shift every later value.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFieldCharacteristics
  implements XdrAble, Serializable
{
  public ArInternalId fieldId;
  public String charMenu = "";
  public ArDisplayStruct display;
  public int focus;
  public int accessOption;

  private static final long serialVersionUID = -3249506036765462009L;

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

  public void setDisplay(ArDisplayStruct value)
  {
    this.display = value;
  }

  public ArDisplayStruct getDisplay()
  {
    return display;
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

  public ArFieldCharacteristics()
  {
    setFieldId(new ArInternalId());
    setDisplay(new ArDisplayStruct());
  }

  public ArFieldCharacteristics(ArInternalId fieldId, String charMenu, ArDisplayStruct display, int focus, int accessOption)
  {
    // Null arguments are swapped for fresh defaults, so fieldId, charMenu and display are never
    // null after this constructor; the setters do no such replacement.
    this.fieldId = (fieldId == null ? new ArInternalId() : fieldId);
    this.charMenu = (charMenu == null ? "" : charMenu);
    this.display = (display == null ? new ArDisplayStruct() : display);
    this.focus = focus;
    this.accessOption = accessOption;
  }

  public ArFieldCharacteristics(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // fieldId is dereferenced directly, so it must be non-null when encoding.
    this.fieldId.xdrEncode(xdr);
    xdr.xdrEncodeString(this.charMenu);
    // presence flag precedes the optional display struct
    if (this.display != null) {
      xdr.xdrEncodeBoolean(true);
      this.display.xdrEncode(xdr);
    } else {
      xdr.xdrEncodeBoolean(false);
    }
    xdr.xdrEncodeInt(this.focus);
    xdr.xdrEncodeInt(this.accessOption);
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    this.fieldId = new ArInternalId(xdr);
    this.charMenu = xdr.xdrDecodeString();
    // This boolean is the presence flag that xdrEncode writes. On false, display stays null, so
    // callers of getDisplay must expect null after decoding even though the other constructors
    // always set it.
    if (xdr.xdrDecodeBoolean())
      this.display = new ArDisplayStruct(xdr);
    else {
      this.display = null;
    }
    this.focus = xdr.xdrDecodeInt();
    this.accessOption = xdr.xdrDecodeInt();
  }
}
