/*
 * Command-line liveness probe: main reads host, port and timeout, and checkIfPluginServerIsLive
 * opens a plugin RPC client and sends one signal call, procedure 14, with empty input. After
 * selected RPC failures the call is retried once, with encryption turned off or a new handshake
 * first. A reply status list that holds any entries becomes an ARException, so only an empty or
 * null status counts as success.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;

import java.util.ArrayList;
import java.util.List;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * This utility can be used to check if a plugin server with a given name at given port is up and running.
 * The example below shows how to use the jar utility.
 *  java -jar pluginserverlivetest.jar pluginhost.example 9999 5
 * where:
 * 1st parameter: The name of the server running the plugin server.
 * 2nd parameter: Port at which the plugin server is up and running
 * 3rd parameter: The timeout in seconds
 */
public class PluginServerLiveTest
{
    public static void main(String args[]) throws Exception{
        // A missing or non-numeric argument reaches the outer catch and prints usage, while
        // failures talking to the server are reported by the inner catch.
        try {
            String serverName = args[0];
            int port = Integer.parseInt(args[1]);
            int timeout = Integer.parseInt(args[2]);
            PluginServerLiveTest pluginServerTest = new PluginServerLiveTest();
            try {
                pluginServerTest.checkIfPluginServerIsLive(serverName, port, timeout);
            } catch (Throwable e) {
                System.out.println("Error communicating with the given plugin server " + serverName + ":"+port);
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        catch (Throwable e) {
            System.out.println("Usage: java -jar pluginserverlivetest.jar serverName port timeout");
            e.printStackTrace();
        }
    }

    public void checkIfPluginServerIsLive(String serverName, int port, int timeout) throws Throwable {
        Thread thread = Thread.currentThread();
        ARThreadLocalStorageBlock storageBlock = new ARThreadLocalStorageBlock();
        // A thread-local storage block is set up and registered for the current thread before the
        // client is built.
        storageBlock.init(thread);
        ARThreadLocalStorageBlock.registerTLB(storageBlock);
        // Out-of-range timeouts fall back to 60 seconds: 3 or 200 both become 60, while 5 and 120
        // are kept.
        if (timeout < 5 || timeout > 120) {
            timeout = 60;
        }
        PluginRpcClientStub client = null;
        // The stub gets the timeout in milliseconds, so 30 becomes 30000, and the call context
        // gets it in seconds below.
        client= new PluginRpcClientStub(serverName, port, 500000, timeout * 1000);

        if (null != client) {
            client.getPluginRpcCallContext().setTimeOutSetting(timeout);

            ArEsSignal4Out out = new ArEsSignal4Out();
            ArEsSignal4In in = new ArEsSignal4In();
            arCall(serverName, port, client, 14, in, out, false);
            verifyStatus(out.getStatus());
        }
    }
    private static void arCall(String serverName, int port, PluginRpcClientStub rpcClient, int procedureNumber, XdrAble params,
            XdrAble result, boolean haveRetried)
            throws Exception
    {
        try
        {
            //Call the arrpc
            rpcClient.arCall(procedureNumber, params, result);
            System.out.println("The server with the given name at the given port is up and running " + serverName + ":"+port);
        }
        catch (OncRpcException e){
            // Only one retry is made: the recursive call passes haveRetried as true, so a second
            // failure is rethrown.
            if (haveRetried)
            {
                throw e;
            }
            boolean needToRedoHandShake = false;

            // For authentication failures, statuses 1 and 5 turn off encrypted calls and 2 asks
            // for a new handshake. Statuses 3, 4 or any other retry with nothing changed.
            if ((e.getReason() == 7) && (e instanceof OncRpcAuthenticationException))
            {
                switch (((OncRpcAuthenticationException)e).getAuthStatus())
                {
                case 1:
                    rpcClient.turnOffEncryptAPICalls();
                    break;
                case 5:
                    rpcClient.turnOffEncryptAPICalls();
                    break;
                case 2:
                    needToRedoHandShake = true;
                    break;
                case 3:
                case 4:
                }
            }
            else if ((e.getReason() == 11) || (e.getReason() == 4) || (e.getReason() == 3) || (e.getReason() == 2) || (e.getReason() == 1) || (e.getReason() == 10) || (e.getReason() == 5))
            {
                throw e;
            }

            if (needToRedoHandShake)
            {
                try
                {
                    // A failed handshake is ignored and the retry still runs.
                    rpcClient.handShake(rpcClient.getPluginRpcCallContext().getServer(), false, 0);
                }
                catch (Exception ex)
                {
                }
            }
            arCall(serverName, port, rpcClient, procedureNumber, params, result, true);
        }
        finally {
            // Runs after the call and after any retry, so the client is closed in every outcome,
            // and errors from close are dropped.
            try {
                rpcClient.close();
            }
            catch (Throwable t) {}
        }

    }
    protected static void verifyStatus(ArStatusList6 result)
            throws ARException
    {
        if (result == null) return;
        // Any entry, whatever its message type, causes the throw, while an empty array returns
        // normally.
        if (result.value != null && result.value.length > 0) {
            List<StatusInfo> status = getListStatus(result);
            if (status != null)
                throw new ARException(status);
        }
    }
    public static List<StatusInfo> getListStatus(ArStatusList6 statusList) {
        // Requires a non-null value array, and an empty one yields null rather than an empty list.
        int len = statusList.value.length;
        ArrayList<StatusInfo> info = null;
        if (len > 0) {
            info = new ArrayList<StatusInfo>();
            for (int i = 0; i < len; i++) {
                ArStatusStruct6 st = statusList.value[i];
                info.add(new StatusInfo(st.getMessageType(), st.getMessageNum(), st.getMessageText(), st.getAppendedText()));
            }
        }
        return info;
    }

    protected void closeConnection(PluginRpcClientStub rpcClient) throws ARException
    {
        if (null != rpcClient)
        {
            try {
                rpcClient.close();
                rpcClient = null;
            }
            catch (Exception e) {
                // A failing close is rethrown as an ARException that carries the close error's
                // message.
                throw new ARException(2, 8760, e.getMessage());
            }
        }
    }

}
