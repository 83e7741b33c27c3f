/*
 * Declares what a connection to a plugin server offers: its RPC version and call context, a
 * handshake taking a key, a crypt-via-stack flag and a timeout, a switch that turns off API call
 * encryption, RPC calls and closing.
 */
package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.binding.rpc.session.PluginRpcCallContext;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * A client connection to a plugin server.
 */
public interface PluginClient
{

  int getPluginSvrRpcVersion();

  PluginRpcCallContext getPluginRpcCallContext();

  void turnOffEncryptAPICalls();

  void handShake(String key, boolean isCryptViaStack, int timeout) throws ARException, IOException, AREncryptionException,
      OncRpcException;

  /**
   * The program number picks the remote call; the input is sent and the output filled, and any
   * failure surfaces as OncRpcException.
   */
  void arCall(int program, XdrAble input, XdrAble output) throws OncRpcException;

  void close() throws Exception;

}
