/*
 * Holds the reply of a form-cache validation call and converts it to and from XDR. A caller either
 * builds it with the no-argument constructor and fills it through the setters, or hands a decoding
 * stream to the second constructor, which sets every field through xdrDecode. xdrEncode sends the
 * nested parts through their own xdrEncode and the two counts as plain ints. xdrDecode reads the
 * same sequence back and builds a new instance for each nested part. The control and status
 * getters override ones inherited through ArRpcXdrOut, so code holding that base type can reach
 * them.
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
 * Reply of ArValidateFormCache (procedure 94) to an ArValidateFormCache12In: the control block,
 * when the form last changed, the number of active links on the form and changed since the
 * client's time, the menus changed since, when the groups and the user last changed, the guides
 * changed since, then the status list. xdrEncode and xdrDecode keep this order.
 */
public class ArValidateFormCache12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3370165407792188526L;

  public ArControlStruct12 control;
  public ArTimestamp formLastModified;
  /**
   * Both counts are plain ints rather than nested parts. The no-argument constructor leaves them
   * at 0, and they go on the wire as four-byte XDR ints.
   */
  public int numActLinkOnForm;
  public int numActLinkSince;
  public ArNameList8 menuSinceList;
  public ArTimestamp groupsLastChanged;
  public ArTimestamp userLastChanged;
  public ArNameList8 guideSinceList;
  public ArStatusList6 status;

  /**
   * Setters store the reference as given. Setting a nested part to null makes xdrEncode throw
   * NullPointerException when it reaches that part.
   */
  public void setControl(ArControlStruct12 control) { this.control = control; }

  @Override
  public ArControlStruct12 getControl() { return control; }

  public void setFormLastModified(ArTimestamp value) { this.formLastModified = value; }

  public ArTimestamp getFormLastModified() { return formLastModified; }

  public void setNumActLinkOnForm(int value) { this.numActLinkOnForm = value; }

  public int getNumActLinkOnForm() { return numActLinkOnForm; }

  public void setNumActLinkSince(int value) { this.numActLinkSince = value; }

  public int getNumActLinkSince() { return numActLinkSince; }

  public void setMenuSinceList(ArNameList8 value) { this.menuSinceList = value; }

  public ArNameList8 getMenuSinceList() { return menuSinceList; }

  public void setGroupsLastChanged(ArTimestamp value) { this.groupsLastChanged = value; }

  public ArTimestamp getGroupsLastChanged() { return groupsLastChanged; }

  public void setUserLastChanged(ArTimestamp value) { this.userLastChanged = value; }

  public ArTimestamp getUserLastChanged() { return userLastChanged; }

  public void setGuideSinceList(ArNameList8 value) { this.guideSinceList = value; }

  public ArNameList8 getGuideSinceList() { return guideSinceList; }

  public void setStatus(ArStatusList6 status) { this.status = status; }

  @Override
  public ArStatusList6 getStatus() { return status; }

  /** Every part gets an empty instance, so a new reply can be encoded or decoded into at once. */
  public ArValidateFormCache12Out()
  {
    setControl(new ArControlStruct12());
    setFormLastModified(new ArTimestamp());
    setMenuSinceList(new ArNameList8());
    setGroupsLastChanged(new ArTimestamp());
    setUserLastChanged(new ArTimestamp());
    setGuideSinceList(new ArNameList8());
    setStatus(new ArStatusList6());
  }

  /**
   * The no-argument constructor does not run here, so all nine fields come only from the stream.
   * An exception in xdrDecode leaves no instance.
   */
  public ArValidateFormCache12Out(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    // XDR carries no field names, so this sequence is the whole layout. Moving one line shifts
    // every later read in xdrDecode.
    control.xdrEncode(stream);
    formLastModified.xdrEncode(stream);
    stream.xdrEncodeInt(numActLinkOnForm);
    stream.xdrEncodeInt(numActLinkSince);
    menuSinceList.xdrEncode(stream);
    groupsLastChanged.xdrEncode(stream);
    userLastChanged.xdrEncode(stream);
    guideSinceList.xdrEncode(stream);
    status.xdrEncode(stream);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    // Each nested part is a new instance built from the stream, so instances made by the
    // constructor or the setters are dropped, not refilled.
    control = new ArControlStruct12(stream);
    formLastModified = new ArTimestamp(stream);
    numActLinkOnForm = stream.xdrDecodeInt();
    numActLinkSince = stream.xdrDecodeInt();
    menuSinceList = new ArNameList8(stream);
    groupsLastChanged = new ArTimestamp(stream);
    userLastChanged = new ArTimestamp(stream);
    guideSinceList = new ArNameList8(stream);
    status = new ArStatusList6(stream);
  }
}
