/*
 * Adapts a byte array, held by reference rather than copied, into a JAX-RS streaming response
 * body.
 */
package com.zaldetra.arsys.rx.application.record;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class BytesStreamingOutput implements StreamingOutput {
  private final byte[] bytes;

  BytesStreamingOutput(byte[] bytes) {
    this.bytes = bytes;
  }

  public void write(OutputStream outputStream) throws IOException, WebApplicationException {
    // Writes every byte in one call and leaves closing the stream to the caller that supplied it.
    outputStream.write(this.bytes);
  }
}
