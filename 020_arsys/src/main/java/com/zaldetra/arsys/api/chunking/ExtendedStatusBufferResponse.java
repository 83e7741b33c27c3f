/*
 * Status-buffer chunk handling like its parent, except chunks are compressed with header length 8.
 */
package com.zaldetra.arsys.api.chunking;

public class ExtendedStatusBufferResponse extends StatusBufferResponse
{
  protected ExtendedStatusBufferResponse()
  {
    super();
    setCompressed(true);
    setHeaderLength(8);       // compressed chunks have header
  }
}
