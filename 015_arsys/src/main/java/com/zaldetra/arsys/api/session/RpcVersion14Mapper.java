package com.zaldetra.arsys.api.session;

/**
 * RPC mapper for a server of RPC version 14. The requests the client sends are in layouts this
 * version reads (none newer than 14), so every procedure maps as for the newer version.
 */
public class RpcVersion14Mapper extends RpcVersion15Mapper
{
  @Override
  public int getRpcVersion()
  {
    return 14;
  }
}
