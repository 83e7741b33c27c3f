/*
 * Reply body moved over XDR as ten fields in a fixed order: control, apiCall, schemaName, filter,
 * stage, elsePath, actionNo, actionDeferred, actionStr and status. The ints take four bytes each,
 * and the strings use the stream's own string encoding. The two ArBoolean values and the control
 * and status structures encode themselves. The default and field constructors leave every object
 * field non-null, with empty strings in place of absent names.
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
 * Where the debugged workflow stands: the API call, form, filter, stage, action and whether that
 * action is deferred.
 */
public class ArWfdGetCurrentLocation14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3122713928516774105L;
  public ArControlStruct12 control;
  /**
   * apiCall and stage are raw ints, and this class neither checks them nor maps them to named
   * constants.
   */
  public int apiCall;
  public String schemaName;
  public String filter;
  public int stage;
  /**
   * elsePath sits between stage and actionNo on the wire, while actionDeferred follows actionNo.
   * The two ArBoolean values are therefore not adjacent and cannot be read as a pair.
   */
  public ArBoolean elsePath;
  /**
   * actionNo is carried as given, with no bound checked against any count of actions.
   */
  public int actionNo;
  public ArBoolean actionDeferred;
  public String actionStr;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setApiCall(int apiCall)
  {
    this.apiCall = apiCall;
  }

  public int getApiCall()
  {
    return this.apiCall;
  }

  public void setSchemaName(String schemaName)
  {
    this.schemaName = schemaName;
  }

  public String getSchemaName()
  {
    return this.schemaName;
  }

  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  public String getFilter()
  {
    return this.filter;
  }

  public void setStage(int stage)
  {
    this.stage = stage;
  }

  public int getStage()
  {
    return this.stage;
  }

  public void setElsePath(ArBoolean elsePath)
  {
    this.elsePath = elsePath;
  }

  public ArBoolean getElsePath()
  {
    return this.elsePath;
  }

  public void setActionNo(int actionNo)
  {
    this.actionNo = actionNo;
  }

  public int getActionNo()
  {
    return this.actionNo;
  }

  public void setActionDeferred(ArBoolean actionDeferred)
  {
    this.actionDeferred = actionDeferred;
  }

  public ArBoolean getActionDeferred()
  {
    return this.actionDeferred;
  }

  public void setActionStr(String actionStr)
  {
    this.actionStr = actionStr;
  }

  public String getActionStr()
  {
    return this.actionStr;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArWfdGetCurrentLocation14Out()
  {
    this.control = new ArControlStruct12();
    // Strings default to empty and both ArBoolean fields to new instances, so a default reply can
    // encode every one of its ten fields.
    this.schemaName = "";
    this.filter = "";
    this.elsePath = new ArBoolean();
    this.actionDeferred = new ArBoolean();
    this.actionStr = "";
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetCurrentLocation14Out(ArControlStruct12 control, int apiCall, String schemaName, String filter, int stage, ArBoolean elsePath, int actionNo, ArBoolean actionDeferred, String actionStr, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.apiCall = apiCall;
    this.schemaName = (schemaName == null ? "" : schemaName);
    this.filter = (filter == null ? "" : filter);
    this.stage = stage;
    this.elsePath = (elsePath == null ? new ArBoolean() : elsePath);
    this.actionNo = actionNo;
    this.actionDeferred = (actionDeferred == null ? new ArBoolean() : actionDeferred);
    this.actionStr = (actionStr == null ? "" : actionStr);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArWfdGetCurrentLocation14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.apiCall);
    // Each string is written by the stream's own string routine, so its length prefix and padding
    // come from that encoding and are not computed here.
    xdr.xdrEncodeString(this.schemaName);
    xdr.xdrEncodeString(this.filter);
    xdr.xdrEncodeInt(this.stage);
    this.elsePath.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.actionNo);
    this.actionDeferred.xdrEncode(xdr);
    xdr.xdrEncodeString(this.actionStr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.apiCall = xdr.xdrDecodeInt();
    // Strings come back in this order: schemaName, then filter, then actionStr after stage,
    // elsePath, actionNo and actionDeferred. Any change to this order must be mirrored in
    // xdrEncode.
    this.schemaName = xdr.xdrDecodeString();
    this.filter = xdr.xdrDecodeString();
    this.stage = xdr.xdrDecodeInt();
    this.elsePath = new ArBoolean(xdr);
    this.actionNo = xdr.xdrDecodeInt();
    this.actionDeferred = new ArBoolean(xdr);
    this.actionStr = xdr.xdrDecodeString();
    // Status is the last item, so a stream that ends early fails here only after every earlier
    // field has already been overwritten.
    this.status = new ArStatusList6(xdr);
  }
}
