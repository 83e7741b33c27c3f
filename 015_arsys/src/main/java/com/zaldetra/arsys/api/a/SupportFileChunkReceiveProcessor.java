/*
 * Writes the bytes of a chunked support-file RPC result to a local file. init sets the target path
 * and resets the started flag. Each retrieveChunkingData call lets the base class handle the
 * chunk, writes its bytes, then calls end in a finally block to flush and close the stream, so no
 * stream stays open between chunks. An IOException while opening or writing becomes an
 * ARException.
 */
package com.zaldetra.arsys.api.a;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.chunking.ARChunkReceiveProcessor;
import com.zaldetra.arsys.arrpc.ArGetSupportFile12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SupportFileChunkReceiveProcessor extends ARChunkReceiveProcessor {
  private static Logger LOG = Logger.getLogger(SupportFileChunkReceiveProcessor.class);

  private String outputPath;
  private FileOutputStream outputStream = null;
  private boolean outputStarted = false;

  @Override
  public void init(Object data) {
    // The argument must be a String path; any other type fails here with a ClassCastException.
    outputPath = (String) data;
    outputStarted = false;
    LOG.debug("Support File output path is " + outputPath);
  }

  @Override
  public void retrieveChunkingData(ArRpcXdrOut out) throws ARException {
    super.retrieveChunkingData(out);
    byte[] chunkBytes = ((ArGetSupportFile12Out) out).getOutputBuf();
    // Null or empty chunks return before any file is opened, so they neither create nor truncate
    // the file.
    if (chunkBytes == null || chunkBytes.length == 0) {
      return;
    }
    try {
      if (outputStream == null) {
        // Opened for each non-empty chunk; the first opening truncates an existing file at this path,
        // later openings append.
        outputStream = new FileOutputStream(outputPath, outputStarted);
        outputStarted = true;
      }
      outputStream.write(chunkBytes);
    } catch (IOException e) {
      throw new ARException(2, 301, e.getLocalizedMessage());
    } finally {
      end();
    }
  }

  @Override
  public void end() {
    if (outputStream != null) {
      try {
        outputStream.flush();
        outputStream.close();
      } catch (IOException e) {
        LOG.info("Cannot close the input stream for the support file " + outputPath);
      }
      outputStream = null;
    }
  }
}
