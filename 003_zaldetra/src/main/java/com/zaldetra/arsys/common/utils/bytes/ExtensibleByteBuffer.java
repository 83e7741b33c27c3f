/*
 * Accumulates bytes in a heap ByteBuffer that grows on demand. Each put tries the write first. On
 * BufferOverflowException it calls expand, which copies the contents into a larger array, keeps
 * the write position and retries the put.
 */
package com.zaldetra.arsys.common.utils.bytes;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class ExtensibleByteBuffer 
{
	private ByteBuffer buffer;
	
	public ExtensibleByteBuffer(int initialCapacity)
	{
		buffer = ByteBuffer.allocate(initialCapacity);
	}
	
	public void put(byte b)
	{
		try
		{
			buffer.put(b);
		}
		catch (BufferOverflowException ex)
		{
			expand(1);
			buffer.put(b);
		}
	}
	
	public void put(byte[] bytes)
	{
		try
		{
			buffer.put(bytes);
		}
		catch (BufferOverflowException ex)
		{
			expand(bytes.length);
			buffer.put(bytes);
		}
	}
	
	private void expand(int minIncrement)
	{
		byte[] origBytes = buffer.array();
		int origSize = origBytes.length;
		
		// Doubles the capacity, and adds minIncrement if doubling alone is too small. For example,
		// capacity 4 with a 10-byte put gives 8, which is below 14, so the new capacity is 18.
		int newSize = origSize * 2;
		if (minIncrement > 0 && newSize < origSize + minIncrement)
		{
			newSize += minIncrement;
		}
		byte[] newBytes = new byte[newSize];
		
		System.arraycopy(origBytes, 0, newBytes, 0, origSize);
		int pos = buffer.position();
		buffer = ByteBuffer.wrap(newBytes);
		buffer.position(pos);
	}
	
	public byte[] array()
	{
		return buffer.array();
	}
}
