package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClientStub;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.net.InetAddress;

/**
 * ONC/RPC client of the server program (arrpc.ARPROG). The session classes extend it and send
 * their calls through the inherited client, choosing the procedure number and the negotiated
 * protocol version per call, so this class holds only the ways of setting the client up.
 */
public class arrpc_ARPROG_Client extends OncRpcClientStub
{

  /**
   * Connects to the server program on the given host and port, asking for the newest protocol
   * version (arrpc.ARVERS14).
   *
   * @param host host the server runs on
   * @param port port of the server program; 0 asks the port mapper
   * @param protocol OncRpcProtocols.ONCRPC_TCP or ONCRPC_UDP
   */
  public arrpc_ARPROG_Client(InetAddress host, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, arrpc.ARPROG, arrpc.ARVERS14, port, protocol);
  }

  /**
   * Connects to the given program and version, for servers listening under a private program
   * number.
   */
  public arrpc_ARPROG_Client(InetAddress host, int program, int version, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
  }

  /**
   * Uses a client that the caller has already built, for example one that encrypts the
   * traffic. The stub does not check its program or version.
   */
  public arrpc_ARPROG_Client(OncRpcClient client)
    throws OncRpcException, IOException
  {
    super(client);
  }
}
