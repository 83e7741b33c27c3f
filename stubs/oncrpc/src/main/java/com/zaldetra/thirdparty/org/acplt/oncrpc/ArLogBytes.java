/*
 * Stands in for the class ArLogBytes of the Remote Tea build this project's code was written
 * against (package org.acplt.oncrpc, relocated to com.zaldetra.thirdparty.org.acplt.oncrpc):
 * Remote Tea 1.1.3 has no such class. Only the members this project's code calls, and the dump
 * the TCP streams of this stand-in write when it is switched on.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.io.PrintStream;

/**
 * Switchable hex dump of the bytes the ONC/RPC TCP streams send and receive, to System.err.
 */
public final class ArLogBytes {

    private static volatile boolean debugOn = Boolean.getBoolean("oncrpc.network.bytes.debug");
    private static volatile PrintStream out = System.err;

    private ArLogBytes() {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    /** Sends the dump elsewhere than System.err. */
    public static void setOutput(PrintStream stream) {
        out = stream != null ? stream : System.err;
    }

    /** Dumps length bytes of data from offset, 16 to a line, under a title; only when switched on. */
    public static void logBytes(String title, byte[] data, int offset, int length) {
        if (!debugOn || data == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(title).append(" (").append(length).append(" bytes)").append(System.lineSeparator());
        int end = Math.min(data.length, offset + length);
        for (int line = offset; line < end; line += 16) {
            sb.append(String.format("%06x ", line - offset));
            StringBuilder text = new StringBuilder();
            for (int i = line; i < line + 16; i++) {
                if (i < end) {
                    int b = data[i] & 0xff;
                    sb.append(String.format(" %02x", b));
                    text.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
                } else {
                    sb.append("   ");
                }
            }
            sb.append("  ").append(text).append(System.lineSeparator());
        }
        out.print(sb);
        out.flush();
    }
}
