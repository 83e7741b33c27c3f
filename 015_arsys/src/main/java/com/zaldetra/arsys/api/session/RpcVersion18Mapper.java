package com.zaldetra.arsys.api.session;

/**
 * RPC mapper for a server of RPC version 18. The requests the client sends are in layouts this
 * version reads (none newer than 14), so every procedure maps as for the newer version.
 */
public class RpcVersion18Mapper extends RpcVersion19Mapper
{
  @Override
  public int getRpcVersion()
  {
    return 18;
  }
}
