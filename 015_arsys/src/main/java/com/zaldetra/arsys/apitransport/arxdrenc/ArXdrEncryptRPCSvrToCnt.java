package com.zaldetra.arsys.apitransport.arxdrenc;

/**
 * The encrypted reply of the server to the client, read from the XDR bytes of a reply: the API
 * transport's name for the API's {@link com.zaldetra.arsys.api.arxdrenc.ArXdrEncryptRPCSvrToCnt}.
 */
public class ArXdrEncryptRPCSvrToCnt extends com.zaldetra.arsys.api.arxdrenc.ArXdrEncryptRPCSvrToCnt {

    /**
     * @param data                     the XDR bytes of the encrypted reply
     * @param decodingStreamBufferSize the size of the decoding buffer over data
     */
    public ArXdrEncryptRPCSvrToCnt(byte[] data, int decodingStreamBufferSize) {
        super(data, decodingStreamBufferSize);
    }
}
