package com.zaldetra.arsys.arrpc.rpcext;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pool of the byte arrays the XDR streams use as buffers. Released arrays are held through soft
 * references, so the garbage collector may still take them when memory runs short; a later
 * request of a fitting size gets a pooled array instead of a new one.
 */
public final class ArSoftByteArrayManager {

    /** Arrays kept per length. */
    private static final int MAX_PER_LENGTH = 8;

    /** Released arrays by length. */
    private static final TreeMap<Integer, Deque<SoftReference<byte[]>>> pool = new TreeMap<Integer, Deque<SoftReference<byte[]>>>();

    private ArSoftByteArrayManager() {
    }

    /**
     * Rounds a buffer size up to a multiple of four, the XDR unit; sizes of zero or less give 0.
     */
    public static int toMultipleOfFourBufferSize(int bufferSize) {
        if (bufferSize <= 0) {
            return 0;
        }
        return (bufferSize + 3) & ~3;
    }

    /**
     * An array of exactly size bytes.
     *
     * @param clear whether a pooled array is zeroed before it is handed out (new arrays always are)
     */
    public static byte[] get(int size, boolean clear) {
        return get(size, size, clear);
    }

    /**
     * An array of at least minSize and at most maxSize bytes: the shortest pooled one in that
     * range, or a new one of minSize bytes.
     *
     * @param clear whether a pooled array is zeroed before it is handed out (new arrays always are)
     */
    public static byte[] get(int minSize, int maxSize, boolean clear) {
        if (minSize < 0) {
            minSize = 0;
        }
        if (maxSize < minSize) {
            maxSize = minSize;
        }
        byte[] array = take(minSize, maxSize);
        if (array == null) {
            return new byte[minSize];
        }
        if (clear) {
            java.util.Arrays.fill(array, (byte) 0);
        }
        return array;
    }

    /**
     * Gives an array back to the pool. The caller must not use it afterwards.
     */
    public static void release(byte[] array) {
        if (array == null || array.length == 0) {
            return;
        }
        synchronized (pool) {
            Deque<SoftReference<byte[]>> arrays = pool.get(array.length);
            if (arrays == null) {
                arrays = new ArrayDeque<SoftReference<byte[]>>();
                pool.put(array.length, arrays);
            }
            for (SoftReference<byte[]> ref : arrays) {
                if (ref.get() == array) {
                    return; // released twice
                }
            }
            if (arrays.size() >= MAX_PER_LENGTH) {
                arrays.pollFirst();
            }
            arrays.addLast(new SoftReference<byte[]>(array));
        }
    }

    private static byte[] take(int minSize, int maxSize) {
        synchronized (pool) {
            Iterator<Map.Entry<Integer, Deque<SoftReference<byte[]>>>> it =
                pool.subMap(minSize, true, maxSize, true).entrySet().iterator();
            while (it.hasNext()) {
                Deque<SoftReference<byte[]>> arrays = it.next().getValue();
                while (!arrays.isEmpty()) {
                    byte[] array = arrays.pollLast().get();
                    if (array != null) {
                        if (arrays.isEmpty()) {
                            it.remove();
                        }
                        return array;
                    }
                }
                // every array of this length was collected
                it.remove();
            }
            return null;
        }
    }
}
