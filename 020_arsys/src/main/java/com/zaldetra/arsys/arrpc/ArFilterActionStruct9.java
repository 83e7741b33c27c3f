/*
 * Represents one filter action as a tagged union: the int action selects which one of eleven
 * payload fields is meaningful, and the other fields are left unset. Callers build it either from
 * a code plus an untyped element, which the constructor casts into the matching field, or from an
 * XDR stream. getElement maps the code back to that field. xdrEncode and xdrDecode write and read
 * the code first and then only the selected payload, so both sides must use the same numbering.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFilterActionStruct9
  implements XdrAble, Serializable
{
  /**
   * Discriminant: 0 means no payload, 1 through 11 each pick one field below, and any other value
   * carries none.
   */
  public int action;
  public ArFilterActionNotify9 notify;
  public ArStatusStruct message;
  public String logFile;
  public ArFieldAssignList8 fieldList;
  public String process;
  public ArPushFieldsList8 pushFieldsList;
  public ArSQLStruct6 sqlCommand;
  public ArGotoActionStruct6 gotoAction;
  public ArCallGuideStruct8 callGuide;
  public ArExitGuideStruct6 exitGuide;
  public ArGotoGuideLabelStruct6 gotoGuide;
  
  public ArFilterActionStruct9() {}
  
  /**
   * The element must have the type paired with the action code, or the cast throws
   * ClassCastException; for example, action 3 expects a String and stores it in logFile. Any code
   * outside 1 to 11, including 0, stores nothing, so every payload field stays null.
   */
  public ArFilterActionStruct9(int action, Object element)
  {
    this.action = action;
    switch (action)
    {
    default: 
      break;
    case 1: 
      notify = ((ArFilterActionNotify9)element);
      break;
    case 2: 
      message = ((ArStatusStruct)element);
      break;
    case 3: 
      logFile = ((String)element);
      break;
    case 4: 
      fieldList = ((ArFieldAssignList8)element);
      break;
    case 5: 
      process = ((String)element);
      break;
    case 6: 
      pushFieldsList = ((ArPushFieldsList8)element);
      break;
    case 7: 
      sqlCommand = ((ArSQLStruct6)element);
      break;
    case 8: 
      gotoAction = ((ArGotoActionStruct6)element);
      break;
    case 9: 
      callGuide = ((ArCallGuideStruct8)element);
      break;
    case 10: 
      exitGuide = ((ArExitGuideStruct6)element);
      break;
    case 11: 
      gotoGuide = ((ArGotoGuideLabelStruct6)element);
    }
  }
  
  public int getAction()
  {
    return action;
  }
  
  /**
   * Returns the field chosen by action, or null for 0 and for any code not in 1 to 11, so a code
   * of 12 yields null even if a field was set.
   */
  public Object getElement()
  {
    switch (action)
    {
    case 0: 
      return null;
    case 1: 
      return notify;
    case 2: 
      return message;
    case 3: 
      return logFile;
    case 4: 
      return fieldList;
    case 5: 
      return process;
    case 6: 
      return pushFieldsList;
    case 7: 
      return sqlCommand;
    case 8: 
      return gotoAction;
    case 9: 
      return callGuide;
    case 10: 
      return exitGuide;
    case 11: 
      return gotoGuide;
    }
    return null;
  }
  
  /**
   * Fills the whole union from the stream through xdrDecode; the fields for the other codes stay
   * null.
   */
  public ArFilterActionStruct9(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }
  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The code is written before the payload so the decoder can choose which type to read next.
    xdr.xdrEncodeInt(action);
    switch (action)
    {
    case 0: 
      break;
    case 1: 
      notify.xdrEncode(xdr);
      break;
    case 2: 
      message.xdrEncode(xdr);
      break;
    case 3: 
      // Codes 3 and 5 carry plain strings and use the stream's string encoding rather than a
      // nested struct.
      xdr.xdrEncodeString(logFile);
      break;
    case 4: 
      fieldList.xdrEncode(xdr);
      break;
    case 5: 
      xdr.xdrEncodeString(process);
      break;
    case 6: 
      pushFieldsList.xdrEncode(xdr);
      break;
    case 7: 
      sqlCommand.xdrEncode(xdr);
      break;
    case 8: 
      gotoAction.xdrEncode(xdr);
      break;
    case 9: 
      callGuide.xdrEncode(xdr);
      break;
    case 10: 
      exitGuide.xdrEncode(xdr);
      break;
    case 11: 
      gotoGuide.xdrEncode(xdr);
    }
  }
  
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    // Reads the code, then builds only the matching payload from the bytes that follow; an
    // unrecognised code consumes nothing more.
    action = xdr.xdrDecodeInt();
    switch (action)
    {
    case 0: 
      break;
    case 1: 
      notify = new ArFilterActionNotify9(xdr);
      break;
    case 2: 
      message = new ArStatusStruct(xdr);
      break;
    case 3: 
      logFile = xdr.xdrDecodeString();
      break;
    case 4: 
      fieldList = new ArFieldAssignList8(xdr);
      break;
    case 5: 
      process = xdr.xdrDecodeString();
      break;
    case 6: 
      pushFieldsList = new ArPushFieldsList8(xdr);
      break;
    case 7: 
      sqlCommand = new ArSQLStruct6(xdr);
      break;
    case 8: 
      gotoAction = new ArGotoActionStruct6(xdr);
      break;
    case 9: 
      callGuide = new ArCallGuideStruct8(xdr);
      break;
    case 10: 
      exitGuide = new ArExitGuideStruct6(xdr);
      break;
    case 11: 
      gotoGuide = new ArGotoGuideLabelStruct6(xdr);
    }
  }
  
  private static final long serialVersionUID = 473720354219166792L;
}
