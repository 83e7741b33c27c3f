/*
 * Opens and drives an ONC/RPC connection to the server. The first constructor builds an
 * ArApiRpcTcpClient for the host and port and then runs handShake. handShake exchanges keys,
 * records svrRpcVersion on the client and, when asked, fetches server info into the call context's
 * ARServerContext and resizes the XDR buffer from it. Each later request goes through arCall,
 * which writes a per-method timeout into session variable 12 and sends under svrRpcVersion. When
 * the server is older than the client, arCall also routes arguments and results through the mapRpc
 * hooks. The base hooks pass data through unchanged, and createKeyExchanger supplies an
 * ARKeyExchanger; both can be overridden.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.session.RpcTimeOutConfigProvider;
import com.zaldetra.arsys.apitransport.ApiRpcClientStubI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.apitransport.arxdrenc.ArApiRpcTcpClient;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.arrpc_ARPROG_Client;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.artranscode.ARCharSet;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcTcpClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import org.apache.log4j.Logger;

public abstract class ApiRpcClientStubBase extends arrpc_ARPROG_Client
        implements ApiRpcClientStubI
{
    private static Logger logger = Logger.getLogger(ApiRpcClientStubBase.class);
    /**
     * handShake compares these two texts with an OncRpcException's localized message; only these
     * two failures count as retryable receive errors, and only while connection skipping is on.
     */
    private static String emptyFragmentMessage = "empty ONC/RPC XDR fragment which is not a trailing fragment";
    private static String receiveErrorMessage = "can not receive ONC/RPC data";
    /**
     * Version sent with every call; handShake sets it to the client version minus the offset when
     * initializing server context, otherwise it keeps its current value.
     */
    private int svrRpcVersion;

    public ApiRpcClientStubBase (String serverName, int port, int xdrBufferLen, int rpcVersionOffset)
            throws OncRpcException, IOException, AREncryptionException, ARException
    {
        // The host name is resolved here by InetAddress.getByName, so an unknown host fails with
        // an IOException before any handshake starts.
        super(new ArApiRpcTcpClient(
                new ArRpcCallContext(serverName, port),
                InetAddress.getByName(serverName),
                390620,
                0,
                port,
                xdrBufferLen));

        // A built stub has therefore already exchanged keys and loaded server info; a handshake
        // failure that handShake catches closes the client, and the constructor throws.
        handShake(serverName, true, rpcVersionOffset, xdrBufferLen);

    }
    /**
     * Wraps an existing client without a handshake; svrRpcVersion stays 0 until handShake runs
     * with initializeServerContext set.
     */
    public ApiRpcClientStubBase(OncRpcClient client)
            throws OncRpcException, IOException
    {
        super(client);
    }

    /**
     * Exchanges keys and, when asked, loads server info. OncRpcException reason 7 retries only if
     * no retry is already pending.
     * Two receive errors retry only while connection skipping is on and numberOfRetries is below
     * maxRetries. ARERR 9002, 9003 or 623 retries only if no retry is already pending. Any other
     * failure closes the client and rethrows.
     */
    public void handShake(String serverName, boolean initializeServerContext, int rpcVersionDiff, int xdrBufferLen) throws ARException, IOException,
            AREncryptionException, OncRpcException 
    {
        boolean handshakeComplete = false;
        // Set by a recoverable failure and cleared by the next fully successful pass, so it keeps
        // the loop going even after handshakeComplete is true, as when initializeServerContext
        // fails after key exchange succeeded.
        boolean retry = false;
        // Counts only passes started with retry set; it caps the receive-error retries, while the
        // reason-7 and ARERR retries are capped by their !retry test instead.
        int numberOfRetries = 0;
        // Default cap, replaced by the connection's configured maximum once a server context is
        // loaded for an ApiUserContextI call context.
        int maxRetries=2;

        // Created once per handshake and reused by every retry.
        ARRpcKeyExchangeBase rpcKeyExchangeBase = createKeyExchanger();

        // Example: with a client version of 20 and rpcVersionDiff 2, svrRpcVersion becomes 18; if
        // 18 is below the minimum supported version, no pass runs and ARERR 8203 is thrown after
        // the loop.
        if (initializeServerContext) {
            // we need to get this set before we do the handshake
            svrRpcVersion = getClientRpcVersion() - rpcVersionDiff;
        }
        // svrRpcVersion does not change inside the loop, so the version test only decides whether
        // any pass runs; otherwise the loop ends when a pass completes with no retry pending, or
        // by a throw.
        while ((!handshakeComplete || retry) && (svrRpcVersion >= getMinimumSupportedServerRpcVersion())) {
            try {
                if (retry) {
                    numberOfRetries++;
                }

                // Key exchange is repeated on every pass, including retries caused by a failure in
                // initializeServerContext.
                rpcKeyExchangeBase.keyExchangeHandler();
                ((ArApiRpcTcpClient)client).setRpcVersion(svrRpcVersion);
                // Set before server info is fetched, so a failure after this point continues the
                // loop only through the retry flag.
                handshakeComplete = true;

                if (initializeServerContext) {
                    // now is a good time to get some more data from the server
                    ARServerContext serverContext = initializeServerContext();
                    if (serverContext != null) {
                        // Recording the caller's buffer length first lets configureXdrBufferSize
                        // compare its computed size with the buffer actually allocated.
                        serverContext.setCurrentXDRBufferSize(xdrBufferLen);
                        //We want to get the retry count defined by the caller if this is a Java RPC call
                        if(this.getArRpcCallContext() instanceof ApiUserContextI) {
                            maxRetries = ((ApiUserContextI) this.getArRpcCallContext()).getApiConfig().getConnectionMaxRetries();
                        }
                        // resize the XDR buffer to fit the server's size limit
                        configureXdrBufferSize(serverContext);
                    }
                }
                // a completed attempt ends the retry cycle
                retry = false;
            } catch (OncRpcException e) {
                // retry on authentication errors
                if (e.getReason() == 7 && !retry) {
                    // On a retried pass retry is already true, so a second reason-7 failure falls
                    // through to the branches below.
                    retry = true;
                } else if (checkForSkipConnection(ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo()) && numberOfRetries < maxRetries) {
                    // Example: with maxRetries 2, receive errors get two further passes; on the
                    // third such failure numberOfRetries is 2, so the client is closed and the
                    // exception rethrown.
                    if ( emptyFragmentMessage.equals(e.getLocalizedMessage()) || receiveErrorMessage.equals(e.getLocalizedMessage())) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("keyExchangeRetry w OncRpcExcpetion: " + e.getLocalizedMessage());
                        }
                        retry = true;
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("About to close the client w OncRpcExcpetion: " + e.getLocalizedMessage());
                        }
                        // The connection is closed before the error leaves handShake.
                        this.client.close();
                        throw e;
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("About to close the client w OncRpcExcpetion: " + e.getLocalizedMessage());
                    }
                    this.client.close();
                    throw e;
                }
            } catch (ARException e) {
                List<StatusInfo> statusList = e.getLastStatus();
                // Only the first status entry is checked; ARERR 9002, 9003 or 623 gets one retry,
                // and the same failure while retrying closes the client and rethrows.
                if (statusList != null && statusList.size() > 0
                        && (statusList.get(0).getMessageNum() == 9002L
                        || statusList.get(0).getMessageNum() == 9003L
                        || statusList.get(0).getMessageNum() == 623L)
                        && !retry) {
                    retry = true;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("About to close the client w ARException: ", e);
                    }
                    this.client.close();
                    throw e;
                }
            }
        }
        // handshakeComplete is false here only when the version test stopped the loop before any
        // pass, because every failed pass either retries or throws.
        if (!handshakeComplete && !isVersionAboveMinimum(svrRpcVersion)) {
            if (logger.isDebugEnabled()) {
                logger.debug("About to close the client since server rpc version - " + svrRpcVersion + " is lower than API getMinimumSupportedServerRpcVersion ");
            }
            this.client.close();
            throw new ARException(2, 8203, serverName);
        }

    }

    /**
     * Size is a base of 4096 with encryption or 128 without, plus the larger of the server's limit
     * and 500000. Example: encryption on with a limit of 1000000 gives 1004096; encryption off
     * with a limit of 0 gives 500128.
     */
    private void configureXdrBufferSize(ARServerContext context) throws IOException, OncRpcException {
        int MIN_XDR_BUFFER_ENCRYPTED_LEN = 4096; // extra 4K for handling chunking process
        int MIN_XDR_BUFFER_LEN = 128;
        // lower bound for the server's size limit
        int MIN_XDR_BUFFER_LEN_WITH_LARGE_DATA = 500000;
        // if encryption is enabled set MIN_XDR_BUFFER_LEN to MIN_XDR_BUFFER_ENCRYPTED_LEN
        int minXDRBufferLen = (context.isEncryptionEnabled()) ? MIN_XDR_BUFFER_ENCRYPTED_LEN
                : MIN_XDR_BUFFER_LEN;

        minXDRBufferLen += Math.max(context.getRpcClientXDRSizeLimit(), MIN_XDR_BUFFER_LEN_WITH_LARGE_DATA);
        // The client buffer is resized only when the result differs from the size recorded in
        // handShake.
        if (minXDRBufferLen != context.getCurrentXDRBufferSize()) {
            context.setCurrentXDRBufferSize(minXDRBufferLen);
            ((ArApiRpcTcpClient) this.client).if__2(minXDRBufferLen);
        }
    }

    /**
     * Sends request 36 with eleven info codes and copies the answers into the call context's
     * server context; it returns that context, or null when there is none, in which case the
     * answers are not stored.
     */
    protected ARServerContext initializeServerContext() throws OncRpcException, ARException
    {
        ArGetServerInfo12In in = new ArGetServerInfo12In();
        ArGetServerInfo12Out out = new ArGetServerInfo12Out();

        // Get some extra info in one go for certain operations
        in.setControl(new ArControlStruct12());
        List<Integer> requestCodes = new ArrayList<Integer>();
        requestCodes.add(2);
        requestCodes.add(23);
        requestCodes.add(41);
        requestCodes.add(55);
        requestCodes.add(140);
        requestCodes.add(139);
        requestCodes.add(4);
        requestCodes.add(246);
        requestCodes.add(305);
        requestCodes.add(286);
        requestCodes.add(285);

        int[] ignorableArErrors = { 123, 149 };

        // Number of codes dropped from the end of the list so far.
        int currIndex = 0;
        while(currIndex < requestCodes.size()) {
            int remainingRequestCodes = requestCodes.size() - currIndex;
            // Example: the first pass sends all 11 codes; after one ignorable error currIndex is 1
            // and the next pass sends the first 10, without 285.
            in.requestList.value = new int[remainingRequestCodes];
            for(int i = 0; i < remainingRequestCodes; i++) {
                in.requestList.value[i] = requestCodes.get(i);
            }
            // Failures thrown by arCall itself propagate; only an error in the returned status is
            // tested for being ignorable.
            arCall(36, in, out);
            try
            {
                verifyStatus(out);
                break;
            }
            catch(ARException ex)
            {
                // Some servers don't support newer info items - on an ignorable error the last
                // item is dropped from the request and the request is sent again.
                if(ex.canErrorBeIgnored(ignorableArErrors)) {
                    currIndex++;
                } else {
                    throw ex;
                }
            }
        }

        ARServerContext serverContext = getArRpcCallContext().getServerContext();
        // Each answer is read by position and applied only if that slot exists and carries the
        // expected operation code, so a shortened request leaves the later fields unset.
        if (serverContext != null)
        {
            // Populate values in ServerContext
            if (out.serverInfoList.value.length > 0
                    && out.serverInfoList.value[0].operation==2)
                serverContext.setServerLicense(out.serverInfoList.value[0].value.charVal);

            if (out.serverInfoList.value.length > 1
                    && out.serverInfoList.value[1].operation==23)
                serverContext.setServerId(out.serverInfoList.value[1].value.charVal);

            if (out.serverInfoList.value.length > 2
                    && out.serverInfoList.value[2].operation==41)
                serverContext.setServerIdent(out.serverInfoList.value[2].value.charVal );

            if (out.serverInfoList.value.length > 3
                    && out.serverInfoList.value[3].operation==55)
                serverContext.setServerCharSetName(
                        ARCharSet.getServerCharSetName(out.serverInfoList.value[3].value.charVal));

            // Any nonzero value sets the flag.
            if (out.serverInfoList.value.length > 4
                    && out.serverInfoList.value[4].operation == 140)
            	serverContext.setLocalizedServerFlag(0 != out.serverInfoList.value[4].value.intVal);

            if (out.serverInfoList.value.length > 5
                    && out.serverInfoList.value[5].operation == 139)
                serverContext.setAlertEventsForm(out.serverInfoList.value[5].value.charVal);

            if (out.serverInfoList.value.length > 6
                    && out.serverInfoList.value[6].operation == 4)
                serverContext.recordServerProductVersion(out.serverInfoList.value[6].value.charVal);

            // configureXdrBufferSize reads this limit after the context is returned.
            if (out.serverInfoList.value.length > 7
                    && out.serverInfoList.value[7].operation == 246)
                serverContext.setRpcClientXDRSizeLimit(out.serverInfoList.value[7].value.intVal);

            if (out.serverInfoList.value.length > 8
                    && out.serverInfoList.value[8].operation == 305)
                parseDbQueues(out.serverInfoList.value[8].value.charVal, serverContext);

            if (out.serverInfoList.value.length > 9
            		&& out.serverInfoList.value[9].operation == 286)
            	serverContext.setServerCmtTimeout(out.serverInfoList.value[9].value.intVal);
            
            if (out.serverInfoList.value.length > 10
            		&& out.serverInfoList.value[10].operation == 285)
            	serverContext.setServerCmtMax(out.serverInfoList.value[10].value.intVal);
        }

        return serverContext;
    }


    /**
     * parse the db queues string
     * @param dbQueuesStr
     * @param serverContext
     */
    private void parseDbQueues(String dbQueuesStr, ARServerContext serverContext){
        // Fixed-width layout: each queue number takes 6 characters plus one separator, so fields
        // start at 0, 7, 14 and so on. Example: a 13-character string yields numbers from
        // characters 0–5 and 7–12. Null or strings shorter than 7 leave all entries 0, at most 127
        // are read, and a non-numeric field makes Integer.parseInt throw NumberFormatException.
        int index = 0;
        int startPosition = 0;
        
        int dbQueues[] = new int[127];
        for(int i = 0; i < dbQueues.length; i++){
            dbQueues[i] = 0;
        }
        
        if(dbQueuesStr != null && dbQueuesStr.length() >= 7){
            while(startPosition < dbQueuesStr.length() && index < dbQueues.length){
                String queueNum = dbQueuesStr.substring(startPosition,startPosition + 6);
                dbQueues[index++] = Integer.parseInt(queueNum);
                startPosition = startPosition + 7;
            }
        }
        
        // The full 127-entry array is stored even when fewer numbers were parsed.
        serverContext.setDbQueues(dbQueues);
    }

    public void arCall(int method, ArRpcXdrIn in, ArRpcXdrOut out)
            throws OncRpcException, ARException
    {
        try
        {
            // set the timeout for this call
            getArRpcCallContext().setSessionVariable(12,
                    new ApiValueBase(getTimeOutSetting(method)));

            // For an older server, mapRpcArgument and mapRpcResult let a subclass convert between
            // layouts, and the three-argument mapRpcResult then gets both results so the mapped
            // one can be copied into out.
            if ( svrRpcVersion < this.getClientRpcVersion()) {
                XdrAble mappedIn = this.mapRpcArgument(method, in);
                ArRpcXdrOut mappedOut = this.mapRpcResult(method, out);
                client.call(method, svrRpcVersion, mappedIn, mappedOut);
                this.mapRpcResult(method, mappedOut, out);
            }
            else {
                client.call(method, svrRpcVersion, in, out);
            }
        }
        finally
        {
            // Runs whether the call succeeds or throws.
            getArRpcCallContext().cleanRpcCallContext();
        }
    }

    private int getTimeOutSetting(int method)
    {
        int tempTimeout = 0;
        // this method id always gets a fixed timeout
        if(method == 182)
        {
            // temp timeout 8 hour
            return 28800;
        }
        // Configured category 2 reads session variable 3, category 3 reads variable 4, and any
        // other value reads variable 2.
        switch(RpcTimeOutConfigProvider.getTimeOutConfig().getTimeOut(method))
        {
            case 2:
                tempTimeout = getArRpcCallContext().getSessionVariable(3).getIntValue();
                break;

            case 3:
                tempTimeout = getArRpcCallContext().getSessionVariable(4).getIntValue();
                break;

            default:
                tempTimeout = getArRpcCallContext().getSessionVariable(2).getIntValue();
                break;
        }

        // temp timeout 8 hour for all schedule server operation
        if (method==34 || method==35 )
        {
            // Example: method 34 with a 120-second timeout is raised to 28800; a 30000 timeout is
            // kept.
            if (tempTimeout<28800 )
            {
                tempTimeout = 28800;
            }
        }

        return tempTimeout;
    }
    @Override
    public XdrAble mapRpcArgument(int method, XdrAble in) throws OncRpcException
    {
        // default no args are changed between the baseline arserver and this version
        return in;
    }

    @Override
    public ArRpcXdrOut mapRpcResult(int method, ArRpcXdrOut sink) throws OncRpcException
    {
        // default no results are changed between the baseline arserver and this version
        return sink;
    }

    /**
     * The base version does nothing; with the base mapRpcResult the mapped result is out itself,
     * so nothing needs copying.
     */
    @Override
    public void mapRpcResult(int method, ArRpcXdrOut sinkIn, ArRpcXdrOut sinkOut) throws OncRpcException
    {
        // default no results are changed between the baseline arserver and this version
        ArRpcXdrOut copy = sinkOut;
    }

    public int getSvrRpcVersion()
    {
        return svrRpcVersion;
    }

    /**
     * Requires the client to be an ArApiRpcTcpClient; any other client type makes this cast throw
     * ClassCastException.
     */
    public ArRpcCallContext getArRpcCallContext()
    {
        return ((ArApiRpcTcpClient) getClient()).a();
    }

    /**
     * A null result or null status counts as success; only a status that reports an error throws.
     */
    protected static void verifyStatus(ArRpcXdrOut result)
            throws ARException
    {
        if(result != null && result.getStatus() != null)
        {
            //Throw if the status reports an error
            if(result.getStatus().hasError())
            {
                throw new ARException(new ArStatusInfo(result.getStatus()));
            }
        }
    }

    public void enableAPICallEncryption(boolean enable) {
        getArRpcCallContext().setEncryptAPICalls(enable);
    }

    /**
     * Strict comparison: a version equal to the minimum is not above it.
     */
    private boolean isVersionAboveMinimum(int version) {
        return version > getMinimumSupportedServerRpcVersion();
    }

    /**
     * handShake calls this once per handshake; subclasses can return another exchanger.
     */
    protected ARRpcKeyExchangeBase createKeyExchanger() {
        return new ARKeyExchanger(this);
    }

    public static boolean checkForSkipConnection(Map<Object,Object> threadInfo) {
        return OncRpcTcpClient.checkForSkipConnection(threadInfo);
    }
}
