package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Container for the result of an XML entry call within a bulk entry transaction: the XML
 * output document and the call's status list.<br>
 * Callers should <b>NOT</b> extend this class.
 */
public class XMLEntryReturn extends BulkEntryReturn implements Cloneable, Serializable {

	private static final long serialVersionUID = -3386049811675294321L;

	private String m_outputDoc;

	/**
	 * Create Empty XMLEntryReturn
	 */
	public XMLEntryReturn() {
		super();
	}

	/**
	 * Create XMLEntryReturn with given values
	 *
	 * @param status
	 * @param outputDoc
	 * @param statusList
	 */
	protected XMLEntryReturn(int status, String outputDoc, List<StatusInfo> statusList) {
		super(status, statusList);
		this.m_outputDoc = outputDoc;
	}

	/**
	 * The XML document the call returned.
	 */
	public String getOutputDoc() {
		return m_outputDoc;
	}

	public Object clone() throws CloneNotSupportedException {
		// The document is an immutable String, so the shallow copy is complete.
		return (XMLEntryReturn) super.clone();
	}

	void fromVariant(Object[] getMultipleStruct, ARServerUser context) {
		if (getMultipleStruct == null) {
			return;
		}
		super.fromVariant(getMultipleStruct, context);
		// Slot 1 holds a pair: [1][0] is the output document and [1][1] the status list.
		m_outputDoc = ConversionUtil.getStringValue(
				ARTypeMgr.GetAt(getMultipleStruct, new int[] { 1, 0 }));
		m_callStatus = ARTypeMgr.getInstance().ObjectListFromVariant(
								StatusInfo.class,
								ARTypeMgr.GetAt(getMultipleStruct, new int[] { 1, 1 }),
								context);
	}

	Object toVariant(ARServerUser context) {
		Object[] retValue = (Object[]) super.toVariant(context);
		retValue[1] = new Object[] { m_outputDoc, ARTypeMgr.getInstance().ObjectListToVariant(m_callStatus, context) };
		return retValue;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Output Doc", m_outputDoc)
			.toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_outputDoc).toHashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof XMLEntryReturn)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		XMLEntryReturn rhs = (XMLEntryReturn) object;
		return new EqualsBuilder().appendSuper(super.equals(object)).append(m_outputDoc, rhs.m_outputDoc).isEquals();
	}
}
