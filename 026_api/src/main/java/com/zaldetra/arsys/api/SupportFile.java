package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * The SupportFile class describes a server-side support file.
 *
 * TYPE: composite
 *
 */
public class SupportFile implements Cloneable, Serializable {

	private static final long serialVersionUID = 8203462388188648918L;
	private SupportFileKey m_key;
	private String m_fileNameWithPath;
	private Timestamp m_lastUpdateTime;

	/**
	 * Key and file path start null, and the update time starts at 0.
	 */
	public SupportFile() {
		m_lastUpdateTime = new Timestamp();
	}

	public SupportFile(int fileType, String name, int fieldId, int fileId,
			String fileNameWithPath, long lastUpdateTime) {
		super();
		this.setFilePath(fileNameWithPath);
		this.setKey(new SupportFileKey(fileType, name, fieldId, fileId));
		m_lastUpdateTime = new Timestamp(lastUpdateTime);
	}

	/**
	 * Returns the key information for a support file.
	 *
	 * @return Key (SupportFileKey) information that uniquely
	 * identifies the support file
	 */
	public SupportFileKey getKey() {
		return this.m_key;
	}

	/**
	 * Sets the key for a support file.
	 *
	 * @param supportFileKey     Support file key (SupportFileKey)
	 */
	public void setKey(SupportFileKey supportFileKey) {
		this.m_key = supportFileKey;
	}

	/**
	 * Returns the current file name with path of the server-side
	 * support file.
	 *
	 * @return File name with path of the server-side support file
	 */
	public String getFilePath() {
		return this.m_fileNameWithPath;
	}

	/**
	 * Sets the file name with path of the server-side support file.
	 *
	 * @param fileNameWithPath File name with path
	 */
	public void setFilePath(String fileNameWithPath) {
		this.m_fileNameWithPath = fileNameWithPath;
	}

	/**
	 * Returns the time the server-side support file was last updated;
	 * the time is in "seconds" format.
	 *
	 * @return Time the file was last updated (in seconds)
	 */
	public Timestamp getLastUpdateTime() {
		return this.m_lastUpdateTime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		SupportFile cloned = (SupportFile) super.clone();
		// The key and update time are cloned, while the path string is shared with the original.
		if (this.m_key != null)
			cloned.setKey((SupportFileKey) this.m_key.clone());
		cloned.m_fileNameWithPath = this.m_fileNameWithPath;
		if (this.m_lastUpdateTime != null)
			cloned.m_lastUpdateTime = (Timestamp) this.m_lastUpdateTime.clone();
		return cloned;
	}

	/**
	 * Reads slots 3 to 6 for the key and slot 8 for the update time. No slot sets the file path,
	 * so the path keeps its previous value. A new key object is set, so a key obtained earlier
	 * from getKey is not changed. A null value leaves everything unchanged.
	 */
	public void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) return;

		SupportFileKey key = new SupportFileKey();
		key.setFileType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 3)));
		key.setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 4)));
		key.setFieldId(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 5)));
		key.setFileId(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 6)));
		setKey(key);
		m_lastUpdateTime = new Timestamp(ConversionUtil.getLongValue(ARTypeMgr.GetAt(value, 8)));
	}

	/**
	 * Check outFileName. If null or empty, create new one in the default
	 * output directory (or "." if none): "SupportFile" + supportFileType + ".sfl"
	 *
	 * @param context ARServerUser to get Default Out Path
	 * @param supportFileType Type of the Support File
	 * @param outFileName File name with path
	 * @return The given file name, or the generated one
	 */
	public static String checkAndFillFilePath(ARServerUser context,
			int supportFileType, String outFileName) {
		// The context is used only when a name must be generated, so it may be null whenever
		// outFileName is non-empty. With no default output directory, type 3 and a '/' separator,
		// the result is "./SupportFile3.sfl".
		if (outFileName == null || outFileName.length() == 0) {
			String outFilePath = context.getDefaultOutputDirectory();
			outFileName = String.format("%s%sSupportFile%d.sfl", (outFilePath == null ? "." : outFilePath),
				File.separator, Integer.valueOf(supportFileType));
		}
		return outFileName;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Key",
				this.m_key).append("Last Update Time",
				this.m_lastUpdateTime).append("File Name With Path",
				this.m_fileNameWithPath).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder(17,37).append(m_key).append(m_lastUpdateTime).append(m_fileNameWithPath).toHashCode();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof SupportFile) )
			return false;
		if ( this == obj )
			return true;
		SupportFile rhs = (SupportFile) obj;
		return new EqualsBuilder().append(m_key, rhs.m_key).append(m_lastUpdateTime, rhs.m_lastUpdateTime).
				append(m_fileNameWithPath, rhs.m_fileNameWithPath).isEquals();
	}
}
