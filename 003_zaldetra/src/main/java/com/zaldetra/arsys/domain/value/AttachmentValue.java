/*
 * Describes an attachment stored as bytes, with its name, original and compressed sizes and a
 * location type. Content can be set from a byte array or read from a file path, and reading the
 * file may throw IOException.
 */
package com.zaldetra.arsys.domain.value;

import java.io.IOException;

public interface AttachmentValue
{

	public String getName();

	public void setName(String name);

	public long getOriginalSize();

	public void setOriginalSize(long originalSize);

	public long getCompressedSize();

	public void setCompressedSize(long compressedSize);

	public String getValueFileName();

	public byte[] getContent();

	public byte[] getValue();

	public void setValue(byte[] content);

	public void setValue(String filePath) throws IOException;

	public int getLocationType();

	public Object clone() throws CloneNotSupportedException;
}
