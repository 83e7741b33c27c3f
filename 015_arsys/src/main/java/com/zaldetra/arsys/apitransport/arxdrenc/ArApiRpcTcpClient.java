package com.zaldetra.arsys.apitransport.arxdrenc;

import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.apitransport.session.ArRpcCallContext;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexOncRpcTcpClient;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

import java.io.IOException;
import java.net.InetAddress;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

/**
 * 
 * Parent class of all RPC client stubs that communicate with server.  Provides various 
 * network data encryption functionalities such as encrypt or decrypt 
 * data before Xdr encoding or after decoding.
 */

public class ArApiRpcTcpClient extends ArFlexOncRpcTcpClient {

    //For logging
    private static Logger logger = Logger.getLogger(ArApiRpcTcpClient.class);
    private static final boolean FALSE_FLAG = false;
    private static final boolean TRUE_FLAG = true;

    /**
     * Uses a 32768-byte buffer length and a fixed timeout of 500000. The other constructor takes
     * the timeout as an argument and also passes the current thread's API thread info from the
     * thread-local block.
     */
    public ArApiRpcTcpClient(ArRpcCallContext rpcCallContext, InetAddress inetAddress, int i, int j, int k)
            throws OncRpcException, IOException {
        super(32768, rpcCallContext, inetAddress, i, j, k, 500000);


    }

    /**
     * This constructor lets you specify timeout
     *
     * @param rpcCallContext
     * @param inetAddress
     * @param i
     * @param j
     * @param k
     * @param timeout
     * @throws OncRpcException
     * @throws IOException
     */
    public ArApiRpcTcpClient(ArRpcCallContext rpcCallContext, InetAddress inetAddress, int i, int j, int k, int timeout)
            throws OncRpcException, IOException {
        super(32768, rpcCallContext, inetAddress, i, j, k, timeout, ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo());


    }

   
    /**
     * change to ArTcpStreamXdr
     * and replace the encodingstream/decodingstream
     */
    @Override
    protected void changeToArXdrStream(int buflen, Object socket, int bufferSize) 
            throws IOException, OncRpcException {

        // The base streams are built with buffer size 0 because they are replaced right below.
        // Only the replacements get the caller's bufferSize.
        super.changeToArXdrStream(buflen, socket, 0);

        if (this instanceof ArFlexOncRpcTcpClient) {
            ((ArFlexOncRpcTcpClient) this).setUseFlexXdrStreamBuffer(TRUE_FLAG);
        }

        //Replace the XdrTcpCoding streams that got created by super.changeToArXdrStream()
        //with our custom coding streams so that we can encrypt data before sending it out
        //to server
        sendingXdr = aNewXdrTcpEncodingStream(socket, getSocketHelper(), bufferSize);
        // The socket argument is handed to the encrypting streams, which cast it to
        // ArRpcCallContext, so it must be a call context; changeToApiXdrStream passes
        // getCallContext(). Any other type throws ClassCastException here.
        receivingXdr = aNewXdrTcpDecodingStream(socket, getSocketHelper(), bufferSize);


    }
   
    /**
     * Does some extra stuff before calling the super's implementation of call()
     */
    @Override
    public void call(int i, int j, XdrAble xdrable, XdrAble xdrable1) throws OncRpcException {
        //First get the char set name from ArRpcCallContext and set it so that
        //ArFlexOncRpcTcpClient knows which XDR delegate to use
        super.setCharacterEncoding(getCallContext().getServerCharSetName());

        // Set the timeout stored in the session object to be used by ArFlexOncRpcTcpClient
        int timeout = getCallContext().getSessionVariable(12).getIntValue();
        // The session value is in seconds, e.g. 30 becomes 30000 ms for the socket. The control
        // struct below keeps the value in seconds.
        super.setTimeout(timeout * 1000);    // in milliseconds
        // set the timeout in ARControlStruct
        ArRpcControlStruct arRpcControlStruct = ((ArRpcXdrIn) xdrable).getControl();
        if (arRpcControlStruct instanceof ArControlStruct12) {
            ((ArControlStruct12) arRpcControlStruct).setTimeout(timeout);
        }

        // Must run before super.call so that this call goes to the queue chosen for the session.
        preInsertHook(i);
        // Both branches turn AR processing and the flex buffer on for every call. They differ only
        // in the encryption flag and in bit 0x8000 of the procedure number, e.g. procedure 5 is
        // sent as 0x8005 (32773). The flags are set on the streams before super.call, so encoding
        // of this request already uses them.
        if (getCallContext().isAnEncryptedAPICall()) {

            //See if this call is an encrypted api call. If yes, then set encryption on.
            //

            i = i | 0x8000;
            setProcessOn(true);
            setEncryptionOn(true);
            setUseFlexXdrStreamBuffer(true);
            reiterateSocketBuffersSize();
            super.call(i, j, xdrable, xdrable1);

        } else {

            // Set the encryption flag to false by default.
            //

            setEncryptionOn(false);

            setProcessOn(true);
            setUseFlexXdrStreamBuffer(true);
            reiterateSocketBuffersSize();
            super.call(i, j, xdrable, xdrable1);
        }

    }

    /**
     * Sets the program to the queue number stored in the session, or to the
     * default queue 390620 when the session queue number is 0.
     *
     * @param i procedure number
     */
    protected void preInsertHook(int i) {
        // The session value must be an Integer or the cast throws. program is written, and the
        // change logged, only when it differs from the current one, so repeated calls on the same
        // queue change nothing.
        int queueNumber = ((Integer)getCallContext().getSessionVariable(5).getValue()).intValue();

        if (queueNumber == 0) {
            // use the default queue
            if (390620 != getProgram()) {

                // if default queue is not already set, set it
                program = 390620;
                if (logger.isDebugEnabled()) {
                    String mesg = "call " + i + " changes to queue " + program;
                    logger.debug(mesg);
                }
            }
        } else {
            // use the queue set in the session
            if (queueNumber != getProgram()) {

                // if queue is not already set to the specified queue, set it
                program = queueNumber;
                if (logger.isDebugEnabled()) {
                    String mesg = "call " + i + " changes to queue " + program;
                    logger.debug(mesg);
                }
            }
        }
    }


    /**
     * Sets the AR process flag on both streams.
     *
     * @param processOn
     */
    protected void setProcessOn(boolean processOn) {

        // Streams that are not AR streams are left as they are, without error; setEncryptionOn
        // behaves the same way.
        if (sendingXdr instanceof ArXdrTcpEncodingStream) {
            (((ArXdrTcpEncodingStream)sendingXdr)).setArProcessOn(processOn);

        }

        if (receivingXdr instanceof ArXdrTcpDecodingStream) {
            (((ArXdrTcpDecodingStream)receivingXdr)).setArProcessOn(processOn);
        }
    }

    /**
     * Sets the encryption flag on both streams.
     */
    protected void setEncryptionOn(boolean encryptionOn) {

        if (sendingXdr instanceof ArXdrTcpEncodingStream) {
            (((ArXdrTcpEncodingStream)sendingXdr)).setArEncryptionOn(encryptionOn);
        }

        if (receivingXdr instanceof ArXdrTcpDecodingStream) {
            (((ArXdrTcpDecodingStream)receivingXdr)).setArEncryptionOn(encryptionOn);
        }
    }


    /**
     * Casts the base class's call context, which the constructors always supply as an
     * ArRpcCallContext.
     */
    public ArRpcCallContext getCallContext() {
        return (ArRpcCallContext)super.getRpcCallContext();
    }

    /**
     * Same as {@link #getCallContext()}: the call context this client was made with.
     */
    public ArRpcCallContext a() {
        return getCallContext();
    }

    /**
     * Changes the size of the XDR buffers to bufferSize bytes: both streams are made anew, with
     * this client's call context, through changeToArXdrStream.
     *
     * @param bufferSize the new size of the XDR buffers
     */
    public void if__2(int bufferSize) throws IOException, OncRpcException {
        changeToArXdrStream(32768, getCallContext(), bufferSize);
    }

    /**
     * This method changes to the AR xdr stream using the call context
     * and the given buffer size
     *
     * @throws IOException
     */
    public void changeToApiXdrStream(int bufferSize) throws IOException, OncRpcException {
        changeToArXdrStream(32768, getCallContext(), bufferSize);
    }

    /**
     * Overriding this method to return our custom EncryptingTcpDecodingStream
     *
     * @param obj
     * @param base
     * @param i
     * @return
     * @throws IOException
     */
    @Override
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object obj, ArNetworkSocket base, int i) throws IOException {
        XdrTcpDecodingStream xdrTcpDecodingStream = null;
        xdrTcpDecodingStream = new EncryptingTcpDecodingStream(obj, base, i);
        return xdrTcpDecodingStream;
    }

    /**
     * Overriding this method to return our custom EncryptingTcpEncodingStream
     *
     * @param obj
     * @param base
     * @param i
     * @return
     * @throws IOException
     */
    @Override
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object obj, ArNetworkSocket base, int i) throws IOException {
        XdrTcpEncodingStream xdrTcpEncodingStream = null;
        xdrTcpEncodingStream = new EncryptingTcpEncodingStream(obj, base, i);
        return xdrTcpEncodingStream;
    }
}
