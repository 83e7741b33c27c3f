package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * The TableFieldLimit class contains data that defines the properties of a table field.
 *
 * TYPE: composite
 *
 */
public class TableFieldLimit extends FieldLimit implements Cloneable,
		Serializable {

	private static final long serialVersionUID = -2714354819812632518L;
	/**
	 * Holds the table-specific part of a field limit, and the base FieldLimit holds the rest.
	 * equals and hashCode include the base state and all seven fields here.
	 */
	private int m_columnCount;
	private QualifierInfo m_qualifier;
	private int m_maxRetrieve;
	private String m_form;
	private String m_server;
	private String m_sampleForm;
	private String m_sampleServer;

	public TableFieldLimit() {
		super();
	}

	public TableFieldLimit(int columnCount, QualifierInfo qualifier,
			int maxRetrieve, String form, String server, String sampleForm,
			String sampleServer) {
		super();
		m_columnCount = columnCount;
		m_qualifier = qualifier;
		m_maxRetrieve = maxRetrieve;
		m_form = form;
		m_server = server;
		m_sampleForm = sampleForm;
		m_sampleServer = sampleServer;
	}

	/**
	 * Sets the number of columns for table field.
	 *
	 * @param columnCount Number of columns
	 */
	public void setColumnCount(int columnCount) {
		m_columnCount = columnCount;
	}

	/**
	 * Sets a qualifier that limits retrieval for a table field.
	 *
	 * @param qualifier Qualifier (fully qualified on the form)
	 */
	public void setQualifier(QualifierInfo qualifier) {
		m_qualifier = qualifier;
	}

	/**
	 * Sets the maximum number of records that may be retrieved into the
	 * table field.
	 *
	 * @param maxRetrieve Maximum number of records in a table field
	 */
	public void setMaxRetrieve(int maxRetrieve) {
		m_maxRetrieve = maxRetrieve;
	}

	public void setForm(String form) {
		m_form = form;
	}

	public void setServer(String server) {
		m_server = server;
	}

	/**
	 * Sets the name of a form that displays windows when appropriate
	 * during users' interactions with the table field display.
	 *
	 * @param sampleForm Name of the form to be displayed in windows
	 */
	public void setSampleForm(String sampleForm) {
		m_sampleForm = sampleForm;
	}

	/**
	 * Sets the name of the server on which the specified sample form resides.
	 *
	 * @param sampleServer Name of the server on which the specified form
	 * resides.
	 */
	public void setSampleServer(String sampleServer) {
		m_sampleServer = sampleServer;
	}

	/**
	 * Returns the number of columns specified for a table field.
	 *
	 * @return Column count
	 */
	public int getColumnCount() {
		return m_columnCount;
	}

	/**
	 * Returns the qualifier that limits retrieval for a table field.
	 *
	 * @return Qualifier
	 */
	public QualifierInfo getQualifier() {
		return m_qualifier;
	}

	/**
	 * Returns the maximum number of records that may be retrieved into the
	 * table field.
	 *
	 * @return Maximum number of records allowed in a table field
	 */
	public int getMaxRetrieve() {
		return m_maxRetrieve;
	}

	public String getForm() {
		return m_form;
	}

	public String getServer() {
		return m_server;
	}

	/**
	 * Returns the name of the form that displays windows when appropriate
	 * during users interaction with a table-field display.
	 *
	 * @return Name of the form
	 */
	public String getSampleForm() {
		return m_sampleForm;
	}

	/**
	 * Returns the name of the server on which the sample form resides.
	 *
	 * @return Name of the sample server
	 */
	public String getSampleServer() {
		return m_sampleServer;
	}

	@Override
	void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) return;

		// A null value leaves both base and table fields unchanged. The base reads its share
		// first. The table values then come from a nested array in slot 1, in the order 0 column
		// count, 1 qualifier, 2 max retrieve, 3 form, 4 server, 5 sample form, 6 sample server.
		super.fromVariant(value, context);
		// Slot 1 must hold an Object[], and any other non-null value fails the cast with a
		// ClassCastException.
		Object[] subValue = (Object[]) ARTypeMgr.GetAt(value, new int[] {1});

		m_columnCount = ConversionUtil.getIntValue(ARTypeMgr.GetAt(subValue, 0));
		m_qualifier = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(subValue, 1), context);
		m_maxRetrieve = ConversionUtil.getIntValue(ARTypeMgr.GetAt(subValue, 2));
		m_form = ConversionUtil.getStringValue(ARTypeMgr.GetAt(subValue, 3));
		m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(subValue, 4));
		m_sampleForm = ConversionUtil.getStringValue(ARTypeMgr.GetAt(subValue, 5));
		m_sampleServer = ConversionUtil.getStringValue(ARTypeMgr.GetAt(subValue, 6));
	}

	@Override
	Object toVariant(ARServerUser context) {
		// Starts from the array built by the base and overwrites slot 1 with the nested table
		// values. That array needs at least two slots, and the order inside slot 1 must match
		// fromVariant.
		Object[] value = (Object[]) super.toVariant(context);

		value[1] = new Object[] { m_columnCount,
				ARTypeMgr.getInstance().ObjectToVariant(m_qualifier, context), m_maxRetrieve, m_form, m_server,
				m_sampleForm, m_sampleServer };

		return value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TableFieldLimit cloned = (TableFieldLimit) super.clone();
		// Only the qualifier is deep-copied; the string fields are shared with the original.
		if (m_qualifier != null)
			cloned.m_qualifier = (QualifierInfo) m_qualifier.clone();
		cloned.m_form = m_form;
		cloned.m_server = m_server;
		if (m_sampleForm != null)
			cloned.m_sampleForm = m_sampleForm;
		if (m_sampleServer != null)
			cloned.m_sampleServer = m_sampleServer;
		return cloned;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super
				.toString()).append("Column Count", m_columnCount).append("Qualifier",
				m_qualifier).append("Max Retrieve", m_maxRetrieve).append(
				"Form", m_form).append("Server", m_server).append(
				"Sample Form", m_sampleForm).append("Sample Server", m_sampleServer).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder(17,37).appendSuper(super.hashCode()).append(m_columnCount).append(m_qualifier).append(m_maxRetrieve).append(m_form).append(m_server).append(m_sampleForm).append(m_sampleServer).toHashCode();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof TableFieldLimit) )
			return false;
		if ( this == obj )
			return true;
		TableFieldLimit rhs = (TableFieldLimit) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_columnCount,
				rhs.m_columnCount).append(m_qualifier, rhs.m_qualifier).append(m_maxRetrieve,
				rhs.m_maxRetrieve).append(m_form, rhs.m_form).append(m_server, rhs.m_server).append(
				m_sampleForm, rhs.m_sampleForm).append(m_sampleServer, rhs.m_sampleServer).isEquals();
	}
}
