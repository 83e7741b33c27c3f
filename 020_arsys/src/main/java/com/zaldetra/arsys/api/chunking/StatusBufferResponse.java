/*
 * Hands each status-buffer chunk's output buffer to the chunk processor, then sets chunkData as
 * the final output buffer. Chunks are uncompressed and have no header.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.arrpc.ArStatusBuffer12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

class StatusBufferResponse extends ChunkedResponseProcessor
{
  protected StatusBufferResponse()
  {
    super();
    setCompressed(false);
    setHeaderLength(0);
  }

  @Override
  byte[] extractChunkData(ArRpcXdrOut output) {
    ArStatusBuffer12Out out = (ArStatusBuffer12Out)output;
    return out.getOutputBuf();
  }

  @Override
  void finishResult(ArRpcXdrOut output) {
    ArStatusBuffer12Out out = (ArStatusBuffer12Out)output;
    out.setOutputBuf(chunkData);
  }
}
