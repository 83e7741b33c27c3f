package com.zaldetra.arsys.domain.value;

import java.io.IOException;

/**
 * Attachment content with its name and two sizes, original and compressed, each kept as a long.
 */
public interface AttachmentValue
{

	public String getName();

	public void setName(String paramString);

	public long getOriginalSize();

	public void setOriginalSize(long paramInt);

	public long getCompressedSize();

	public void setCompressedSize(long paramInt);

	public String getValueFileName();

	public byte[] getContent();

	public byte[] getValue();

	public void setValue(byte[] paramArrayOfByte);

	public void setValue(String paramString) throws IOException;

	public int getLocationType();

	public Object clone() throws CloneNotSupportedException;
}
