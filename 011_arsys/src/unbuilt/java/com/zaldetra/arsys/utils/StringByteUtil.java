package com.zaldetra.arsys.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * StringByteUtil is the Utility class for String and Byte arrays
 * It has methods to resizing byte array, Concatenation, converting string to byte array
 */
public class StringByteUtil {
	/** Base64 codec used for encoding and decoding */
	private static Base64 base64Codec = new Base64();
	/**
	 * private constructor to disallow instantiation	
	 */
	private StringByteUtil()
	{
		
	}
	/**
	 * Concatenate byte[] with byte[] into byte[]
	 * @param a, byte array for first parameter
	 * @param b, byte array to concatenate with first parameter
	 * @return concatenated byte[]
	 */
	public static byte[] concatenateByteArrays(byte[]a, byte[]b) {
	
		byte[] r = null;
		
		// A null argument throws. The result is a new array of exactly the combined length.
		ByteBuffer bb = ByteBuffer.allocate(a.length + b.length);
		bb.put(a);
		bb.put(b);
		
		r = bb.array();
		
		return r;
	}
	/**
	 * Concatenate byte[] with byte[] byte[] into byte[]
	 * @param a, byte array for first parameter
	 * @param b, byte array to concatenate with first parameter
	 * @param c, byte array to concatenate with first parameters
	 * @return concatenated byte[]
	 */
	public static byte[] concatenateByteArrays(byte[] a, byte[] b, byte[] c) {
		
		byte[] r = null;
		
		ByteBuffer bb = ByteBuffer.allocate(a.length + b.length + c.length);
		bb.put(a);
		bb.put(b);
		bb.put(c);
		
		r = bb.array();
		
		return r;
	}
	/**
	 * Concatenate byte[] with byte[] byte[] byte[] into byte[]
	 * @param a, byte array for first parameter
	 * @param b, byte array to concatenate with first parameter
	 * @param c, byte array to concatenate with first parameters
	 * @param d, byte array to concatenate with first parameters
	 * @return concatenated byte[]
	 */
	public static byte[] concatenateByteArrays(byte[] a, byte[] b, byte[] c, byte[] d) {
		
		byte[] r = null;
		
		ByteBuffer bb = ByteBuffer.allocate(a.length + b.length + c.length + d.length);
		bb.put(a);
		bb.put(b);
		bb.put(c);
		bb.put(d);
		
		r = bb.array();
		
		return r;
	}
	
	/**
	 * gets a section of byte[] into byte[]
	 * @param a, byte array for first parameter
	 * @param offset, Starting point in array to get
	 * @param count, number of bytes
	 * @return new byte[]
	 */
	public static byte[] getByteArrays(byte[] a, int offset, int count) {
		byte[] r = null;
		
		// The buffer is at least offset+count long, so reading past the end of a returns zeros.
		// For example, a 3-byte a with offset 0 and count 5 gives a followed by two zero bytes.
		ByteBuffer bb = ByteBuffer.allocate(a.length > (offset + count)
				? a.length : (offset + count));
		bb.put(a);
		r = new byte[count];
		bb.position(offset);
		bb.get(r);
		
		return r;
	}
	/**
	 * gets a hardcoded section key of byte[] into byte[]
	 * @param bKey, byte array for parameter
	 * @return new byte[]
	 */
	public static byte[] getOctetKey(byte[] bKey)
	{
		// Returns bytes 8..15 of the key, zero-padded when the key is shorter than 16. A 12-byte
		// key gives bytes 8..11 then 4 zeros.
		int NUM_OF_ENCRYPTED_BYTES = 8;
		byte[] r = null;
		
		ByteBuffer bb = ByteBuffer.allocate(bKey.length > (NUM_OF_ENCRYPTED_BYTES << 1)
				? bKey.length : (NUM_OF_ENCRYPTED_BYTES << 1));
		bb.put(bKey);
		
		r = new byte[NUM_OF_ENCRYPTED_BYTES];
		bb.position(NUM_OF_ENCRYPTED_BYTES);
		bb.get(r);
		
		return r;
	}
	
	/**
	 * Resizes a byte array
	 * @param b, byte array
	 * @param j, size
	 * @return new byte array
	 */
	public static byte[] resizeByteArray(byte[] b, int j) {
		byte r[] = null;
		
		// When the size already matches, the same array is returned, not a copy. Otherwise it is a
		// truncated or zero-padded copy.
		if (j == b.length)
			r = b;
		else
			r = StringByteUtil.getByteArrays(b, 0, j);
		
		return r;
	}
	/**
	 * Resizes String and converts to byte array
	 * @param s, String
	 * @param encoding as character set encoding
	 * @param byteLen, max size of string
	 * @return byte array 
	 */
	public static byte[] resizeStringToByteArray(String s, String encoding,
			int byteLen) throws UnsupportedEncodingException {
		byte[] ba = null;
		byte[] ba2 = null;
		ba = s.getBytes(encoding);
		// Truncation counts bytes, so a multibyte character can be cut in half.
		ba2 = StringByteUtil.resizeByteArray(ba, byteLen);
		return ba2;
	}
	/**
	 * Converts a string to a byte array of the given maximum size
	 * @param name, String
	 * @param charEncoding as character set encoding
	 * @param maxSize, max size of string
	 * @throws IllegalArgumentException if the encoded string is longer than maxSize
	 * @throws UnsupportedEncodingException
	 * @return byte[] 
	 */
	public static byte[] stringToMaxByteArray(String name, String charEncoding, int maxSize)
		throws IllegalArgumentException, UnsupportedEncodingException {

	byte[] encodedName = null;
	
	// A null name yields maxSize zero bytes.
	if (name == null) {
		// If a name is not being passed in, create a new byte array of the
		// maximum source size so that we don't pass a null value to java API.
		encodedName = new byte[maxSize];
		return encodedName;
	}

	// Make sure the encoding is set to something meaningful.
	if (charEncoding == null)
		charEncoding = "utf-8";

	String encodingStart = name;
	// For EUC_JP the text is encoded as windows-31j and decoded as SJIS before the final encoding.
	// createNullTerminatedString applies the reverse mapping.
	if(charEncoding.equals("EUC_JP"))
	{
		encodingStart = new String(name.getBytes("windows-31j"), "SJIS");
	}
	
	encodedName = encodingStart.getBytes(charEncoding);

	// Too long throws. Shorter input is zero-padded to exactly maxSize.
	if (encodedName.length > maxSize) {
		throw new IllegalArgumentException("String is longer than the maximum allowed length, which is " + maxSize
				+ " bytes");
	}

	// Resize the array to the requested maximum length needed to name and
	// return the new array.
	return StringByteUtil.resizeByteArray(encodedName, maxSize);
}

	/**
	 * Create string with termination point at 0x00
	 * @param bytesIn
	 * @param charEncoding as character set encoding
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String createNullTerminatedString(byte[] bytesIn, String charEncoding)
	   throws UnsupportedEncodingException
	{
		String returnStr = null;
		
		if(charEncoding == null)
			charEncoding = "utf-8";
		
		int length = 0;
		
		for (int i = 0; i < bytesIn.length; i++) {
			if (bytesIn[i] == 0) {
				break;
			} else {
				length++;
		    }
		}
		
		// With no zero byte, or an empty array, all bytes are decoded. Otherwise decoding stops at
		// the first zero, so {0x41,0x42,0,0x43} gives "AB" and a leading zero gives "".
		if ((bytesIn.length == 0) || ((length != 0) && (length >= bytesIn.length)))
		{
			// it doesn't have terminating character 0x00
			returnStr = new String(bytesIn, charEncoding); 
		}else 
		{
			// treat less than (0x00) terminator 
			returnStr = new String(bytesIn, 0, length, charEncoding);
		}
		
		if(charEncoding.equals("EUC_JP"))
			{
				returnStr = new String(returnStr.getBytes("SJIS"), "windows-31j");
			}
			
		return returnStr;
	}
	
	/**
	 * generate a random byte[]
	 * @param length
	 * @return byte[]
	 */
	public static byte[] generateRandomBytes(int length)
	{
		// Zero and negative lengths both give an empty array.
		if (length < 0)
			return new byte[0];
		byte[] bArray = new byte[length];
		SecureRandom r = new SecureRandom();
		r.nextBytes(bArray);
		
		return bArray;
	}
	
	/**
	 * convert to unsigned long from integer
	 * @param i, unsigned integer
	 * @return unsigned long
	 */
	public static long uLongToLong(int i) {
		//get lower 4 bytes of -1 take off the sign ;
		long l = i;
		// Keeps the low 32 bits unsigned, so -1 becomes 4294967295.
		l = 0xFFFFFFFFL & l;
		return l;
	}

	/**
	 * convert unsigned long to integer
	 * @param l, unsigned long to int
	 * @return integer
	 * @warning if l's value is > Integer.MAX_VALUE, will return negative value
	 */
	public static int longToULong(long l) {
		// Bits above 32 are dropped. 4294967295L gives -1 and 0x100000005L gives 5.
		long m = 0xFFFFFFFFL & l;
		return (int) m;
	}
	
	/**
	 * convert a string of hex characters to byte array
	 * @param hexstr
	 * @return byte array
	 * @throws DecoderException
	 */
	public static byte[] hexStrToBytes(String hexstr) throws DecoderException {
		char[] charsOfHex = hexstr.toCharArray();		
		return hexCharToBytes(charsOfHex);
	}
	
	/**
	 * convert a char array of hex characters to byte array
	 * @param hexchars
	 * @return byte array
	 * @throws DecoderException
	 */
	public static byte[] hexCharToBytes (char[] hexchars) throws DecoderException {
		// An odd length or a non-hex character throws DecoderException.
		return Hex.decodeHex(hexchars);
	}
	
	
	/**
	 * convert byte array into hexadecimal string
	 * @param bytes
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] bytes) {

		String hexstr = new String(bytesToHexCharArray(bytes));		
		
		return hexstr;
	}
	
	/**
	 * convert byte array into hexadecimal char array
	 * @param bytes
	 * @return hex char array
	 */
	public static char[] bytesToHexCharArray(byte[] bytes) {

		char[] charsOfHex = Hex.encodeHex(bytes);
		
		return charsOfHex;
	}
	
	/**
	 * base 64 encoding
	 * @param bytes
	 * @return byte array
	 */
	public static byte[] base64Encode(byte[] bytes) {
		byte[] r = null;
	    r = base64Codec.encode(bytes);
		return r;
	}
	
	/**
	 * base 64 decoding
	 * @param bytes
	 * @return byte array
	 */
	public static byte[] base64Decode(byte[] bytes) {
		byte[] r = null;
	    r = base64Codec.decode(bytes);
		return r;
	}

	
	/**
	 * Expand ByteBuffer with direct allocation
	 * @param buffer
	 * @param originalMaxSize
	 * @return byte buffer
	 */
	public static ByteBuffer expandDirectByteBufferCapacity(ByteBuffer buffer, int originalMaxSize) {
		// Returns the same buffer when no growth is needed. Otherwise the bytes 0..position are
		// copied into a new direct buffer, with position kept and limit set to the new capacity.
		// For example, capacity 100 and position 40 grown to 200 gives 40 bytes copied, position
		// 40 and limit 200. The old buffer is left flipped.
		if (originalMaxSize <= buffer.capacity()) {
			// safety check
			return buffer;
		}
		ByteBuffer bb = ByteBuffer.allocateDirect(originalMaxSize);
		int oripos = buffer.position();
		buffer.flip();
		bb.put(buffer);
		bb.position(oripos);
		
		return bb;
	}
	
	/**
	 * check ByteBuffer capcity for safety, if not enough, call expandDirectByteBufferCapacity to increase capcity	 
	 * @param originalBuf 
	 * @param requestedLen 
	 * @return byte buffer
	 */
	public static ByteBuffer checkAndExpandDirectByteBufferCapacity(ByteBuffer originalBuf, int requestedLen) 
	{
		// A null buffer is returned as is.
		if (originalBuf == null || originalBuf.remaining() >= requestedLen)
		{
			// enough room, keep the original one
			return originalBuf;
		}
		
		int originalMaxSize = originalBuf.capacity();
		
		//calculate new buffer capacity
		int newCapacity = getNewBufferCapacityForExpanding(originalMaxSize, requestedLen);
		
		//call explicit call expanding
		ByteBuffer newBuf = StringByteUtil.expandDirectByteBufferCapacity(originalBuf, newCapacity);
		return newBuf;
	}
	
	/**
	 * New capacity to add for ByteBuffer initialization
	 * @param oldCapacity
	 * @param minGrowth
	 */
	public static int getNewBufferCapacityForExpanding(int oldCapacity, int minGrowth)
	{
		
		int newCapacity = 0;

		// These bounds keep the addition from overflowing int. When they fail, the old capacity is
		// returned, so no expansion happens.
		if (oldCapacity <= 2147483519
				&& (minGrowth <= 0 || 2147483519 - Math.max(minGrowth, 4096) >= oldCapacity)
				&& (minGrowth != 0 || 2137483519 >= oldCapacity))
		{
			if (minGrowth > 0)
			{
				// grow by the requested size, but at least 4096 bytes
				newCapacity = oldCapacity + Math.max(minGrowth, 4096);
			}else if (oldCapacity < 10000000 && oldCapacity < 536870911)
			{
				// A minGrowth of zero or less selects this rule: 1000 becomes 4000, while
				// capacities of 10,000,000 or more grow by 10,000,000 instead.
				newCapacity = oldCapacity * 4;
			}else
			{
				newCapacity = oldCapacity + 10000000;
			}
		}else{
			return oldCapacity;
		}
		
		return newCapacity;
	}
	
	
}
