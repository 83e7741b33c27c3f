package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.apitransport.ApiRpcClientStubI;
import com.zaldetra.arsys.apitransport.session.ApiRpcClientStubBase;
import com.zaldetra.arsys.apitransport.session.RpcVersionMapperI;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Routes each RPC argument and result through the mapper for the server's RPC version, 11 through
 * 19.
 */
public class ARRpcClientStub  extends ApiRpcClientStubBase implements ApiRpcClientStubI, RpcVersionMapperI
{
	/**
	 * Both limits are copied from Config once, when the class loads; later Config changes are not
	 * seen here.
	 */
	private final static int clientRpcVersion = Config.getInstance().getClientRpcVersion();
  private static int    minimumSupportedRpcVersion = (Config.getInstance().getMinimumSupportedServerRpcVersion());

  /**
   * One mapper per server version, held statically, so all stub instances share them. Supporting a
   * new version needs a field here and a case in all three switches below.
   */
  private static RpcVersion19Mapper mapper19 = new RpcVersion19Mapper();
  private static RpcVersion18Mapper mapper18 = new RpcVersion18Mapper();
  private static RpcVersion17Mapper mapper17 = new RpcVersion17Mapper();
  private static RpcVersion16Mapper mapper16 = new RpcVersion16Mapper();
  private static RpcVersion15Mapper mapper15 = new RpcVersion15Mapper();
  private static RpcVersion14Mapper mapper14 = new RpcVersion14Mapper();
  private static RpcVersion13Mapper mapper13 = new RpcVersion13Mapper();
  private static RpcVersion12ServerMapper mapper12 = new RpcVersion12ServerMapper();
  private static RpcVersion11Mapper mapper11 = new RpcVersion11Mapper();

  public ARRpcClientStub(String serverName, int rpcNumber, int rpcVersion, int socketDescriptor)
    throws OncRpcException, IOException, AREncryptionException, ARException
  {
    super(serverName, rpcNumber, rpcVersion, socketDescriptor);
  }

  /**
   * Method: mapRpcArgument
   *
   * Maps an Rpc procedure argument o to the form used by the server's Rpc version
   * @param rpcProcedureNumber The integer value of the proc number
   * @param o An XdrAble of the correct type to be coerced downstream to the right request parameter
   * @return XdrAble, or null if the server Rpc version is not supported
   * @throws OncRpcException
   */
  @Override
  public XdrAble mapRpcArgument(int rpcProcedureNumber, XdrAble o) throws OncRpcException
  {
    // A server version outside 11..19 matches no case, so null is returned.
    XdrAble ret = null;

    switch (getSvrRpcVersion()) {
    case 11:
      // setServerCharSetName() receives the current server's charset name on every call, just
      // before map. The result mappings below make no such call.
      mapper11.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
      ret = mapper11.map(rpcProcedureNumber, o);
      break;
    case 12:
      mapper12.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
      ret = mapper12.map(rpcProcedureNumber, o);
      break;
    case 13:
      mapper13.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
      ret = mapper13.map(rpcProcedureNumber, o);
      break;
    case 14:
       mapper14.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
       ret = mapper14.map(rpcProcedureNumber, o);
      break;
    case 15:
       mapper15.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
       ret = mapper15.map(rpcProcedureNumber, o);
      break;
    case 16:
       mapper16.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
       ret = mapper16.map(rpcProcedureNumber, o);
      break;
    case 17:
       mapper17.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
       ret = mapper17.map(rpcProcedureNumber, o);
      break;
    case 18:
        mapper18.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
        ret = mapper18.map(rpcProcedureNumber, o);
        break;
    case 19:
        mapper19.setServerCharSetName( getArRpcCallContext().getServerContext().getServerCharSetName() );
        ret = mapper19.map(rpcProcedureNumber, o);
        break;

    }
    return ret;
  }

  /**
   * Method: mapRpcResult
   *
   * Maps the specific Rpc procedure result to a new ArRpcXdrOut
   * @param rpcProcedureNumber The integer value of the proc number
   * @param in An ArRpcXdrOut received of the correct type to be coerced downstream to the right result
   * @return ArRpcXdrOut, or null if the server Rpc version is not supported
   * @throws OncRpcException
   */
  @Override
  public ArRpcXdrOut mapRpcResult(int rpcProcedureNumber, ArRpcXdrOut in) throws OncRpcException
  {
    ArRpcXdrOut ret = null;

    // Same version dispatch as mapRpcArgument; an unmatched version returns null.
    switch (getSvrRpcVersion()) {
    case 11:
      ret = mapper11.map(rpcProcedureNumber, in);
      break;
    case 12:
      ret = mapper12.map(rpcProcedureNumber, in);
      break;
    case 13:
      ret = mapper13.map(rpcProcedureNumber, in);
      break;
    case 14:
       ret = mapper14.map(rpcProcedureNumber, in);
      break;
    case 15:
       ret = mapper15.map(rpcProcedureNumber, in);
       break;
    case 16:
       ret = mapper16.map(rpcProcedureNumber, in);
      break;
    case 17:
       ret = mapper17.map(rpcProcedureNumber, in);
      break;
    case 18:
        ret = mapper18.map(rpcProcedureNumber, in);
        break;
    case 19:
      ret = mapper19.map(rpcProcedureNumber, in);
      break;
    }
    return ret;
  }

    /**
     * Method: mapRpcResult
     *
     * Maps the specific Rpc procedure result into an already allocated ArRpcXdrOut
     * @param proc The integer value of the proc number
     * @param in An ArRpcXdrOut received of the correct type to be coerced downstream to the right result
     * @param out An ArRpcXdrOut which has already been allocated, used as output parameter
     * @throws OncRpcException
     */
    @Override
    public void mapRpcResult(int proc, ArRpcXdrOut in, ArRpcXdrOut out) throws OncRpcException {
        // In-place variant: an unmatched version returns without touching out.
        switch (getSvrRpcVersion()) {
            case 11:
                mapper11.map(proc, in, out);
                break;
            case 12:
                mapper12.map(proc, in, out);
                break;
            case 13:
                mapper13.map(proc, in, out);
                break;
            case 14:
                mapper14.map(proc, in, out);
                break;
            case 15:
                mapper15.map(proc, in, out);
                break;
            case 16:
                mapper16.map(proc, in, out);
                break;
            case 17:
                mapper17.map(proc, in, out);
                break;
            case 18:
                mapper18.map(proc, in, out);
                break;
            case 19:
                mapper19.map(proc, in, out);
                break;
        }
    }

  @Override
  public int getMinimumSupportedServerRpcVersion()
  {
    // The value copied from Config at class load.
    return minimumSupportedRpcVersion;
  }

  @Override
  public int getClientRpcVersion()
  {
    return clientRpcVersion;
  }
}
