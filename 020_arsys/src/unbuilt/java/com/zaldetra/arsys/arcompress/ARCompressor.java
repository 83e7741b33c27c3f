/*
 * Compresses a byte array into the frame that ARDecompressor reads. The frame starts with an
 * eight-byte header: two magic bytes, method byte 2, a zero byte and the input length, low byte
 * first. Raw deflate output follows, then the input's CRC32 as four bytes, low byte first.
 * setInput compresses nothing by itself: it hands the whole input to the Deflater, marks the input
 * finished, and records the length and CRC. A deflate call then builds the frame. Each deflate
 * ends the Deflater, so an instance produces one frame.
 */
package com.zaldetra.arsys.arcompress;

import com.zaldetra.arsys.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.utils.ARFileHandler;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ARCompressor implements Compressable
{
  public static final int COMPRESSION_HEADER_SIZE = 8;
  protected static final byte[] GZIP_MAGIC =
  { 0x1f, (byte) 0x8c };
  protected static final int DEFLATE_METHOD = 2;
  private static final int DEFAULT_LEVEL = 6;

  private int inputLength;

  /**
   * Passing true gives raw deflate with no zlib header or checksum; the frame carries its own CRC
   * instead.
   */
  private Deflater deflater = new Deflater(DEFAULT_LEVEL, true);
  private long inputCrc;

  public ARCompressor()
  {
    resetState();
  }

  public void setInput(byte[] input)
  {

    if (input == null || input.length == 0)
    {
      resetState();
      return;
    }

    inputLength = input.length;

    deflater.setInput(input);
    // Calling finish here lets a single deflate call emit the whole compressed stream.
    deflater.finish();

    CRC32 crc = new CRC32();
    crc.update(input);
    this.inputCrc = crc.getValue();
  }

  public void setInput(File file) throws IOException
  {
    setInput(ARFileHandler.readBytesFromFile(file));
  }

  private void resetState()
  {

    inputLength = 0;
    inputCrc = 0L;
    deflater.reset();
  }

  public int deflate(ARByteArrayBuffer buffer)
  {

    // With no input, the buffer is left untouched and 0 is returned.
    if (inputLength == 0)
      return 0;

    int bufferSize = estimateBufferSize();
    byte[] output = new byte[bufferSize];

    output[0] = GZIP_MAGIC[0];
    output[1] = GZIP_MAGIC[1];
    output[2] = DEFLATE_METHOD;

    output[3] = 0;

    // Example: an input of 70000 bytes (0x11170) is stored as 0x70, 0x11, 0x01, 0x00.
    output[4] = new Integer(inputLength & 0xff).byteValue();
    output[5] = new Integer((inputLength >> 8) & 0xff).byteValue();
    output[6] = new Integer((inputLength >> 16) & 0xff).byteValue();
    output[7] = new Integer((inputLength >> 24) & 0xff).byteValue();

    // The compressed data starts right after the header, and pos ends just past it, where the four
    // CRC bytes go.
    int pos = COMPRESSION_HEADER_SIZE
        + deflater.deflate(output, COMPRESSION_HEADER_SIZE, output.length
            - COMPRESSION_HEADER_SIZE);

    output[pos++] = new Long(inputCrc & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 8) & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 16) & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 24) & 0xff).byteValue();

    // Ending the Deflater here frees its native resources, after which this instance cannot
    // compress again.
    resetState();
    deflater.setInput(new byte[0]);
    deflater.end();

    // pos counts the header, the data and the CRC, so the content length is exact even while the
    // array is still larger, until it is trimmed.
    buffer.setContentLen(pos);
    buffer.setBuffer(output);
    output = null;

    // resize buffer if contentLen is not equal to array size
    if (pos < bufferSize)
    {
      buffer.trimByteArray();
    }

    return pos;
  }

  public byte[] deflate()
  {

    // Unlike deflate(ARByteArrayBuffer), no input here yields an empty array rather than 0.
    if (inputLength == 0)
      return new byte[0];

    byte[] output = new byte[estimateBufferSize()];

    output[0] = GZIP_MAGIC[0];
    output[1] = GZIP_MAGIC[1];
    output[2] = DEFLATE_METHOD;

    output[3] = 0;

    output[4] = new Integer(inputLength & 0xff).byteValue();
    output[5] = new Integer((inputLength >> 8) & 0xff).byteValue();
    output[6] = new Integer((inputLength >> 16) & 0xff).byteValue();
    output[7] = new Integer((inputLength >> 24) & 0xff).byteValue();

    int pos = COMPRESSION_HEADER_SIZE
        + deflater.deflate(output, COMPRESSION_HEADER_SIZE, output.length
            - COMPRESSION_HEADER_SIZE);

    output[pos++] = new Long(inputCrc & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 8) & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 16) & 0xff).byteValue();
    output[pos++] = new Long((inputCrc >> 24) & 0xff).byteValue();

    resetState();
    deflater.setInput(new byte[0]);
    deflater.end();

    byte[] result;
    if (pos < output.length)
    {
      result = StringByteUtil.resizeByteArray(output, pos);
      output = null;
    }
    else
    {
      result = output;
    }
    return result;
  }

  public int deflate(File file) throws IOException
  {
    ARByteArrayBuffer buffer = new ARByteArrayBuffer();

    int written = deflate(buffer);

    // No file is written when there was no input.
    if (written > 0)
      ARFileHandler.writeBytesIntoFile(buffer, file);
    return written;
  }

  public void end()
  {
    deflater.end();
  }

  private int estimateBufferSize()
  {
    // The estimate is the input plus the header, plus one percent, plus 12 spare bytes that also
    // hold the CRC trailer. For example, 1000 input bytes give 1008 + 10 + 12 = 1030.
    int len = inputLength + COMPRESSION_HEADER_SIZE;
    return len + len / 100 + 1 + 10 + 1;
  }
}
