/*
 * Describes an automation call by a server name, a class id string, an action string, a visibility
 * flag and a list of methods, and converts it to and from XDR. Encoding writes the three strings
 * first, each as a length-prefixed XDR string, then the ArBoolean flag, and last the
 * ArCOMMethodList6, which encodes itself on the same stream. Decoding reads them back in this
 * order. Both value-setting constructors turn null strings into empty strings and null objects
 * into defaults, so a new instance is ready to encode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArAutomationStruct6 implements XdrAble, Serializable
{
  public String autoServerName;
  public String clsId;
  public String action;
  public ArBoolean isVisible;
  public ArCOMMethodList6 methodList;

  private static final long serialVersionUID = -4391555519148183483L;

    public void setAutoServerName(String autoServerName)
    {
        this.autoServerName = autoServerName;
    }
    public String getAutoServerName()
    {
        return this.autoServerName;
    }

    public void setClsId(String clsId)
    {
        this.clsId = clsId;
    }
    public String getClsId()
    {
        return this.clsId;
    }

    public void setAction(String action)
    {
        this.action = action;
    }
    public String getAction()
    {
        return this.action;
    }

    public void setIsVisible(ArBoolean isVisible)
    {
        this.isVisible = isVisible; 
    }
    public ArBoolean getIsVisible()
    {
        return this.isVisible;
    }

    public void setMethodList(ArCOMMethodList6 methodList)
    {
        this.methodList = methodList; 
    }
    public ArCOMMethodList6 getMethodList()
    {
        return this.methodList;
    }

    /**
     * Empty strings rather than null, so each of the three string fields has a value for
     * xdrEncodeString.
     */
    public ArAutomationStruct6() {
     this.autoServerName = ""; 
     this.clsId = ""; 
     this.action = ""; 
      setIsVisible(new ArBoolean());
      setMethodList(new ArCOMMethodList6());
    }

    public ArAutomationStruct6(String autoServerName, String clsId, String action, ArBoolean isVisible, ArCOMMethodList6 methodList) {
       this.autoServerName = autoServerName==null ? "" : autoServerName; 
       this.clsId = clsId==null ? "" : clsId; 
       this.action = action==null ? "" : action; 
       this.isVisible = isVisible==null ? new ArBoolean() : isVisible; 
       this.methodList = methodList==null ? new ArCOMMethodList6() : methodList; 
     }

    public ArAutomationStruct6(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          xdrDecode(xdr);
     }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
     {
          // An XDR string is a 4-byte length followed by its bytes, padded to a multiple of 4; for
          // example "abc" takes 4 + 3 + 1 = 8 bytes.
          xdr.xdrEncodeString(autoServerName);
          xdr.xdrEncodeString(clsId);
          xdr.xdrEncodeString(action);
          isVisible.xdrEncode(xdr);
          methodList.xdrEncode(xdr);
     }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
     {
          autoServerName = xdr.xdrDecodeString();
          clsId = xdr.xdrDecodeString();
          action = xdr.xdrDecodeString();
          // The flag and method list are rebuilt as new objects from the stream, replacing any
          // earlier instances.
          isVisible = new ArBoolean(xdr);
          methodList = new ArCOMMethodList6(xdr);
     }
}
// End of class "ArAutomationStruct6"
