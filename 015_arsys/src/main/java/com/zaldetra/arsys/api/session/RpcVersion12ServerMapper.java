package com.zaldetra.arsys.api.session;

/**
 * RPC mapper for a server of RPC version 12: the filter and active link procedures go out and
 * come back in their version 12 layouts (RpcVersion12Mapper).
 */
public class RpcVersion12ServerMapper extends RpcVersion12Mapper
{
  @Override
  public int getRpcVersion()
  {
    return 12;
  }
}
