/*
 * Reverses the framing that ARCompressor writes. That frame is an eight-byte header, raw deflate
 * data, then a four-byte CRC32 of the original bytes, low byte first. The header holds two magic
 * bytes and the uncompressed length, low byte first. setInput reads the header and feeds the
 * Inflater. inflate then checks the output length and the CRC before returning the bytes. Input
 * without the magic header is returned as a plain copy. Each inflate call that has input ends in
 * resetState, so input must be set again before the next call.
 */
package com.zaldetra.arsys.arcompress;

import com.zaldetra.arsys.utils.ARFileHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ARDecompressor implements Decompressable
{
  private static final int HEADER_SIZE = ARCompressor.COMPRESSION_HEADER_SIZE;

  /**
   * Passing true selects raw deflate with no zlib wrapper, which matches the Deflater that
   * ARCompressor builds.
   */
  private Inflater inflater = new Inflater(true);

  private CRC32 crc = new CRC32();

  private byte[] inputBuffer;
  private int inputOffset;
  private int inputLength;

  private int uncompressedLength;

  public ARDecompressor()
  {
    resetState();
  }

  public void setInput(byte[] buffer, int offset, int length)
  {

    if (buffer == null || length == 0)
    {
      resetState();
      return;
    }

    if (length >= HEADER_SIZE && buffer[offset] == ARCompressor.GZIP_MAGIC[0]
        && buffer[offset + 1] == ARCompressor.GZIP_MAGIC[1])
    {
      // Bytes 4 to 7 hold the length, low byte first: 0x70, 0x11, 0x01, 0x00 give 70000. A set top
      // bit in byte 7 makes the int negative, and inflate rejects that.
      uncompressedLength = buffer[offset + 4] & 0xff;
      uncompressedLength |= (buffer[offset + 5] & 0xff) << 8;
      uncompressedLength |= (buffer[offset + 6] & 0xff) << 16;
      uncompressedLength |= (buffer[offset + 7] & 0xff) << 24;
    }
    else
    {
      uncompressedLength = 0;
    }

    this.inputBuffer = buffer;
    this.inputOffset = offset;
    this.inputLength = length;

    // A length of zero, whether read from the header or defaulted, leaves the Inflater unfed, so
    // inflate takes the copy path.
    if (uncompressedLength != 0)
    {
      inflater.setInput(buffer, HEADER_SIZE + inputOffset, length - HEADER_SIZE);
    }
  }

  public void setInput(byte[] input)
  {
    setInput(input, 0, input.length);
  }

  public void setInput(File file) throws IOException
  {
    setInput(ARFileHandler.readBytesFromFile(file));
  }

  private void resetState()
  {
    inputBuffer = null;
    inputOffset = 0;
    inputLength = 0;
    uncompressedLength = 0;

    crc.reset();
    inflater.reset();
  }

  public byte[] inflate() throws DataFormatException
  {

    if (inputBuffer == null || inputBuffer.length == 0)
      return null;

    byte[] output = null;

    if (uncompressedLength == 0)
    {
      output = new byte[inputLength];
      System.arraycopy(inputBuffer, inputOffset, output, 0, inputLength);
    }
    else
    {
      if (uncompressedLength < 0)
      {
        resetState();
        throw new DataFormatException();
      }

      try
      {
        output = inflateToLength(uncompressedLength);
      }
      catch (DataFormatException e)
      {
        resetState();
        throw e;
      }
      if (output == null)
      {
        resetState();
        throw new DataFormatException();
      }

      crc.update(output);
      long value = crc.getValue();

      // the CRC32 trailer occupies the last four bytes of the input
      int pos = inputOffset + inputLength - 8 + 4;

      // The int cast keeps the low 32 bits of the CRC, which are compared with the trailer bytes
      // read low byte first.
      if (((inputBuffer[pos++] & 0xff) | ((inputBuffer[pos++] & 0xff) << 8)
          | ((inputBuffer[pos++] & 0xff) << 16) | ((inputBuffer[pos++] & 0xff) << 24)) != (int) (value & 0xffffffff))
      {
        resetState();
        throw new DataFormatException();
      }
    }

    resetState();
    return output;
  }

  private byte[] inflateToLength(int expectedLength) throws DataFormatException
  {
    int chunkSize = Math.min(expectedLength, 65536);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int total = 0;
    // The loop stops once the expected count is reached or the stream ends. A zero return means
    // the Inflater needs more input or a dictionary, and the short total then yields null. For
    // 100000 bytes the chunk is 65536, so the reads are 65536 and then 34464.
    while (total < expectedLength && !inflater.finished())
    {
      int n = inflater.inflate(chunk, 0, Math.min(chunk.length, expectedLength - total));
      if (n == 0)
        break;
      out.write(chunk, 0, n);
      total += n;
    }
    if (total != expectedLength)
      return null;
    return out.toByteArray();
  }

  /**
   * Returns 0 and writes no file when inflate gives null or an empty array.
   */
  public int inflate(File file) throws DataFormatException, IOException
  {
    int length = 0;
    byte[] byteBlock = inflate();
    if (null != byteBlock && byteBlock.length > 0)
    {
      length = byteBlock.length;
      ARFileHandler.writeBytesIntoFile(byteBlock, file);
    }
    return length;
  }

  /**
   * Frees the Inflater's native resources; this instance cannot inflate afterwards.
   */
  public void end()
  {
    inflater.end();
  }
}
