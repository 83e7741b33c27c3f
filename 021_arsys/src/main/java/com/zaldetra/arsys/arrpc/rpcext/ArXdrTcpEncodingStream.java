/*
 * Lets a subclass transform the fully encoded parameters before they are sent.
 * arExcBeforeXdrEncodeParams records where the parameters start. While processing is on and not
 * done, each streamFlush goes to holdStreamFlush, which saves the header once and appends payload
 * to extraBuffer instead of writing. endEncoding marks processing done, passes the bytes from
 * getEncodedBuffer to the arEncAfterXdrEncoding hook, then lets the base class flush.
 * arEncodeEncryptedData turns processing off, restores the header and re-encodes a given object
 * from the recorded start.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

public class  ArXdrTcpEncodingStream extends XdrTcpEncodingStream
{
  private static Logger logger = Logger.getLogger(ArXdrTcpEncodingStream.class);
  private boolean encryptionOn = true;
  /**
   * While on and not done, flushes are held; it also gates the hook in endEncoding.
   */
  private boolean processOn = true;
  /**
   * Set by endEncoding so that its own final flush writes instead of holding.
   */
  private transient boolean processDone = false;

  /**
   * True after the first held flush; from then on the payload is split between extraBuffer and the
   * current buffer.
   */
  private transient boolean dataNotInXdrBuffer = false;
  /**
   * Bytes before this index are the header, which headerBuf keeps.
   */
  private int orgBufferBeginIndex;
  /**
   * Gathers payload from held flushes; it is allocated as a direct buffer on the first hold.
   */
  private transient ByteBuffer extraBuffer = null;
  /**
   * A copy of the buffer bytes before the parameter start, taken on the first hold.
   */
  private transient byte[] headerBuf = null;
  private int bufferSize;

  public ArXdrTcpEncodingStream(Socket socket, int size)
    throws IOException
  {
    super(socket, size);
    setBufferSize(size);
  }

  protected ArXdrTcpEncodingStream(Socket socket, byte[] buffer) throws IOException {
    super(socket, buffer);
    setBufferSize(getBufferArray().length);
  }

  public ArXdrTcpEncodingStream(ArNetworkSocket socket, int size)
    throws IOException
  {
    super(socket, size);
    setBufferSize(size);
  }

  protected ArXdrTcpEncodingStream(ArNetworkSocket socket, byte[] buffer) throws IOException {
    super(socket, buffer);
    setBufferSize(getBufferArray().length);
  }

  /**
   * Call this before encoding parameters: it marks the start offset and drops any held state from
   * an earlier message.
   */
  protected void arExcBeforeXdrEncodeParams()
  {
    setOrgBufferBeginIndex(getBufferIndex());
    logger.debug("AR arExcBeforeXdrEncodeParams, call resetArFlags, flag=true");
    resetArFlags(true);
  }

  /**
   * The default returns the data unchanged and prints a notice while processing is on.
   */
  protected byte[] arEncAfterXdrEncoding(byte[] data) throws OncRpcException, IOException {
    if (isArProcessOn())
      System.out.println("Need to be override! ArXdrTcpEncodingStream.arEncAfterXdrEncoding() to apply ArXdrEnc processes the data after xdr the data.");
    return data;
  }

  protected void arEncodeEncryptedData(XdrAble xdrAble, ArXdrTcpEncodingStream stream) throws OncRpcException, IOException {
    // Both flags are turned off so the re-encode neither holds flushes nor runs the hook again.
    setArEncryptionOn(false);
    setArProcessOn(false);
    // After a held flush, the saved header is copied back to the buffer front before encoding
    // restarts at the recorded start.
    if ((isDataNotInXdrBuffer()) && (getHeaderBuf() != null)) {
      System.arraycopy(getHeaderBuf(), 0, super.getBuffer(), 0, getOrgBufferBeginIndex());
    }
    setBufferIndex(getOrgBufferBeginIndex());
    xdrAble.xdrEncode(stream);
  }

  protected byte[] getEncodedBuffer() {
    byte[] encoded = null;
    int i;
    int bufferIndex = getBufferIndex();
    if (isDataNotInXdrBuffer()) {
      this.extraBuffer = StringByteUtil.checkAndExpandByteBufferCapacity(this.extraBuffer, bufferIndex);
      // Appends what was encoded since the last hold, starting at offset 4 as held flushes do;
      // index 1000 appends 996 bytes.
      this.extraBuffer.put(getBuffer(), 4, bufferIndex - 4);
      i = this.extraBuffer.position();
      // The array comes from ArSoftByteArrayManager for length i and is filled from the start of
      // extraBuffer.
      encoded = ArSoftByteArrayManager.get(i, i + 4096, true);
      this.extraBuffer.position(0);
      this.extraBuffer.get(encoded);
    }
    else {
      // With no hold, the data is just the bytes from the recorded start to the current index.
      i = bufferIndex - this.orgBufferBeginIndex;
      encoded = ArSoftByteArrayManager.get(i, i + 4096, true);
      System.arraycopy(getBuffer(), this.orgBufferBeginIndex, encoded, 0, i);
    }
    if (logger.isTraceEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("encodedBuffer ");
      if (isDataNotInXdrBuffer()) builder.append("DataNotInXdrBuffer ");
      builder.append("dataLen = ").append(i);
      logger.trace(builder.toString());
    }
    return encoded;
  }

  @Override
  public void endEncoding() throws OncRpcException, IOException
  {
    logger.debug("AR endEncoding, setArProcessDone true");
    // Set first so the flush inside super.endEncoding writes instead of holding.
    setArProcessDone(true);
    if (isArProcessOn()) arEncAfterXdrEncoding(getEncodedBuffer());
    super.endEncoding();
  }

  protected boolean isArProcessOn() {
    return this.processOn;
  }

  public void setArProcessOn(boolean processOn) {
    this.processOn = processOn;
  }

  /** Same as isArProcessOn(), under the name the plugin server's streams use. */
  protected boolean isArRrocessOn() {
    return isArProcessOn();
  }

  /** Same as setArProcessOn(boolean), under the name the plugin server's transports use. */
  public void setArRrocessOn(boolean processOn) {
    setArProcessOn(processOn);
  }

  protected int getOrgBufferBeginIndex() {
    return this.orgBufferBeginIndex;
  }

  public void setOrgBufferBeginIndex(int orgBufferBeginIndex) {
    this.orgBufferBeginIndex = orgBufferBeginIndex;
  }

  @Override
  protected void streamFlush(boolean flag) throws IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("AR streamFlush, bytes=" + getBufferIndex() + " isArRrocessOn=" + isArProcessOn() + " isArProcessDone=" + isArProcessDone());
    }
    // Flushes during parameter encoding are held so that the hook gets the whole parameter block
    // at once.
    if ((isArProcessOn()) && (!(isArProcessDone())))
    {
      holdStreamFlush();
    }
    else {
      super.streamFlush(flag);
      if (logger.isDebugEnabled()) logger.debug("AR streamFlush, call resetArFlags, flag=" + flag);
      // Held state is cleared only when flag is true.
      resetArFlags(flag);
    }
  }

  protected void holdStreamFlush()
  {
    if (logger.isDebugEnabled()) {
      logger.debug("AR holdStreamFlush");
    }
    // Later holds copy from offset 4, the same offset getEncodedBuffer uses.
    int i = 4;

    if (this.extraBuffer == null) {
      this.extraBuffer = ByteBuffer.allocateDirect(StringByteUtil.getNewBufferCapacityForExpanding(this.bufferSize, 0));
    }
    if (!(isDataNotInXdrBuffer())) {
      // The first hold saves the header and copies from the recorded start; start 40 with index
      // 8000 holds 7960 bytes.
      i = this.orgBufferBeginIndex;
      this.headerBuf = new byte[this.orgBufferBeginIndex];
      System.arraycopy(getBuffer(), 0, this.headerBuf, 0, this.orgBufferBeginIndex);
    }
    int j = getBufferIndex() - i;
    this.extraBuffer = StringByteUtil.checkAndExpandByteBufferCapacity(this.extraBuffer, j);
    this.extraBuffer.put(getBuffer(), i, j);
    setDataNotInXdrBuffer(true);
  }

  protected void resetArFlags(boolean flag)
  {
    // A false flag leaves all held state in place.
    if (!(flag)) return;
    this.extraBuffer = null;
    setHeaderBuf((byte[])null);
    setArProcessDone(false);
    setDataNotInXdrBuffer(false);
  }

  protected boolean isDataNotInXdrBuffer() {
    return this.dataNotInXdrBuffer;
  }

  protected void setDataNotInXdrBuffer(boolean dataNotInXdrBuffer) {
    this.dataNotInXdrBuffer = dataNotInXdrBuffer;
  }

  protected boolean isArProcessDone() {
    return this.processDone;
  }

  public void setArProcessDone(boolean processDone) {
    this.processDone = processDone;
  }

  protected byte[] getHeaderBuf() {
    return this.headerBuf;
  }

  protected void setHeaderBuf(byte[] headerBuf) {
    this.headerBuf = headerBuf;
  }

  @Override
  public void xdrEncodeString(String str) throws OncRpcException, IOException
  {
    super.xdrEncodeString(str);
  }

  public boolean isArEncryptionOn() {
    return this.encryptionOn;
  }

  public void setArEncryptionOn(boolean encryptionOn) {
    this.encryptionOn = encryptionOn;
  }

  /**
   * Returns the bytes held so far; valid only while extraBuffer exists.
   */
  int getArBufferDataLen() {
    return this.extraBuffer.position();
  }

  int getBufferSize() {
    return this.bufferSize;
  }

  void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }
}
