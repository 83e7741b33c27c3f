/*
 * Holds a byte array tagged with an integer type, and compares and hashes it by the type and the
 * byte content rather than by array identity. A clone gets its own copy of the array. toString
 * shows at most the first 64 bytes as hex.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.ByteListValue;

import java.io.Serializable;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ByteListValueImpl implements Cloneable, Serializable, ByteListValue {

	private static final long serialVersionUID = -6911321982391669456L;

	private byte[] m_bytes;
	private int m_type;

	protected ByteListValueImpl() {
	}

	public ByteListValueImpl(int nType, byte[] byteArray) {
		m_type = nType;
		m_bytes = byteArray;
	}

	/**
	 * super.clone copies only the array reference, so the bytes are cloned and set on the copy to
	 * keep the two objects from sharing one array.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ByteListValue obj = (ByteListValue)super.clone();

		if (this.m_bytes != null) {
			obj.setValue(this.m_bytes.clone());
		}

		return obj;
	}

	@Override
	public int getType() {
		return m_type;
	}

	@Override
	public byte[] getValue() {
		return m_bytes;
	}

	@Override
	public void setType(int nType) {
		m_type = nType;
	}

	@Override
	public void setValue(byte[] val) {
		m_bytes = val;
	}

	@Override
	public boolean equals(Object obj) {

		if ( !(obj instanceof ByteListValue) )
			return false;

		if (this == obj)
			return true;

		ByteListValue rhs = (ByteListValue)obj;

		return new EqualsBuilder().
				append(this.m_type, rhs.getType()).
				append(this.m_bytes, rhs.getValue()).
				isEquals();
	}

	@Override
	public int hashCode() {
		  return new HashCodeBuilder(17, 37).
		    append(m_type).
		    append(m_bytes).
		    toHashCode();
	}

	@Override
	public String toString() {
		return  new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
				append("type", m_type).
				append("bytes", byteArrayToHexString(m_bytes, 0, 64)).
				toString();
	}

	/**
	 * Returns null for a null or empty array or for a start past the end, and clamps an end that
	 * is below start or beyond the length to the length. With start 0 and end 64, a 100-byte array
	 * gives 128 hex digits followed by "...". A 10-byte array is encoded whole, without a copy and
	 * without the marker.
	 */
	private static String byteArrayToHexString(byte[] in, int start, int end )	{

		String rslt = null;

		if (in == null) {
			return rslt;
		}

		StringBuffer out;
		int len;
		byte[] buf;

		len = in.length;
		if (len <= 0 || len < start) {
			return rslt;
		}
		if (end < start || end > len) {
			end = len;
		}

		if (start == 0 && end == len) {
			buf = in;
		} else {
			buf = new byte[end - start];
			System.arraycopy(in, start, buf, 0, end - start);
		}
		out = new StringBuffer((end - start + 1) * 2);
		if (start > 0) {
			out.append("...");
		}
		out.append(Hex.encodeHex(buf));
		if (end < len) {
			out.append("...");
		}

		rslt = new String(out);

		return rslt;
	}
}
