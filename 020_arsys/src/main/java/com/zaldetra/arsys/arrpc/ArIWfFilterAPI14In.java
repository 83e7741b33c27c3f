/*
 * Carries the arguments for a filter API call from workflow: a service name string followed by a
 * list of input values. Like ArIWfCreateEntry13In it extends ArRpcXdrIn, while the XDR methods
 * here handle both fields directly, name first and values second.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfFilterAPI14In extends ArRpcXdrIn implements XdrAble, Serializable {
  public void setServiceName(String val) { serviceName = val; }
  public String getServiceName() { return serviceName; }
  public void setInpValueList(ArValueList val) { inpValueList = val; }
  public ArValueList getInpValueList() { return inpValueList; }

  /**
   * serviceName keeps its initializer value ""; only the value list needs an object.
   */
  public ArIWfFilterAPI14In () {
    setInpValueList(new ArValueList());
  }
  /**
   * A null name or list becomes "" or an empty list, so xdrEncode finds both fields set.
   */
  public ArIWfFilterAPI14In (String serviceName, ArValueList inpValueList) {
    this.serviceName = (serviceName == null) ? "" : serviceName;
    this.inpValueList = (inpValueList == null) ? new ArValueList() : inpValueList;
  }
  public ArIWfFilterAPI14In (XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    xdrDecode(xdr);
  }
  public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
    xdr.xdrEncodeString(serviceName);
    inpValueList.xdrEncode(xdr);
  }
  public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
    // The name is read before the values because xdrEncode writes it first; the list is rebuilt as
    // a new object from the stream.
    serviceName = xdr.xdrDecodeString();
    inpValueList = new ArValueList(xdr);
  }
  private static final long serialVersionUID = -6235885080956175380L;
  public String serviceName = "";
  public ArValueList inpValueList;
}
// End of ArIWfFilterAPI14In.java
