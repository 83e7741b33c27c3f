/*
 * Pairs a byte array with an integer type tag, with a public clone for copying.
 */
package com.zaldetra.arsys.domain.value;

public interface ByteListValue
{
	public int getType();

	public byte[] getValue();

	public void setType(int type);

	public void setValue(byte[] value);

	public Object clone() throws CloneNotSupportedException;
}
