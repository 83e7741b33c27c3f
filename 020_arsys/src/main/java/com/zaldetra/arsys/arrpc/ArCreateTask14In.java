/*
 * Carries a task-create request: a control header, taskName and scmUrl strings, a property list
 * and an object list. The stream constructor fills all five fields by calling xdrDecode, which
 * reads them in the order xdrEncode writes them. The other two constructors give every field a
 * non-null value, so a new instance can be encoded at once.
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
 * Request of the task create call (procedure 184): the task's name, its source control URL, its
 * properties and the objects it starts with (both may be empty). The reply is
 * ArStatusOnly12Out.
 */
public class ArCreateTask14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Java serialization rejects instances written under a different value.
   */
  private static final long serialVersionUID = -7768987041927274717L;
  public ArControlStruct12 control;
  /**
   * taskName and scmUrl have no initializer, so they are null until a constructor or setter
   * assigns them.
   */
  public String taskName;
  public String scmUrl;
  public ArPropList objPropList;
  public ArVercntlObjectList objectList;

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
   * Setters accept null with no check. A null object part makes xdrEncode throw
   * NullPointerException.
   */
  public void setTaskName(String taskName)
  {
    this.taskName = taskName;
  }

  public String getTaskName()
  {
    return this.taskName;
  }

  public void setScmUrl(String scmUrl)
  {
    this.scmUrl = scmUrl;
  }

  public String getScmUrl()
  {
    return this.scmUrl;
  }

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  public void setObjectList(ArVercntlObjectList objectList)
  {
    this.objectList = objectList;
  }

  public ArVercntlObjectList getObjectList()
  {
    return this.objectList;
  }

  public ArCreateTask14In()
  {
    this.control = new ArControlStruct12();
    this.taskName = "";
    this.scmUrl = "";
    this.objPropList = new ArPropList();
    this.objectList = new ArVercntlObjectList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCreateTask14In(ArControlStruct12 control, String taskName, String scmUrl, ArPropList objPropList, ArVercntlObjectList objectList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.taskName = (taskName == null ? "" : taskName);
    this.scmUrl = (scmUrl == null ? "" : scmUrl);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.objectList = (objectList == null ? new ArVercntlObjectList() : objectList);
  }

  /**
   * Skips the no-argument constructor, so the fields stay null until xdrDecode assigns them. If
   * decoding throws, no instance is returned.
   */
  public ArCreateTask14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // taskName and scmUrl are two strings sent back to back. Swapping them in only one of the two
    // XDR methods would swap their values without any error.
    xdr.xdrEncodeString(this.taskName);
    xdr.xdrEncodeString(this.scmUrl);
    this.objPropList.xdrEncode(xdr);
    this.objectList.xdrEncode(xdr);
  }

  /**
   * Replaces all five fields. References obtained earlier through the getters keep the old values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.taskName = xdr.xdrDecodeString();
    this.scmUrl = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
    this.objectList = new ArVercntlObjectList(xdr);
  }
}
