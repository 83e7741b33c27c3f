package com.zaldetra.arsys.arrpc.rpcext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;

/**
 * The parameter bytes that getEncodedBuffer hands to the encryption step, for a call that fits
 * in one buffer and for one whose parameters are held over several buffers.
 */
public class ArXdrTcpEncodingStreamTest {

    private ArXdrTcpEncodingStream stream;

    @Before
    public void setUp() throws Exception {
        // pooled arrays released by other tests could be handed out longer than asked for
        while (ArSoftByteArrayManager.get(0, 1 << 20, false).length > 0) {
        }
        stream = new ArXdrTcpEncodingStream((ArNetworkSocket) null, 1024);
        stream.xdrEncodeInt(1);
        stream.xdrEncodeInt(2);
        stream.xdrEncodeInt(3);
        stream.arExcBeforeXdrEncodeParams();
    }

    @Test
    public void paramsInOneBufferAreReturnedFromTheirStart() throws Exception {
        stream.xdrEncodeInt(7);
        stream.xdrEncodeInt(9);

        assertArrayEquals(new byte[] { 0, 0, 0, 7, 0, 0, 0, 9 }, stream.getEncodedBuffer());
    }

    @Test
    public void heldParamsAreFollowedByExactlyTheBytesStillInTheBuffer() throws Exception {
        for (int i = 0; i < 300; i++) {
            stream.xdrEncodeInt(i);
        }

        byte[] encoded = stream.getEncodedBuffer();
        assertEquals(1200, encoded.length);
        assertEquals(299, ByteBuffer.wrap(encoded).getInt(1196));
    }
}
