package com.zaldetra.arsys.api.session;

/**
 * RPC mapper for a server of RPC version 13. The requests the client sends are in layouts this
 * version reads (none newer than 14), so every procedure maps as for the newer version.
 */
public class RpcVersion13Mapper extends RpcVersion14Mapper
{
  @Override
  public int getRpcVersion()
  {
    return 13;
  }
}
