/*
 * Static conversions between strings, byte arrays and ByteBuffers: joining and slicing arrays,
 * fitting encoded strings to a fixed byte size, null-terminated strings, hex and Base64 through
 * Apache Commons Codec, random bytes, unsigned 32-bit values and growing buffers. Sizing runs
 * through one chain. stringToMaxByteArray and resizeStringToByteArray call resizeByteArray, which
 * calls getByteArrays. checkAndExpandByteBufferCapacity asks getNewBufferCapacityForExpanding for
 * a size and passes it to expandByteBufferCapacity.
 */
package com.zaldetra.arsys.common.utils.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class StringByteUtil {      
    
    private StringByteUtil() {
    
    }
       
    public static byte[] concatenateByteArrays(byte[] array1, byte[] array2)    {            
        ByteBuffer buf;     
                
        // The capacity equals the summed lengths, so the returned backing array is exactly filled.
        // A null argument throws NullPointerException on .length.
        buf = ByteBuffer.allocate(array1.length + array2.length);                
        buf.put(array1);
        buf.put(array2);
        
        return buf.array();
    }
    
    public static byte[] concatenateByteArrays(byte[] array1, byte[] array2, byte[] array3)    {            
        ByteBuffer buf;     
                
        buf = ByteBuffer.allocate(array1.length + array2.length + array3.length);                
        buf.put(array1);
        buf.put(array2);
        buf.put(array3);
        
        return buf.array();
    }

    public static byte[] concatenateByteArrays(byte[] array1, byte[] array2, byte[] array3, byte[] array4)    {            
        ByteBuffer buf;     
                
        buf = ByteBuffer.allocate(array1.length + array2.length + array3.length + array4.length);                
        buf.put(array1);
        buf.put(array2);
        buf.put(array3);
        buf.put(array4);
        
        return buf.array();
    }
    
    public static byte[] getByteArrays(byte[] array1, int start, int len)    {            
        ByteBuffer buf; 
        byte[] res;
        // The buffer is at least start+len long, so a range past the end of array1 comes back
        // zero-filled. For example, a 3-byte array with start 0 and len 5 yields the 3 bytes plus
        // two zeros.
        int capacity = array1.length > (start + len) ? array1.length : start + len;
        
        // A whole-array request returns the same array instance, not a copy.
        if(start == 0 && len == array1.length)
            return array1;
        
        buf = ByteBuffer.allocate(capacity);
        
        buf.put(array1);
        res = new byte[len];
        buf.position(start);
        
        buf.get(res);
                
        return res;
    }
    
    
    public static byte[] getOctetKey(byte[] orgBytes)    {            
        return getOctetKey(orgBytes, 8);
    }
    
    public static byte[] getOctetKey(byte[] orgBytes, int ivSize)    {            
        
        ByteBuffer buf; 
        final int octet = ivSize;
        byte[] res;
        // Returns bytes ivSize..2*ivSize-1, the block after the first ivSize bytes. The capacity
        // of at least 2*ivSize zero-pads short input: a 10-byte input with ivSize 8 yields bytes 8
        // and 9 followed by six zeros.
        int capacity = orgBytes.length > (octet<<1) ? orgBytes.length : octet<<1;
        
        buf = ByteBuffer.allocate(capacity);
        
        buf.put(orgBytes);
        buf.position(octet);
        
        res = new byte[octet];
        
        buf.get(res);
        
        return res;
    }
    
    public static byte[] resizeByteArray(byte[] orgBytes, int newSize) {
    		// An equal size returns the input itself. Otherwise getByteArrays truncates it or
    		// zero-pads it to newSize.
    		if (newSize == orgBytes.length) {
    			return orgBytes;
    		}

    		return getByteArrays(orgBytes, 0, newSize);
    }
    
    public static byte[] resizeStringToByteArray(String orgStr, String charSetName, int newSize) 
        throws UnsupportedEncodingException {
    		byte[] orgBytes = orgStr.getBytes(charSetName);
    		return resizeByteArray(orgBytes, newSize);        
    }

	public static byte[] stringToMaxByteArray(String value, String charSetName, int size)
        throws IllegalArgumentException, UnsupportedEncodingException {
		return stringToMaxByteArray(value, charSetName, size, false);
    }

	public static byte[] stringToMaxByteArray(String value, String charSetName, int size, boolean truncate)
        throws IllegalArgumentException, UnsupportedEncodingException {
        byte[] orgBytes;

        // A null value yields size zero bytes rather than an exception.
        if(value == null)
            return new byte[size];
        
        // default to UTF-8
        if(charSetName == null)
            charSetName = "UTF-8";
        
        // For EUC_JP the text is encoded as windows-31j and decoded as SJIS first, so characters
        // those two charsets map differently are changed before the final encoding.
        if(charSetName.equals("EUC_JP")) {
            value = new String(value.getBytes("windows-31j"), "SJIS");
        }

        orgBytes = value.getBytes(charSetName);

        // With truncate true the bytes are cut to size, which can split a multi-byte character.
        // Shorter encodings are zero-padded to exactly size.
        if(orgBytes.length > size && !truncate)
            throw new IllegalArgumentException("String is longer than the maximum allowed length, which is " + size + " bytes");

    		return resizeByteArray(orgBytes, size);
    }
    
    public static String createNullTerminatedString(byte[] bytes, String charSetName) 
        throws UnsupportedEncodingException  {
        
        String retString = null;        
        /* default to UTF-8 */
        if(charSetName == null)
            charSetName = "UTF-8";

        /* Find a null byte */
        int count = 0;
        
        // count ends at the index of the first zero byte, or at bytes.length when there is none.
        for(count = 0; count < bytes.length ; count++) {
            byte b = bytes[count];

            if(b == 0)
                break;
         }
 
         // Without a terminator the whole array is decoded. An empty array takes the else branch
         // and decodes zero bytes.
         if(bytes.length != 0 && count >= bytes.length) {
            retString =  new String(bytes, charSetName);
         } else {
            retString =  new String(bytes, 0, count, charSetName);
         } 
        
         // Reverses the EUC_JP remapping in stringToMaxByteArray by decoding the SJIS bytes as
         // windows-31j.
         if (charSetName.equals("EUC_JP")) {
         		retString = new String(retString.getBytes("SJIS"), "windows-31j");
         }
                         
         return retString;
    }
    
    public static byte[] getByteArray(String string, String charSetName) 
        throws UnsupportedEncodingException {
        byte[] result = null;
        
        /* default to UTF-8 */
        if(charSetName == null)
            charSetName = "UTF-8";
                
        // Always adds one zero terminator, and null gives a single zero byte. For example, "ab" in
        // UTF-8 gives {0x61, 0x62, 0}.
        if(string == null) {
            result = new byte[1];
        } else {            
            byte[] tempResult = string.getBytes(charSetName);
            
            result = new byte[tempResult.length + 1];
            System.arraycopy(tempResult, 0, result, 0, tempResult.length);
            result[tempResult.length] = 0;            
        } 
        
        return result;
    }
    
    public static byte[] generateRandomBytes(int len) {
    		// A negative length returns an empty array instead of throwing. Each call creates its
    		// own SecureRandom.
    		if (len < 0) {
    			return new byte[0];
    		}

    		byte[] randBytes = new byte[len];
    		SecureRandom r = new SecureRandom();
    		r.nextBytes(randBytes);
        
    		return randBytes;
    }
    
    public static long uLongToLong(int ulongVal) {
        // Reads the int's 32 bits as unsigned, so -1 becomes 4294967295.
        return ulongVal & 0x00000000FFFFFFFFl;
    }

    public static int longToULong(long longVal) {
    		// returns least significant 32 bits of long value
        return (int) (longVal & 0xFFFFFFFFFFFFFFFFl);
    }
    
    public static byte[] hexStrToBytes(String hexStr) 
        throws DecoderException {
        
        char[] charArray = hexStr.toCharArray();
        return hexCharToBytes(charArray);           
    }

    public static byte[] hexCharToBytes(char[] hexCharArray) 
        throws DecoderException {                
        // Hex.decodeHex throws DecoderException for an odd length or a non-hex character.
        return Hex.decodeHex(hexCharArray);           
    }

    public static String bytesToHexString(byte[] buf) {
 
			return new String(bytesToHexCharArray(buf));
	}
    
    public static char[] bytesToHexCharArray(byte[] buf) {
 
			// Produces two lower-case hex characters per byte.
			return Hex.encodeHex(buf);
	}

    public static byte[] base64Encode(byte[] fromBytes) {
    		byte[] rst = new byte[0];
    		if (fromBytes != null) {
	        // A line length of 0 disables chunking, so the output has no line separators. Null
	        // input gives an empty array rather than an exception.
	        Base64 base64 = new Base64(0);
	        rst = base64.encode(fromBytes);
    		}
        
        return rst;
    }

    public static byte[] base64Decode(byte[] fromBytes) {
    		byte[] rst = new byte[0];
    		if (fromBytes != null) {
	        Base64 base64 = new Base64(0);
	        rst = base64.decode(fromBytes);
    		}
        
        return rst;
    }        
    
    public static ByteBuffer expandByteBufferCapacity(ByteBuffer oldBuffer, int newCapacity, boolean direct) {
    		// A buffer that is already large enough is returned unchanged.
    		if (newCapacity <= oldBuffer.capacity()) {
    			return oldBuffer;
    		}

    		ByteBuffer newBuffer = null;

        if (direct) {
        		newBuffer = ByteBuffer.allocateDirect(newCapacity);
        	} else {
        		newBuffer = ByteBuffer.allocate(newCapacity);                
        	}

        int oldPosition = oldBuffer.position();
        // Only the bytes before position are copied. oldBuffer ends with its limit and position
        // both at that old position, and the new buffer resumes writing there with its limit at
        // the full capacity.
        oldBuffer.flip();

        newBuffer.put(oldBuffer);
        newBuffer.position(oldPosition);
        
        return newBuffer;
    }
    
    public static byte[] stringToByteArray(String str) {
    	
        // Each char keeps only its low 8 bits, so 'A' becomes 0x41. The extra slot holds the zero
        // terminator.
        byte[] result = new byte[str.length() + 1];
        
        for (int i = 0 ; i < str.length() ; i++) {
            result[i] = (byte)str.charAt(i);
        }
        
        result[str.length()] = 0;
        
        return result;
    }

    /**
     * Check the remaining space of the given byte buffer and expand it if it is
     * less than needSize 
     */
    public static ByteBuffer checkAndExpandByteBufferCapacity(ByteBuffer oldBuffer, int needSize, boolean directOrHeap) {

        // A null buffer is returned as null. Growth is sized from needSize, not from the
        // shortfall: capacity 1000 with 10 remaining and needSize 100 grows to 1000 + 4096 = 5096.
        if ( (oldBuffer != null) && (oldBuffer.remaining() < needSize) ) {

        		int newCapacity = StringByteUtil.getNewBufferCapacityForExpanding(oldBuffer.capacity(), needSize);        		

        		return StringByteUtil.expandByteBufferCapacity(oldBuffer, newCapacity, directOrHeap); 
        }

        return oldBuffer;
    }
    /*
     * @param currentBufSize
     * @param minimumIncreaseSize, if > 0 the capacity grows by at least this value (minimum 4096);
     * otherwise it is quadrupled below 10,000,000 bytes, else grown in steps of 10,000,000 bytes
     * @return the new capacity, or currentBufSize if growing would exceed the limit
     */
    public static int getNewBufferCapacityForExpanding(int currentBufSize,
			int minimumIncreaseSize) {

		int capacity = currentBufSize;
		
		// insure never go over max positive int value 2^31-1 
		if (currentBufSize > 2147483519) return currentBufSize;
		// Each guard returns the current size unchanged when the chosen growth would pass
		// 2147483519, so callers get no growth rather than an overflowed int.
		if (minimumIncreaseSize > 0  && 2147483519 - Math.max(minimumIncreaseSize, 4096) < currentBufSize) return currentBufSize;
		if (minimumIncreaseSize == 0 && 2147483519 - 10000000 < currentBufSize) return currentBufSize;

		if (minimumIncreaseSize > 0) {
			// Value must be increase by the value passed.  Use a minimum base 4k.
			capacity += Math.max(minimumIncreaseSize, 4096);
		} else if ( (currentBufSize < 10000000 ) && (currentBufSize < 536870911 )) {
			// Small buffers are quadrupled
			capacity = currentBufSize * 4;
		} else {
			// Large buffers grow in steps of 10,000,000 bytes
			capacity = capacity + 10000000;
		}

		// With minimumIncreaseSize 0, 8192 becomes 32768 and 20,000,000 becomes 30,000,000.
		return capacity;
	}
    
    /*
     * Converts the encrypted data to a string by replacing zeroes to !
     */
    public static String bytesToHexStringAR(byte[] digest) {
	    // make it printable chars and return
	    // that
	    StringBuffer result = new StringBuffer();
	    for (int i=0; i<digest.length; i++ ) {
	        
	        char dc = (char)(digest[i]) ;  
	        
	        // Zero becomes '!' and 127 becomes '~'. Only bytes in the listed ranges are kept as
	        // literal characters, and those ranges leave out 0-9 and a-f. Negative bytes cast to
	        // chars at or above U+FF80, so they take the hex branch.
	        if (dc==(char)(0x0) ) {
	            result.append( '!');
	        }
	        else if ( (dc>=(char)0x25 && dc<=(char)0x2f) || 
	          (dc>=(char)58 && dc<=(char)96) ||
	          (dc >=(char)0x67 && dc<=(char)125)) { 
	            result.append( dc);
	        }
	        else if (dc == (char)127) {
	            result.append( '~');
	        }
	        else {
	            // Adding 0x100 and dropping the first digit pads to two hex digits, so 5 gives
	            // "105" and then "05".
	            result.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
	        } 
	    }  
	    return result.toString();     
	}
    
    /**
     * This function gets the index of the string 
     * until the max number of bytes is filled 
     * 
     * @param longString
     * @param startIndex
     * @param maxBytes
     * @return 
     */
    public static int getStringIndexofBytes (String longString, int startIndex,int maxBytes ) {
    	// Counts UTF-8 byte sizes from startIndex. It returns the index of the first char that
    	// would push the total past maxBytes, or the string length if everything fits.
    	int bytes = 0, more;
    	boolean skip;
        for (; startIndex < longString.length(); startIndex++) {
            /*
             * Surrogate characters are counted as a 4-byte pair and the following
             * character is skipped.
             */
            skip = false;
            char character = longString.charAt(startIndex);
            // A char counts as 1, 2 or 3 bytes. A surrogate counts as 4, and the char after it is
            // skipped as its pair.
            if (character <= 0x007F) {
                /* ASCII 7-bit range */
                more = 1;
            } else if (character <= 0x07FF) {
                /* 8 - 11 bit range */
                more = 2;
            } else if (character <= '\uD7FF') {
                /* The rest of the character set below the surrogates */
                more = 3;
            } else if (character <= '\uDFFF') {
                /* Surrogate range, '\uD800' - '\uDFFF' */
                more = 4;
                skip = true;
            } else {
                /* The rest of the character set */
                more = 3;
            }
            if (skip) {
                startIndex = startIndex + 1;
            }
            // For example, "aé" from index 0 with maxBytes 2 returns 1: 'a' uses 1 byte, and 1+2
            // exceeds 2. After a skipped pair, subtracting 1 points back at the high surrogate, so
            // a pair is never split.
            if (bytes + more > maxBytes) {
                // stop now
                return skip ? startIndex - 1 : startIndex;
            } else {
                bytes += more;
            }
        }
        return startIndex;
    }       
}
