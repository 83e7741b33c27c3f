/*
 * Routes RPC arguments and results through a mapper chosen by the server RPC version that the base
 * stub reports. The six mappers are static and shared by every stub instance. For versions 14 to
 * 16, the server character set is applied and the argument mapped under a lock on that mapper. A
 * version outside 11 to 16 matches no case, so both returning methods give null and the in-place
 * variant calls no mapper.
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

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;

public class ARRpcClientStub extends ApiRpcClientStubBase implements ApiRpcClientStubI, RpcVersionMapperI {

	/**
	 * Read once from Config when the class loads.
	 */
	private static final int clientRpcVersion = Config.getInstance().getClientRpcVersion();
	private static int minimumSupportedServerRpcVersion = Config.getInstance().getMinimumSupportedServerRpcVersion();

	private static RpcVersion16Mapper rpcVersion16Mapper = new RpcVersion16Mapper();
	private static RpcVersion15Mapper rpcVersion15Mapper = new RpcVersion15Mapper();
	private static RpcVersion14Mapper rpcVersion14Mapper = new RpcVersion14Mapper();
	private static RpcVersion13Mapper rpcVersion13Mapper = new RpcVersion13Mapper();
	private static RpcVersion12Mapper rpcVersion12Mapper = new RpcVersion12Mapper();
	private static RpcVersion11Mapper rpcVersion11Mapper = new RpcVersion11Mapper();

	/**
	 * Hands the connection settings straight to the base stub and picks no mapper here, because
	 * the server version is read again on each mapping call.
	 */
	public ARRpcClientStub(final String server, final int port, final int timeout, final int retries)
			throws OncRpcException, IOException, AREncryptionException, ARException {
		super(server, port, timeout, retries);
	}

	@Override
	public XdrAble mapRpcArgument(final int call, final XdrAble arg) throws OncRpcException {
		XdrAble x = null;
		switch (getSvrRpcVersion()) {
			case 11:
				x = rpcVersion11Mapper.map(call, arg);
				break;
			case 12:
				x = rpcVersion12Mapper.map(call, arg);
				break;
			case 13:
				x = rpcVersion13Mapper.map(call, arg);
				break;
			case 14:
				// Setting the charset and mapping must stay under one lock. Otherwise another stub
				// that uses this shared mapper could set its own server's charset between the two
				// calls.
				synchronized (rpcVersion14Mapper) {
					rpcVersion14Mapper.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
					x = rpcVersion14Mapper.map(call, arg);
				}
				break;
			case 15:
				synchronized (rpcVersion15Mapper) {
					rpcVersion15Mapper.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
					x = rpcVersion15Mapper.map(call, arg);
				}
				break;
			case 16:
				synchronized (rpcVersion16Mapper) {
					rpcVersion16Mapper.setServerCharSetName(getArRpcCallContext().getServerContext().getServerCharSetName());
					x = rpcVersion16Mapper.map(call, arg);
				}
				break;
		}
		return x;
	}

	@Override
	public ArRpcXdrOut mapRpcResult(final int call, final ArRpcXdrOut res) throws OncRpcException {
		ArRpcXdrOut x = null;
		switch (getSvrRpcVersion()) {
			case 11:
				x = rpcVersion11Mapper.map(call, res);
				break;
			case 12:
				x = rpcVersion12Mapper.map(call, res);
				break;
			case 13:
				x = rpcVersion13Mapper.map(call, res);
				break;
			case 14:
				x = rpcVersion14Mapper.map(call, res);
				break;
			case 15:
				x = rpcVersion15Mapper.map(call, res);
				break;
			case 16:
				x = rpcVersion16Mapper.map(call, res);
				break;
		}
		return x;
	}

	@Override
	public void mapRpcResult(final int call, final ArRpcXdrOut xdrOut, final ArRpcXdrOut res) throws OncRpcException {
		switch (getSvrRpcVersion()) {
			case 11:
				rpcVersion11Mapper.map(call, xdrOut, res);
				break;
			case 12:
				rpcVersion12Mapper.map(call, xdrOut, res);
				break;
			case 13:
				rpcVersion13Mapper.map(call, xdrOut, res);
				break;
			case 14:
				rpcVersion14Mapper.map(call, xdrOut, res);
				break;
			case 15:
				rpcVersion15Mapper.map(call, xdrOut, res);
				break;
			case 16:
				rpcVersion16Mapper.map(call, xdrOut, res);
				break;
		}
	}

	/**
	 * Comes from the value loaded from Config when the class loads.
	 */
	public int getMinimumSupportedServerRpcVersion() {
		return minimumSupportedServerRpcVersion;
	}

	public int getClientRpcVersion() {
		return clientRpcVersion;
	}

}
