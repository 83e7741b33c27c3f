/*
 * Keeps a feature's attributes in the inherited entry as Value objects keyed by integer field ids.
 * Each getter reads one id through super.get and casts the payload to the property's Java type.
 * Each setter wraps its argument in a ValueImpl and stores it through super.put. The Fields
 * constants are the only link between a property and its entry slot. EBOInfo describes the mapping
 * for the entry layer, and getEntryId falls back to the request ID when the superclass has no
 * entry id.
 */
package com.zaldetra.arsys.domain.feature;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * A feature value object
 * 
 * 
 */
public class FeatureImpl extends EntryBackedObjectImpl implements Feature
{

	private static final long serialVersionUID = 5599582753342748488L;

	/**
	 * Entry field ids behind each property; every getter and setter below addresses its slot
	 * through one of these constants, so renumbering a constant moves where that property is read
	 * and written.
	 */
	public static abstract class Fields
	{
		public final static int REQUEST_ID = 1;
		public final static int SUBMITTER = 2;
		public final static int CREATE_DATE = 3;
		public final static int ASSIGNED_TO = 4;
		public final static int LAST_MODIFIED_BY = 5;
		public final static int MODIFIED_DATE = 6;
		public final static int STATUS = 7;
		public final static int DESCRIPTION = 8;
		public final static int STATUS_HISTORY = 15;
		public final static int UNIQUE_IDENTIFIER = 179;

		public final static int FEATURE_NAME = 1770;
		public final static int LONG_DESCRIPTION = 1870;
		public final static int FEATURE_ID = 1771;
		public final static int FEATURE_IS_ENABLED = 1772;
		
		/**
		 * Ids handed to EBOProperties as the data-field list; submitter, both dates, assignee,
		 * status and status history are not in it, although they have accessors here.
		 */
		public final static Integer[] DATA_FIELDS = new Integer[] { REQUEST_ID,
					FEATURE_NAME, FEATURE_ID, UNIQUE_IDENTIFIER, 
					DESCRIPTION, FEATURE_IS_ENABLED, LONG_DESCRIPTION
		};
	}
	
	/**
	 * Each call builds a new EBOProperties for FeatureImpl from FEATURE_NAME, a null argument and
	 * DATA_FIELDS, then marks FEATURE_ID as the CHAR-typed id field.
	 */
	public static class EBOInfo implements EBOPropertiesProvider
	{
		@Override
		public EBOProperties getEBOProperties()
		{
			EBOProperties prop = new EBOProperties(FeatureImpl.class, Fields.FEATURE_NAME, 
					null, Arrays.asList(Fields.DATA_FIELDS));
			prop.setIdField(Fields.FEATURE_ID, DataType.CHAR);
			return prop;
		}
	}


	/**
	 * The String getters share one pattern: they return null when the entry has no Value for the
	 * id, and otherwise cast the payload, which throws ClassCastException if a non-String was
	 * stored there.
	 */
	public String getFeatureId()
	{
		Value propVal = super.get(Fields.FEATURE_ID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public String getName()
	{
		return this.getFeatureId();
	}

	public String getDescription()
	{
		Value propVal = super.get(Fields.DESCRIPTION);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public String getLongDescription()
	{
		Value propVal = super.get(Fields.LONG_DESCRIPTION);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Reads the flag as a number, so a stored 1 gives true, while 0, any other number, a missing
	 * Value or a null payload all give false; a non-Number payload would fail the cast.
	 */
	public boolean getIsEnabled()
	{
		Value propVal = super.get(Fields.FEATURE_IS_ENABLED);
		if (propVal != null && propVal.getValue() != null)
		{
			return ((Number) propVal.getValue()).intValue() == 1;
		}
		return false;
	}

	/**
	 * Returns the same value as getUniqueIdentifier, read from field 179.
	 */
	public String getGUID()
	{
		return getUniqueIdentifier();
	}
	
	public String getUniqueIdentifier()
	{
		Value propVal = super.get(Fields.UNIQUE_IDENTIFIER);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Prefers the id kept by the superclass; only when that is null does it return the REQUEST_ID
	 * field, which may itself be null.
	 */
	public String getEntryId()
	{
		String entryId = super.getEntryId();
		if( entryId == null )
			return getRequestID();
		return entryId;
	}

	/**
	 * Has no null branch, so a null argument is passed to the ValueImpl constructor as it is.
	 */
	public void setFeatureID(String data)
	{
		Value propVal = new ValueImpl(data);
		super.put(Fields.FEATURE_ID, propVal);
	}

	/**
	 * Like most setters here, a null argument stores a Value from the no-argument ValueImpl
	 * constructor instead of wrapping null; the field written is FEATURE_NAME, not the one getName
	 * reads.
	 */
	public void setName(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.FEATURE_NAME, propVal);
	}

	/**
	 * Encodes the flag as 1 or 0, the form getIsEnabled compares against.
	 */
	public void setIsEnabled(boolean isEnabled)
	{
		super.put(Fields.FEATURE_IS_ENABLED, new ValueImpl(isEnabled?1:0));
	}

	public String getRequestID()
	{
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setRequestID(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	public String getSubmitter()
	{
		Value propVal = super.get(Fields.SUBMITTER);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setSubmitter(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SUBMITTER, propVal);
	}

	/**
	 * Date getters cast the payload, so the slot must hold a java.util.Date.
	 */
	public Date getCreateDate()
	{
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null)
		{
			return (Date) propVal.getValue();
		}
		return null;
	}

	public void setCreateDate(Date data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATE_DATE, propVal);
	}

	public String getAssignedTo()
	{
		Value propVal = super.get(Fields.ASSIGNED_TO);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setAssignedTo(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ASSIGNED_TO, propVal);
	}

	public String getLastModifiedBy()
	{
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setLastModifiedBy(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	public Date getModifiedDate()
	{
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null)
		{
			return (Date) propVal.getValue();
		}
		return null;
	}

	public void setModifiedDate(Date data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * The cast requires a Long payload; a value stored as Integer would throw ClassCastException
	 * here.
	 */
	public Long getStatus()
	{
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null)
		{
			return (Long) propVal.getValue();
		}
		return null;
	}

	/**
	 * Unboxes with longValue, so the long overload of ValueImpl is used and getStatus can cast
	 * back to Long.
	 */
	public void setStatus(Long data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data.longValue());
		}
		super.put(Fields.STATUS, propVal);
	}

	public String getStatusHistory()
	{
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setStatusHistory(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.STATUS_HISTORY, propVal);
	}

	public void setDescription(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.DESCRIPTION, propVal);
	}

	public void setLongDescription(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		} else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LONG_DESCRIPTION, propVal);
	}
}
