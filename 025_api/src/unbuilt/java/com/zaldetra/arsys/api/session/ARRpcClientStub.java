/*
 * Maps RPC arguments and results between this client's protocol and an older server's by choosing
 * one of nine static mappers from the server RPC version that the base stub reports. Arguments are
 * converted before sending. Results take two steps: mapRpcResult(proc, result) picks the object
 * the reply is read into, and the three-argument mapRpcResult copies that object's fields into the
 * caller's result. For a server version outside 11 to 19, each switch falls to default, so
 * argument and single-result mapping return null and the copy step does nothing. Because the
 * mappers are static, every stub instance shares them and their stored charset name.
 */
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

public class ARRpcClientStub extends ApiRpcClientStubBase implements ApiRpcClientStubI, RpcVersionMapperI
{

    /**
     * Read once from the Config singleton when the class loads, and reported by
     * getClientRpcVersion.
     */
    private static final int clientRpcVersion = Config.getInstance().getClientRpcVersion();

    /**
     * Read once from Config when the class loads; nothing in this class assigns it again.
     */
    private static int minimumSupportedServerRpcVersion = Config.getInstance().getMinimumSupportedServerRpcVersion();

    /**
     * The version-19 mapper is a plain BaseRpcMapper: it passes arguments through unchanged and
     * only swaps the result object for procedure 33.
     */
    private static BaseRpcMapper mapper19 = new BaseRpcMapper();

    /**
     * RpcMapper18 extends BaseRpcMapper and also rewrites the procedure 154 argument.
     */
    private static RpcMapper18 mapper18 = new RpcMapper18();

    /**
     * RpcMapper17 extends RpcMapper18, so a version-17 server gets the version-18 conversions plus
     * its own.
     */
    private static RpcMapper17 mapper17 = new RpcMapper17();

    private static RpcVersion16Mapper mapper16 = new RpcVersion16Mapper();

    private static RpcVersion15Mapper mapper15 = new RpcVersion15Mapper();

    private static RpcVersion14Mapper mapper14 = new RpcVersion14Mapper();

    private static RpcVersion13Mapper mapper13 = new RpcVersion13Mapper();

    private static RpcVersion12ServerMapper mapper12 = new RpcVersion12ServerMapper();

    private static RpcVersion11Mapper mapper11 = new RpcVersion11Mapper();

    /**
     * Only forwards host, port, version and family to the base stub's constructor.
     */
    public ARRpcClientStub(String hostName, int port, int version, int family) throws OncRpcException, IOException, AREncryptionException, ARException
    {
        super(hostName, port, version, family);
    }

    @Override
    public XdrAble mapRpcArgument(int proc, XdrAble argument) throws OncRpcException
    {
        // Stays null when no case matches, so the caller gets null rather than the original
        // argument.
        XdrAble mappedArg = null;
        // Each case first passes the current server's charset name to setServerCharSetName on the
        // shared mapper, then maps.
        switch (this.getSvrRpcVersion())
        {
            case 19:
                mapper19.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper19.map(proc, argument);
                break;
            case 18:
                mapper18.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper18.map(proc, argument);
                break;
            case 17:
                mapper17.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper17.map(proc, argument);
                break;
            case 16:
                mapper16.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper16.map(proc, argument);
                break;
            case 15:
                mapper15.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper15.map(proc, argument);
                break;
            case 14:
                mapper14.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper14.map(proc, argument);
                break;
            case 13:
                mapper13.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper13.map(proc, argument);
                break;
            case 12:
                mapper12.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper12.map(proc, argument);
                break;
            case 11:
                mapper11.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
                mappedArg = mapper11.map(proc, argument);
                break;
            // Server versions above 19 or below 11, such as 20 or 10, leave mappedArg null.
            default:
                break;
        }
        return mappedArg;
    }

    @Override
    public ArRpcXdrOut mapRpcResult(int proc, ArRpcXdrOut result) throws OncRpcException
    {
        // Example: for server version 18 and procedure 33, mapper18 defers to BaseRpcMapper, which
        // returns a new ArGetListGroup15Out; for a procedure that no mapper handles, the same
        // result object comes back.
        ArRpcXdrOut mappedResult = null;
        switch (this.getSvrRpcVersion())
        {
            // Unlike argument mapping, result mapping does not set the charset name first.
            case 19:
                mappedResult = mapper19.map(proc, result);
                break;
            case 18:
                mappedResult = mapper18.map(proc, result);
                break;
            case 17:
                mappedResult = mapper17.map(proc, result);
                break;
            case 16:
                mappedResult = mapper16.map(proc, result);
                break;
            case 15:
                mappedResult = mapper15.map(proc, result);
                break;
            case 14:
                mappedResult = mapper14.map(proc, result);
                break;
            case 13:
                mappedResult = mapper13.map(proc, result);
                break;
            case 12:
                mappedResult = mapper12.map(proc, result);
                break;
            case 11:
                mappedResult = mapper11.map(proc, result);
                break;
            default:
                break;
        }
        return mappedResult;
    }

    /**
     * The source is empty and the target is mappedResult; for example, with server version 17 and
     * procedure 32, an ArVerifyUser12Out is copied into an ArVerifyUser18Out.
     */
    @Override
    public void mapRpcResult(int proc, ArRpcXdrOut empty, ArRpcXdrOut mappedResult) throws OncRpcException
    {
        switch (this.getSvrRpcVersion())
        {
            case 19:
                mapper19.map(proc, empty, mappedResult);
                break;
            case 18:
                mapper18.map(proc, empty, mappedResult);
                break;
            case 17:
                mapper17.map(proc, empty, mappedResult);
                break;
            case 16:
                mapper16.map(proc, empty, mappedResult);
                break;
            case 15:
                mapper15.map(proc, empty, mappedResult);
                break;
            case 14:
                mapper14.map(proc, empty, mappedResult);
                break;
            case 13:
                mapper13.map(proc, empty, mappedResult);
                break;
            case 12:
                mapper12.map(proc, empty, mappedResult);
                break;
            case 11:
                mapper11.map(proc, empty, mappedResult);
                break;
            // For unmatched versions nothing is copied, so mappedResult keeps whatever it already
            // held.
            default:
                break;
        }
    }

    @Override
    public int getMinimumSupportedServerRpcVersion()
    {
        return minimumSupportedServerRpcVersion;
    }

    @Override
    public int getClientRpcVersion()
    {
        return clientRpcVersion;
    }

}
