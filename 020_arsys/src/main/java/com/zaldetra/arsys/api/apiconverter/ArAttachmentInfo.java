package com.zaldetra.arsys.api.apiconverter;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.chunking.ChunkProcessorFactory;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.utils.ARFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

/**
 *	This class provides a public interface for classes of AttachmentInfo,
 *  identifying different compression behavior.
 *
 */

public class ArAttachmentInfo extends AttachmentValue
{

  private static final long serialVersionUID = 6908983855912202231L;
  /**
   * Any action other than COMPRESS or UNCOMPRESS takes the file read/write path. CONVERT_CHARSET
   * only changes how the file is read.
   */
  public static int NO_ACTION = 0;
  public static int COMPRESS = 1;
  public static int UNCOMPRESS = 2;
  public static int CONVERT_CHARSET = 3;
  private int _fileAction = NO_ACTION;

  /**
   * Creates an AttachmentValue object that represents an attachment
   * value of compressed or uncompressed data.
   * 
   * @param attachment
   * @param fileAction
   * @throws ARException
   */
  public ArAttachmentInfo(AttachmentValue attachment, int fileAction)
    throws ARException
  {
    // Defaults the character set to utf-8. Note that charset comes before fileAction in this call.
    this(attachment, "utf-8", fileAction);
  }

  /**
   * Creates an AttachmentValue object that represents an attachment
   * value of compressed or uncompressed data, using the given
   * character set.
   * 
   * @param attachment
   * @param fileAction
   * @param charset
   * @throws ARException
   */
  public ArAttachmentInfo(AttachmentValue attachment, int fileAction, String charset) throws ARException
  {
    // fileAction here is only passed to isChunked. A true result selects UNCOMPRESS and anything
    // else selects COMPRESS, so this constructor never reaches the file read/write path.
    this(attachment, charset, ChunkProcessorFactory.isChunked(fileAction) ? UNCOMPRESS : COMPRESS);
  }
  
  /**
   * Creates an AttachmentInfo object from the given attachment.
   * 
   * If fileAction is COMPRESS, the contents of attachment are compressed 
   * in preparation for being sent to the server.
   * 
   * If fileAction is UNCOMPRESS, the contents of attachment are uncompressed 
   * after being received from the server.
   * 
   * Otherwise, if the attachment has a value file name, the value is
   * written to or read from that file.
   * 
   * @param attachment AttachmentValue
   * @param charset converting from char set
   * @param fileAction compression option
   * @throws ARException
   */
  public ArAttachmentInfo(AttachmentValue attachment, String charset, int fileAction)
    throws ARException
  {
    _fileAction = fileAction;
    setName(attachment.getName());
    
    // == COMPRESS ==
    if (_fileAction == COMPRESS)
    {
      if (attachment.getValueFileName() != null)
      {
        compressFile(attachment.getValueFileName());
      } else
      {
        compressBytes(attachment.getValue());
      }
      // The value holds compressed bytes, while the original size is still taken from the source
      // attachment.
      setOriginalSize(attachment.getOriginalSize());
    }
    // == UNCOMPRESS ==
    else if (_fileAction == UNCOMPRESS)
    {
      if (attachment.getValueFileName() != null)
      {
        setValue(attachment.getValue());
        inflateFile(attachment.getValueFileName());
        // This changes the caller's attachment: its name becomes the value file name.
        attachment.setName(attachment.getValueFileName());
      } else
      {
        inflateBytes(attachment.getValue());
      }
    }
    // == other actions ==
    else if (attachment.getValueFileName() != null)
    {
      setValue(attachment.getValue());
      setFilePath(attachment.getValueFileName());
      storeValue(charset);
    }
  }

  /**
   * Creates an AttachmentValue object from the given data.
   * 
   * If fileAction is COMPRESS, the input data is compressed in
   * preparation for being sent to the server.
   * 
   * If fileAction is UNCOMPRESS, the input data is uncompressed
   * after being received from the server.
   * 
   * @param origFileName
   * @param origSize
   * @param compressedSize
   * @param value
   * @param fileAction
   * @throws ARException
   */
  public ArAttachmentInfo(String origFileName, long origSize, long compressedSize, 
      byte[] value, int fileAction) throws ARException
  {
    // The value passed to super is replaced below by its compressed or inflated form. For any
    // other action it is kept as given.
    super(origFileName,value);
    _fileAction = fileAction;
    // == COMPRESS ==
    if (fileAction == COMPRESS)
    {
      compressBytes(value);
    }
    // == UNCOMPRESS ==
    else if (fileAction == UNCOMPRESS)
    {
      inflateBytes(value);
    }
  }

  /**
   * Creates an AttachmentValue object from the given file.
   * 
   * If fileAction is COMPRESS, the file contents are compressed in
   * preparation for being sent to the server.
   * 
   * If fileAction is UNCOMPRESS, the value is uncompressed into
   * the file after being received from the server.
   * 
   * @param origFileName
   * @param origSize
   * @param compressedSize
   * @param valueFileName
   * @param fileAction
   * @throws ARException
   * @throws IOException
   */
  public ArAttachmentInfo(String origFileName, long origSize, long compressedSize,
    String valueFileName, int fileAction) throws ARException, IOException
  {
    super(origFileName,valueFileName);
    _fileAction = fileAction;
    // == COMPRESS ==
    if (fileAction == COMPRESS)
    {
      // COMPRESS reads the named file. UNCOMPRESS instead writes the inflated current value into
      // it.
      compressFile(valueFileName);
    }
    // == UNCOMPRESS ==
    else if (fileAction == UNCOMPRESS)
    {
      inflateFile(valueFileName);
    }
  }

  /**
   * Compresses byte array in preparation for being sent to the server.
   * 
   * @param data
   */
  private void compressBytes(byte[] data)
  {
    ARCompressor compressor = new ARCompressor();
    ARByteArrayBuffer outputBuffer = new ARByteArrayBuffer();
    int compressedSize;
    try
    {
      compressor.setInput(data);
      // The compressed size recorded is the count returned by deflate.
      compressedSize = compressor.deflate(outputBuffer);
      setValue(outputBuffer.getBuffer());
      setCompressedSize(compressedSize);
    } finally
    {
      outputBuffer.setBuffer(null);
      outputBuffer = null;
      compressor = null;
    }
  }

  /**
   * Uncompresses data received from server.
   * 
   * @param data
   * @throws ARException 
   */
  private void inflateBytes(byte[] data) throws ARException
  {
    ARDecompressor decompressor = new ARDecompressor();
    try
    {
      decompressor.setInput(data);
      setValue(decompressor.inflate());
    } catch (DataFormatException e)
    {
      // Corrupt compressed data surfaces as ARException number 160, and inflateFile reports it the
      // same way.
      throw new ARException(2, 160, e.getMessage());
    } finally
    {
      // end runs on both success and failure, so the decompressor is finished even when inflate
      // throws.
      decompressor.end();
      decompressor = null;
    }
  }

  /**
   * Compresses a file in preparation to being sent to server
   * @param sourceFileName
   * @throws ARException
   */
  private void compressFile(String sourceFileName) throws ARException
  {
    ARCompressor compressor = new ARCompressor();
    File inputFile = new File(sourceFileName);
    ARByteArrayBuffer outputBuffer = new ARByteArrayBuffer();
    int compressedSize;
    try
    {
      compressor.setInput(inputFile);
      compressedSize = compressor.deflate(outputBuffer);
      setValue(outputBuffer.getBuffer());
      setCompressedSize(compressedSize);
    } catch (IOException e)
    {
      // A read failure while compressing is reported as 8936, and a failure writing a file is
      // reported as 301.
      throw new ARException(2, 8936, e.getMessage());
    } finally
    {
      outputBuffer.setBuffer(null);
      outputBuffer = null;
      compressor = null;
    }
  }

  /**
   * Uncompresses the current value into the given file.
   * 
   * @param valueFileName
   * @throws ARException
   */
  private void inflateFile(String valueFileName) throws ARException
  {
    ARDecompressor decompressor = new ARDecompressor();
    File outputFile = new File(valueFileName);
    try
    {
      // The source is this object's current value, and the file only receives the inflated bytes.
      decompressor.setInput(getValue());
      decompressor.inflate(outputFile);
    } catch (DataFormatException e)
    {
      throw new ARException(2, 160, e.getMessage());
    } catch (IOException e)
    {
      throw new ARException(2, 301, e.getMessage());
    } finally
    {
      decompressor.end();
      decompressor = null;
    }
  }

  /**
   * Writes the value to the value file, or reads it from there if no value is set.
   * 
   * @param charSet
   * @throws ARException
   */
  private void storeValue(String charSet) throws ARException
  {
    // A value that is present is written to the file. A missing value is read from it, as text for
    // CONVERT_CHARSET and as raw bytes otherwise.
    if (getValue() != null)
    {
      writeValueToFile();
    } else
    {
      if (CONVERT_CHARSET == _fileAction)
      {
        readTextFile(charSet);
      } else
      {
        readBinaryFile();
      }
    }
  }

  /**
   * Writes the value into the value file.
   * 
   * @throws ARException
   */
  private void writeValueToFile() throws ARException
  {
    // A null value leaves the file untouched.
    if (getValue() != null)
    {
      try
      {
        ARFileHandler.writeBytesIntoFile(getValue(), getValueFileName());
      } catch (IOException e)
      {
        throw new ARException(2, 301, e.getMessage());
      }
    }
  }

  /**
   * Reads the value file as text in the given character set.
   * 
   * @param charSet
   * @throws ARException
   */
  private void readTextFile(String charSet) throws ARException
  {
    try
    {
      byte[] data = ARFileHandler.readAndConvertTextFile(getValueFileName(), charSet); 
      setValue(data);
    } catch (UnsupportedEncodingException e)
    {
      // Number 450 covers an unknown character set here and any read error in readBinaryFile.
      // Other read errors on this path are reported as 451.
      throw new ARException(2, 450, e.getMessage());
    } catch (IOException e)
    {
      throw new ARException(2, 451, e.getMessage());
    }
  }

  /**
   * Reads the value file as raw bytes.
   * 
   * @throws ARException
   */
  private void readBinaryFile() throws ARException
  {
    try
    {
      byte[] data = ARFileHandler.readBytesFromFile(getValueFileName()); 
      setValue(data);
    } catch (IOException e)
    {
      throw new ARException(2, 450, e.getMessage());
    }
  }
}
