package com.zaldetra.arsys.utils;

import com.zaldetra.thirdparty.org.apache.commons.codec.DecoderException;
import com.zaldetra.thirdparty.org.apache.commons.codec.binary.Base64;
import com.zaldetra.thirdparty.org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * StringByteUtil class does some basic string to byte array manipulation.
 * 
 * 
 */
public class StringByteUtil {

    private static Base64 base64 = new Base64();
    
    private StringByteUtil() {
    
    }
    
    /**
     * The result is exactly the summed length, in argument order. A null argument throws
     * NullPointerException.
     */
    public static byte[] concatenateByteArrays(byte[] byteArrayOne, byte[] byteArrayTwo) {
    	ByteBuffer buf = ByteBuffer.allocate(byteArrayOne.length + byteArrayTwo.length);
        buf.put(byteArrayOne);
        buf.put(byteArrayTwo);

        return buf.array();
    }

    public static byte[] concatenateByteArrays(byte[] byteArrayOne, byte[] byteArrayTwo, byte[] byteArrayThree) {
    	ByteBuffer buf = ByteBuffer.allocate(byteArrayOne.length + byteArrayTwo.length + byteArrayThree.length);
        buf.put(byteArrayOne);
        buf.put(byteArrayTwo);
        buf.put(byteArrayThree);
        
        return buf.array();
    }

    public static byte[] concatenateByteArrays(byte[] byteArrayOne, byte[] byteArrayTwo, byte[] byteArrayThree, byte[] byteArrayFour) {
    	ByteBuffer buf = ByteBuffer.allocate(byteArrayOne.length + byteArrayTwo.length + byteArrayThree.length + byteArrayFour.length);
        buf.put(byteArrayOne);
        buf.put(byteArrayTwo);
        buf.put(byteArrayThree);
        buf.put(byteArrayFour);

        return buf.array();
    }

    /**
     * Get the byte arrays from specific byte array with given start position and size
     * @param byteArray byte array
     * @param startPosition the start position (start from 0)
     * @param size real size of byte array
     * @return the byte array contents with input parameters
     */
    public static byte[] getByteArrays(byte[] byteArray, int startPosition, int size) {
    	// The whole range returns the input array itself, not a copy.
    	if (startPosition == 0 && size == byteArray.length) {
    		return byteArray;
    	}
    	// The buffer is sized max(length, start + size), so a range past the end comes back
    	// zero-filled. Three bytes with start 2 and size 4 give {b2, 0, 0, 0}.
    	ByteBuffer buf = ByteBuffer.allocate((byteArray.length > (startPosition + size))
                            ? byteArray.length : (startPosition + size));
    	buf.put(byteArray);
    	byte[] res = new byte[size];
        buf.position(startPosition);
        buf.get(res);
        return res;
    }
  
    /**
     * Get the exact octet key from the padding octet key.
     * @param paddingKey padding octet key byte array
     * @return the exact octet key byte array of paddingKey
     */
    public static byte[] getOctetKey(byte[] paddingKey) {
        // 8 << 1 is 16. The result is bytes 8 to 15; shorter input is zero-padded first, so a
        // 10-byte key yields its last two bytes followed by six zeros.
        ByteBuffer buf = ByteBuffer.allocate((paddingKey.length > (8 << 1))
                                             ? paddingKey.length : (8 << 1));
        buf.put(paddingKey);
        buf.position(8);
        byte[] res = new byte[8];
        buf.get(res);
        return res;
    }
  
    /**
     * Resize the byte array to the specific valid size
     * @param byteArray byte array
     * @param newSize the valid total size of input byte array
     * @return the byte array which have the valid total size of input byte array
     */
    public static byte[] resizeByteArray(byte[] byteArray, int newSize) {
        // A smaller newSize truncates and a larger one zero-pads; an equal size returns the same
        // array.
        if(newSize == byteArray.length){
            return byteArray;
        }else{
            return getByteArrays(byteArray, 0, newSize);
        }
    }

    /**
     * Change a string to a byte array with the specific encoding and size. If the input string is not long enough,
     * it will add the zeros at the end of byte array, if the input string is too long, it will just take the
     * necessary ones.
     * 
     * @param input
     *            string
     * @param encodingType
     *            encoding type
     * @param size
     *            the byte array size needed.
     * @return byte []
     */
    public static byte[] resizeStringToByteArray(String input, String encodingType,
        int size) throws UnsupportedEncodingException {
        return resizeByteArray(input.getBytes(encodingType), size);
    }
    /**
     * Change a string to a byte array with the specific encoding and size. 
     * The byte array will accommodate the length of the string plus addition '0' chars.
     * 
     * @param input
     *            input string
     * @param encoding
     *            encoding type
     * @param maxSize
     *            maximum byte array size
     * @return byte []
     * @exception UnsupportedEncodingException
     *                if the specific encoding is not supported.
     * @exception IllegalArgumentException
     *                the input string is too long to be converted to the byte array. 
     **/

    public static byte[] stringToMaxByteArray(String input, String encoding, int maxSize) throws IllegalArgumentException,
            UnsupportedEncodingException {

        byte [] byteArray;

        // Compound the byte array by string
        if (input == null) {
            // Null input gives maxSize zero bytes.
            return new byte[maxSize];
        }
        if(encoding == null) {
        	encoding = "utf-8";
        }
        else if(encoding.equals("EUC_JP")) {
            
            // For "EUC_JP" the text is encoded as windows-31j and decoded as SJIS before the final
            // encoding. createNullTerminatedString applies the reverse step after decoding.
            input = new String(input.getBytes("windows-31j"),"SJIS");
        }
        byteArray = input.getBytes(encoding);
        // If null-terminated string is longer than max allowed size.
        if ((byteArray.length) > maxSize) {
            throw (new IllegalArgumentException(
                    "String is longer than the maximum allowed length, which is " + maxSize + " bytes"));
        } else {
            byteArray = resizeByteArray(byteArray, maxSize);
            return byteArray;
        }
    }

    /**
     * Change a byte array to a string with the specific encoding, assuming the byte array has the NUL termination
     * 
     * @param byteArray
     *            byte array
     * @param encoding
     *            encoding type
     * @return String
     */
    public static String createNullTerminatedString(byte[] byteArray, String encoding) 
    	throws UnsupportedEncodingException {
    	String str = null;
        if(encoding == null) {
        	encoding = "utf-8";
        }
        int lengthUpToZero = 0;
        // Finds the position where null string terminates.
        for (lengthUpToZero = 0; lengthUpToZero < byteArray.length; lengthUpToZero++) {
            if (byteArray[lengthUpToZero] == 0) {
                break;
            }
        }
        if (byteArray.length == 0 || lengthUpToZero < byteArray.length) {
            str = new String(byteArray, 0, lengthUpToZero, encoding);
        } else {
            str = new String(byteArray, encoding);
        }
        if(encoding.equals("EUC_JP")) {
            str = new String(str.getBytes("SJIS"),"windows-31j");
         }
        return str;
    }

    /**
     * Create a random byte array with given length, each element in the random byte array is between -128 to 127
     * 
     * @param length
     *            original byte array size
     * @return byte[] random byte array
     */
    public static byte[] generateRandomBytes(int length) {
        // Negative and zero lengths both yield an empty array.
        if (length < 0) {
            return new byte[] {};
        }
        byte b[] = new byte[length];
        new SecureRandom().nextBytes(b);
        return b;
    }

    /**
     * Convert the unsigned long presentation to long type
     * 
     * @param uLong
     *            integer as the unsigned long presentation
     * @return long
     */
    public static long uLongToLong(int uLong) {
        // Reads the 32 bits as unsigned: -1 becomes 4294967295.
        return (uLong & 0xFFFFFFFFl);
    }

    /**
     * Convert the long integer to the unsigned long presentation
     * 
     * @param n
     *            long integer
     * @return unsigned long integer
     */
    public static int longToULong(long n) {
        // Keeps only the low 32 bits: 4294967295L becomes -1 and 4294967296L becomes 0.
        return (int) (n & 0xFFFFFFFFl);
    }

    public static byte[] hexStrToBytes(String hexString) throws DecoderException {
        return hexCharToBytes(hexString.toCharArray());
    }

    public static byte[] hexCharToBytes(char[] hexString) throws DecoderException {
        return Hex.decodeHex(hexString);
    }

    public static String bytesToHexString(byte[] bytes) {
        return new String(bytesToHexCharArray(bytes));
    }

    /**
     * Change a byte array to hexadecimal characters, each byte in the array is represented by two hexadecimal digits
     * 
     * @param bytes
     *            the input byte array
     * @return the characters represented by hexadecimal digits
     */
    public static char[] bytesToHexCharArray(byte[] bytes) {
        return Hex.encodeHex(bytes);
    }

    /**
     * Base64 encoding a byte array to another byte array
     * 
     * @param inData
     *            the input byte array
     */
    public static byte[] base64Encode(byte[] inData) {
    	// Null input gives an empty array, never null; the same holds in base64Decode.
    	byte [] outData = new byte[0];
    	
        if (inData != null) {
        	outData = base64.encode(inData);
        }
        return outData;
    }

    /**
     * Base64 decoding a byte array to another byte array
     * 
     * @param inData
     *            the input byte array
     */
    public static byte[] base64Decode(byte[] inData) {
    	byte [] outData = new byte[0];
    	
        if (inData != null) {
        	outData = base64.decode(inData);
        }
        return outData;
    }

    /**
     * Allocate a bigger ByteBuffer with certain new capacity, and copy all original data from the original ByteBuffer
     * @param originalBuf the original ByteBuffer
     * @param newCapacity the new ByteBuffer capacity
     * @return a ByteBuffer instance which is expanded from the originalBuf
     */
    public static ByteBuffer expandDirectByteBufferCapacity(ByteBuffer originalBuf, int newCapacity) {
    	// A capacity no larger than the current one returns the same buffer.
    	if(newCapacity <= originalBuf.capacity()){
    		return originalBuf;
    	}else{
    		ByteBuffer newBuf = ByteBuffer.allocateDirect(newCapacity);
    		int orginalPos = originalBuf.position();
    		// Only bytes 0 up to position are copied, and the new buffer keeps that position.
    		// Afterwards the original's limit equals its old position.
    		originalBuf.flip();
    		newBuf.put(originalBuf);
    		newBuf.position(orginalPos);
    		return newBuf;
    	}
    }
    
    /**
     *  Check and expand capacity of ByteBuffer for writing new bytes.
     *  
     *  @param  currentBuf The old ByteBuffer instance sending from client end or server end.
     *  @param  byteNumToWrite The byte number of ByteBuffer is writing.
     *  
     *  @return The current old ByteBuffer instance from input parameter or the old ByteBuffer is expanded. 
     */
    public static ByteBuffer checkAndExpandDirectByteBufferCapacity(ByteBuffer currentBuf, int byteNumToWrite) {
        //we need to expand the buffer
        if(currentBuf != null && currentBuf.remaining() < byteNumToWrite) {
        	// Expands only when remaining() is too small. A null buffer is passed back as null.
        	return expandDirectByteBufferCapacity(currentBuf, getNewBufferCapacityForExpanding(currentBuf.capacity(), byteNumToWrite));
        }
        
    	return currentBuf;
    }
    
    /**
     *  Check and expand capacity of a ByteBuffer, heap or direct, for writing new bytes. An
     *  expanded buffer is of the same kind as the old one and holds its bytes up to the position.
     *
     *  @param  currentBuf The ByteBuffer being written.
     *  @param  byteNumToWrite The byte number about to be written.
     *
     *  @return The ByteBuffer from the input parameter, or an expanded copy of it.
     */
    public static ByteBuffer checkAndExpandByteBufferCapacity(ByteBuffer currentBuf, int byteNumToWrite) {
        if (currentBuf == null || currentBuf.remaining() >= byteNumToWrite) {
            return currentBuf;
        }
        int newCapacity = getNewBufferCapacityForExpanding(currentBuf.capacity(), byteNumToWrite);
        if (currentBuf.isDirect()) {
            return expandDirectByteBufferCapacity(currentBuf, newCapacity);
        }
        if (newCapacity <= currentBuf.capacity()) {
            return currentBuf;
        }
        ByteBuffer newBuf = ByteBuffer.allocate(newCapacity);
        currentBuf.flip();
        newBuf.put(currentBuf);
        return newBuf;
    }

    /**
     * Get the new buffer capacity for expanding an existing buffer capacity.
     * @param originalCapacity the original buffer capacity
     * @param needExtraCapacity the extra capacity needed to be added
     * @return the new capacity, or the original capacity if it cannot be expanded
     */
    public static int getNewBufferCapacityForExpanding(int originalCapacity, int needExtraCapacity){  
        //check parameters  
        int newCapacity = originalCapacity;  
        // Returns the capacity unchanged when growth would come within 128 of Integer.MAX_VALUE.
        if(newCapacity > (Integer.MAX_VALUE - 128) //overflow of [int] is possible  
                || (needExtraCapacity > 0 && (Integer.MAX_VALUE - 128 - ((needExtraCapacity > 4096)  
                                            ? needExtraCapacity : 4096)) < newCapacity)  
                || (needExtraCapacity == 0 && Integer.MAX_VALUE - 128 - 10000000 < newCapacity)){  
            return newCapacity;  
        }  
          
        if(needExtraCapacity > 0){  
            // Grows by at least 4096: capacity 1000 with 100 extra needed becomes 5096.
            newCapacity += (needExtraCapacity > 4096) ? needExtraCapacity : 4096;  
        }else if(originalCapacity < 10000000 && originalCapacity < 0x1fffffff){  
            // With zero or negative extra, small buffers quadruple (1000 becomes 4000); from
            // 10000000 up, they grow by 10000000.
            newCapacity *= 4;  
        }else{  
            newCapacity += 10000000;  
        }  
        return newCapacity;
    }
    
    
    /**
     * Change a string to a byte array.
     * 
     * @param input
     *            string
     * @return byte array size: input.length + 1 (null terminated byte array)
     */
    public static byte[] stringToByteArray(String input){
    	// Each char is cast to byte, keeping only its low eight bits, and a zero byte is appended:
    	// "AB" gives {65, 66, 0}.
    	byte[] byteArray = new byte[input.length() + 1];
        for(int i = 0; i < input.length(); i++){
        	byteArray[i] = (byte)input.charAt(i);
        }        
        byteArray[input.length()] = 0;
        return byteArray;
    }
    
}
