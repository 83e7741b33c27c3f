package com.zaldetra.arsys.server.domain.util;

import java.nio.charset.Charset;

/**
 * Simple table driven CRC32 implementation (MSB first, polynomial 0x04c11db7).
 */
public class CRC32 
{
	private static final int POLYNOMIAL = 0x04c11db7;
	/**
	 * Entry i holds the remainder of byte i shifted through eight polynomial steps.
	 */
	private static final int[] LOOKUPTABLE = new int[256];
	
	static {
        for ( int i = 0; i < 256; i++ ) {
            // The byte is placed in the top eight bits because the CRC is computed MSB first.
            int v = i << 24;
            for ( int j = 0; j < 8; j++ ) {
                if ( (v & 0x80000000L) != 0 ) {
                    v = (v << 1) ^ POLYNOMIAL;
                }
                else {
                    v = (v << 1);
                }
            }
            LOOKUPTABLE[i] = v;
        }
	}

	/**
	 * Starts at 0 with no final XOR, so values differ from java.util.zip.CRC32.
	 */
	private int accum = 0;
	
	public CRC32()
	{
	}
	
	public CRC32(String data)
	{
		this();
		update(data);
	}
	
	public void reset()
	{
		accum = 0;
	}
	
	/**
	 * Add data to this CRC
	 * 
	 * @param data Data to be added
	 * @return The CRC value after adding the given data
	 */
	public long update(String data)
	{
		if (data != null) {
			byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
			return update(dataBytes);
		}
		// A null string leaves the value unchanged.
		return getValue(); // no change in value
	}
	/**
	 * Add data to this CRC
	 * 
	 * @param data byte array data to be added
	 * @return The CRC value after adding the given data
	 */
	public int update(byte[] data)
	{
        for (int i = 0; i < data.length; i++) {
            // The mask is needed because data[i] is sign-extended; without it the index can fall
            // outside 0..255.
            int lookupidx = ((accum >>> 24) ^ data[i]) & 0xff;
            accum = (accum << 8) ^ LOOKUPTABLE[lookupidx];
        }

        return accum;
	}
	
	/**
	 * Retrieve the current CRC value
	 * 
	 * @return The current CRC value
	 */
	public int getValue()
	{
		return accum;
	}
	
}
