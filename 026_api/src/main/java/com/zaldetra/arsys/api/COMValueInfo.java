package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class that represents COM related information.
 *
 */
public class COMValueInfo implements Cloneable, Serializable
{
	/**
	 * Changing this number stops instances serialized under the current value from being
	 * deserialized.
	 */
	private static final long serialVersionUID = 8038552137842499911L;

	private String		m_valueIId;
	private int 		m_transId;
	private int			m_valueType;
	private int			m_fieldId;
	private Value		m_value;

	public int getFieldId() {
		return m_fieldId;
	}

	public void setFieldId(int aFldId) {
		m_fieldId = aFldId;
	}

	public Value getValue() {
		return m_value;
	}

	public void setValue(Value aValue) {
		m_value = aValue;
	}



	/**
	 * Constructor for default (uninitialized) object.
	 */
	public COMValueInfo() {
		// Type 0 means neither the field id nor the constant value is in use, so both stay at 0
		// and null.
		m_valueType = 0;
	}

	/**
	 * Constructor that initializes an object of this class.
	 *
	 * @param aValueIId String containing the unique value's id.
	 *
	 * @param aTransId Integer containing the server transaction id.
	 *
	 * @param aValueType Integer containing the value type of the value in use.
	 *        This parameter defines what type of data should be accessed when
	 *        setting or getting value:
	 *        <ul>
	 *   			<li><code>0</code> - none</li>
	 *   			<li><code>1</code> - field id</li>
	 *   			<li><code>2</code> - constant value</li>
	 *        </ul>
	 * @param aFldId Integer containing the field id (for the case when field
	 *        type is in use).
	 * @param aValue Value (for the case when constant type is in use).
	 */
	public COMValueInfo(String aValueIId, int aTransId,
	        int aValueType, int aFldId, Value aValue) {
		m_valueIId = aValueIId;
		m_transId = aTransId;
		// The type is stored first and then picks which argument to keep. For type 1 aValue is
		// dropped, for type 2 aFldId is dropped, and any other type keeps neither.
		switch (m_valueType = aValueType)
		{
			case 1:
				m_fieldId = aFldId;
				break;
			case 2:
				m_value = aValue;
				break;
			default:
				break;
		}
	}

	/**
	 * Accessor for m_valueIId member.
	 *
	 * @return String containing the unique value's id.
	 */
	public String getValueIId() {
		return m_valueIId;
	}

	/**
	 * Accessor for m_valueIId member.
	 *
	 * @param aValueIId String containing the unique value's id.
	 */
	public void setValueIId(String aValueIId) {
		m_valueIId = aValueIId;
	}

	/**
	 * Accessor for m_transId member.
	 *
	 * @return Integer containing the server transaction id.
	 */
	public int getTransId() {
		return m_transId;
	}

	/**
	 * Accessor for m_transId member.
	 *
	 * @param aTransId Integer containing the server transaction id.
	 */
	public void setTransId(int aTransId) {
		m_transId = aTransId;
	}

	/**
	 * Accessor for m_valueType member.
	 *
	 * @return Integer containing the value type of the value in use.
	 *        This parameter defines what type of data should be accessed when
	 *        setting or getting value:
	 *        <ul>
	 *   			<li><code>0</code> - none</li>
	 *   			<li><code>1</code> - field id</li>
	 *   			<li><code>2</code> - constant value</li>
	 *        </ul>
	 */
	public int getValueType() {
		return m_valueType;
	}

	/**
	 * Accessor for m_valueType member.
	 *
	 * @param aValueType Integer containing the value type of the value in use.
	 *        This parameter defines what type of data should be accessed when
	 *        setting or getting value:
	 *        <ul>
	 *   			<li><code>0</code> - none</li>
	 *   			<li><code>1</code> - field id</li>
	 *   			<li><code>2</code> - constant value</li>
	 *        </ul>
	 */
	public void setValueType(int aValueType) {
		m_valueType = aValueType;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Only the member chosen by the value type is carried into the copy. The other member is
		// reset to 0 or null, even if the source had it set through its setter.
		COMValueInfo newObj = (COMValueInfo)super.clone();

		newObj.m_valueIId = m_valueIId;
		newObj.m_fieldId = 0;
		newObj.m_value = null;

		switch (m_valueType)
		{
			case 1:
				newObj.m_fieldId = m_fieldId;
				break;

			case 2:
				// A type 2 value is deep-copied, so changing the clone's Value leaves the source
				// untouched.
				if (null != m_value)
					newObj.m_value = (Value)m_value.clone();
				break;

			default:
				break;
		}

		return newObj;
	}

	public boolean equals(Object aObj)
	{
		if (!(aObj instanceof COMValueInfo))
			return false;

		if (this == aObj)
			return true;

		COMValueInfo obj = (COMValueInfo)aObj;

		// All five members are compared, including the one the value type does not select. This
		// keeps equals in step with hashCode.
		return (new EqualsBuilder()
				.append(m_valueIId, obj.m_valueIId)
				.append(m_transId, obj.m_transId)
				.append(m_valueType, obj.m_valueType)
				.append(m_fieldId, obj.m_fieldId)
				.append(m_value, obj.m_value)
			    .isEquals());
	}

	public int hashCode()
	{
		return (new HashCodeBuilder(17, 37)
			    .append(m_valueIId)
			    .append(m_transId)
			    .append(m_valueType)
			    .append(m_fieldId)
			    .append(m_value)
			    .toHashCode());
	}

	/**
	 * Method that fills this object from a raw array of objects.
	 * Index 0 holds the value's id, index 1 the transaction id, index 2 the
	 * value type, and index 3 the field id or the constant value, depending
	 * on the value type.
	 * <p>
	 * Note that if the array passed as parameter does not conform to
	 * this layout, behavior is undefined.
	 */
	void fromVariant(Object[] aRawValueInfoArray, ARServerUser aContext)
	{
		// A null array leaves every member as it was.
		if (null == aRawValueInfoArray) return;

		m_valueIId = ConversionUtil.getStringValue(ARTypeMgr.GetAt(aRawValueInfoArray, 0/*ArValueIid*/));
		m_transId = ConversionUtil.getIntValue(ARTypeMgr.GetAt(aRawValueInfoArray, 1/*TransId*/));
		int valueType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(aRawValueInfoArray, 2/*ValueType*/));
		setValueType(valueType);

		// The payload is read from index 3.
		Object rawVal = ARTypeMgr.GetAt(aRawValueInfoArray, 3/*Value*/);

		switch (valueType)
		{
			case 1:
				m_fieldId = ConversionUtil.getIntValue(rawVal/*FieldId*/);
				break;
			case 2:
				m_value = ARTypeMgr.getInstance().ObjectFromVariant(Value.class, rawVal/*Value*/, aContext);
				break;
			default:
				break;
		}
	}

	/**
	 * Method that converts this object to a generic Object.
	 */
	Object toVariant(ARServerUser aContext)
	{
		// The outgoing layout differs from the one fromVariant reads. Index 0 holds the type and
		// index 1 the field id or value; the value id and transaction id are not written.
		Object[] ret = new Object[2];

		int valType = getValueType();
		ret[0/*ValueType*/] = new Integer(valType);

		switch (valType)
		{
			case 1:
				ret[1/*Value*/] = new Integer(m_fieldId);
				break;
			case 2:
				ret[1/*Value*/] = ARTypeMgr.getInstance().ObjectToVariant(m_value, aContext);
				break;
			default:
				// For type 0 or an unknown type, index 1 stays null.
				break;
		}

		return ret;
	}

	static COMValueInfo createInstance(Object[] aRawObj, ARServerUser aContext)
	{
		// Only a null array gives null. An array whose length is not 4 gives a default object with
		// type 0.
		if (null == aRawObj)
			return null;

		COMValueInfo result = new COMValueInfo();
		if (aRawObj.length == 4)
			result.fromVariant(aRawObj, aContext);

		return result;
	}

	public String toString()
	{
		return (new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			    .append("Value IId", m_valueIId)
			    .append("Trans Id", m_transId)
			    .append("Value Type", m_valueType)
			    .append("Field Id", m_fieldId)
			    .append("Value", m_value)
			    .toString());
	}
}
