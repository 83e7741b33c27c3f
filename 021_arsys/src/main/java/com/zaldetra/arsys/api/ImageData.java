/*
 * ImageData holds the raw bytes of an image, loaded from a file, from a supplied array or through
 * setValue, and can write them back to a file. Equality and hashing depend on the byte contents,
 * not on array identity. toString shows the bytes as hex, limited to the first 64.
 */
package com.zaldetra.arsys.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ImageData implements Cloneable, Serializable {

	private static final long serialVersionUID = 5279098984194437218L;
	private byte[] m_bytes;

	protected ImageData() {
    }
    
    /**
     * The whole file is read into an array sized from the stream length. FileNotFoundException is
     * rethrown as is; any other failure is wrapped in IllegalStateException.
     */
    public ImageData(String filename) throws FileNotFoundException {
        File filIn = new File(filename);
        try {
            FileImageInputStream fIn = new FileImageInputStream(filIn);
            int size = (int)fIn.length();
            m_bytes = new byte[size];
            fIn.readFully(m_bytes,0,size);
            fIn.close();
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            // Other read failures are passed to the caller as unchecked exceptions.
            throw new IllegalStateException(ex.getLocalizedMessage(), ex);
        }
    }

    public ImageData(byte[] inBytes) {
        // The array is stored without copying, so later changes by the caller show up here.
        this.m_bytes = inBytes;
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		ImageData copy = (ImageData) super.clone();

		// The byte array is copied, so the clone and the original do not share data.
		if(m_bytes != null)
			copy.m_bytes = m_bytes.clone();
		return copy;
	}

	
	public byte[] getValue() {
		return m_bytes;
	}
	
	public void setValue(byte[] bytes) {
		this.m_bytes = bytes;
	}
	
	public  int getSize() {
		// This throws NullPointerException if no bytes have been set.
		return m_bytes.length;
	}
	
	public void writeToFile(String filename) throws FileNotFoundException {
		File filOut = new File(filename);
		try {
			FileImageOutputStream fOut = new FileImageOutputStream(filOut);
			fOut.write(m_bytes, 0, getSize());
			fOut.close();
		} catch (FileNotFoundException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalStateException(ex.getLocalizedMessage(), ex);
		}
	}

	@Override
	public boolean equals(Object anObject) {
		if(!(anObject instanceof ImageData))
		{
			return false;
		}
		if(this == anObject)
		{
			return true;
		}
		ImageData imageData = (ImageData)anObject;
		// EqualsBuilder compares arrays element by element, so two instances with the same bytes
		// are equal.
		return new EqualsBuilder().append(this.m_bytes, imageData.m_bytes).
				isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
				append(this.m_bytes).
				toHashCode();
	}

	private static String toHexExcerpt(byte[] array, int idx, int len) {
		if(array == null)
			return null;
		
		// Returns null for an empty array or a start index past the end.
		if(array.length <= 0 || array.length < idx)
			return null;
		
		// A len below idx or past the array end falls back to the full length. Example: 100 bytes,
		// idx 0, len 64 gives printLen 64, so the first 64 bytes are copied and "..." is appended.
		// With 10 bytes, printLen becomes 10, so nothing is copied and no "..." is added.
		int printLen = (len < idx || len > array.length) ? array.length : len;
		byte[] tmpArray = array;
		
		// only copy an excerpt when a sub-range is requested
		if(tmpArray != null && (idx != 0 || printLen != array.length)) {
            tmpArray = new byte[printLen-idx];
            System.arraycopy(array,idx,tmpArray,0,printLen-idx);
		}
		// The capacity allows two hex characters per byte.
		StringBuffer buf = new StringBuffer((printLen-idx+1)*2);
		// A leading "..." marks bytes skipped before idx.
		if(idx>0)
			buf.append("...");
		buf.append(Hex.encodeHex(tmpArray));
		if(printLen<array.length)
			buf.append("...");
		return new String(buf);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
	       			append("bytes", toHexExcerpt(m_bytes, 0, 64)).
	       			toString();
	}

}
