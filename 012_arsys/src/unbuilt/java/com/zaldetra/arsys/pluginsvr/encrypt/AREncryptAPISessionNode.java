/*
 * Per-session encryption state for the plug-in server's key exchange. Each node takes a fresh
 * session id from a shared static counter and records its creation time and data algorithm when it
 * is built. The random bytes and the pre-master key live in the base class's transfer object,
 * which the setters and getters here read and write. The server and client data keys come from key
 * info set on the base later, so they stay null until that happens.
 */
package com.zaldetra.arsys.pluginsvr.encrypt;

import com.zaldetra.arsys.apitransport.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

public class AREncryptAPISessionNode extends AREncryptAPISessionNodeBase {
    long mCreationTime;
    int mDataEncAlgorithm;
    /**
     * Seed for session ids: the low 16 bits of the current millisecond time, shifted left by 4,
     * plus 10000. That gives a start between 10000 and 1058560; for example, a low part of 0x0001
     * gives 10016.
     */
    private static int uniqueIdCounter = (int) ((0xFFFF & System.currentTimeMillis())<<4) + 10000;

    public AREncryptAPISessionNode(int dataEncAlgorithm) {
        super(dataEncAlgorithm);
        setSessionId(getUniqueSessionId());
        // Creation time in milliseconds, compared against the data key expiry when timed-out
        // sessions are purged.
        mCreationTime = System.currentTimeMillis();
        this.mDataEncAlgorithm = dataEncAlgorithm;
    }

    public AREncryptAPISessionNode(int dataEncAlgorithm, byte[] svrPra,
                                   byte[] clntPra) {
        super(dataEncAlgorithm, svrPra, clntPra);
        setSessionId(getUniqueSessionId());
        mCreationTime = System.currentTimeMillis();
        this.mDataEncAlgorithm = dataEncAlgorithm;
    }


    public AREncryptAPISessionNode(int dataEncAlgorithm, byte[] svrPra,
                                   byte[] clntPra, byte[] preMasterKey) {
        super(dataEncAlgorithm, svrPra, clntPra, preMasterKey);
        setSessionId(getUniqueSessionId());
        mCreationTime = System.currentTimeMillis();
        this.mDataEncAlgorithm = dataEncAlgorithm;
    }

    public long getCreateTime() {
        return mCreationTime;
    }

    public int getEncryptionAlgorithm(){
        return mDataEncAlgorithm;
    }

    /**
     * Method generates unique Session Id
     *
     * @return the unique session id
     */
    private synchronized static int getUniqueSessionId() {
        // Pre-increment under the class lock, so concurrent constructors get distinct ids and the
        // first id is the seed plus one.
        return ++uniqueIdCounter;
    }

    /**
     * @return server data key
     */
    public ARDataKey getServerDataKey() {
        // Stays null until key info has been set on the node, as generateServerAndClientDataKey
        // does.
        ARDataKey svrKey = null;
        NetWorkDataKeyInfo keyInfo = getClintKeyInfo();
        if (keyInfo != null) {
            svrKey = keyInfo.getSvrDataKey();
        }
        return svrKey;
    }

    /**
     * @return client data key
     */
    public ARDataKey getClientDataKey() {
        ARDataKey clientKey = null;
        NetWorkDataKeyInfo keyInfo = getClintKeyInfo();
        if (keyInfo != null) {
            clientKey = keyInfo.getCntDataKey();
        }
        return clientKey;
    }

    public void setServerClientRandomBytes(byte[] svrPra, byte[] clntPra,
            byte[] preMasterKey) {
        // All three values go into the one transfer object that getEncTransferObject returns and
        // from which the data keys are derived.
        getDataEncRandomBytesObj().setClntRandBytes(clntPra);
        getDataEncRandomBytesObj().setServerRandBytes(svrPra);
        getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
    }


    public byte[] getServerRandomByte() {
        return (getDataEncRandomBytesObj().getServerRandBytes());
    }

    public byte[] getClientRandomByte() {
        return (getDataEncRandomBytesObj().getClntRandBytes());
    }

    public byte[] getPreMasterKey() {
        return (getDataEncRandomBytesObj().getPreMasterKey());
    }

    public NetWorkDateEncTransferObject getEncTransferObject() {
        return (getDataEncRandomBytesObj());
    }

    public void setPreMasterKey(byte[] preMasterKey) {
        getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
    }
}
