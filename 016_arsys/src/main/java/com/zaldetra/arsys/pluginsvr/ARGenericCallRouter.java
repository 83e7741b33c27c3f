/*
 * Handles the plugin server's side of incoming RPC calls: signals, requests for encryption
 * settings, and a two-step key exchange. The encryption calls share mEncryptInfo, which holds
 * per-session state. ArEsKeyExchangeBegin creates a session from server and client random bytes
 * and returns its id. ArEsKeyExchangeFinal uses that id to decrypt the pre-master key, derive the
 * data keys and return the encrypted session id, so Begin must run before Final for the same id.
 * ArEsGetEncryptInfo answers each requested server-info id from the plugin server configuration
 * and records the remote host charset. Signals are handed to new threads and answered at once,
 * while the external request and encrypted RPC entry points return null.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.arrpc.ArServerInfoList;
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArServerInfoStruct;
import com.zaldetra.arsys.arrpc.ArSignalStruct9;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginOnEventHandler;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Generic call router class
 */
public class ARGenericCallRouter {
    private static ARLogger log = ARLogger.getLogger(ARGenericCallRouter.class);

    /**
     * Server encryption information
     */
    ARPluginServerEncryptionInfo mEncryptInfo;

    /**
     * Uses the shared instance from getInstance, which may throw ARException; the other
     * constructor lets the caller supply the encryption info directly.
     */
    public ARGenericCallRouter() throws ARException {
        mEncryptInfo = ARPluginServerEncryptionInfo.getInstance();
    }

    public ARGenericCallRouter(ARPluginServerEncryptionInfo encryptInfo) {
        mEncryptInfo = encryptInfo;
    }

    /**
     * Compute Remote AR System Server charset
     *
     * @param control control structure carrying the remote host language
     */
    static void getRemoteHostLanguageStr(ArEsControlStruct4 control) {
        // If decoding fails, this stays null and is still passed to the charset lookup, which
        // yields null for an unknown value.
        String languageStr = null;
        try {
            languageStr = StringByteUtil.createNullTerminatedString(control.getLanguage(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.debug(e.getLocalizedMessage());
        }
        // get know char, for unknown char return null
        String knowCharSet = ARCharSet.getServerCharSetName(languageStr);
        log.info("RemoteHostLanguage " + languageStr + ", CharSet " + knowCharSet);

        // The charset is stored only when no remote host code set exists yet, so the first call
        // wins and later calls only log.
        if(!ARPluginSvrRemoteHostInfo.isRemoteHostCodeSetExist())
        {
            ARPluginSvrRemoteHostInfo.setRemoteHostCharSet(knowCharSet);
        }
    }

    /**
     * External server request; not handled here.
     *
     * @param request
     * @return always null
     */
    public ArEsRequest4Out ArExternalServerRequest(ArEsRequest4In request) {
        return null;
    }

    /**
     * Handle signals from Server to Plugin, each on its own thread
     *
     * @param signalRequest
     * @return signal response with status
     */
    public ArEsSignal4Out ArEsSignal(ArEsSignal4In signalRequest) {

        ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
        // One context is built from the request's control and shared by every handler thread
        // started below.
        ARPluginContext context = ApiToRpcMapping.getInstance().getContextFromControl(signalRequest.control, null);

        if (signalRequest.signalList != null) {
            for (ArSignalStruct9 element : signalRequest.signalList.value) {
                int eventId = element.getSignalType();
                // The empty branch keeps the restart and dump-buffer signal types as they are;
                // every other type is mapped to AR_INTERNAL_REQ_CONFIG. For example, 10019 stays
                // 10019, while any other signal type becomes 10005.
                if ((eventId == ARPluginConstants.AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART)
                        || (eventId == ARPluginConstants.AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER)) {
                } else {
                    eventId = ARPluginConstants.AR_INTERNAL_REQ_CONFIG;
                }
                // Threads are started but never joined, so the reply is returned before the
                // handlers finish and their failures never reach the status.
                Thread t1 = new Thread(new ARPluginOnEventHandler(context, eventId));
                t1.start();
            }
        }

        // Nothing is ever added to the status list, so this reply reports no errors.
        ArEsSignal4Out out = new ArEsSignal4Out(signalRequest.getControl(), ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(status));
        return out;
    }

    /**
     * Server encrypt allows Clients to request public key and configuration information
     *
     * @param encryptInfoRequest
     * @return public key, expiry, config parameters
     */
    public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo(ArEsGetEncryptInfo4In encryptInfoRequest) {
        ArEsGetEncryptInfo4Out out = new ArEsGetEncryptInfo4Out();
        try {
            // Runs before the request list is checked, so the remote charset is recorded even for
            // a request that asks for nothing.
            getRemoteHostLanguageStr(encryptInfoRequest.getControl());
            // request for Encryption Specific Server Info
            ArServerInfoRequestList requestList = encryptInfoRequest.requestList;
            // With no request list, the reply carries neither an info list nor a status.
            if (requestList == null || requestList.value == null) {
                return out;
            }
            // The output array parallels the request: entry i answers request i and echoes its id
            // as the operation, so duplicate ids produce duplicate entries.
            ArServerInfoStruct[] serverInfoList = new ArServerInfoStruct[requestList.value.length];

            for (int i = 0; i < requestList.value.length; i++) {
                serverInfoList[i] = new ArServerInfoStruct();
                serverInfoList[i].setOperation(requestList.value[i]);
                ArValueStruct value = new ArValueStruct();
                switch (requestList.value[i]) {
                    case ARPluginConstants.AR_SERVER_INFO_ENC_PUB_KEY:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_BYTES;
                        ArByteList bytes = new ArByteList();
                        // with security policy 2 or above the public key is left empty
                        if(ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy() < 2) {
                            try {
                                bytes.bytes = mEncryptInfo.getPublicKeyBytes(); // string of bytes
                            } catch (Exception e) {
                                // A failure only leaves the byte list without a key, and the rest
                                // of the reply is still built.
                                log.error("Could not get public key. Will use empty", e);
                            }
                        }
                        // public key
                        value.byteListVal = bytes;
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_PUB_KEY_EXP:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // public key expiry
                        value.intVal = ARPluginServerConfiguration.getInstance().getPublicKeyExpiry();
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_DATA_KEY_EXP:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // data(session) key expiry
                        value.intVal = ARPluginServerConfiguration.getInstance().getDataEncryptionKeyExpiry();
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_DATA_ENCR_ALG:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // encryption algorithm
                        value.intVal = ARPluginServerConfiguration.getInstance().getDataEncryptionAlgorithm();
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_SEC_POLICY:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // security policy
                        value.intVal = ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy();
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_SESS_H_ENTRIES:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // number of encryption session hash entries
                        value.intVal = ARPluginServerConfiguration.getInstance().getNumEncSessionHashentries();
                        serverInfoList[i].setValue(value);
                        break;
                    case ARPluginConstants.AR_SERVER_INFO_ENC_PUB_KEY_ALG:
                        value.dataType = ARPluginConstants.AR_DATA_TYPE_INTEGER;
                        // public key algorithm
                        value.intVal = ARPluginServerConfiguration.getInstance().getPublicKeyAlgorithm();
                        serverInfoList[i].setValue(value);
                        break;

                    default:
                        // Unknown ids get a value with data type 0, AR_DATA_TYPE_NULL, so the
                        // reply still has one entry per requested id.
                        value.dataType = 0;
                        serverInfoList[i].setValue(value);
                }
            }
            ArServerInfoList serverInfo = new ArServerInfoList(serverInfoList);
            out.setServerInfoList(serverInfo);
        } catch (Throwable e) {
            log.error("getEncryptInfo() FAIL: ", e);

            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790,
                    CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());

            out.setStatus(status);
        }
        return out;
    }

    /**
     * Beginning of key exchange
     *
     * @param keyExchangeBeginRequest
     * @return session id and server random bytes
     */
    public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin(ArEsKeyExchangeBegin4In keyExchangeBeginRequest) {
        ArEsKeyExchangeBegin4Out out = new ArEsKeyExchangeBegin4Out();
        // Fresh random bytes are generated for each call and stored with the client's random bytes
        // in a new session node. The client must pass the returned id to ArEsKeyExchangeFinal.
        byte[] svrRandomBytes = ARPluginServerEncryptionInfo.generateRandomBytes();
        int sessionId = mEncryptInfo.createAndInsertSessionNode(svrRandomBytes, keyExchangeBeginRequest.clientRandBytes.value);
        out.sessionId = sessionId;
        out.serverRandBytes.value = svrRandomBytes;
        return out;
    }

    /**
     * Complete Key exchange using the EncPreMaster.
     * Create Session Keys i.e.  Client and Server
     *
     * @param keyExchangeFinalRequest
     * @return encrypted session id
     */
    public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal(ArEsKeyExchangeFinal4In keyExchangeFinalRequest) {
        ArEsKeyExchangeFinal4Out out = new ArEsKeyExchangeFinal4Out();
        try {
            // pre master key that is encrypted
            byte[] premasterKey = keyExchangeFinalRequest.encPreMasterKey;
            // session id
            int sessionId = keyExchangeFinalRequest.getSessionId();
            // Decryption must come first because the data keys are derived from this pre-master
            // together with the random bytes stored for the same session id at Begin.
            byte[] premaster = mEncryptInfo.unxdrAndDecryptPreMasterkey(sessionId, premasterKey);

            // build the session keys, based on the pre-master and the server/client random numbers
            mEncryptInfo.generateServerAndClientDataKey(sessionId, premaster);

            // Reached only when decryption and key generation both succeeded.
            byte[] sessionBytes = mEncryptInfo.XdrAndEncryptSessionId(sessionId);
            out.setEncSessionId(sessionBytes);
        } catch (ARException e) {
            log.error(CatalogReader.getInstance().getMessage(9002), e);

            ArStatusList6 statusOut = new ArStatusList6();
            out.setStatus(statusOut);
        }
        return out;
    }

    /**
     * Encrypted RPC calls; not handled here.
     *
     * @param encryptRpcRequest
     * @return always null
     */
    public ArEncryptRPCSvrToCnt ArEsEncryptRPC(ArEncryptRPCCntToSvr encryptRpcRequest) {
        return null;
    }
}
