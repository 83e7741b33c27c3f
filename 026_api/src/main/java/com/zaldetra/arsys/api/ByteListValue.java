package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A binary (byte) list value together with the type of the data it holds.
 */

public class ByteListValue
implements Cloneable, Serializable
{
    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private static final long serialVersionUID = -6911321982391669456L;

	private byte [] m_bytes;
	private int m_type;

	/**
	 * Leaves type 0 and bytes null. createInstance relies on this before filling from a variant.
	 */
	protected ByteListValue()
	{
		super();
	}

	/**
	 * Instantiates a new {@code ByteListValue}.
	 *
	 * @param type		type of the data in the byte list
	 * @param bytes		the bytes of the list
	 */
	public ByteListValue(int type, byte [] bytes)
	{
		this();
		m_type = type;
		// The array is stored by reference, not copied.
		m_bytes = bytes;

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{

		ByteListValue rt =  (ByteListValue) super.clone();
		// The array is copied so the clone does not share bytes with this object.
		if (m_bytes != null)
			rt.m_bytes = m_bytes.clone();
		return rt;
	}

	/**
	 * Returns the type of data in this byte list.
	 *
	 * @return	the data type of this byte list
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * Returns the bytes described in the byte list.
	 *
	 * @return	byte array
	 */
	public byte[] getValue()
	{
		return m_bytes;
	}


	/**
	 * Specifies the type of data in this byte list.
	 *
	 * @param type	updated type for this byte list
	 */
	public void setType(int type)
	{
		m_type = type;
	}


	/**
	 * Specifies value of this byte list.
	 *
	 * @param value	updated byte list value
	 */
	public void setValue(byte[] value)
	{
		m_bytes = value;
	}
	/**
	 * Fills this value from its variant (array) representation.
	 */
	void fromVariant(Object[] args, ARServerUser context)
	{
		if (args == null)
			return;
		setType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 0)));
		int bytes_len = ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 1));
		// A length of 0 leaves bytes unchanged. An empty array sent by toVariant therefore comes
		// back as null.
		if(bytes_len > 0)
			setValue((byte[]) ARTypeMgr.GetAt(args, 2));
	}

	/**
	 * Returns the variant (array) representation of this value.
	 */
	Object toVariant(ARServerUser context)
	{

		Object args[] = new Object[3];
		args[0] = new Integer(getType());

		// A null value is sent as length 0 with a null third element.
		int len = (getValue()!=null)?getValue().length:0;
		args[1] = new Integer(len);
		args[2] = getValue();

		return args;
	}

	/**
	 * For internal use only.
	 *
	 * @param args
	 * @return {@link ByteListValue}
	 */
	static ByteListValue createInstance(Object[] args, ARServerUser context)
	{
		if (null == args)
			return null;

		ByteListValue rt =  new ByteListValue();

		// Arrays of any other length give an empty instance, not null.
		if (3 == args.length)
			rt.fromVariant(args, context);

		return rt;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
	    if (!(obj instanceof ByteListValue))
	        return false;

	    if (this == obj)
	        return true;

	    ByteListValue rhs = (ByteListValue)obj;

	    return new EqualsBuilder()
	            .append(m_type, rhs.m_type)
	            .append(m_bytes, rhs.m_bytes)
	            .isEquals();
	}

	@Override
	public int hashCode()
	{
	    return new HashCodeBuilder(17, 37)
	            .append(m_type)
	            .append(m_bytes)
	            .toHashCode();
	}

	// Hex form of buffer[fromIndex, toIndex), with "..." marking cut-off parts
	private static String toHexPreview(byte[] buffer, int fromIndex, int toIndex) {
		
	    if (buffer == null)
	        return null;
	    
		int size = buffer.length;
		if (size <= 0 || size < fromIndex) 
			return null;
		
		// An out-of-range end is clamped. With 10 bytes and range [0,64), all 10 bytes are shown
		// without a trailing marker.
		if (toIndex < fromIndex || toIndex > size) {
			toIndex = size;
		}
		
		// The whole buffer is encoded directly; only a sub-range is copied out.
		byte[] previewBytes = (buffer == null || (fromIndex == 0 && toIndex == size)) ? buffer
				: new byte[toIndex - fromIndex];
		if (buffer != null && previewBytes.length != buffer.length)
			System.arraycopy(buffer, fromIndex, previewBytes, 0, toIndex - fromIndex);
		
		StringBuffer hexBuffer = new StringBuffer((toIndex - fromIndex + 1) * 2);
		if (fromIndex > 0)
			hexBuffer.append("...");
		
		hexBuffer.append(Hex.encodeHex(previewBytes));
		
		if (toIndex < size)
			hexBuffer.append("...");
		
		return new String(hexBuffer);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString()
    {
            return new ToStringBuilder (this, Config.getInstance().getToStringStyle())
                .append ("type", m_type)
                .append ("bytes", toHexPreview(m_bytes, 0, 64))
                .toString();
    }

	/**
	 * Convert the string representation of this object (used in object properties) into an ByteListValue object
	 * For internal use only.
	 * 
	 * @param value
	 * @return ByteListValue
	 */
	static ByteListValue deserializeFromObjectStr(String value)
	{
		// Expected format is "type;x;bytes". The middle field is skipped and the bytes use the
		// platform default charset. For example, "3;5;abc" gives type 3 and the bytes of "abc".
		// "3;abc" has no second ';', so all of "abc" is taken.
		int semi = value.indexOf(";");
		int t = 0;
		byte[] bytes = null;
		long l = -1;
		if (semi < value.length())
		{
			t = new Integer(value.substring(0, semi));
			String tmp = value.substring(semi+1);
			semi = tmp.indexOf(";");
			if (semi+1 < tmp.length())
				bytes = tmp.substring(semi+1).getBytes();
		}
		return new ByteListValue(t, bytes);
	}
	
}
