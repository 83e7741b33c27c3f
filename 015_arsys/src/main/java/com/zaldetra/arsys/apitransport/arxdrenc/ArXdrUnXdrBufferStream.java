package com.zaldetra.arsys.apitransport.arxdrenc;

/**
 * XDR encoding and decoding of single values to and from byte arrays (xdrBytes, unXdrBytes,
 * xdrInt, unXdrInt ...): the API transport's name for the API's
 * {@link com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream}.
 */
public class ArXdrUnXdrBufferStream extends com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream {
}
