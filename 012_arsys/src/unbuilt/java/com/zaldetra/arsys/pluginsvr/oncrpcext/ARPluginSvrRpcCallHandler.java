/*
 * Handles ONC/RPC calls arriving on one TCP socket channel for the plugin server. It swaps in
 * plugin-server XDR encoding and decoding streams and hands decoded calls to the plugin server's
 * RPC executor. It also decides each call's status under the encryption security policy.
 * updateRemoteHostCharSet derives a host:port key from the call's peer and stores it on the
 * handler and in thread-local storage, then sets the encoding from that host's charset.
 * setRemoteHostCharSetToStreams later reads that key back from thread-local storage on the current
 * thread.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;
import com.zaldetra.arsys.arrpc.nio.ArRpcCallHandler;
import com.zaldetra.arsys.arrpc.nio.ArSelectorThread;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrExecutorFactory;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.apache.log4j.Logger;

public class ARPluginSvrRpcCallHandler extends ArRpcCallHandler {

  private static Logger LOGGER = Logger.getLogger(ARPluginSvrRpcCallHandler.class);


  public ARPluginSvrRpcCallHandler(ArSelectorThread selectorThread, SocketChannel channel, OncRpcDispatchable dispatcher, int bufferSize, int transmissionTimeout) throws IOException
  {
    super(selectorThread, channel, dispatcher, bufferSize, transmissionTimeout);

  }

  /**
   * Create the TCP encoding stream.
   *
   * @param bufferSize
   *          The buffer size to use for the TCP encoding stream
   * @throws IOException
   *           Thrown should creation fail.
   */
  protected void createXdrTcpEncodingStream(int bufferSize) throws IOException
  {
    // Any existing stream is closed before being replaced. A close failure is only logged at debug
    // level, so the new stream is still created.
    if(getXdrEncodingStream() != null){
      try {
        getXdrEncodingStream().close();
      } catch (OncRpcException e) {
        LOGGER.debug("EncodingStream can not be closes." + e.getLocalizedMessage());
      }
    }

    this.setXdrTcpEncodingStream(new ARPluginSvrXdrTcpEncodingStream(this, getSocketChannel(), bufferSize));
    // The new stream takes the handler's current character encoding at once. Strings use it until
    // a remote-host update sets another one.
    getXdrEncodingStream().setCharacterEncoding(getCharacterEncoding());
  }

  /**
   * Create the TCP decoding stream.
   *
   * @param bufferSize
   *          The buffer size to use for the TCP decoding stream
   * @throws IOException
   *           Thrown should creation fail.
   */
  protected void createXdrTcpDecodingStream(int bufferSize) throws IOException
  {
    if(getXdrDecodingStream() != null){
      try {
        getXdrDecodingStream().close();
      } catch (OncRpcException e) {
        LOGGER.debug("DecodingStream can not be closes." + e.getLocalizedMessage());
      }
    }
    // Mirrors the encoding side: the old decoder is closed, and the replacement inherits the
    // current character encoding.
    this.setXdrTcpDecodingStream(new ARPluginSvrXdrTcpDecodingStream(this, getSocketChannel(), bufferSize));
    getXdrDecodingStream().setCharacterEncoding(getCharacterEncoding());
  }

  /**
   * Runs the processor on the plugin server's RPC call executor.
   * @param processor
   */
  protected void executeProcessor(final Processor processor)
  {
    // The processor runs on the shared executor, not the calling thread, so this returns before
    // the call has been processed.
    ARPluginSvrExecutorFactory.getRPCCallExecutor().execute(processor);

  }

  /**
   * Returns 0 when the call passes, otherwise 5 or 1. Policy 1 gives 5 to unencrypted calls except
   * procs 17 and 18. Policy 2 gives 1 to encrypted calls and to procs 17 and 18. Any other policy
   * value passes everything. Example: under policy 1, unencrypted proc 3 gives 5 and encrypted
   * proc 3 gives 0; under policy 2, unencrypted proc 3 gives 0.
   */
  protected int isEncryptionPolicyValid(boolean encryptedCall, final int proc_num)
  {
    int authStatus = 0;
    if (proc_num != 16) // proc 16 is exempt from the policy check
    {
      try {
        ARPluginServerEncryptionInfo encryptInfo = ARPluginServerEncryptionInfo.getInstance();
        switch (encryptInfo.getEncryptionSecurityPolicy()) {
        case 1:
          if (!encryptedCall && proc_num != 17 && proc_num != 18) {
            authStatus = 5;
          }
          break;
        case 2:
          if (encryptedCall || proc_num == 17 || proc_num == 18) {
            authStatus = 1;
          }
          break;
        }
      } catch (ARException e) {
        LOGGER.debug("check isEncryptionPolicyValid got exception " + e.getLocalizedMessage());
        if (!encryptedCall && proc_num != 17 && proc_num != 18) {
          authStatus = 5;
        }
      }
    }
    return authStatus;
  }


  /**
   * Read and decode the ONC/RPC call.
   *
   * @param call
   *          The call object to fill with data retrieved.
   * @exception OncRpcException
   *              Thrown if errors in the ONC/RPC occur.
   * @exception IOException
   *              Throws because of IO errors.
   */
  @Override
  public void retrieveCall(XdrAble call) throws OncRpcException, IOException
  {
    if (getXdrDecodingStream() instanceof ARPluginSvrXdrTcpDecodingStream) {
      ARPluginSvrXdrTcpDecodingStream receivingXdr = (ARPluginSvrXdrTcpDecodingStream) getXdrDecodingStream();
      // Flags are cleared for every call, so a decode-done mark left from the previous call cannot
      // skip decoding this one.
      receivingXdr.resetArFlags();
      receivingXdr.setCharacterEncoding(getCharacterEncoding());

      /*
       * The stream may decode the call itself here; the regular XDR decode
       * below only runs if it has not done so.
       */
      receivingXdr.arExcBeforeUnXdrDecodeParams(call);
      if (!receivingXdr.isXdrDecodeDone()) {
        try {
          call.xdrDecode(receivingXdr);
        } catch (OutOfMemoryError oome) {
          LOGGER.error("Decode mapping wrong.");
          throw (new OncRpcException(4));
        }

        // Pending decoding is ended only on the regular decode path. When the stream decoded the
        // call itself, this step is not run here.
        if (isPendingDecoding()) {
          setPendingDecoding(false);
          receivingXdr.endDecoding();
        }
      }

    }
    else {
      // Streams of any other type are read through the base class.
      super.retrieveCall(call);
    }
  }


  @Override
  protected void setRemoteHostCharSetToStreams()
  {
    // The key comes from thread-local storage, so it is the one stored by updateRemoteHostCharSet
    // on this thread.
    String key = ARPluginSvrThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
    String codeSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);

    if(LOGGER.isTraceEnabled()) {
      LOGGER.trace("set encode/decode streams to handle remote host request charset: "+codeSet);
    }
    setRemoteHostCharSet(codeSet);
    super.setRemoteHostCharSetToStreams();
  }

  protected String updateRemoteHostCharSet(OncRpcCallInformation callInfo)
  {
    StringBuffer conKeyBuf = new StringBuffer();
    conKeyBuf.append(callInfo.peerAddress.getHostAddress());
    conKeyBuf.append(":");
    conKeyBuf.append(callInfo.peerPort);
    String key = conKeyBuf.toString();

    setRemoteHostKey(key);
    ARPluginSvrThreadLocalStorageBlock.getTLB().setCurrentRemoteHostKey(key);

    String remoteCharSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);
    ARPluginSvrThreadLocalStorageBlock.getTLB().setRemoteHostCharSet(remoteCharSet);
    setCharacterEncoding(remoteCharSet);

    if (LOGGER.isTraceEnabled())
    {

      StringBuffer sb = new StringBuffer();
      sb.append("Remote host ").append(conKeyBuf.toString()).append(" uses ");

      // The word "default" is added when no remote host code set exists.
      if (!ArConnectionInfo.isRemoteHostCodeSetExist()) {
        sb.append(" default ");
      }

      sb.append(" codeset: ").append(remoteCharSet);
      LOGGER.trace(sb.toString());
    }
    return remoteCharSet;
  }
}
