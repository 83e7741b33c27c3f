package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.utils.ARFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Wrapper for an attachment field value. The value can be represented as
 * either an array of bytes or as a file path.
 *
 * @see		Value
 */

public class AttachmentValue
implements Cloneable, Serializable
{
    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private static final long serialVersionUID = -8184114329665152992L;
	/**
	 * Undefined attachment value.
	 */
	static final int AR_LOC_NULL		= 0;

	/**
	 * Defines an attachment as filename.
	 */
	public static final int AR_LOC_FILENAME	= 1;

	/**
	 * Defines an attachment as byte array.
	 */
	public static final int AR_LOC_BUFFER		= 2;

	private String _name;
	private long _origSize;
	private long _compSize;
	/**
	 * Starts at 0 (AR_LOC_NULL) until a byte array is set or fromVariant reads a location type.
	 */
	private int locationType;
	private byte[] content;
	private String filePath;

	/**
	 * Instantiates an empty {@code AttachmentValue}.
	 */
	public AttachmentValue()
	{
		_compSize = 0;
	}

	/**
	 * Instantiates a new {@code AttachmentValue} with no name and with the byte array as the value.
	 *
	 * @param  content	an array of bytes
	 */
	public AttachmentValue(byte[] content)
	{
		this("", content);
	}

	/**
	 * Instantiates a new {@code AttachmentValue} with the name and the byte array as the value.
	 *
	 * @param name		attachment value name
	 * @param  content	an array of bytes
	 */
	public AttachmentValue(String name, byte[] content)
	{
		this();
		_name = name;
		setValue(content);
	}

	/**
	 * Instantiates a new {@code AttachmentValue} named after the file path, with the file's content as the value.
	 *
	 * @param  filename		the path of the file as the value
	 * @throws IOException	if the file cannot be read
	 */
	public AttachmentValue(String filename) throws IOException
	{
		// The path is used as the name as well, so getName() returns the full path given.
		this(filename, filename);
	}

	/**
	 * Instantiates a new {@code AttachmentValue} with the name and the file's content as the value.
	 *
	 * @param name			attachment value name
	 * @param  filename		the path of the file as the value
	 * @throws IOException	if the file cannot be read
	 */
	public AttachmentValue(String name, String filename) throws IOException
	{
		_name = name;
		// If the file is missing, nothing is set: location stays AR_LOC_NULL, content stays null
		// and both sizes stay 0. filePath is never set here, because the file is read into the
		// byte buffer.
		setValue(filename);
	}

	/**
	 * Returns the name of the attachment value.
	 *
	 * @return String
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * Sets the name of the attachment value.
	 *
	 * @param name
	 */
	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * Returns an unsigned integer originalSize of the attachment value.
	 *
	 * @return	long
	 */
	public long getOriginalSize()
	{
		return _origSize;
	}

	/**
	 * Sets the originalSize of the attachment value.
	 *
	 * @param size
	 */
	public void setOriginalSize(long size)
	{
		_origSize = size;
	}

	/**
	 * Returns an unsigned integer compressedSize of the attachment value.
	 *
	 * @return long
	 */
	public long getCompressedSize()
	{
		return _compSize;
	}

	/**
	 * Sets the compressedSize of the attachment value.
	 *
	 * @param size
	 */
	public void setCompressedSize(long size)
	{
		_compSize = size;
	}

	/**
	 * Return the value file name if it is present, otherwise returns the name of the attachment value.
	 *
	 * @return String
	 */
	public String getValueFileName()
	{
		// filePath is set only by fromVariant with AR_LOC_FILENAME. Otherwise this falls back to
		// the name.
		return filePath != null ? filePath : _name;
	}

	/**
	 * Returns the byte array which represents the value of the attachment field
	 * @return	byte array of the value.
	 */
	public byte[] getContent()
	{
		return getValue();
	}

	/**
	 * Returns the byte array which represents the value of the attachment field
	 * @return	byte array of the value. To get the file name use getValueFileName() method.
	 */
	public byte[] getValue()
	{
		return content;
	}

	/**
	 * Sets the byte array as the attachment value.
	 *
	 * @param  value	byte array of the value.
	 */
	public void setValue(byte[] value)
	{
		locationType = AR_LOC_BUFFER;
		// A null array gives sizes of 0. Both sizes get the array length, e.g. 1024 bytes gives
		// orig 1024 and comp 1024.
		_origSize = value != null ? value.length : 0;
		_compSize = _origSize;
		// The array is stored by reference, so later changes by the caller show through.
		content = value;
	}

	/**
	 * Sets the content of the file at the given path as the attachment value.
	 * Does nothing if the file does not exist.
	 *
	 * @param  value		a file path
	 * @throws IOException	if the file cannot be read
	 */
	public void setValue(String value) throws IOException
	{
		File f = new File(value);
		// A missing path returns quietly. An existing file is read whole into memory.
		if (f.exists())
			setValue(ARFileHandler.readBytesFromFile(f));
	}

	/**
	 * Fills this value from its variant (array) representation.
	 */
	void fromVariant(Object[] args, ARServerUser context)
	{
		if (args == null)
			return;
		// The layout is [name, origSize, compSize, [locationType, payload]]. Sizes are read as int
		// values.
		_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(args, 0));
		_origSize = ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 1));
		_compSize = ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 2));
		locationType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, new int[] {3, 0}));
		// Other location types leave both content and filePath unchanged.
		if (locationType == AR_LOC_BUFFER)
			content = (byte[])ARTypeMgr.GetAt(args, new int[] {3, 1});
		else if(locationType == AR_LOC_FILENAME)
			filePath =  ConversionUtil.getStringValue(ARTypeMgr.GetAt(args, new int[] {3, 1}));
	}

	/**
	 * Returns the variant (array) representation of this value.
	 */
	Object toVariant(ARServerUser context)
	{
		// A buffer payload is nested as [length, bytes]. Any other location type sends filePath,
		// which may be null.
		Object[] args =
		{
			_name,
			(long)_origSize,
			(long)_compSize,
			new Object[] {locationType, (locationType==AR_LOC_BUFFER)?new Object[] { (content != null ? content.length : 0) , content}:filePath}
		};
		return args;
	}

	/**
	 * For internal use only!!!
	 * Factory method
	 * @param args
	 * @return
	 */
	static AttachmentValue createInstance(Object[] args, ARServerUser context)
	{
		if (null == args)
			return null;
		AttachmentValue rt =  new AttachmentValue();

		// Arrays of any other length give an empty instance, not null.
		if (4 == args.length)
			rt.fromVariant(args, context);

		return rt;
	}

	@Override
	public String toString ()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Name", _name)
			.append("Orig Size", _origSize)
			.append("Comp Size", _compSize)
			.append("Location Type", locationType)
			.append("Content", content)
			.append("File Path", filePath)
			.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		AttachmentValue obj = (AttachmentValue) super.clone();
		// The byte array is copied so the clone and this object do not share it. The strings are
		// immutable and can be shared.
		if (content != null)
			obj.content = (byte[]) content.clone();
		return obj;
	}

	/**
	 * @return the locationType
	 */
	public int getLocationType() {
		return locationType;
	}

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Byte arrays are hashed by content, matching equals, which compares them element by
        // element.
        return new HashCodeBuilder(17, 37)
                .append(_name)
                .append(_origSize)
                .append(_compSize)
                .append(locationType)
                .append(content)
                .append(filePath)
                .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Also rejects null.
        if (!(obj instanceof AttachmentValue))
            return false;

        if (this == obj)
            return true;

        AttachmentValue rhs = (AttachmentValue)obj;
        return new EqualsBuilder()
            .append(_name, rhs._name)
            .append(_origSize, rhs._origSize)
            .append(_compSize, rhs._compSize)
            .append(locationType, rhs.locationType)
            .append(content, rhs.content)
            .append(filePath, rhs.filePath)
            .isEquals();
    }

	/**
	 * Convert the string representation of this object (used in object properties) into an AttachmentValue object
	 * For internal use only.
	 * @param value
	 * @return AttachmentValue
	 */
	static AttachmentValue deserializeFromObjectStr(String value)
	{
		// Expected format is "origSize;compSize;name". For example, "1024;512;a.txt" gives sizes
		// 1024 and 512 and the name "a.txt". Non-numeric sizes throw NumberFormatException.
		int semi = value.indexOf(";");

		String name = null;
		int origSize = 0;
		int compSize = 0;
		long locType = -1;
		if (semi < value.length())
		{
			origSize = new Integer(value.substring(0, semi));
			String tmp = value.substring(semi+1);
			semi = tmp.indexOf(";");
			if (semi < tmp.length())
			{
				compSize = new Integer(tmp.substring(0, semi));
				// The name is set only if text follows the second ';'. A trailing ';' leaves the
				// name null.
				if (semi+1 < tmp.length())
				{
					name = tmp.substring(semi+1);
				}
			}
		}

		// The location type stays AR_LOC_NULL and no content is attached; only sizes and name are
		// restored.
		AttachmentValue rt =  new AttachmentValue();
		rt.setOriginalSize(origSize);
		rt.setCompressedSize(compSize);
		if (name != null)
			rt.setName(name);

		return rt;

	}

}
