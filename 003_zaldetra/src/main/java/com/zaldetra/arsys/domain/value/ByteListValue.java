package com.zaldetra.arsys.domain.value;

/**
 * A byte array paired with an int type code that is set separately.
 */
public interface ByteListValue
{
	public int getType();

	public byte[] getValue();

	public void setType(int paramInt);

	public void setValue(byte[] paramArrayOfbyte);

	public Object clone() throws CloneNotSupportedException;
}
