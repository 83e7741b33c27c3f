package com.zaldetra.arsys.arencrypt;

/**
 * The random material exchanged in the handshake from which both sides derive the network data
 * keys: the data algorithm, the pre-master key and the server and client random bytes.
 */
public class NetWorkDateEncTransferObject {
	private int alg;
	private byte[] preMasterKey;
	private byte[] serverRandBytes;
	private byte[] clntRandBytes;

	public NetWorkDateEncTransferObject() {
	}

	public int getAlgorithmId() {
		return alg;
	}

	public void setAlg(int alg) {
		this.alg = alg;
	}

	public byte[] getPreMasterKey() {
		return preMasterKey;
	}

	public void setPreMasterKey(byte[] preMasterKey) {
		this.preMasterKey = preMasterKey;
	}

	public byte[] getServerRandBytes() {
		return serverRandBytes;
	}

	public void setServerRandBytes(byte[] serverRandBytes) {
		this.serverRandBytes = serverRandBytes;
	}

	public byte[] getClntRandBytes() {
		return clntRandBytes;
	}

	public void setClntRandBytes(byte[] clntRandBytes) {
		this.clntRandBytes = clntRandBytes;
	}
}
