package com.zaldetra.arsys.api.session;

/**
 * RPC mapper for a server of RPC version 11: on top of the version 12 mappings, the procedures
 * whose layouts changed in 12 (filters, server info, key exchange) are carried in their version
 * 11 layouts (RpcV12ToV11Adapter).
 */
public class RpcVersion11Mapper extends RpcV12ToV11Adapter
{
  @Override
  public int getRpcVersion()
  {
    return 11;
  }
}
