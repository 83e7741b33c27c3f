package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClientStub;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.net.InetAddress;

/**
 * ONC/RPC client of the plug-in server program (arrpc.ARESPROG, 390695), the counterpart of
 * ARPluginServerDispatcher. Like arrpc_ARPROG_Client it sets up the client; the subclasses may
 * send any procedure through the inherited client with the negotiated version. The calls its
 * callers make (the signal, the encryption information and the two key exchange steps) also
 * stand here, one method per procedure and version, each sent with that version's number.
 */
public class arrpc_ARESPROG_Client extends OncRpcClientStub
{

  /**
   * Connects to the plug-in server program on the given host and port, asking for the newest
   * protocol version (arrpc.ARESVERS5).
   *
   * @param host host the plug-in server runs on
   * @param port port of the plug-in server; 0 asks the port mapper
   * @param protocol OncRpcProtocols.ONCRPC_TCP or ONCRPC_UDP
   */
  public arrpc_ARESPROG_Client(InetAddress host, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, arrpc.ARESPROG, arrpc.ARESVERS5, port, protocol);
  }

  /**
   * Connects to the given program and version, for plug-in servers listening under a private
   * program number or an older version.
   */
  public arrpc_ARESPROG_Client(InetAddress host, int program, int version, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
  }

  /**
   * Uses a client that the caller has already built, for example one that encrypts the
   * traffic. The stub does not check its program or version.
   */
  public arrpc_ARESPROG_Client(OncRpcClient client)
    throws OncRpcException, IOException
  {
    super(client);
  }

  /**
   * ArEsSignal, procedure arrpc.ArEsSignal_2 of version arrpc.ARESVERS2.
   */
  public ArEsSignalOut ArEsSignal_2(ArEsSignal9In arg1)
    throws OncRpcException
  {
    ArEsSignalOut result$ = new ArEsSignalOut();
    client.call(arrpc.ArEsSignal_2, arrpc.ARESVERS2, arg1, result$);
    return result$;
  }

  /**
   * ArEsGetEncryptInfo, procedure arrpc.ArEsGetEncryptInfo_2 of version arrpc.ARESVERS2.
   */
  public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_2(ArEsGetEncryptInfoIn arg1)
    throws OncRpcException
  {
    ArEsGetEncryptInfoOut result$ = new ArEsGetEncryptInfoOut();
    client.call(arrpc.ArEsGetEncryptInfo_2, arrpc.ARESVERS2, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeBegin, procedure arrpc.ArEsKeyExchangeBegin_2 of version arrpc.ARESVERS2.
   */
  public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_2(ArEsKeyExchangeBeginIn arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeBeginOut result$ = new ArEsKeyExchangeBeginOut();
    client.call(arrpc.ArEsKeyExchangeBegin_2, arrpc.ARESVERS2, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeFinal, procedure arrpc.ArEsKeyExchangeFinal_2 of version arrpc.ARESVERS2.
   */
  public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_2(ArEsKeyExchangeFinalIn arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeFinalOut result$ = new ArEsKeyExchangeFinalOut();
    client.call(arrpc.ArEsKeyExchangeFinal_2, arrpc.ARESVERS2, arg1, result$);
    return result$;
  }

  /**
   * ArEsSignal, procedure arrpc.ArEsSignal_3 of version arrpc.ARESVERS3.
   */
  public ArEsSignalOut ArEsSignal_3(ArEsSignal9In arg1)
    throws OncRpcException
  {
    ArEsSignalOut result$ = new ArEsSignalOut();
    client.call(arrpc.ArEsSignal_3, arrpc.ARESVERS3, arg1, result$);
    return result$;
  }

  /**
   * ArEsGetEncryptInfo, procedure arrpc.ArEsGetEncryptInfo_3 of version arrpc.ARESVERS3.
   */
  public ArEsGetEncryptInfoOut ArEsGetEncryptInfo_3(ArEsGetEncryptInfoIn arg1)
    throws OncRpcException
  {
    ArEsGetEncryptInfoOut result$ = new ArEsGetEncryptInfoOut();
    client.call(arrpc.ArEsGetEncryptInfo_3, arrpc.ARESVERS3, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeBegin, procedure arrpc.ArEsKeyExchangeBegin_3 of version arrpc.ARESVERS3.
   */
  public ArEsKeyExchangeBeginOut ArEsKeyExchangeBegin_3(ArEsKeyExchangeBeginIn arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeBeginOut result$ = new ArEsKeyExchangeBeginOut();
    client.call(arrpc.ArEsKeyExchangeBegin_3, arrpc.ARESVERS3, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeFinal, procedure arrpc.ArEsKeyExchangeFinal_3 of version arrpc.ARESVERS3.
   */
  public ArEsKeyExchangeFinalOut ArEsKeyExchangeFinal_3(ArEsKeyExchangeFinalIn arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeFinalOut result$ = new ArEsKeyExchangeFinalOut();
    client.call(arrpc.ArEsKeyExchangeFinal_3, arrpc.ARESVERS3, arg1, result$);
    return result$;
  }

  /**
   * ArEsSignal, procedure arrpc.ArEsSignal_4 of version arrpc.ARESVERS4.
   */
  public ArEsSignal4Out ArEsSignal_4(ArEsSignal4In arg1)
    throws OncRpcException
  {
    ArEsSignal4Out result$ = new ArEsSignal4Out();
    client.call(arrpc.ArEsSignal_4, arrpc.ARESVERS4, arg1, result$);
    return result$;
  }

  /**
   * ArEsGetEncryptInfo, procedure arrpc.ArEsGetEncryptInfo_4 of version arrpc.ARESVERS4.
   */
  public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_4(ArEsGetEncryptInfo4In arg1)
    throws OncRpcException
  {
    ArEsGetEncryptInfo4Out result$ = new ArEsGetEncryptInfo4Out();
    client.call(arrpc.ArEsGetEncryptInfo_4, arrpc.ARESVERS4, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeBegin, procedure arrpc.ArEsKeyExchangeBegin_4 of version arrpc.ARESVERS4.
   */
  public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_4(ArEsKeyExchangeBegin4In arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeBegin4Out result$ = new ArEsKeyExchangeBegin4Out();
    client.call(arrpc.ArEsKeyExchangeBegin_4, arrpc.ARESVERS4, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeFinal, procedure arrpc.ArEsKeyExchangeFinal_4 of version arrpc.ARESVERS4.
   */
  public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_4(ArEsKeyExchangeFinal4In arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeFinal4Out result$ = new ArEsKeyExchangeFinal4Out();
    client.call(arrpc.ArEsKeyExchangeFinal_4, arrpc.ARESVERS4, arg1, result$);
    return result$;
  }

  /**
   * ArEsSignal, procedure arrpc.ArEsSignal_5 of version arrpc.ARESVERS5.
   */
  public ArEsSignal4Out ArEsSignal_5(ArEsSignal4In arg1)
    throws OncRpcException
  {
    ArEsSignal4Out result$ = new ArEsSignal4Out();
    client.call(arrpc.ArEsSignal_5, arrpc.ARESVERS5, arg1, result$);
    return result$;
  }

  /**
   * ArEsGetEncryptInfo, procedure arrpc.ArEsGetEncryptInfo_5 of version arrpc.ARESVERS5.
   */
  public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo_5(ArEsGetEncryptInfo4In arg1)
    throws OncRpcException
  {
    ArEsGetEncryptInfo4Out result$ = new ArEsGetEncryptInfo4Out();
    client.call(arrpc.ArEsGetEncryptInfo_5, arrpc.ARESVERS5, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeBegin, procedure arrpc.ArEsKeyExchangeBegin_5 of version arrpc.ARESVERS5.
   */
  public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin_5(ArEsKeyExchangeBegin4In arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeBegin4Out result$ = new ArEsKeyExchangeBegin4Out();
    client.call(arrpc.ArEsKeyExchangeBegin_5, arrpc.ARESVERS5, arg1, result$);
    return result$;
  }

  /**
   * ArEsKeyExchangeFinal, procedure arrpc.ArEsKeyExchangeFinal_5 of version arrpc.ARESVERS5.
   */
  public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal_5(ArEsKeyExchangeFinal4In arg1)
    throws OncRpcException
  {
    ArEsKeyExchangeFinal4Out result$ = new ArEsKeyExchangeFinal4Out();
    client.call(arrpc.ArEsKeyExchangeFinal_5, arrpc.ARESVERS5, arg1, result$);
    return result$;
  }
}
