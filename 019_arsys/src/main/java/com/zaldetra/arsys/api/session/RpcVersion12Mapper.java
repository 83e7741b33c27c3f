package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * RPC mapper for a server of RPC version 12. The procedures whose layouts changed in version 13
 * (create and set filter and active link, get filter and active link, one and several) are
 * converted with Rpc12To13Adapter: requests are lowered to their version 12 form, replies are
 * decoded in the version 12 form and lifted back. Version 13-only procedures are refused.
 */
class RpcVersion12Mapper extends RpcVersion13Mapper
{
  private final Rpc12To13Adapter adapter = new Rpc12To13Adapter();

  @Override
  public int getRpcVersion()
  {
    return 12;
  }

  @Override
  public XdrAble map(int proc, XdrAble argument) throws OncRpcException
  {
    return adapter.convertRequest(proc, super.map(proc, argument));
  }

  @Override
  public ArRpcXdrOut map(int proc, ArRpcXdrOut result)
  {
    return adapter.newResponseOut(proc, super.map(proc, result));
  }

  @Override
  public void map(int proc, ArRpcXdrOut decoded, ArRpcXdrOut result) throws OncRpcException
  {
    // The version 13 object the newer mappers expect, filled from the version 12 reply
    ArRpcXdrOut stage = super.map(proc, result);
    adapter.convertResponse(proc, decoded, stage);
    super.map(proc, stage, result);
  }
}
