package com.zaldetra.arsys.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class StringByteUtil {
	
	private static Base64 base64;
	
	static {
		base64 = new Base64();
	}
	
	private StringByteUtil() {
		// Utility class; not instantiable.
	}
	
	/**
	 * Appends one byte array to another
	 * @param b1
	 * @param b2
	 * @return concatenated array
	 */
	public static byte[] concatenateByteArrays(byte[] b1, byte[] b2){
		ByteBuffer bbuff = ByteBuffer.allocate(b1.length + b2.length);
		bbuff.put(b1);
		bbuff.put(b2);
		return bbuff.array();
	}
	
	/**
	 * Appends three byte array to another
	 * @param b1
	 * @param b2
	 * @param b3
	 * @return concatenated array
	 */
	public static byte[] concatenateByteArrays(byte[] b1, byte[] b2, byte[] b3){
		ByteBuffer bbuff = ByteBuffer.allocate(b1.length + b2.length + b3.length);
		bbuff.put(b1);
		bbuff.put(b2);
		bbuff.put(b3);
		return bbuff.array();
	}
	
	/**
	 * Appends four byte array to another
	 * @param b1
	 * @param b2
	 * @param b3
	 * @param b4
	 * @return concatenated array
	 */
	public static byte[] concatenateByteArrays(byte[] b1, byte[] b2, byte[] b3, byte[] b4){
		ByteBuffer bbuff = ByteBuffer.allocate(b1.length + b2.length + b3.length + b4.length);
		bbuff.put(b1);
		bbuff.put(b2);
		bbuff.put(b3);
		bbuff.put(b4);
		return bbuff.array();
	}
	
	/**
	 * Retrieves a sub-array of a byte array
	 * @param source
	 * @param index
	 * @param length
	 * @return extracted array
	 */
	public static byte[] getByteArrays(byte[] source, int index, int length){
		// This returns the source array itself, not a copy. Changes to the result also change the
		// source.
		if (index == 0 && length == source.length) return source;
		// The buffer is at least index+length bytes, so a read past the end of source yields zeros
		// instead of failing. For example, source {1,2,3} with index 2 and length 3 gives {3,0,0}.
		ByteBuffer bbuff = ByteBuffer.allocate(source.length>(length+index)?source.length:(length+index));
		bbuff.put(source);
		byte[] output = new byte[length];
		bbuff.position(index);
		bbuff.get(output);
		return output;
	}
	
	/**
	 * Returns bytes 8 through 15 of a given key byte array, zero padded as necessary
	 * @param source
	 * @return key
	 */
	public static byte[] getOctetKey(byte[] source){
		int bufferOctalLength = 8;
		// next is 16, so a short source is zero-padded. A 10-byte source gives its bytes 8 and 9
		// followed by six zeros.
		int next = bufferOctalLength << 1;
		
		ByteBuffer bbuff = ByteBuffer.allocate(source.length > next ? source.length : next);
		bbuff.put(source);
		bbuff.position(bufferOctalLength);
		byte[] output = new byte[bufferOctalLength];
		bbuff.get(output);
		return output;
	}
	
	/**
	 * Truncate a byte array of length-N down to size-M, zero padding
	 * as necessary.
	 * @param source
	 * @param size
	 * @return resized array
	 */
	public static byte[] resizeByteArray(byte[] source, int size) {
		// An equal size returns the same array. A smaller size truncates and a larger one pads
		// with zeros.
		if (size == source.length) return source;
		return getByteArrays(source, 0, size);
	}
	
	/**
	 * Converts a String to a byte array and then resizes it
	 * @param s
	 * @param encoding
	 * @param size
	 * @return resized byte array
	 */
	public static byte[] resizeStringToByteArray(String s, String encoding, int size) throws UnsupportedEncodingException {
		return resizeByteArray(s.getBytes(encoding), size);
	}
	
	/**
	 * Convert a String into an array of N bytes using the requested
	 * encoding, padded with NUL bytes.
	 * @param s
	 * @param encoding
	 * @param length
	 * @return NUL-padded byte array
	 */
	public static byte[] stringToMaxByteArray(String s, String encoding, int length)
	throws IllegalArgumentException, UnsupportedEncodingException
	{
		if (s == null) {
			return new byte[length];
		}
		byte[] raw;
	    
		if (encoding == null) {
			encoding = "utf-8";
		}
		if (encoding.equals("EUC_JP")) {
			// EUC_JP text is first round-tripped through windows-31j and SJIS, and only then
			// encoded. createNullTerminatedString applies the reverse mapping.
			s = new String(s.getBytes("windows-31j"), "SJIS");
		}
		raw = s.getBytes(encoding);
	    
		// No byte is reserved for a terminator. A string that encodes to exactly length bytes is
		// returned without a trailing NUL.
		if (raw.length > length) {
			throw new IllegalArgumentException("String is longer" +
					" than the maximum allowed length, which is " +
					length + " bytes");
		}
		else {
			return resizeByteArray(raw, length);
		}
	}
	
	/**
	 * Extract the String from the NUL-terminated byte array.
	 * @param data
	 * @param encoding
	 * @return extracted substring
	 * @throws UnsupportedEncodingException
	 */
	public static String createNullTerminatedString(byte[] data, String encoding)
	throws UnsupportedEncodingException
	{
		String s = null;
	    
		if (encoding == null) {
			encoding = "utf-8";
		}
		int i = 0;
		// Decoding stops at the first NUL. Without one, the whole array is decoded.
		while (i < data.length && data[i] != 0) {
			i++;
		}
		if (data.length == 0 || i < data.length) {
			s = new String(data, 0, i, encoding);
		}
		else {
			s = new String(data, encoding);
		}
	    
		if (encoding.equals("EUC_JP")) {
			s = new String(s.getBytes("SJIS"), "windows-31j");
		}
		return s;
	}
	
	/**
	 * Generate an array of random bytes for use in creating salt.
	 * @param number
	 * @return random array
	 */
	public static byte[] generateRandomBytes(int number) {
		// Negative and zero counts both give an empty array.
		if (number < 0) {
			return new byte[0];
		}
		byte[] seed = new byte[number];
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(seed);
		return seed;
	}
	
	public static long uLongToLong(int i) {
		// Reads the 32 bits as unsigned, so -1 becomes 4294967295.
		long result = ((long)i) & 0xffffffffL;
		return result;
	}
	
	public static int longToULong(long l){
		// ~0 widens to all 64 bits set, so the mask keeps everything and the cast keeps the low 32
		// bits. 4294967295 becomes -1.
		return (int)(l & ~0);
	}
	
	public static byte[] hexStrToBytes(String hexStr) throws DecoderException {
	    char[] hexArray = hexStr.toCharArray();
	    byte[] bytes = hexCharToBytes(hexArray);
	    return bytes;
	}
	
	public static byte[] hexCharToBytes(char[] hexCharArray) throws DecoderException {
	    char[] hexArray = hexCharArray;
	    // Hex.decodeHex throws DecoderException for an odd number of characters or a non-hex
	    // character.
	    byte[] bytes = Hex.decodeHex(hexArray);
	    return bytes;
	}
	
	public static String bytesToHexString(byte[] byteArray) {
	    char[] hexCharArray = bytesToHexCharArray(byteArray); 
	    String hexStr = new String(hexCharArray);
	    return hexStr;
	}
	
	public static char[] bytesToHexCharArray(byte[] byteArray) {
	    char[] hexCharArray = Hex.encodeHex(byteArray);
	    return hexCharArray;
	}
	
	/**
	 * Base 64 encodes a plain text array of bytes
	 * @param plainMessage
	 * @return base 64 encoded array of bytes
	 */
	public static byte[] base64Encode(byte[] plainMessage){
		byte[] base64Encoded = new byte[0]; 
		if (plainMessage != null){
			base64Encoded = base64.encode(plainMessage);
		}
		return base64Encoded;
	}
	
	/**
	 * Base 64 decodes a encoded text array of bytes
	 * @param encodedMessage
	 * @return base 64 decoded array of bytes
	 */
	public static byte[] base64Decode(byte[] encodedMessage){
		byte[] base64Decoded = new byte[0]; 
		if (encodedMessage != null){
			base64Decoded = base64.decode(encodedMessage);
		}
		return base64Decoded;
	}
	
	/**
	 * Increases buffer size from old to the new buffer size if it is a direct one
	 * @param oldBuff, newSize
	 * @return new ByteBuffer with increased size
	 */
	public static ByteBuffer expandDirectByteBufferCapacity(ByteBuffer oldBuff, int newSize) {
		// This only grows. A size at or below the current capacity returns the same buffer.
		if (newSize <= oldBuff.capacity()) {
			return oldBuff;
		}
		
		ByteBuffer newBuff = ByteBuffer.allocateDirect(newSize);
		int pos = oldBuff.position();
		// Only the bytes before the position are copied; anything between position and limit is
		// lost. The old buffer is left with both position and limit at the old position.
		oldBuff.flip();
		newBuff.put(oldBuff);
		newBuff.position(pos);
		
		return newBuff;
	}
	
	/**
	 * Checks if the current ByteBuff has enough size and if not then expands it
	 * @param oldBuff, requiredCapacity
	 * @return ByteBuff with required size or greater.
	 */
	public static ByteBuffer checkAndExpandDirectByteBufferCapacity(ByteBuffer oldBuff, int requiredCapacity) {
		// remaining is limit minus position. A buffer whose limit was lowered can therefore expand
		// despite spare capacity. A null buffer is returned as null.
		if(oldBuff != null && oldBuff.remaining() < requiredCapacity) {
			return expandDirectByteBufferCapacity(oldBuff,
					getNewBufferCapacityForExpanding(oldBuff.capacity(), requiredCapacity));
		}
		return oldBuff;
	}
	
	/**
	 * Calculates new required buffer size
	 * @param oldCapacity, requiredMinCapacity
	 * @return new required buffer size
	 */
	public static int getNewBufferCapacityForExpanding(final int oldCapacity, final int requiredMinCapacity) {
		// If growth would pass MAX_CAPACITY, the old capacity comes back unchanged, and the expand
		// call then returns the same buffer.
		if(oldCapacity > MAX_CAPACITY ||
				(requiredMinCapacity > 0 && MAX_CAPACITY - Math.max(requiredMinCapacity, SMALL_THRESHOLD) < oldCapacity)||
				(requiredMinCapacity == 0 && MAX_CAPACITY - LARGE_THRESHOLD < oldCapacity)) {
			return oldCapacity;
		}
		// Worked numbers: capacity 100 with 10 required gives 100 + 4096 = 4196. With 0 required,
		// 1000 becomes 4000, and 20,000,000 becomes 30,000,000.
		return requiredMinCapacity > 0 ? 
				oldCapacity + Math.max(requiredMinCapacity, SMALL_THRESHOLD) :
				oldCapacity < LARGE_THRESHOLD && oldCapacity < Integer.MAX_VALUE / 4 ? 
						oldCapacity * 4 :
						oldCapacity + LARGE_THRESHOLD;
	}
	
	private static final int SMALL_THRESHOLD = 1024*4;
	private static final int LARGE_THRESHOLD = 10000000;
	private static final int MAX_CAPACITY = Integer.MAX_VALUE - 128;

	public static byte[] stringToByteArray(String value) {
		// Each char keeps only its low 8 bits and a NUL is appended, so "ab" gives {97,98,0}.
		byte[] result = new byte[value.length()+1];
		
	    for (int i = 0; i < value.length(); i++) {
	    	result[i] = (byte) value.charAt(i);
	    }
	    result[value.length()] = '\0';
		return result;
	}
	
	/**
	 * Splits the string into pieces whose encoded size is at most effectivellimit bytes, without
	 * cutting a surrogate pair. With UTF-8 and a limit of 4, "ééé" (6 bytes) splits into "éé" and
	 * "é".
	 */
	public static String[] splitString(String utfString, final int effectivellimit, final String UTFEncode){
		ArrayList<String> buff = new ArrayList<String>();
		
		while(utfString.length() > 0){
			int len = utfString.length();
			// A long string starts with effectivellimit chars, or one more when the last char
			// would otherwise split a surrogate pair.
			int limit = len > effectivellimit ? advance(utfString, effectivellimit-1) : len;
			// An all-ASCII piece is taken by char count without being encoded.
			if(isAscii(utfString, 0, limit)){
				buff.add(utfString.substring(0, limit));
			} else {
				while(limit > 0){
					String sub = utfString.substring(0, limit);
					byte[] sub_bytes = null;
					try {
						sub_bytes = sub.getBytes((String)UTFEncode);
					} catch (UnsupportedEncodingException ex) {
						throw new IllegalArgumentException(ex.getMessage());
					}
					if (sub_bytes == null || sub_bytes.length > effectivellimit) { 
						// Steps back one char, or a whole surrogate pair, until the piece fits.
						limit = retreat(utfString, limit);
					} else {
						buff.add(sub);
						break;
					}
				}
				if(limit <= 0){
					throw new IllegalArgumentException("A character does not fit within " + effectivellimit + " bytes");
				}
			}
			utfString = utfString.substring(limit);
		}
		String[] noOfParts = (String[])buff.toArray(new String[0]);
		return noOfParts;
	}
	
	private static boolean isAscii(String str, int inx, int len){
		int endIx = inx + len;
		for(int ix = inx; ix < endIx; ix++){
			// Surrogates are above 127, so any supplementary character makes the piece non-ASCII.
			if(127 < str.charAt(ix)) return false;
		}
		return true;
	}
	
	private static int advance(String str, int inx){
		// A code point above 0xFFFF means inx starts a surrogate pair, so both halves are kept
		// together.
		if(Character.MAX_VALUE < str.codePointAt(inx)){
			return inx + 2;
		}
		return inx + 1;
	}
	
	private static int retreat(String str, int inx){
		if(inx < 2)
			return inx == 1 ? 0 : -1;
		// If the two chars before inx form a surrogate pair, both are dropped together.
		if(Character.MAX_VALUE < str.codePointAt(inx-2))
			return inx-2;
		return inx-1;
	}
	
}
