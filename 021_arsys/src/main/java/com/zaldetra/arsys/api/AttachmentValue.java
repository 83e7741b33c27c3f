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
 * Class representing an attachment value. It contains the name of the file,
 * the original size, compressed size, and the value (as a string of bytes).
 * 
 */
public class AttachmentValue implements Cloneable, Serializable
{	
	private static final long serialVersionUID = -8184114329665152992L;

	/**
	 * Attachment location not set.
	 */
	static final int AR_LOC_NULL = 0;
	/**
	 * Where attachment is present in as a file.
	 */
	public static final int AR_LOC_FILENAME = 1;
	/**
	 * Where attachment is present in buffer (as bytes).
	 */
	public static final int AR_LOC_BUFFER   = 2;

	private String _name;
	private long _origSize;
	private long _compSize;
	private int locationType;			// AR_LOC_NULL , AR_LOC_FILENAME or AR_LOC_BUFFER
	private byte[] content;          	// Used only if locationType is AR_LOC_BUFFER
	private String filePath;	      	// Used only if locationType is AR_LOC_FILENAME
	
	/**
	 * Class constructor.
	 */
	public AttachmentValue()
	{
		_compSize = 0;
	}
	
	/**
	 * Create an AttachmentValue object with the given value.
	 * @param value set the byte value to this
	 */
	public AttachmentValue(byte[] value) 
	{
		// The name is set to an empty string, not null; both sizes come from the array length.
		this("", value);
	}
	
	/**
	 * Create an AttachmentValue object with the given name and value.
	 * @param value set the byte value to this
	 * @param name set the name to this
	 */
	public AttachmentValue(String name, byte[] value)
	{
		// Runs the no-argument constructor first. setValue then sets both sizes to the array
		// length, so a 512-byte array gives original and compressed size 512.
		this();
		this._name = name;
		setValue(value);
	}
	
	/**
	 * Create an AttachmentValue object with the given filename.
	 * @param filename used as the name and as the file the content is read from
	 * @throws IOException if the file cannot be read
	 */
	public AttachmentValue(String filename) throws IOException
	{
		this(filename, filename);
	}
	
	/**
	 * Create an AttachmentValue object with a given name.
	 * @param name set the name to this
	 * @param filename file the content is read from
	 * @throws IOException if the file cannot be read
	 */
	public AttachmentValue(String name, String filename) throws IOException
	{
		// This constructor does not chain to this(). If the file does not exist, setValue does
		// nothing, so the object keeps location type AR_LOC_NULL, null content and both sizes 0.
		this._name = name;
		setValue(filename);
	}

	/**
	 * Gets the attachment name.
	 * @return The attachment name.
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * Sets the attachment name.
	 * @param name The name you want to assign to the attachment.
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
	/**
	 * Gets the original (uncompressed) size of the attachment.
	 * @return The original size of the attachment.
	 */
	public long getOriginalSize()
	{
		return _origSize;
	}
	
	/**
	 * Sets the original (uncompressed) size of the attachment.
	 * @param origSize The original (uncompressed) size of the attachment.
	 */
	public void setOriginalSize(long origSize)
	{
		_origSize = origSize;
	}
	
	/**
	 * Gets the compressed size of the attachment.
	 * @return The compressed size of the attachment.
	 */
	public long getCompressedSize()
	{
		return _compSize;
	}
	
	/**
	 * Sets the compressed size of the attachment.
	 * @param compSize The compressed size of the attachment.
	 */
	public void setCompressedSize(long compSize)
	{
		_compSize = compSize;
	}
	
	/**
	 * Get the file name associated with the AttachmentValue.   Returns the set file path, if any,
	 * else returns the attachment name.  
	 * @return Attachment file name
	 */
	public String getValueFileName()
	{
		// A file path set by setFilePath or by fromVariant takes precedence. Otherwise the
		// attachment name is used as the file name.
		return filePath != null ? filePath : _name;
	}

	/**
	 * Gets the value of the attachment.
	 * @return The value of the attachment.
	 */
	public byte[] getContent()
	{
		return getValue();
	}
	
	/**
	 * Gets the value of the attachment.
	 * @return The value of the attachment.
	 */
	public byte[] getValue()
	{
		return content;
	}
	
	/**
	 * Sets raw bytes content for this attachment. No compression is done on the byte string passed as the argument.
	 * Calculates original and compressed sizes of the byte string.
	 * @param value The raw byte representation the you want to assign to the attachment.
	 */
	public void setValue(byte[] value)
	{
		// Set the location type
		locationType = AR_LOC_BUFFER;
		
		// Set the sizes
		_compSize = _origSize = ( value != null ) ? value.length : 0L;
		
		// Keep a reference to the value (avoid two instances of attachment bytes)
		this.content = value;
	}
	
	/**
	 * Sets the attachment by reading data from a file. Does nothing if the file does not exist.
	 * @param filePath Path of the file from which data is read.
	 * @throws IOException If the file cannot be read
	 */
	public void setValue(final String filePath) throws IOException
	{
		final File file = new File(filePath);
		// A missing file is ignored with no exception, and content, sizes and location type keep
		// their previous values. Only a failed read of an existing file raises IOException.
		if (file.exists()) 
		{
			// The file is loaded into memory, so the location type becomes AR_LOC_BUFFER. filePath
			// is left as it was and is not set to the path read.
			setValue(ARFileHandler.readBytesFromFile(file));
		}
	}	

	/**
	 * Sets locationType of attachment. locationType is the type of storage used for the attachment:
	 * AR_LOC_FILENAME : Attachment stored as a file
	 * AR_LOC_BUFFER : Attachment stored in memory 
	 * @param locationType
	 */
	public void setLocationType(int locationType) {
		// Only the tag changes; content and filePath are neither cleared nor filled. The caller
		// must keep them consistent, because toVariant sends content for AR_LOC_BUFFER and
		// filePath for any other type.
		this.locationType = locationType;	
	}
	
	/**
	 * set file path of the attachment
	 * @param filePath file path of the attachment
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;		
	}

	
	/**
	 * Given an array of object construct this object
	 * @param objArr list of object that will be used for construction of this object
	 */
	void fromVariant(Object[] objArr, ARServerUser context)
	{
		if ( objArr == null )
			return;
		// The expected layout is [name, original size, compressed size, [location type, payload]].
		// The sizes pass through getIntValue, so they are read as ints.
		_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(objArr, 0));
		_origSize = ConversionUtil.getIntValue(ARTypeMgr.GetAt(objArr, 1));
		_compSize = ConversionUtil.getIntValue(ARTypeMgr.GetAt(objArr, 2));
        locationType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(objArr, new int[]{3,0}));
  	
		// For any other location type, including AR_LOC_NULL, content and filePath keep whatever
		// they held before.
		if (locationType == AR_LOC_BUFFER) {
			content = (byte[]) ARTypeMgr.GetAt ( objArr, new int[] {3, 1});
		} else if (locationType == AR_LOC_FILENAME) {
			filePath = ConversionUtil.getStringValue(ARTypeMgr.GetAt(objArr, new int[] {3,1})) ;
		}  
	}

	/**
	 * Build an object list structure, for use by the RPC layer.
	 * 
	 * @return	Object list.
	 */
	Object toVariant(ARServerUser context)
	{
		// For AR_LOC_BUFFER the payload is the pair [length, bytes], where null content has length
		// 0. For every other type the payload is filePath, which may be null.
		return new Object[] { _name, _origSize, _compSize, new Object[] {locationType, 
			locationType == AR_LOC_BUFFER ? new Object[] {content != null ? content.length : 0, content}: filePath}};     
	}

	static AttachmentValue createInstance(Object[] objArr, ARServerUser context)
	{
		if ( objArr == null )
			return null;
		AttachmentValue a = new AttachmentValue();
		// Only a four-element array is decoded. Any other length yields an empty instance, not
		// null.
		if (objArr.length == 4) {
			a.fromVariant(objArr, context);
		} ;
		return a;
	}
   
	/**
	 * Retrieves a human-readable representation
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		.append("Name", _name)
		.append("Orig Size", _origSize)
		.append("Comp Size", _compSize)
		.append("Location Type", locationType)
		.append("Content", content)
		.append("File Path", filePath)
		.toString();
		
	}
	/*
	 * Clones this object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// The byte array is copied, so the clone and the original never share content bytes. The
		// strings are immutable and are shared.
		AttachmentValue retVal = (AttachmentValue)super.clone();
		if (content != null)
			retVal.content = content.clone();
		return retVal;
	}
	
    /**
     * 
     * @return the locationType
     */
    public int getLocationType() {
        return locationType;
    }

	@Override
	public int hashCode() {
		// Uses the same fields as equals. The byte array is hashed by its contents, so equal bytes
		// held in different arrays hash alike.
		return new HashCodeBuilder(17, 37)
	       .append(_name)
		   .append(_origSize)
		   .append(_compSize)
		   .append(locationType)
	       .append(content)
	       .append(filePath)
	       .toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof AttachmentValue))
			return false;
		if(this == obj)
			return true;
		AttachmentValue rhs = (AttachmentValue)obj;
		// Content is compared element by element, not by array identity.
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
	 * Given a string, parse and construct an object of class AttachmentValue.<br>
	 * Sets name, original size and compressed size of the attachment if they are present in the string. Original size and compressed size are
	 * integers, name may be null.
	 * @param str String representation of the class. Format "Original Size;Compressed Size;Name"
	 * @return an object of class AttachmentValue
	 */
	static AttachmentValue deserializeFromObjectStr(String str)
	{
		// The expected input is "origSize;compSize;name". For "120;80;report.txt" this gives
		// original size 120, compressed size 80 and name report.txt. For "120;80;" the name stays
		// null, because nothing follows the second separator.
		int pos = str.indexOf(";");
		
		String origSize = null, compSize = null, name = null;
		
		if ( pos < str.length())
			origSize = str.substring(0, pos);
			
		str = str.substring(pos + 1);
		pos = str.indexOf(";");
		
		if ( pos < str.length())
			compSize = str.substring(0, pos);
			
		if ( pos + 1 < str.length())
			name = str.substring(pos + 1);
		
		AttachmentValue value = new AttachmentValue();
		// Both sizes must be present as decimal integers within int range. A missing or
		// non-numeric size makes the Integer constructor throw NumberFormatException.
		value.setOriginalSize(new Integer(origSize));
		value.setCompressedSize(new Integer(compSize));
		// Without a name part, the attachment name stays null.
		if(name != null)
			value.setName(name);
		return value;
	}
}
