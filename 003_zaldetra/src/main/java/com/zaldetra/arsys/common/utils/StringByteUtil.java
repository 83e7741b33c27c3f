package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;

/**
 * 
 * To handle the String To Byte array and Byte array to String converting issue with
 * utf8 and Shift-JIS encoding. 
 *
 */
public class StringByteUtil {
	
	/**
	 * Obtained with ProcessUtil.class, so messages appear under that class's logger name.
	 */
	private static Logger logger = PlatformLogFactory.getCommonLogger(ProcessUtil.class);
	
	private StringByteUtil() {
		
	}
	
	/**
	 *  Concatenates two byte array to a byte array. 
	 * 
	 * @param array1: byte array to be concatenate
	 * @param array2: byte array to be concatenate
	 * @return a new byte array combining array1 and array2 
	 */
	public static byte[] concatenateByteArrays(byte[] array1, byte[] array2) {
		// Sized to exactly the sum of the lengths, so array() returns a fully filled array. A null
		// argument throws NullPointerException.
		ByteBuffer buf = ByteBuffer.allocate(array1.length + array2.length);
		buf.put(array1);
		buf.put(array2);
		return buf.array();
	}
	
	/**
	 *  Concatenates three byte arrays to a byte array . 
	 * 
	 * @param array1: byte array to be concatenate
	 * @param array2: byte array to be concatenate
	 * @param array3: byte array to be concatenate
	 * @return a new byte array combining array1 array2 and array3
	 */
	public static byte[] concatenateByteArrays(byte[] array1, byte[] array2,
			byte[] array3) {
		ByteBuffer buf = ByteBuffer.allocate(array1.length + array2.length
				+ array3.length);
		buf.put(array1);
		buf.put(array2);
		buf.put(array3);
		return buf.array();
	}
	
	/**
	 *  Concatenates four byte arrays to a byte array. 
	 * 
	 * @param array1: byte array to be concatenate
	 * @param array2: byte array to be concatenate
	 * @param array3: byte array to be concatenate
	 * @param array4: byte array to be concatenate
	 * @return a new byte array combining array1 array2 array3 and array4
	 */
	public static byte[] concatenateByteArrays(byte[] array1, byte[] array2,
			byte[] array3, byte[] array4) {
		ByteBuffer buf = ByteBuffer.allocate(array1.length + array2.length
				+ array3.length + array4.length);
		buf.put(array1);
		buf.put(array2);
		buf.put(array3);
		buf.put(array4);
		
		return buf.array();
	}
	
	/**
	 *  Gets a partial byte array from a given byte array by a start position and length. 
	 * 
	 * @param orgBytes: original byte array
	 * @param startFrom: get partial byte array from original byte array given this start position 
	 * @param len: get partial byte array from original byte array given this number of bytes length
	 * @return the partial byte array of orgBytes given startFrom position and len of bytes length
	 */
	public static byte[] getByteArrays(byte[] orgBytes, int startFrom, int len) {
		// When the whole range is asked for, the same array is returned, not a copy.
		if(startFrom==0 && len==orgBytes.length){
			return orgBytes;
		}
		
		// Capacity covers startFrom+len, so a range past the end of orgBytes reads zeros. For
		// example, 3 bytes with startFrom 0 and len 5 give the 3 bytes and then two zeros.
		int capacity = orgBytes.length>(startFrom+len)?orgBytes.length:startFrom+len;
		
		if (logger.isDebugEnabled() && capacity > 500000) {
			logger.debug("getByteArrays needs capacity: " + len);			
		}

		ByteBuffer buf = ByteBuffer.allocate(capacity);
		buf.put(orgBytes);	
		
		if (logger.isDebugEnabled() && len > 500000) {
			logger.debug("getByteArrays needs: " + len);			
		}
		
		byte[] res = new byte[len];

		// A negative startFrom makes position throw IllegalArgumentException.
		buf.position(startFrom);
		buf.get(res);
		
		buf.clear();		
		buf = null;			
		return res;
	}
	
	/**
	 * get the second 8 bytes (positions 8 to 15), zero padded
	 * 
	 * @param orgBytes
	 * @return the 8 bytes starting at position 8
	 */
	public static byte[] getOctetKey(byte[] orgBytes){
		int octet = 8;
		// Shift binds tighter than >, so this compares against 16. Shorter input is zero padded:
		// 10 bytes give bytes 8 and 9, then six zeros.
		int capacity = orgBytes.length>octet<<1?orgBytes.length:8<<1;
		ByteBuffer buf = ByteBuffer.allocate(capacity);
		buf.put(orgBytes);
		buf.position(8);
		byte[] res = new byte[8];	
		buf.get(res);	
		
		buf.clear();		
		buf = null;	
		
		return res;
	}
	
	/**
	 *  Re-size a byte array
	 * 
	 * @param orgBytes - original array of bytes to resize
	 * @param newSize - size to set array to 
	 * @return - a new array of bytes
	 */
	public static byte[] resizeByteArray(byte[] orgBytes, int newSize) {
		// The same array is returned when the size already matches. Otherwise a smaller size
		// truncates and a larger one pads with zeros.
		if (newSize == orgBytes.length) {
			return orgBytes;
		}
		return getByteArrays(orgBytes, 0, newSize);
	}
	
	/**
	 * Re-sizes a string to a byte array.
	 * 
	 * @param orgStr - String
	 * @param charSetName - character set to encode the string to a byte array
	 * @param newSize - size to limit byte array to 
	 * @return - a new array of bytes
	 * @throws UnsupportedEncodingException (an UnsupportedEncodingException is thrown if the charset name parameter is not a correct charset)
	 */
	public static byte[] resizeStringToByteArray(String orgStr, String charSetName, int newSize) throws UnsupportedEncodingException {		
		byte[] orgBytes = orgStr.getBytes(charSetName);
		return resizeByteArray(orgBytes, newSize);
	}
	
	/**
	 * Converts <code>String</code> to byte array. 	 
	 * The length of byte array returned will be equal to size. Array will be padded with 0's if needed	 
	 * 
	 * @param value - input String
	 * @param charSetName - character set for to encode <code>String</code>
	 * @param size - maximum size of resulting byte array
	 * @return a byte array of size equal to size
	 * @throws IllegalArgumentException (if the field is longer than the maximum allowed length)
	 * @throws UnsupportedEncodingException (if the used character is not part of the provided character set this exception is thrown)
	 */
	public static byte[] stringToMaxByteArray(final String value,
			final String charSetName, int size) throws IllegalArgumentException, UnsupportedEncodingException {
		// Null becomes an all-zero array of size bytes.
		if (value == null) {
			return new byte[size];
		}
				
		String _charSetName = charSetName;
		if (_charSetName == null) {
			_charSetName = "UTF-8";
		}

		String tmpVal = value;
		// For EUC_JP the text is first encoded as windows-31j and decoded as SJIS.
		// createNullTerminatedString applies the reverse step, so the two must change together.
		if (_charSetName.equals("EUC_JP")) {
			tmpVal = new String(tmpVal.getBytes("windows-31j"), "SJIS");
		}
		byte[] orgBytes = tmpVal.getBytes(_charSetName);
		
		// Exactly size bytes fits. Longer input throws rather than being truncated.
		if (orgBytes.length > size) {
			throw new IllegalArgumentException("String is longer than the maximum allowed length, which is " + size + " bytes");
		}
		else {
			byte[] tmp =resizeByteArray(orgBytes, size);
			return tmp;
		}
	}
	
	/**
	 * Creates NULL terminated string from provided byte array.
	 * Actual length of returned string will be a position of first NULL or length of the provided byte array.
	 * 
	 * @param bytes A byte array to be converted to string
	 * @param charSetName name of character set
	 * @return [String] A string that corresponds to a content of provided byte array.
	 * @throws UnsupportedEncodingException
	 */
	public static String createNullTerminatedString(byte[] bytes, final String charSetName) throws UnsupportedEncodingException{
		String retString = null;
		
		String _charSetName = charSetName;
		if (_charSetName == null) {
			_charSetName = "UTF-8";
		}
	
		int count = 0;
		// count stops at the first NUL, or at bytes.length if there is none.
		for (count = 0; count < bytes.length; count++) {
			if (bytes[count] == 0) {
				break;
			}
		}

		if (bytes.length == 0 || count < bytes.length) {
			retString = new String(bytes, 0, count, _charSetName);
		}
		else {		
			retString = new String(bytes, _charSetName);
		}	
		
		// Reverse of the EUC_JP mapping in stringToMaxByteArray.
		if (_charSetName.equals("EUC_JP")) {
			retString = new String(retString.getBytes("SJIS"), "windows-31j");
		}
		
		return retString;
	}
	
	/**
	 * Generate a byte array of bytes with random values.
	 * 
	 * @param len byte array's length 
	 * @return [byte[]] byte array of bytes with random values.
	 */
	public static byte[] generateRandomBytes(int len) {
		// Negative len gives an empty array instead of NegativeArraySizeException.
		if (len < 0){
			return new byte[0];
		}
		
		byte[] randBytes = new byte[len];
		SecureRandom random = new SecureRandom();
		random.nextBytes(randBytes);		
		return randBytes;
	}
	
	/**
	 * Converts unsigned int to long vice versa.
	 * 
	 * @param ulongVal int value
	 * @return [long] long value
	 */
	public static long uLongToLong(int ulongVal) {		
		// Reads the int's bits as unsigned, so -1 becomes 4294967295.
		return ulongVal & 0x00000000ffffffffL;		
	}
	
	/**
	 * Converts long to unsigned int vice versa.
	 * 
	 * @param longVal long value
	 * @return [int] int value
	 */
	public static int longToULong(long longVal) {
		// ~0L keeps every bit, so only the int cast matters and the low 32 bits remain. For
		// example, 4294967295L becomes -1.
		return (int) (longVal & ~0L);		
	}	
	
	/**
	 * Return a byte array encoded from a Hex string.
	 * 
	 * @param hexStr Hex string
	 * @return [byte[]] byte array
	 */
	public static byte[] hexStrToBytes(String hexStr)
			throws DecoderException {
		char[] charArray = hexStr.toCharArray();
		return hexCharToBytes(charArray);
	}

	/**
	 * Return string output decode from a Hex string 
	 * @param hexStr Hex string
	 * @return the decoded string
	 * @throws DecoderException
	 */
	public static String decodeHexStr(String hexStr)
			throws DecoderException {
		// Decodes with the platform default charset.
		return new String(hexStrToBytes(hexStr)); 
	}  
	
	/**
	 * Return a byte array encoded from a Hex char array.
	 * 
	 * @param hexCharArray Hex char array
	 * @return [byte[]] byte array
	 */
	public static byte[] hexCharToBytes(char[] hexCharArray)
			throws DecoderException {
		// Throws DecoderException on odd length or a non-hex character.
		return Hex.decodeHex(hexCharArray);
	}
	
	/**
	 * Return a Hex string encoded from a byte array .
	 * 
	 * @param buf a byte array
	 * @return [String] Hex string
	 */
	public static String bytesToHexString(byte[] buf) {
		return new String(bytesToHexCharArray(buf));
	}
	
	/**
	 * Return a Hex char array encoded from a byte array .
	 * 
	 * @param buf a byte array
	 * @return [String] Hex char array
	 */
	public static char[] bytesToHexCharArray(byte[] buf) {
		// Produces lowercase hex digits, two per byte.
		return Hex.encodeHex(buf);
	}

	
	/**
	 * base64 encodes the fromBytes to a result byte array. 
	 * The encoded byte array does not contain newline and line feed
	 * 
	 * @param fromBytes - byte array to be encoded
	 * @return - byte array encoded to base 64
	 */
	public static byte[] base64Encode(byte[] fromBytes){
		// Null input gives an empty array, never null. base64Decode follows the same rule.
		byte[] result = new byte[0];
        if(fromBytes!=null){
        	// A line length of 0 means the output holds no line breaks.
        	Base64 base64=new Base64(0);        	
        	result=base64.encode(fromBytes);           
        }
		return result;
	}
	
	/**
	 * base64 decodes the fromBytes to a result byte array. 	 
	 * 
	 * @param fromBytes - byte array to be decoded
	 * @return - byte array decoded from base 64 
	 */
	public static byte[] base64Decode(byte[] fromBytes){
		byte[] result = new byte[0];
		if(fromBytes!=null){
			Base64 base64=new Base64(0);
			result = base64.decode(fromBytes);
		}
		return result;
	}
	
	/**
	 * expand  the capacity of a direct ByteBuffer 
	 * notice:  every expanding will need extra memory for the new buffer you need to clear old ones to save memory usage
	 * @param oldBuffer: old ByteBuffer  
	 * @param newCapacity: the exact new capacity bytes
	 * @return the new ByteBuffer you need to use. 
	 */
	public static ByteBuffer expandDirectByteBufferCapacity(ByteBuffer oldBuffer,int newCapacity) {
		
		// A buffer that is already large enough is returned unchanged.
		if( newCapacity<=oldBuffer.capacity() ){
			return oldBuffer;
		}
		ByteBuffer newBuffer = ByteBuffer.allocateDirect(newCapacity);
		
		int oldPosition = oldBuffer.position();
		// flip limits the copy to bytes before the old position, so anything between position and
		// the old limit is not carried over. The old buffer is left with nothing remaining, so
		// only the returned buffer should be used.
		oldBuffer.flip();	
		
		newBuffer.put(oldBuffer);		
		
		// Restores the write position so callers continue where they stopped.
		newBuffer.position(oldPosition);
		return newBuffer;
		
	}
	
	/**
	 * expand  the capacity of a non-direct ByteBuffer 
	 * notice:  every expanding will need extra memory for the new buffer you need to clear old ones to save memory usage
	 * @param oldBuffer: old ByteBuffer  
	 * @param newCapacity: the exact new capacity bytes
	 * @return the new ByteBuffer you need to use. 
	 */
	public static ByteBuffer expandByteBufferCapacity(ByteBuffer oldBuffer,int newCapacity) {
		
		if( newCapacity<=oldBuffer.capacity() ){
			return oldBuffer;
		}
		ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity);
		
		int oldPosition = oldBuffer.position();
		// Same copying rules as expandDirectByteBufferCapacity.
		oldBuffer.flip();	
		
		newBuffer.put(oldBuffer);		
		
		newBuffer.position(oldPosition);
		return newBuffer;
		
	}
	
	/**
	 * It is used for direct ByteBuffer
	 * Check if the current buffer's remaining capacity is avaliable for the data need to be added. 
	 * if the avaliable capacity(remaining) is not enough, then increase the capacity for the buffer. 
	 * @param oldBuffer: original buffer
	 * @param needSize: need to check if the capacity is enough for the data size. 
	 * @return the buffer with capacity larger than needSize , this buffer may be the new buffer or the original buffer. 
	 */
	public static ByteBuffer checkAndExpandDirectByteBufferCapacity(ByteBuffer oldBuffer, int needSize) {
		// Null is passed through unchanged. needSize is compared with remaining(), not capacity.
		if(oldBuffer!=null && oldBuffer.remaining() < needSize){
			int newCapacity = getNewBufferCapacityForExpanding(oldBuffer.capacity(), needSize);
			ByteBuffer tmpBuf = expandDirectByteBufferCapacity(oldBuffer, newCapacity);
			return tmpBuf;
		}
		return oldBuffer;
	}
	
	/**
	 * It is used for non(in-)direct ByteBuffer
	 * Check if the current buffer's remaining capacity is avaliable for the data need to be added. 
	 * if the avaliable capacity(remaining) is not enough, then increase the capacity for the buffer. 
	 * @param oldBuffer: original buffer
	 * @param needSize: need to check if the capacity is enough for the data size. 
	 * @return the buffer with capacity larger than needSize , this buffer may be the new buffer or the original buffer. 
	 */
	public static ByteBuffer checkAndExpandByteBufferCapacity(ByteBuffer oldBuffer, int needSize) {
		if(oldBuffer != null && oldBuffer.remaining() < needSize){
			int newCapacity = getNewBufferCapacityForExpanding(oldBuffer.capacity(), needSize);
			ByteBuffer tmpBuf = expandByteBufferCapacity(oldBuffer, newCapacity);
			return tmpBuf;
		}
		return oldBuffer;
	}
	
	/**
	 * put the logic for get a new capacity for expanding a bytebuffer in separate methods. 
	 * @param currentBufSize
	 * @param minNeedSize: the needed more capacity
	 * @return the new capacity
	 */
	public static int getNewBufferCapacityForExpanding(final int currentBufSize, final int minNeedSize) {
		// 2147483519 is Integer.MAX_VALUE - 128. With a positive need, growth is max(need, 4096):
		// 1000 and 100 give 5096, and 1000 and 10000 give 11000. With a need of zero or less, a
		// size under 500000 is multiplied by 4 (1000 gives 4000), and a larger one gets 500000
		// added (600000 gives 1100000). When the limits fail, the current size is returned and the
		// expand methods then hand back the old buffer.
		int capacity = currentBufSize;
		// keep the new capacity below Integer.MAX_VALUE - 128
		if(currentBufSize <= 2147483519
				&& (minNeedSize <= 0
					|| 2147483519 - Math.max(minNeedSize, 4096) >= currentBufSize)
				&& (minNeedSize != 0 || 2137483519 >= currentBufSize)){
			if (minNeedSize > 0) {
				capacity += Math.max(minNeedSize, 4096);
			} else {
				//if the buffer is smaller than 500k, simply expand *4
				if(currentBufSize < 500000 && currentBufSize < 0x1fffffff) {
					capacity = currentBufSize*4;
				}else {
					//otherwise expand by 500k bytes
					capacity += 500000;
				}				
			}
		}
		return capacity;
	}
	
	/**
	 * Converts a string to a NULL terminated byte array, keeping the low byte of each char
	 * @param str
	 * @return the NULL terminated byte array
	 */
	public static byte[] stringToByteArray(String str) {
		// Each char keeps only its low 8 bits: U+00E9 stays 0xE9, and U+20AC becomes 0xAC. The
		// extra slot holds the NUL terminator.
		byte[] result = new byte[str.length() + 1]; // keep the '\0' char to parse data back to String
		for (int i = 0; i < str.length(); i++) {
			result[i] = (byte) str.charAt(i);
		}
		result[str.length()] = (byte) 0;
		return result;
	}
	
	/**
	 * split the data into several sub data with the (max) specific bytes
	 * @param entryId
	 * @param maxBytes
	 * @return the parts, each no longer than maxBytes in the server character set
	 */
	public static String[] splitString(String entryId, int maxBytes, final String serverCharSet) {			
		ArrayList<String> parts = new ArrayList<String>();
		
		// Each part is first cut at about maxBytes chars, then shortened one code point at a time
		// until its encoding fits in maxBytes. All-ASCII parts skip the encoding check. For
		// example, "abcdef" with 4 gives "abcd" and "ef".
		while (entryId.length() > 0) {
			int end = entryId.length();
			if (end > maxBytes) {
				// nextPos keeps a surrogate pair whole, so end may be maxBytes + 1.
				end = nextPos(entryId, maxBytes - 1);
			}
	
			if (!allASCII(entryId, 0, end)) {
				for (; end > 0; end = prevPos(entryId, end)) {
					String ss = entryId.substring(0, end);
					
					byte[] bytes = null;
					
					try {
						bytes = ss.getBytes(serverCharSet);
					} catch (UnsupportedEncodingException e) {
						// An unknown charset is rethrown unchecked.
						throw new IllegalArgumentException(e.getMessage());
					}
					
					if (bytes != null && bytes.length <= maxBytes) {
						parts.add(ss);
						break;
					}
				}
				if (end <= 0) {
					throw new IllegalArgumentException("A character does not fit in " + maxBytes + " bytes");
				}
			} else {
				parts.add(entryId.substring(0, end));
			}
	
			entryId = entryId.substring(end);
		}
		
		return parts.toArray(new String[0]);
	}

	/**
	 * check if the string has all ASCII characters
	 * @param s
	 * @param start
	 * @param len
	 * @return true if all characters in the range are ASCII
	 */
	private static boolean allASCII(String s, int start, int len) {
		// The third argument is a length counted from start, not an end index.
		for (int i = start, n = start + len; i < n; i++)
			if (0x7f < s.charAt(i))
				return false;
		return true;
		}

	/**
	 * get the next character position
	 * @param s
	 * @param pos
	 * @return the position after the character at pos
	 */
	private static int nextPos(String s, int pos) {
		// A code point above U+FFFF occupies two chars.
		return 0xffff < s.codePointAt(pos) ? pos + 2 : pos + 1;
	}
	
	/**
	 * Inverse of nextPos: steps back over a whole surrogate pair, and returns ~0 (-1) when pos is
	 * 0.
	 */
	private static int prevPos(String s, int pos) {
		if (pos < 2)
		return pos == 1 ? 0 : ~0; // ~0 -> not found
		return 0xffff < s.codePointAt(pos - 2) ? pos - 2 : pos - 1;
	}
		
}
