/*
 * Wraps a TCP ONC RPC client so that each call first takes its character set and timeouts from the
 * plugin call context, forces a fixed program number and marks encrypted calls in the procedure
 * number. The XDR streams set up by the base class are replaced with plugin stream types sized by
 * the caller. The encryption flag chosen in call reaches those streams only when they are AR XDR
 * stream types. A separate probe tells whether the socket is still open.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.arrpc.rpcext.ArOncRpcTcpClient;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class PluginRpcTcpClient extends ArOncRpcTcpClient
{

    public PluginRpcTcpClient(PluginRpcCallContext apiCxt, InetAddress host, int program, int version, int port)
            throws OncRpcException, IOException
    {
        // Uses 500000 as the XDR size when the caller gives none.
        super(32768, apiCxt, host, program, version, port, 500000);
    }

    public PluginRpcTcpClient(PluginRpcCallContext apiCxt, InetAddress host, int program, int version, int port,
            int xdrSize, int timeout)
            throws OncRpcException, IOException
    {
        super(32768, apiCxt, host, program, version, port, xdrSize, timeout);
    }

    @Override
    protected void changeToArXdrStream(int arEncType, Object callContext, int arXdrSize)
            throws IOException, OncRpcException
    {
        // The base switch runs with size 0, and both streams it leaves are then overwritten with
        // plugin streams of the requested size on the same socket, so the replacement has to come
        // after it.
        super.changeToArXdrStream(arEncType, callContext, 0);
        sendingXdr = new PluginCntXdrTcpEncodingStream (getPluginRpcCallContext(), (Socket) getSocket(), arXdrSize);
        receivingXdr = new PluginCntXdrTcpDecodingStream (getPluginRpcCallContext(), (Socket) getSocket(), arXdrSize);
    }

    @Override
    public void call(int procedureNumber, int versionNumber, XdrAble params, XdrAble result)
            throws OncRpcException
    {
        super.setCharacterEncoding(getPluginRpcCallContext().getServerCharSetName());
        // The context holds seconds, so a setting of 60 makes both timeouts 60000 ms.
        super.setTimeout(getPluginRpcCallContext().getTimeOutSetting() * 1000);
        super.setTransmissionTimeout(getPluginRpcCallContext().getTimeOutSetting() * 1000);

        int arDffRPCnumber = 390695;

        // The number is a fixed non-zero constant, so the program is set to 390695 whenever it
        // differs from the current one.
        if ((arDffRPCnumber != 0) && (arDffRPCnumber != getProgram()))
        {
            program = arDffRPCnumber;
        }

        if (getPluginRpcCallContext().isAnEncryptedAPICall())
        {
            // Sets bit 15 on encrypted calls, so procedure 14 goes out as 32782.
            procedureNumber |= 32768;
            setEncryptionOn(true);
        }
        else {
            setEncryptionOn(false);
        }
        super.call(procedureNumber, versionNumber, params, result);
    }

    private void setEncryptionOn(boolean flag)
    {
        // Streams that are not of the AR XDR types are left as they are.
        if ((sendingXdr instanceof ArXdrTcpEncodingStream))
        {
            ((ArXdrTcpEncodingStream)sendingXdr).setArProcessOn(flag);
        }

        if ((receivingXdr instanceof ArXdrTcpDecodingStream))
        {
            ((ArXdrTcpDecodingStream)receivingXdr).setArProcessOn(flag);
        }
    }

    public PluginRpcCallContext getPluginRpcCallContext() {
        return (PluginRpcCallContext)super.getRpcCallContext();
    }

    public void adjustXdrSize(int xdrSize)
            throws IOException, OncRpcException
    {
        // Rebuilds both streams at the new size the same way changeToArXdrStream does, passing
        // encoding type 32768.
        super.changeToArXdrStream(32768, getPluginRpcCallContext(), 0);
        sendingXdr = new PluginCntXdrTcpEncodingStream (getPluginRpcCallContext(), (Socket) getSocket(), xdrSize);
        receivingXdr = new PluginCntXdrTcpDecodingStream (getPluginRpcCallContext(), (Socket) getSocket(), xdrSize);
    }

    public boolean isValid()
    {
        // a plain TCP connection: the base client holds it as a java.net.Socket
        Socket socket = (Socket) getSocket();
        if (null != socket && socket.isConnected()) {
            try {
                // A 1 ms read timeout makes the read below return or fail almost at once. End of
                // stream means the peer closed, while a byte or a timeout means the link is still
                // open. Any other error, or a missing or unconnected socket, reports false.
                socket.setSoTimeout(1);
                InputStream is = socket.getInputStream();
                int data = is.read();
                if (data != -1) {
                    return true;
                }
                else {
                    return false;
                }
            }
            catch (SocketTimeoutException e) {
                return true;
            }
            catch (Exception e) {}

        }
        return false;
    }

}
