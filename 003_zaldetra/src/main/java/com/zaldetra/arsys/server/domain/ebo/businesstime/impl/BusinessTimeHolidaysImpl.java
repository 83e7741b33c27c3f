package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidays;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holiday set backed by an entry; each property is a Value stored under its field id from Fields.
 */
public class BusinessTimeHolidaysImpl extends EntryBackedObjectImpl implements BusinessTimeHolidays {
	private static final long serialVersionUID = 1499486797803888133L;

	/**
	 * Public constructor
	 */
	public BusinessTimeHolidaysImpl() {
		super();
		// Every known field starts as an empty ValueImpl rather than being absent from the entry.
		populateProperties();
	}

	/**
	 * Method to populate all properties with their respective Field Ids
	 */
	private void populateProperties() {
		put(Fields.HOLIDAY_ID, new ValueImpl());
		put(Fields.SUBMITTER, new ValueImpl());
		put(Fields.CREATE_DATE, new ValueImpl());
		put(Fields.ASSIGNED_TO, new ValueImpl());
		put(Fields.LAST_MODIFIED, new ValueImpl());
		put(Fields.MODIFIED_DATE, new ValueImpl());
		put(Fields.STATUS, new ValueImpl());
		put(Fields.TAG, new ValueImpl());
		put(Fields.STATUS_HISTORY, new ValueImpl());
		put(Fields.CHANGE_HISTORY, new ValueImpl());
		put(Fields.HELP_TEXT, new ValueImpl());
		put(Fields.HOLIDAYS, new ValueImpl());
	}

	/**
	 * Returns the ID of the Holiday Entry
	 */
	@Override
	public String getHolidayID() {
		Value propVal = get(Fields.HOLIDAY_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the ID of the Holiday Entry
	 */
	@Override
	public void setHolidayID(String data) {
		Value propVal;
		// Null clears the field to an empty ValueImpl instead of removing it; the other setters
		// follow the same rule.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.HOLIDAY_ID, propVal);
	}

	/**
	 * Returns the Submitter of the Holiday Entry
	 */
	public String getSubmitter() {
		Value propVal = get(Fields.SUBMITTER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Submitter of the Holiday Entry
	 */
	public void setSubmitter(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.SUBMITTER, propVal);
	}

	/**
	 * Returns the Create Date of the Holiday Entry
	 */
	public Date getCreateDate() {
		Value propVal = get(Fields.CREATE_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Create Date of the Holiday Entry
	 */
	public void setCreateDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.CREATE_DATE, propVal);
	}

	/**
	 * Returns the assigned-to of the Holiday Entry
	 */
	public String getAssignedTo() {
		Value propVal = get(Fields.ASSIGNED_TO);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the assigned-to of the Holiday Entry
	 */
	public void setAssignedTo(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.ASSIGNED_TO, propVal);
	}

	/**
	 * Returns the Last Modified by of the Holiday Entry
	 */
	public String getLastModified() {
		Value propVal = get(Fields.LAST_MODIFIED);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Last Modified by of the Holiday Entry
	 */
	public void setLastModified(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.LAST_MODIFIED, propVal);
	}

	/**
	 * Returns the Last Modified Date of the Holiday Entry
	 */
	public Date getModifiedDate() {
		Value propVal = get(Fields.MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Last Modified Date of the Holiday Entry
	 */
	public void setModifiedDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * Returns the Status of the Holiday Entry
	 */
	public Long getStatus() {
		Value propVal = get(Fields.STATUS);
		if (propVal != null) {
			// The cast assumes the stored value is a Long; any other type throws
			// ClassCastException.
			return (Long) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Status of the Holiday Entry
	 */
	public void setStatus(Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Stored as a primitive long, so a later getValue must yield a Long for getStatus to
			// work.
			propVal = new ValueImpl(data.longValue());
		}
		put(Fields.STATUS, propVal);
	}

	/**
	 * Returns the Tag of the Holiday Entry
	 */
	@Override
	public String getTag() {
		Value propVal = get(Fields.TAG);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Tag of the Holiday Entry
	 */
	@Override
	public void setTag(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.TAG, propVal);
	}

	/**
	 * Returns the Status History of the Holiday Entry
	 */
	public String getStatusHistory() {
		Value propVal = get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Status History of the Holiday Entry
	 */
	public void setStatusHistory(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.STATUS_HISTORY, propVal);
	}

	/**
	 * Returns the Change Diary of the Holiday Entry
	 */
	public DiaryListValue getChangeHistory() {
		Value propVal = get(Fields.CHANGE_HISTORY);
		if (propVal != null) {
			return (DiaryListValue) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Change Diary of the Holiday Entry
	 */
	public void setChangeHistory(DiaryListValue data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.CHANGE_HISTORY, propVal);
	}

	/**
	 * Returns the Help Text of the Holiday Entry
	 */
	public String getHelpText() {
		Value propVal = get(Fields.HELP_TEXT);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the Help Text of the Holiday Entry
	 */
	public void setHelpText(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.HELP_TEXT, propVal);
	}

	/**
	 * Returns list of Holidays field
	 */
	@Override
	public String getHolidays() {
		Value propVal = get(Fields.HOLIDAYS);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Sets the list of Holidays field
	 */
	@Override
	public void setHolidays(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		put(Fields.HOLIDAYS, propVal);
	}

	/**
	 * Returns the name of the Holidays set.
	 */
	@Override
	public String getName() {
		// The set's name is its Tag, the same field EBOInfo registers as the name field.
		return getTag();
	}

	/**
	 * Get list of Holiday dates as Business Time Periods
	 */
	@Override
	public List<BusinessTimePeriod> getHolidayDates() throws ARException {

		// Always returns a list and never null; a null Holidays field gives an empty list.
		List<BusinessTimePeriod> periods = new ArrayList<BusinessTimePeriod>();
		String holidayList = getHolidays();
	
		if (holidayList != null) {
			// Entries are separated by ';' or newline, and each entry is date[,start[,end]]. For
			// example, "D1;D2,09:00:00" gives two periods: D1 from 00:00:00 to 23:59:59, and D2
			// from 09:00:00 to 23:59:59.
			StringTokenizer tokenForHolidayList = new StringTokenizer(holidayList, ";\n");
			while (tokenForHolidayList.hasMoreTokens()) {
				// StringTokenizer never yields an empty token. split drops trailing empty strings,
				// so "D,," has length 1 and both times default.
				String[] holiday = tokenForHolidayList.nextToken().split(",");
	
				// split never yields null here. A leading comma leaves holiday[0] empty, and that
				// entry is skipped.
				if ((holiday[0] == null) || (holiday[0].length() <= 0)) {
					continue;
				}

				Date dateOnly = null;
				try {
					// An entry whose date does not parse is dropped silently, and later entries
					// are still read.
					dateOnly = DateTimeUtil.parseDateTime(holiday[0].trim(), null, 1);
				} catch (ARException arex) {
					continue;
				}
				
				Date startTime = null;
				if (holiday.length >= 2) {
					try {
						// A missing or unparseable start time falls back to midnight. If parsing
						// that default throws, the exception leaves the method.
						startTime = DateTimeUtil.parseDateTime(holiday[1].trim(), null, 2);
					} catch (ARException arex) {
						// use default start time
						startTime = DateTimeUtil.parseDateTime("00:00:00", null, 2);
					}
				} else {
					// use default start time
					startTime = DateTimeUtil.parseDateTime("00:00:00", null, 2);
				}
	
				Date endTime = null;
				if (holiday.length >= 3) {
					try {
						// A missing or unparseable end time falls back to 23:59:59, with the same
						// exception behaviour as the start time.
						endTime = DateTimeUtil.parseDateTime(holiday[2].trim(), null, 2);
					} catch (ARException arex) {
						// use default end time
						endTime = DateTimeUtil.parseDateTime("23:59:59", null, 2);
					}
				} else {
					// use default end time
					endTime = DateTimeUtil.parseDateTime("23:59:59", null, 2);
				}
				  
				// The second constructor argument is always null for holidays.
				periods.add(new BusinessTimePeriod(dateOnly, null, startTime, endTime));
			}
	
			return periods;
		}
		return periods;
	}

	/**
	 * Class to hold all field Ids
	 */
	public abstract static class Fields {
		/**
		 * These ids must match the field ids of the backing form, or values map to the wrong
		 * fields.
		 */
		static final int HOLIDAY_ID = 1;
		static final int SUBMITTER = 2;
		static final int CREATE_DATE = 3;
		static final int ASSIGNED_TO = 4;
		static final int LAST_MODIFIED = 5;
		static final int MODIFIED_DATE = 6;
		static final int STATUS = 7;
		static final int TAG = 8;
		static final int STATUS_HISTORY = 15;
		static final int CHANGE_HISTORY = 180;
		static final int HELP_TEXT = 181;
		static final int HOLIDAYS = 600;

		/**
		 * Only these fields are listed as data fields in EBOInfo.
		 */
		static final Integer[] DATAFIELDS = new Integer[] { HOLIDAY_ID, TAG, HOLIDAYS };
	}

	/**
	 * Class calls {@link EBOProperties} to populate EBO properties
	 * 
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		public EBOInfo() {
			super();
		}

		/**
		 * Returns the EBO Properties
		 */
		@Override
		public EBOProperties getEBOProperties() {
			// Tag is the name field; getHolidayByName and getName both rely on this.
			return new EBOProperties(BusinessTimeHolidaysImpl.class, Fields.TAG, null, Arrays.asList(Fields.DATAFIELDS));
		}

	}
}
