package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmToken;

/**
 * ARM token held as a byte array; the hash and hex string are cached after first use, so the bytes
 * must not change once either has been read.
 */
public class ETMArmToken extends ETMArmInterface implements ArmToken, Serializable {
  private static final long serialVersionUID = 4801953212116211925L;

  protected byte[] array;

  protected int hashValue;

  protected String strValue = null;

  /**
   * Bytes start zeroed. A length of zero or less gives an empty array and marks the token invalid.
   */
  protected ETMArmToken(int length) {
    if (length > 0) {
      array = new byte[length];
      for (int i = 0; i < array.length; i++) {
        array[i] = (byte) 0;
      }
    } else {
      array = new byte[0];
      valid = false;
      ETMConfig.getLogger().log(Level.WARNING, "invalid length");
    }
  }

  /**
   * Copies from offset to the end of token. An offset at or past the end gives an empty, invalid
   * token with error code 5; a null token or negative offset is only logged.
   */
  protected ETMArmToken(byte[] token, int offset, ETMArmErrorCallbackWrapper callback) {
    super(callback);

    int arrayLength = 0;
    if (token != null && offset >= 0) {
      arrayLength = token.length - offset;

      if (arrayLength > 0) {
        array = new byte[arrayLength];
        System.arraycopy(token, offset, array, 0, arrayLength);
      } else {
        array = new byte[0];
        valid = false;
        this.setErrorCode(5);
        ETMConfig.getLogger().log(Level.WARNING, "invalid offset");
      }
    } else {
      array = new byte[0];
      valid = false;
      ETMConfig.getLogger().log(Level.WARNING, "token is null (or invalid offset)");
    }

    hashValue = 0;
  }

  /**
   * The array is sized to min(remaining, length) bytes after offset, and those bytes are copied.
   * Example: a 10-byte token, offset 2, length 3 gives 3 bytes.
   */
  protected ETMArmToken(byte[] token, int offset, int length, ETMArmErrorCallbackWrapper callback) {
    super(callback);

    int arrayLength = 0;
    if (token != null && offset >= 0) {
      arrayLength = token.length - offset;

      if (length > 0 && arrayLength > 0) {
        array = new byte[Math.min(arrayLength, length)];
        System.arraycopy(token, offset, array, 0, array.length);
      } else {
        array = new byte[0];
        valid = false;
        setErrorCode(5);
        ETMConfig.getLogger().log(Level.WARNING, "invalid offset + length");
      }
    } else {
      array = new byte[0];
      valid = false;
      ETMConfig.getLogger().log(Level.WARNING, "token is null (or invalid offset)");
    }

    hashValue = 0;
  }

   /**
    * Each pair of hex digits becomes one byte, so "0aff" gives {0x0a, (byte) 0xff}; byteValue
    * wraps 255 to -1.
    */
   public ETMArmToken(String hexStr) {
    this(hexStr.length() / 2 + (hexStr.length() % 2));
    int startIndex = hexStr.length() % 2;
    int strIndex = 0;

    // On a non-hex pair, parsing stops; bytes already parsed are kept and the rest stay zero.
    try {
      for (int i = 0; i < array.length; i++) {
        strIndex = i * 2 - startIndex;
        array[i] =
            new Integer(Integer.parseInt(hexStr.substring(Math.max(strIndex, 0), strIndex + 2), 16)).byteValue();
      }
    } catch (NumberFormatException e) {
      ETMConfig.getLogger().log(Level.WARNING, e.toString());
    }
  }

   /**
    * A short dest gets only the leading bytes that fit and returns false with error code 5; a null
    * dest sets error code 4.
    */
   @Override
   public boolean copyBytes(byte[] dest) {
    boolean success = false;

    if (dest != null) {
      if (dest.length >= array.length) {
        System.arraycopy(array, 0, dest, 0, array.length);
        success = true;
      } else {
        System.arraycopy(array, 0, dest, 0, dest.length);
        setErrorCode(5);
        ETMConfig.getLogger().log(Level.WARNING, "dest byte array is too small, cant copy entire array");
      }
    } else {
      setErrorCode(4);
      ETMConfig.getLogger().log(Level.WARNING, "dest is null");
    }

    return success;
  }

   @Override
   public boolean copyBytes(byte[] dest, int offset) {
    boolean success = false;

    // Any offset of 0 or more is accepted; a negative offset takes the error-code-4 branch like a
    // null dest.
    if (dest != null && offset >= 0) {
      if (dest.length - offset >= array.length) {
        System.arraycopy(array, 0, dest, offset, array.length);
        success = true;
      } else {
        System.arraycopy(array, 0, dest, offset, dest.length - offset);
        setErrorCode(5);
        ETMConfig.getLogger().log(Level.WARNING, "dest byte array is too small, cant copy entire array");
      }
    } else {
      setErrorCode(4);
      ETMConfig.getLogger().log(Level.WARNING, "dest is null");
    }

    return success;
  }

	@Override
	public byte[] getBytes() {
		// Returns the internal array itself, so writes through it change this token without
		// refreshing the cached hash or string.
		return array;
	}

  @Override
  public int getLength() {
    return array.length;
  }

  /**
	 * Determines if this token is equal to another token. Returns <code>true</code> if and only if
	 * <code>o</code> is an <code>ETMArmToken</code> with the same bytes; otherwise, it returns <code>false</code>.
	 *
	 * @param o the Object to be compared
	 *
	 * @return <code>true</code> if <code>o</code> is an <code>ETMArmToken</code> that equals this object, otherwise it returns <code>false</code>.
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = true;

		// Compares byte contents only, which matches hashCode depending only on the bytes.
		if (o instanceof ETMArmToken) {
			if (((ETMArmToken)o).array.length == array.length) {
	      for (int i = 0; i < array.length; i++) {
	        if (((ETMArmToken)o).array[i] != array[i]) {
	        	equal = false;
	        	break;
	      	}
	      }
      } else
      	equal = false;
    } else
    	equal = false;

		return equal;
	}

	/**
	 * Returns the hashCode for this <code>ArmToken</code>. The hash value returned depends only on the values
	 * returned from the getBytes() method.
	 *
  	 * @return a hash code value for this object.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = 0;

		// Zero means "not yet computed", so a token whose hash really is 0 recomputes on every
		// call. Example: bytes {1, 2} give 1 + 2*256 = 513.
		if (hashValue == 0) {
			if (array.length > 0)
				hash = array[0];

			// A byte times 256 stays within about ±32768, so both remainders by Integer.MIN_VALUE
			// leave it unchanged.
			for (int i = 1; i < array.length; i++)
				hash += ((array[i] * 256) % Integer.MIN_VALUE) % Integer.MIN_VALUE;

			hashValue = hash;
		} else
			hash = hashValue;

		return hash;
	}

	/**
	 * Returns the lowercase hexadecimal String representation of the <code>ArmToken</code>.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Built once and cached.
		if (strValue == null) {
			for (int i = 0; i < array.length; i++) {
				// Pads bytes 0x00 to 0x0F so every byte gives two hex characters; negative bytes
				// are masked with 0xFF, so -1 gives "ff".
				if (array[i] >= 0x00 && array[i] <= 0x0F){
	          sb.append('0');
	      }

	      sb.append(Integer.toHexString(array[i] & 0xFF));
	  	}

			strValue = sb.toString().toLowerCase();
		}

		return strValue;
	}
}
