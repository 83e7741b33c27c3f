/*
 * Checks, from two fresh threads, that ARThreadLocalStorageBlock.getTLB(true) creates a block for
 * its own thread only. It also checks that the block's trace-id switch reaches
 * ARLoggingThreadLocalStorage and that its remote host charset defaults to "utf-8".
 */
package com.zaldetra.arsys.arthreadlocal;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.logger.ARLoggingThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The plugin server's start: getTLB(true).setAPILoggingTraceId(false) gives its thread a block and
 * turns off the trace-id prefix ARLogger reads; other threads keep no block.
 */
public class ARThreadLocalStorageBlockTest {

    @Test
    public void aThreadGetsItsOwnBlockAndTraceIdSwitch() throws Exception {
        List<Object> seen = new ArrayList<>();
        Thread main = new Thread(() -> {
            seen.add(ARThreadLocalStorageBlock.isTLBExist());
            ARThreadLocalStorageBlock block = ARThreadLocalStorageBlock.getTLB(true);
            block.setAPILoggingTraceId(false);
            // Once created, the block must be returned both by getTLB() and by getTLB(true).
            seen.add(ARThreadLocalStorageBlock.getTLB() == block && ARThreadLocalStorageBlock.getTLB(true) == block);
            seen.add(block.getRemoteHostCharSet());
            seen.add(ARLoggingThreadLocalStorage.getLoggingTLS().isAPILoggingTraceId());
        });
        main.start();
        main.join();
        // This thread runs after main has finished and must still find no block of its own.
        Thread other = new Thread(() -> seen.add(ARThreadLocalStorageBlock.isTLBExist()));
        other.start();
        other.join();
        // Each join completes before the next step, so the list holds the values in this sequence.
        assertEquals(List.of(false, true, "utf-8", false, false), seen);
    }
}
