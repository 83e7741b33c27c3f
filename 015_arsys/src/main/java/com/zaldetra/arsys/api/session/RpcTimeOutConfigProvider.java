package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.apitransport.session.ApiRpcTimeOutBase;

/**
 * Gives the transport the API's table of RPC time-out tiers (RpcTimeOutConfig), which tells for
 * each procedure whether it runs with the normal, long or extra-long time-out.
 */
public final class RpcTimeOutConfigProvider {

  private RpcTimeOutConfigProvider() {
  }

  /**
   * @return the API's time-out tier table
   */
  public static ApiRpcTimeOutBase getTimeOutConfig() {
    return RpcTimeOutConfig.getInstance();
  }
}
