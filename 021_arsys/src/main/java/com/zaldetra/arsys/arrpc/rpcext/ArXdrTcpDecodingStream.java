/*
 * Lets a subclass transform parameter bytes after they are received and before XDR decoding reads
 * them. arExcBeforeUnXdrDecodeParams records where the parameters begin and collects their bytes
 * through getDecodedBuffer. That collection goes through the overridden getBuffer, which calls
 * arHandleFragment to merge the remaining fragments into one array when encryption is on and more
 * fragments follow. The bytes returned by the arEncBeforeUnXdrDecoding hook are written back at
 * the recorded start, and the index and highmark are reset so normal decoding reads them.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import org.apache.log4j.Logger;

public class ArXdrTcpDecodingStream extends XdrTcpDecodingStream
{
  private static Logger logger = Logger.getLogger(ArXdrTcpDecodingStream.class);
  /**
   * When on, parameter bytes go through the transform hook, and getBuffer may merge pending
   * fragments.
   */
  private boolean encryptionOn = true;
  /**
   * Only decides whether the default hook prints its notice.
   */
  private boolean processOn = true;
  private transient boolean xdrDecodeDone = false;

  /**
   * Set once getBuffer has merged fragments, so getDecodedBuffer returns that array whole instead
   * of slicing the stream buffer.
   */
  private transient boolean dataNotInXdrBuffer = false;
  /**
   * Buffer index where parameter data begins; transformed bytes are written back from here.
   */
  private int bufferStart;
  /**
   * Sizes the fragment buffer and decides whether merged fragments fit back into the stream
   * buffer.
   */
  private int bufferSize;

  private boolean hexDebug = false;

  public ArXdrTcpDecodingStream(Socket socket, int size)
    throws IOException
  {
    super(socket, size);
    setBufferSize(size);
  }

  protected ArXdrTcpDecodingStream(Socket socket, byte[] buffer) throws IOException {
    super(socket, buffer);
    // The size is taken from the supplied array, so fragment handling sees its real length.
    setBufferSize(getBufferArray().length);
  }

  public ArXdrTcpDecodingStream(ArNetworkSocket socket, int size)
    throws IOException
  {
    super(socket, size);
    setBufferSize(size);
  }

  protected ArXdrTcpDecodingStream(ArNetworkSocket socket, byte[] buffer) throws IOException {
    super(socket, buffer);
    setBufferSize(getBufferArray().length);
  }

  public void arExcBeforeUnXdrDecodeParams(XdrAble xdrAble) throws OncRpcException, IOException
  {
    setXdrDecodeDone(false);
    // Taken before any fragment merge, so it still marks the start of the parameters.
    this.bufferStart = getBufferIndex();
    if (isArEncryptionOn()) {
      byte[] encodedData = getDecodedBuffer();
      byte[] decodedData = arEncBeforeUnXdrDecoding(encodedData);
      // The write is in place only when the buffer is strictly longer than start plus data, so an
      // exact fit also reallocates.
      if (super.getBuffer().length > decodedData.length + this.bufferStart)
      {
        System.arraycopy(decodedData, 0, super.getBuffer(), this.bufferStart, decodedData.length);
      }
      else {
        // The new buffer keeps the bytes before the parameters and is sized exactly for the
        // transformed data.
        byte[] newBuffer = new byte[this.bufferStart + decodedData.length];
        System.arraycopy(super.getBuffer(), 0, newBuffer, 0, this.bufferStart);
        System.arraycopy(decodedData, 0, newBuffer, this.bufferStart, decodedData.length);
        super.setBuffer(newBuffer);
      }

      setBufferIndex(this.bufferStart);
      // Highmark is the last offset where a 4-byte unit starts: start 28 with 100 bytes gives
      // index 28 and highmark 124.
      setBufferHighmark(this.bufferStart + decodedData.length - 4);
    }
  }

  /**
   * The default returns the data unchanged; subclasses may return bytes of a different length, and
   * the caller resizes the buffer to fit them.
   */
  protected byte[] arEncBeforeUnXdrDecoding(byte[] data) throws OncRpcException, IOException
  {
    if (isArProcessOn())
      System.out.println("Need to overrid! ArXdrTcpDecodingStream.arEncBeforeUnXdrDecoding() to apply ArXdrEnc processes the data before unxdr the data.");
    return data;
  }

  protected byte[] getDecodedBuffer() {
    byte[] result = null;
    // This goes through the override, so pending fragments may be merged here.
    byte[] buffer = getBuffer();
    if (this.hexDebug) {
      LogBytes.printByteArrayAsHex(buffer, "ArXdrTcpDecodingStream.getDecodedBuffer- unxdr buffer");
    }
    if (isDataNotInXdrBuffer()) {
      result = buffer;
    }
    else {
      // Counts the bytes from the current index through highmark plus 4 and copies them from
      // bufferStart; index 28 with highmark 96 gives 72 bytes.
      int i = getBufferHighmark() + 4 - getBufferIndex();
      result = new byte[i];
      System.arraycopy(buffer, this.bufferStart, result, 0, i);
    }
    if (this.hexDebug) {
      LogBytes.printByteArrayAsHex(result, "ArXdrTcpDecodingStream.getDecodedBuffer- param arBuffer for decryption");
    }
    return result;
  }

  @Override
  public byte[] getBuffer() {
    byte[] buffer = null;
    // Merges fragments only when encrypting, unread data remains and the current fragment is not
    // the last one.
    if ((isArEncryptionOn()) && (getBufferIndex() < getBufferHighmark()) && (!(isLastFragment()))) {
      buffer = arHandleFragment();
      setDataNotInXdrBuffer(true);
    }
    else {
      buffer = super.getBuffer();
    }

    return buffer;
  }

  /**
   * Concatenates the unread part of this fragment with each following fragment, then rebuilds the
   * stream buffer as the saved leading bytes followed by the merged data.
   */
  protected byte[] arHandleFragment() {
    byte[] fragmentData = null;

    int done = 0;
    int capacity;
    int allocSize = capacity = StringByteUtil.getNewBufferCapacityForExpanding(this.bufferSize, 0);
    if ((logger.isDebugEnabled()) && (capacity > 500000)) {
      logger.debug("handle fragment sets capacity to " + capacity);
    }
    ByteBuffer fragmentBuffer = ByteBuffer.allocate(allocSize);

    int startIndex = getBufferIndex();
    // The leading bytes are saved because fill() replaces the buffer contents with the next
    // fragment.
    byte[] header = new byte[startIndex];
    int readIndex = startIndex;
    System.arraycopy(super.getBuffer(), 0, header, 0, startIndex);
    // collect fragments until fill() fails, then put them back behind the saved header
    do
    {
      // Gives the unread bytes of the current fragment: highmark 96 and read index 28 give 72.
      int chunkLen = getBufferHighmark() + 4 - readIndex;
      if ((logger.isDebugEnabled()) && (chunkLen > 500000)) {
        logger.debug("checkAndExpandByteBufferCapacity to " + chunkLen);
      }

      fragmentBuffer = StringByteUtil.checkAndExpandByteBufferCapacity(fragmentBuffer, chunkLen);
      fragmentBuffer.put(super.getBuffer(), readIndex, chunkLen);
      try
      {
        // The loop ends only when fill() throws; any exception is treated as having no more
        // fragments.
        fill();
        readIndex = getBufferIndex();
      } catch (Exception e) {
        int dataLen = fragmentBuffer.position();
        fragmentData = new byte[dataLen];
        fragmentBuffer.position(0);
        fragmentBuffer.get(fragmentData);

        // A resize is asked for only when data plus start reaches the known size; a result of zero
        // or less keeps bufferSize.
        if (this.bufferSize <= dataLen + this.bufferStart) {
          int newSize = changeBufferIfNeeded(startIndex + dataLen + 4, super.getBuffer());
          if (newSize > 0)
            this.bufferSize = newSize;
        }
        // If the data still does not fit, the stream buffer stays as fill() left it and only the
        // returned array carries the data.
        if (this.bufferSize > dataLen + this.bufferStart) {
          setBufferIndex(startIndex);
          setBufferHighmark(startIndex + dataLen - 4);

          System.arraycopy(header, 0, super.getBuffer(), 0, startIndex);
          System.arraycopy(fragmentData, 0, super.getBuffer(), startIndex, dataLen);
        }
        done = 1;
      }
    }
    while (done == 0);

    header = null;
    return fragmentData;
  }

  /**
   * A positive result is taken as the new buffer size; this version returns 0, so the size is
   * unchanged.
   */
  int changeBufferIfNeeded(int requiredSize, byte[] buffer)
  {
    return 0;
  }

  public boolean isArProcessOn() {
    return this.processOn;
  }

  public void setArProcessOn(boolean processOn) {
    this.processOn = processOn;
  }

  /** Same as isArProcessOn(), under the name the plugin server's streams use. */
  public boolean isArRrocessOn() {
    return isArProcessOn();
  }

  /** Same as setArProcessOn(boolean), under the name the plugin server's transports use. */
  public void setArRrocessOn(boolean processOn) {
    setArProcessOn(processOn);
  }

  protected boolean isDataNotInXdrBuffer() {
    return this.dataNotInXdrBuffer;
  }

  protected void setDataNotInXdrBuffer(boolean dataNotInXdrBuffer) {
    this.dataNotInXdrBuffer = dataNotInXdrBuffer;
  }

  protected boolean isXdrDecodeDone() {
    return this.xdrDecodeDone;
  }

  protected void setXdrDecodeDone(boolean xdrDecodeDone) {
    this.xdrDecodeDone = xdrDecodeDone;
  }

  /**
   * Clears both per-message flags so the next message slices the stream buffer again.
   */
  protected void resetArFlags() {
    setXdrDecodeDone(false);
    setDataNotInXdrBuffer(false);
  }

  @Override
  public String xdrDecodeString()
    throws OncRpcException, IOException
  {
    String str = super.xdrDecodeString();
    // For EUC_JP streams, the decoded string is encoded as SJIS and those bytes are read back as
    // windows-31j.
    if ("EUC_JP".equals(getCharacterEncoding())) {
      str = new String(str.getBytes("SJIS"), "windows-31j");
    }
    return str;
  }

  public boolean isArEncryptionOn() {
    return this.encryptionOn;
  }

  public void setArEncryptionOn(boolean encryptionOn) {
    this.encryptionOn = encryptionOn;
  }

  int getBufferSize()
  {
    return this.bufferSize;
  }

  void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }
}
