/*
 * Static helpers that write byte arrays to the common debug log in several formats: spaced hex, a
 * Java-style (byte)0x.. initializer list, characters, signed decimals, or a decoded String. The
 * enablement flag is computed once in the static initializer. Every method returns at once unless
 * DEBUG logging and the log-bytes configuration were both on when the class loaded.
 */
package com.zaldetra.arsys.common.utils.bytes;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.slf4j.Logger;

public class LogBytes
{
	// JUST STATIC METHODS - DON'T INSTANTIATE
	private LogBytes() {}
	
	private static Logger log;
    private static final boolean _DEBUG_ON;
    /**
     * Starts false, so by default each dump is logged as one line. When true, output is split
     * every 16 values, or every 8 in the array form.
     */
    private static boolean _lineBreak = false ;

    static
    {
    	log = PlatformLogFactory.getCommonLogger(LogBytes.class);
        _DEBUG_ON = isDebugEnabled();
    }

    private static boolean isDebugEnabled() {
    	// byte logging needs both DEBUG level and the log-bytes setting
    	return log.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
    }
    
    public static void printByteArrayAsHex(byte[] in, String msg) {
        if ( !_DEBUG_ON ) {
            return;
        }

        StringBuilder hex;

        // Null and zero-length arrays log the same message, and msg is not logged.
        if (in == null || in.length == 0) {
            log.debug("Byte array is null!");
        } else {
            log.debug(msg);
            log.debug("Byte array as hex values : len = " + in.length);

            hex = new StringBuilder();
            for (int i = 0; i < in.length; i++) {
                // The i != 0 test keeps the first flush from logging an empty line.
                if (_lineBreak && i % 16 == 0 && i != 0) {
                    log.debug(hex.toString());
                    hex = new StringBuilder();
                }
                // Masking maps the signed byte to 0..255, so -1 prints as ff rather than ffffffff.
                // Single-digit values get a leading zero, so 10 prints as 0a.
                int h = (in[i] & 0x00FF);
                String hStr = Integer.toHexString(h);
                if (Integer.toHexString(h).length() == 1) {
                    hex.append("0").append(hStr).append(" ");
                } else {
                    hex.append(hStr).append(" ");
                }
            }
            log.debug(hex.toString());            
        }
    }

    public static void printByteArrayAsHexArray(byte[] in, String msg) {
        if ( !_DEBUG_ON ) {
            return;
        }

        StringBuilder hex;

        if (in == null || in.length == 0) {
            log.debug("Byte array is null!");
        } else {
            log.debug(msg);
            log.debug("Byte array as hex values : len = " + in.length);

            hex = new StringBuilder();
            // The result reads like a Java initializer with a trailing separator, for example
            // {(byte)0x0a, (byte)0xff, }.
            hex.append("{");
            for (int i = 0; i < in.length; i++) {
                // With line breaks on, the opening brace stays on the first logged line and the
                // closing brace lands on the last.
                if (_lineBreak && i % 8 == 0 && i != 0) {
                    log.debug(hex.toString());
                    hex = new StringBuilder();
                }
                int h = (in[i] & 0x00FF);
                String hStr = Integer.toHexString(h);
                if (Integer.toHexString(h).length() == 1) {
                    hex.append("(byte)0x0").append(hStr).append(", ");
                } else {
                    hex.append("(byte)0x").append(hStr).append(", ");
                }
            }
            hex.append("}");
            log.debug(hex.toString());            
        }
    }
    public static void printByteArrayAsChar(byte[] in, String msg) {
        if ( !_DEBUG_ON ) {
            return;
        }

        // Unlike the other methods, empty or null input logs only this header.
        if (in == null || in.length == 0) {
            log.debug("Byte array as char:");
        } else {
            log.debug(msg);
            log.debug("Byte array as char values : len = " + in.length);

            StringBuilder strB = new StringBuilder();            
            for (int i = 0; i != in.length; i++) {
                // Each byte is cast straight to char, so negative bytes become chars in
                // U+FF80..U+FFFF, not Latin-1 characters.
                strB.append((char) in[i]).append(" ");
            }
            log.debug(strB.toString());
        }
    }

    public static void printByteArray(byte[] in, String msg) {
        if ( !_DEBUG_ON ) {
            return;
        }

        if (in == null || in.length == 0) {
            log.debug("Byte array is null!");
        } else {
            log.debug(msg);
            log.debug("Byte array : len = " + in.length);

            StringBuilder strB = new StringBuilder();            
            for (int i = 0; i < in.length; i++) {
                if (_lineBreak && i % 16 == 0 && i != 0) {
                    log.debug(strB.toString());
                    strB = new StringBuilder();
                }
                // Values print as signed decimals in -128..127.
                strB.append(in[i]).append(" ");
            }
            log.debug(strB.toString());            
        }
    }
    
    public static void printByteArrayAsString(byte[] in, String msg) {
        if ( !_DEBUG_ON ) {
            return;
        }

        if (in == null || in.length == 0) {
            log.debug("Byte array is null!");
        } else {
            log.debug(msg);
            log.debug("Byte array : len = " + in.length);
            // Decodes with the platform default charset.
            log.debug(new String(in));           
        }
    }
}
