/*
 * Supplies a JAX-RS response body that writes already serialized JSON bytes, unchanged, to the
 * response stream.
 */
package com.zaldetra.arsys.rx.application.record;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class JsonStreamingOutput
implements StreamingOutput {

    final RecordInstanceResource resource;

    private final byte[] jsonInBytes;


    JsonStreamingOutput(RecordInstanceResource resource, byte[] jsonInBytes) {
        this.resource = resource;
        // Keeps the caller's array by reference, so any later change to it alters what write
        // sends.
        this.jsonInBytes = jsonInBytes;
    }
    
    /**
     * Writes the whole array in one call and does not flush or close the stream.
     */
    @Override
    public void write(OutputStream outputStream) throws IOException, WebApplicationException {
        // Stream out the JSON
        outputStream.write(this.jsonInBytes);
    }

}
