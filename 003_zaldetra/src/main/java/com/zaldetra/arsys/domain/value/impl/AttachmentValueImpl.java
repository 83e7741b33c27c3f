package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The AttachmentValue class.
 */
public class AttachmentValueImpl implements Cloneable, Serializable, AttachmentValue {

	private static final long serialVersionUID = -8184114329665152992L;

	/**
	 * Default location type. If the (name, filePath) constructor finds no file, locationType stays
	 * AR_LOC_NULL and content stays null.
	 */
	static final int AR_LOC_NULL = 0;

	/**
	 * Indicates that the attachment is stored in a file in the file system.
	 */
	public static final int AR_LOC_FILENAME = 1;

	/**
	 * Indicates that the attachment is stored in a byte buffer in memory.
	 */
	public static final int AR_LOC_BUFFER = 2;

	private String _name;
	private long _origSize;
	private long _compSize;
	private int locationType;
	private byte[] content;
	private String filePath;


	public AttachmentValueImpl() {
		_compSize = 0;
	}

	/**
	 * Create an AttachmentValue using the supplied <code>byte[]</code> (content bytes).
	 *
	 * @param loc
	 *            <code>byte[]</code>
	 */
	public AttachmentValueImpl(byte[] loc) {
		// The name is empty, and both sizes stay 0 because this path never sets them.
		this ("", loc);
	}

	/**
	 * Create an AttachmentValue using the supplied <code>byte[]</code> (content bytes),
	 * optionally compressing them.
	 *
	 * @param name attachment name
	 * @param loc origin byte[]
	 * @param doCompress whether to compress the supplied bytes
	 */
	public AttachmentValueImpl(String name, byte[] loc, boolean doCompress) {
		this();
		_name = name;
		// the original size
		_origSize = loc.length;
		if (doCompress) {
			// compressed bytes
			byte[] compressedDefBytes;
			compressedDefBytes = CompressionUtils.compressBytes(loc);
			setValue(compressedDefBytes);
			// compress size
			_compSize = compressedDefBytes.length;
		} else {
			setValue(loc);
			// uncompress size
			_compSize = _origSize;
		}
	}

	/**
	 * Create an AttachmentValue using the supplied <code>byte[]</code> (content bytes).
	 *
	 * @param name
	 *            <code>String</code>
	 * @param loc
	 *            <code>byte[]</code>
	 */
	public AttachmentValueImpl(String name, byte[] loc) {
		this();
		_name = name;
		setValue(loc);
	}

	/**
	 * Create an AttachmentValue using the supplied file.
	 *
	 * @param filePath
	 *            <code>String</code>
	 */
	public AttachmentValueImpl(String filePath) throws IOException {
		this (filePath, filePath);
	}

	/**
	 * Create an AttachmentValue using the supplied file.
	 *
	 * @param name
	 *            <code>String</code>
	 * @param filePath
	 *            <code>String</code>
	 */
	public AttachmentValueImpl(String name, String filePath) throws IOException {
		// The file's bytes are read into memory, so the attachment ends up as AR_LOC_BUFFER. The
		// sizes are not filled in and stay 0.
		_name = name;
		setValue(filePath);
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String name) {
		_name = name;
	}

	@Override
	public long getOriginalSize() {
		return _origSize;
	}

	@Override
	public void setOriginalSize(long size) {
		_origSize = size;
	}

	@Override
	public long getCompressedSize() {
		return _compSize;
	}

	@Override
	public void setCompressedSize(long size) {
		_compSize = size;
	}

	@Override
	public String getValueFileName() {
		// Falls back to the attachment name when no file path is recorded.
		return (filePath != null)? filePath : _name;
	}

	@Override
	public byte[] getContent() {
		return getValue();
	}

	@Override
	public byte[] getValue() {
		return content;
	}

	@Override
	public void setValue(byte[] content) {
		locationType = AR_LOC_BUFFER;
		this.content = content;
	}

	@Override
	public void setValue(String filePath) throws IOException {
		File file = new File(filePath);
		// A missing file is skipped without an exception. The previous content and location type
		// are left as they were.
		if (file.exists()) {
			setValue(FileUtil.readBytesFromFile(file));
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
				.append("Name", _name)
				.append("Orig Size", _origSize)
				.append("Comp Size", _compSize)
				.append("Location Type", locationType)
				.append("File Path", filePath)
				.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone() shares the content array, so the bytes are copied to keep the clone
		// independent. setValue also sets the clone's location to AR_LOC_BUFFER.
		AttachmentValue obj = (AttachmentValue)super.clone();

		if (this.content != null) {
			obj.setValue(this.content.clone());
		}

		return obj;
	}

	@Override
	public int getLocationType() {
		return locationType;
	}

	@Override
	public int hashCode() {
		// The byte array is hashed element by element, matching the content-based comparison in
		// equals.
		return new HashCodeBuilder(17, 37).
				append(_name).
				append(_origSize).
				append(_compSize).
				append(locationType).
				append(content).
				append(filePath).
				toHashCode();
	}

	@Override
	public boolean equals (Object obj) {
		// Accepts any AttachmentValue implementation and reads it through its getters. Byte arrays
		// are compared by content, not by identity.
		if ( !(obj instanceof AttachmentValue) ) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		AttachmentValue rhs = (AttachmentValue)obj;

		return new EqualsBuilder().
				append(this._name, rhs.getName()).
				append(this._origSize, rhs.getOriginalSize()).
				append(this._compSize, rhs.getCompressedSize()).
				append(this.locationType, rhs.getLocationType()).
				append(this.content, rhs.getValue()).
				append(this.getValueFileName(), rhs.getValueFileName()).
				isEquals();
	}
}
