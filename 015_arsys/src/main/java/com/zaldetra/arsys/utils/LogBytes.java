/*
 * Writes byte arrays to the debug log as hex, as Java array literals, as characters, as signed
 * decimals or as decoded text. Every method returns at once unless logBytesEnabled was true when
 * the class loaded. That needs debug logging on and the LogBytes setting of ARCommonConfig set.
 */
package com.zaldetra.arsys.utils;

import org.apache.log4j.Logger;

public class LogBytes {				 	
	private static Logger log = Logger.getLogger(LogBytes.class);
	/**
	 * Computed once at class load, so later changes to the log level or the config are not picked
	 * up.
	 */
	private final static boolean logBytesEnabled = isLogBytesEnabled();
	/**
	 * When set, output starts a new log line every 16 bytes, or every 8 in
	 * printByteArrayAsHexArray. Nothing in this class sets it.
	 */
	private static boolean wrapLines = false;
	
	private LogBytes() {
		
	}
	private static boolean isLogBytesEnabled() {
		return log.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
	}

	public static void printByteArrayAsHex(byte [] buff, String header) {
		if (!logBytesEnabled)
			return;
		if (buff == null || buff.length == 0) {
			log.debug("Byte array is null!");
		} else {
			log.debug(header);
			log.debug("Byte array as hex values : len = "+buff.length);
			StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < buff.length; i++) {
				if (wrapLines && i%16==0 && i!=0) {
					log.debug(sb.toString());
					sb = new StringBuilder();
				}
					
				// Masking with 0xff turns a signed byte into 0 to 255, so -1 prints as ff rather
				// than a sign-extended value. One-digit results get a leading zero, so 10 prints
				// as 0a.
				int temp = buff[i] & 0xff;
				String tempHex = Integer.toHexString(temp);
				if (Integer.toHexString(temp ).length()==1)
					sb.append("0").append(tempHex).append(" ");
				else
					sb.append(tempHex).append(" ");
			}			
			log.debug(sb.toString());
		}
	}
	
	
	/**
	 * Print selected number of bytes from specific offset in byte array
	 * @param buff
	 * @param off
	 * @param len
	 * @param header
	 */
	public static void printByteArrayAsHex(byte [] buff,int off,int len, String header) {
		if (!logBytesEnabled)
			return;
		// Prints indexes off up to off+len-1; for off 2 and len 3 that is indexes 2, 3 and 4.
		int limit = off+len;
		if (buff == null || buff.length == 0 || len <=0 || buff.length < len) {
			log.debug("Did not indicate how many bytes to log from buffer: " + (buff == null ? null : Integer.valueOf(buff.length)));
		} else {
			log.debug(header);;
			StringBuilder sb = new StringBuilder();											
			for (int i = off; i < limit; i++) {
				// The wrap test uses the absolute index i, so breaks fall at multiples of 16 in
				// the whole buffer, not after every 16 printed bytes.
				if (wrapLines && i%16==0 && i!=0) {
					log.debug(sb.toString());
					sb = new StringBuilder();
				}					
				int temp = buff[i] & 0xff;
				String tempHex = Integer.toHexString(temp);
				if (Integer.toHexString(temp ).length()==1)
					sb.append("0").append(tempHex).append(" ");
				else
					sb.append(tempHex).append(" ");
			}			
			log.debug(sb.toString());
		}
	}
		

	public static void printByteArrayAsHexArray(byte [] buff, String header) {
		if (!logBytesEnabled)
			return;
		if (buff == null || buff.length == 0) {
			log.debug("Byte array is null!");
		} else {
			log.debug(header);
			log.debug("Byte array as hex values : len = "+buff.length);
			StringBuilder sb = new StringBuilder();
			// Builds text in the form of a Java byte array initializer, such as {(byte)0x0a,
			// (byte)0xff, }, with a trailing comma before the brace.
			sb.append("{");								
			for (int i = 0; i < buff.length; i++) {
				
				if (wrapLines && i%8==0 && i!=0) {
					log.debug(sb.toString());
					sb = new StringBuilder();
				}
				int temp = buff[i] & 0xff;
				String tempHex = Integer.toHexString(temp);
				if (Integer.toHexString(temp ).length()==1)
					sb.append("(byte)0x0").append(tempHex).append(", ");
				else
					sb.append("(byte)0x").append(tempHex).append(", ");
			}											
			sb.append("}");
			log.debug(sb.toString());
		}
	}
	
	
	public static void printByteArrayAsChar(byte[] buff, String header) {
		if (!logBytesEnabled)
			return;
		if (buff == null || buff.length == 0) {
			log.debug("Byte array as char:");
		} else {
			log.debug(header);
			log.debug("Byte array as char values : len = "+buff.length);
			StringBuilder sb = new StringBuilder();			
			for (int i = 0; i != buff.length; i++) {				
				// Each byte is cast straight to char, so only bytes 0 to 127 show as their ASCII
				// characters.
				sb.append((char) buff[i]).append(" ");
			}			
			log.debug(sb.toString());
		}
	}
	
	public static void printByteArray(byte[] buff, String header) {
		if (!logBytesEnabled)
			return;
		if (buff == null || buff.length == 0) {
			log.debug("Byte array is null!");
		} else {
			log.debug(header);
			log.debug("Byte array : len = "+buff.length);
			StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < buff.length; i++) {
				if (wrapLines && i%16==0 && i!=0) {
					log.debug(sb.toString());
					sb = new StringBuilder();
				}
				// Appends the signed decimal value, so the byte 0xff shows as -1.
				sb.append(buff[i]).append(" ");
			}			
			log.debug(sb.toString());
		}
	}
	
	public static void printByteArrayAsString(byte[] buff, String header) {
		
		if (!logBytesEnabled)
			return;
		if (buff == null || buff.length == 0) {
			log.debug("Byte array is null!");
		} else {
			log.debug(header);
			log.debug("Byte array : len = "+buff.length);
			// Decodes with the platform default charset.
			log.debug(new String(buff));
		}
	}
	
	

}
