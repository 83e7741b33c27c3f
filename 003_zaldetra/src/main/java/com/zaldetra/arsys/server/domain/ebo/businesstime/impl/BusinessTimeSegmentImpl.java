/*
 * Holds one business time segment record as a map of typed values keyed by numeric field IDs, all
 * stored in the map inherited from EntryBackedObjectImpl. The constructor first puts an empty
 * value under each field ID. The typed setters then replace entries: a Java null becomes an empty
 * ValueImpl. The getters turn an empty or missing entry back into null or a fixed sentinel such as
 * -1 or 0. Above the plain accessors, derived views combine several fields: getPeriod needs start
 * and end dates and times, getOffset and getTimeZone turn the OFFSET text or the TIMEZONE number
 * into a java.util time zone, the isSpecific... checks test the recurrence parameters, and
 * getSpecificDatesList parses the DATE_LIST text into dates. The nested EBOInfo reports this
 * class, the ID field and the DATAFIELDS subset to the EBOProperties machinery.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegment;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeTimeZone;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * All state lives in the inherited map, read through super.get and written through super.put under
 * the int keys from Fields. The only field declared here is the serial version, so copying or
 * serializing the object means copying that map.
 */
public class BusinessTimeSegmentImpl extends EntryBackedObjectImpl implements BusinessTimeSegment {
    /**
     * Fixed serial version for Java serialization; keep it unchanged unless the serialized form
     * changes incompatibly, or stored instances will no longer deserialize.
     */
    private static final long serialVersionUID = -4167567595662312082L;

    /**
     * A namespace of int field IDs, declared abstract so it is not instantiated itself. Each
     * constant is used as the key in populateProperties and in its getter and setter, so
     * renumbering one changes which stored value all three touch.
     */
    public abstract static class  Fields {
        public static final int REQUEST_ID = 1;
        public static final int SUBMITTER = 2;
        public static final int CREATE_DATE = 3;
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int DESCRIPTION = 8;
        public static final int STATUS_HISTORY = 15;
        public static final int ASSIGNEE_GROUPS = 112;
        public static final int ID = 179;
        /**
         * RECURRENCE_TYPE is turned into a BusinessTimeRecurrenceType by getRecurrenceType. The
         * YEARLY_, MONTHLY_, WEEKLY_ and DAILY_ IDs that follow feed their own accessors and the
         * isSpecific... checks further down.
         */
        public static final int RECURRENCE_TAG = 2300;
        public static final int RECURRENCE_TYPE = 2301;
        public static final int YEARLY_BY_DOM = 2302;
        public static final int YEARLY_MOY = 2303;
        public static final int YEARLY_DOM = 2304;
        public static final int YEARLY_BY_DOW = 2305;
        public static final int YEARLY_DOW_WOM = 2306;
        public static final int YEARLY_DOW_DOW = 2307;
        public static final int YEARLY_DOW_MOY = 2308;
        public static final int MONTHLY_BY_DAY = 2309;
        public static final int MONTHLY_DAY_DOM = 2310;
        public static final int MONTHLY_DAY_FREQ = 2311;
        public static final int MONTHLY_BY_DOW = 2312;
        public static final int MONTHLY_DOW_WOM = 2313;
        public static final int MONTHLY_DOW_DOW = 2314;
        public static final int MONTHLY_DOW_FREQ = 2315;
        public static final int WEEKLY_FREQ = 2316;
        public static final int WEEKLY_SUNDAY = 2317;
        public static final int WEEKLY_MONDAY = 2318;
        public static final int WEEKLY_TUESDAY = 2319;
        public static final int WEEKLY_WEDNESDAY = 2320;
        public static final int WEEKLY_THURSDAY = 2321;
        public static final int WEEKLY_FRIDAY = 2322;
        public static final int WEEKLY_SATURDAY = 2323;
        public static final int DAILY_FREQ = 2324;
        public static final int DATE_LIST = 2325;
        public static final int LAST_DAY_OF_MONTH = 2341;
        /**
         * The IDs from here on include temporary and command-like fields (the ZTMP ones,
         * WF_COMMAND, CREATENEXTFREE, FINDNEXTFREE and others). populateProperties creates entries
         * for them, but DATAFIELDS does not list them.
         */
        public static final int INTERNALID = 2400;
        public static final int ENABLE = 2401;
        public static final int LEVEL = 2402;
        public static final int AVAILABILITY = 2403;
        public static final int ZTMPCOUNT01 = 2411;
        public static final int ZTMPINTEGER1 = 2412;
        public static final int ZTMPINTEGER2 = 2413;
        public static final int SELECT_ACTIVITY = 2414;
        public static final int START_DATE = 2418;
        public static final int END_DATE = 2419;
        public static final int START_TIME = 2422;
        public static final int END_TIME = 2423;
        public static final int DURATION_TYPE = 2425;
        public static final int ZTMPDATETIMEFIELD1 = 2428;
        public static final int ZTMPDATETIMEFIELD2 = 2429;
        public static final int NON_CONFLICTING_ACTIVITIES = 2430;
        public static final int WF_COMMAND = 2431;
        public static final int NEXT_FREE_DATE_TIME = 2433;
        public static final int START_DATE_SEARCH_RANGE = 2435;
        public static final int END_DATE_SEARCH_RANGE = 2436;
        public static final int EARLIEST_START_TIME = 2437;
        public static final int DURATION = 2438;
        public static final int LATEST_END_TIME = 2439;
        public static final int CREATEASDESCRIBED = 2440;
        public static final int CREATENEXTFREE = 2441;
        public static final int FINDNEXTFREE = 2442;
        public static final int PUBLISH = 2443;
        public static final int REMOVE = 2444;
        public static final int DRAFT = 2445;
        public static final int ZTMPINTEGER3 = 2446;
        public static final int ZTMPINTEGER4 = 2447;
        public static final int CATEGORY = 2449;
        public static final int ZTMPCHAR1 = 2453;
        public static final int ZTMPPASSEDINFLAG = 2457;
        public static final int ZTMPENTITYID = 2458;
        public static final int CATEGORY_ID = 2462;
        public static final int DELETED = 2464;
        public static final int END_DATE_TIME = 2466;
        public static final int ZTMPDATETIME01 = 2467;
        public static final int ZTMPDATETIME02 = 2468;
        public static final int ZTMPDATE1 = 2471;
        public static final int OFFSET = 2480;
        public static final int ENDOFDAY = 2481;
        public static final int TIMEZONE = 2482;
        public static final int TMPOFFSET = 2483;
        /**
         * These IDs lie far above the 2300–2483 block of the other segment fields, but they are
         * ordinary map keys like the rest and are filled the same way.
         */
        public static final int LOCATION_COMPANY = 1000000001;
        public static final int Z1D_ACTION = 1000000076;
        public static final int Z1D_PERMISSION_GROUP_ID = 1000001582; //integer
        public static final int Z1D_PERMISSION_GROUP_LIST = 1000001583;

        /**
         * Subset of IDs handed to EBOProperties through EBOInfo. Core fields such as REQUEST_ID,
         * SUBMITTER and CREATE_DATE, the ZTMP temporaries, and the search-range and next-free
         * fields are left out. A new field added to Fields and populateProperties is not picked up
         * here unless it is also added to this array.
         */
        public static final Integer[] DATAFIELDS = { ID, STATUS, RECURRENCE_TAG, RECURRENCE_TYPE, YEARLY_BY_DOM, YEARLY_MOY, YEARLY_DOM, YEARLY_BY_DOW, YEARLY_DOW_WOM, YEARLY_DOW_DOW, YEARLY_DOW_MOY, MONTHLY_BY_DAY, MONTHLY_DAY_DOM, MONTHLY_DAY_FREQ,
            MONTHLY_BY_DOW, MONTHLY_DOW_WOM, MONTHLY_DOW_DOW,MONTHLY_DOW_FREQ, WEEKLY_FREQ, WEEKLY_SUNDAY, WEEKLY_MONDAY, WEEKLY_TUESDAY, WEEKLY_WEDNESDAY, WEEKLY_THURSDAY, WEEKLY_FRIDAY, WEEKLY_SATURDAY, DAILY_FREQ, DATE_LIST, LAST_DAY_OF_MONTH,INTERNALID,
            ENABLE, LEVEL, AVAILABILITY, START_DATE, END_DATE, START_TIME, END_TIME, DURATION_TYPE, DURATION, PUBLISH, REMOVE, DRAFT, CATEGORY, CATEGORY_ID, DELETED, END_DATE_TIME, OFFSET, ENDOFDAY, TIMEZONE, TMPOFFSET};
    }

    /**
     * Builds a new EBOProperties on each call from four arguments: this class, Fields.ID, a null
     * third argument, and DATAFIELDS wrapped by Arrays.asList. That wrapper is a fixed-size list
     * view backed by the static array, so changes made through the view would write through to the
     * array.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            return new EBOProperties(
                    BusinessTimeSegmentImpl.class,
                    Fields.ID,
                    null,
                    Arrays.asList(Fields.DATAFIELDS));
        }

    }

	/**
	 * Fills the map before any accessor runs, so each field ID already has an entry when a getter
	 * first reads it.
	 */
	public BusinessTimeSegmentImpl() {
        populateProperties();
    }

    /**
     * Puts a no-argument ValueImpl under each field ID, the same empty value the setters store for
     * a null argument. A fresh object therefore reads as all-empty: String, Date and DateInfo
     * getters return null, most int getters return -1, and the boolean checks return false.
     */
    private void populateProperties() {
        super.put(Fields.REQUEST_ID, new ValueImpl());
        super.put(Fields.SUBMITTER, new ValueImpl());
        super.put(Fields.CREATE_DATE, new ValueImpl());
        super.put(Fields.ASSIGNED_TO, new ValueImpl());
        super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.ASSIGNEE_GROUPS, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());
        super.put(Fields.RECURRENCE_TAG, new ValueImpl());
        super.put(Fields.RECURRENCE_TYPE, new ValueImpl());
        super.put(Fields.YEARLY_BY_DOM, new ValueImpl());
        super.put(Fields.YEARLY_MOY, new ValueImpl());
        super.put(Fields.YEARLY_DOM, new ValueImpl());
        super.put(Fields.YEARLY_BY_DOW, new ValueImpl());
        super.put(Fields.YEARLY_DOW_WOM, new ValueImpl());
        super.put(Fields.YEARLY_DOW_DOW, new ValueImpl());
        super.put(Fields.YEARLY_DOW_MOY, new ValueImpl());
        super.put(Fields.MONTHLY_BY_DAY, new ValueImpl());
        super.put(Fields.MONTHLY_DAY_DOM, new ValueImpl());
        super.put(Fields.MONTHLY_DAY_FREQ, new ValueImpl());
        super.put(Fields.MONTHLY_BY_DOW, new ValueImpl());
        super.put(Fields.MONTHLY_DOW_WOM, new ValueImpl());
        super.put(Fields.MONTHLY_DOW_DOW, new ValueImpl());
        super.put(Fields.MONTHLY_DOW_FREQ, new ValueImpl());
        super.put(Fields.WEEKLY_FREQ, new ValueImpl());
        super.put(Fields.WEEKLY_SUNDAY, new ValueImpl());
        super.put(Fields.WEEKLY_MONDAY, new ValueImpl());
        super.put(Fields.WEEKLY_TUESDAY, new ValueImpl());
        super.put(Fields.WEEKLY_WEDNESDAY, new ValueImpl());
        super.put(Fields.WEEKLY_THURSDAY, new ValueImpl());
        super.put(Fields.WEEKLY_FRIDAY, new ValueImpl());
        super.put(Fields.WEEKLY_SATURDAY, new ValueImpl());
        super.put(Fields.DAILY_FREQ, new ValueImpl());
        super.put(Fields.DATE_LIST, new ValueImpl());
        super.put(Fields.LAST_DAY_OF_MONTH, new ValueImpl());
        super.put(Fields.INTERNALID, new ValueImpl());
        super.put(Fields.ENABLE, new ValueImpl());
        super.put(Fields.LEVEL, new ValueImpl());
        super.put(Fields.AVAILABILITY, new ValueImpl());
        super.put(Fields.ZTMPCOUNT01, new ValueImpl());
        super.put(Fields.ZTMPINTEGER1, new ValueImpl());
        super.put(Fields.ZTMPINTEGER2, new ValueImpl());
        super.put(Fields.SELECT_ACTIVITY, new ValueImpl());
        super.put(Fields.START_DATE, new ValueImpl());
        super.put(Fields.END_DATE, new ValueImpl());
        super.put(Fields.START_TIME, new ValueImpl());
        super.put(Fields.END_TIME, new ValueImpl());
        super.put(Fields.DURATION_TYPE, new ValueImpl());
        super.put(Fields.ZTMPDATETIMEFIELD1, new ValueImpl());
        super.put(Fields.ZTMPDATETIMEFIELD2, new ValueImpl());
        super.put(Fields.NON_CONFLICTING_ACTIVITIES, new ValueImpl());
        super.put(Fields.WF_COMMAND, new ValueImpl());
        super.put(Fields.NEXT_FREE_DATE_TIME, new ValueImpl());
        super.put(Fields.START_DATE_SEARCH_RANGE, new ValueImpl());
        super.put(Fields.END_DATE_SEARCH_RANGE, new ValueImpl());
        super.put(Fields.EARLIEST_START_TIME, new ValueImpl());
        super.put(Fields.DURATION, new ValueImpl());
        super.put(Fields.LATEST_END_TIME, new ValueImpl());
        super.put(Fields.CREATEASDESCRIBED, new ValueImpl());
        super.put(Fields.CREATENEXTFREE, new ValueImpl());
        super.put(Fields.FINDNEXTFREE, new ValueImpl());
        super.put(Fields.PUBLISH, new ValueImpl());
        super.put(Fields.REMOVE, new ValueImpl());
        super.put(Fields.DRAFT, new ValueImpl());
        super.put(Fields.ZTMPINTEGER3, new ValueImpl());
        super.put(Fields.ZTMPINTEGER4, new ValueImpl());
        super.put(Fields.CATEGORY, new ValueImpl());
        super.put(Fields.ZTMPCHAR1, new ValueImpl());
        super.put(Fields.ZTMPPASSEDINFLAG, new ValueImpl());
        super.put(Fields.ZTMPENTITYID, new ValueImpl());
        super.put(Fields.CATEGORY_ID, new ValueImpl());
        super.put(Fields.DELETED, new ValueImpl());
        super.put(Fields.END_DATE_TIME, new ValueImpl());
        super.put(Fields.ZTMPDATETIME01, new ValueImpl());
        super.put(Fields.ZTMPDATETIME02, new ValueImpl());
        super.put(Fields.ZTMPDATE1, new ValueImpl());
        super.put(Fields.OFFSET, new ValueImpl());
        super.put(Fields.ENDOFDAY, new ValueImpl());
        super.put(Fields.TIMEZONE, new ValueImpl());
        super.put(Fields.TMPOFFSET, new ValueImpl());
        // The permission and location fields are pre-filled like the rest, so their getters return
        // null on a new object rather than failing on a missing key.
        super.put(Fields.LOCATION_COMPANY, new ValueImpl());
        super.put(Fields.Z1D_ACTION, new ValueImpl());
        super.put(Fields.Z1D_PERMISSION_GROUP_ID, new ValueImpl());
        super.put(Fields.Z1D_PERMISSION_GROUP_LIST, new ValueImpl());
    }

    /**
     * Each getter below checks both a missing key and a value whose type is DataType.NULL, so a
     * key removed from the map and a key cleared by a setter look the same to callers.
     */
    @Override
    public String getRequestID() {
        Value propVal = super.get(Fields.REQUEST_ID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            // The cast assumes a String was stored, which setRequestID guarantees. A value of
            // another type put into the map by other means would throw ClassCastException here.
            return (String)propVal.getValue();
        }
        return null;

    }

    /**
     * Setters map a Java null to an empty ValueImpl rather than removing the key, so the field
     * stays present and its getter falls back to its default. The same shape repeats for each
     * setter below, differing only in key and in how the argument is wrapped.
     */
    @Override
    public void setRequestID(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        // super.put replaces any earlier value for the key, so calling a setter twice keeps only
        // the second value.
        super.put(Fields.REQUEST_ID, propVal);

    }

    @Override
    public String getSubmitter() {
        Value propVal = super.get(Fields.SUBMITTER);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setSubmitter(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.SUBMITTER, propVal);

    }

    /**
     * Returns the stored Date object itself, not a copy made here, so changes to it reach the
     * stored value unless ValueImpl copies it.
     */
    @Override
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setCreateDate(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.CREATE_DATE, propVal);

    }

    @Override
    public String getAssignedTo() {
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setAssignedTo(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ASSIGNED_TO, propVal);

    }

    @Override
    public String getLastModifiedBy() {
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setLastModifiedBy(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.LAST_MODIFIED_BY, propVal);

    }

    @Override
    public Date getModifiedDate() {
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setModifiedDate(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.MODIFIED_DATE, propVal);

    }

    /**
     * Reads through getIntValue rather than a cast, so the long stored by setStatus is narrowed to
     * int. An empty field gives -1, which cannot be confused with any non-negative status number.
     */
    @Override
    public int getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    /**
     * The boxed Long is unwrapped with longValue before wrapping, so setStatus(null) is the only
     * way to clear the field. getStatus and isPublished both read this key.
     */
    @Override
    public void setStatus(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.STATUS, propVal);

    }

    @Override
    public String getDescription() {
        Value propVal = super.get(Fields.DESCRIPTION);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setDescription(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.DESCRIPTION, propVal);

    }

    @Override
    public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setStatusHistory(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.STATUS_HISTORY, propVal);

    }

    @Override
    public String getAssigneeGroups() {
        Value propVal = super.get(Fields.ASSIGNEE_GROUPS);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setAssigneeGroups(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ASSIGNEE_GROUPS, propVal);

    }

    /**
     * getName returns this same value, so the ID doubles as the segment's name and as the zone ID
     * built by getOffset.
     */
    @Override
    public String getID() {
        Value propVal = super.get(Fields.ID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setID(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ID, propVal);

    }

    @Override
    public String getRecurrenceTag() {
        Value propVal = super.get(Fields.RECURRENCE_TAG);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setRecurrenceTag(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.RECURRENCE_TAG, propVal);

    }

    /**
     * Raw int behind getRecurrenceType further down. An empty field gives -1, and
     * getRecurrenceType treats -1 as no type and returns null.
     */
    @Override
    public int getReccurrenceType() {
        Value propVal = super.get(Fields.RECURRENCE_TYPE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    /**
     * The setter name is spelled differently from the raw getter getReccurrenceType, but both use
     * the RECURRENCE_TYPE key.
     */
    @Override
    public void setRecurrenceType(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.RECURRENCE_TYPE, propVal);

    }

    /**
     * Empty gives -1. isSpecificDateOfYear separately tests this key for a value of 0 or more, so
     * an empty field and a stored negative number both make that check false.
     */
    @Override
    public int getYearlyByDom() {
        Value propVal = super.get(Fields.YEARLY_BY_DOM);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setYearlyByDom(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_BY_DOM, propVal);

    }

    /**
     * Unlike most neighbouring int getters, the empty default here is 0, not -1, so a caller
     * cannot tell an empty field from a stored 0.
     */
    @Override
    public int getYearlyMoy() {
        Value propVal = super.get(Fields.YEARLY_MOY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return 0;

    }

    @Override
    public void setYearlyMoy(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_MOY, propVal);

    }

    /**
     * Integer-typed: the stored object is cast to Integer, which holds because setYearlyDom stores
     * it through intValue. An empty field yields 0 autoboxed, never null.
     */
    @Override
    public Integer getYearlyDom() {
        Value propVal = super.get(Fields.YEARLY_DOM);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    /**
     * Stored through intValue, as an int rather than a long. This is what keeps the Integer cast
     * in getYearlyDom valid, so switching this to longValue would break that getter.
     */
    @Override
    public void setYearlyDom(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.YEARLY_DOM, propVal);

    }

    /**
     * Empty gives -1. isSpecificDayOfYear reads the same key and counts any value of 0 or more as
     * set.
     */
    @Override
    public int getYearlyByDow() {
        Value propVal = super.get(Fields.YEARLY_BY_DOW);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setYearlyByDow(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_BY_DOW, propVal);

    }

    /**
     * Adds 1 to the stored number, so a stored 0 is returned as 1 and a stored 3 as 4. Because
     * setYearlyDowWom stores its argument unchanged, setYearlyDowWom(2L) followed by this getter
     * gives 3. An empty field gives -1 with no adjustment.
     */
    @Override
    public int getYearlyDowWom() {
        Value propVal = super.get(Fields.YEARLY_DOW_WOM);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue() + 1;
        }
        return -1;

    }

    @Override
    public void setYearlyDowWom(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_DOW_WOM, propVal);

    }

    /**
     * Returns the stored number as is, with no +1 shift, and -1 when empty.
     */
    @Override
    public int getYearlyDowDow() {
        Value propVal = super.get(Fields.YEARLY_DOW_DOW);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setYearlyDowDow(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_DOW_DOW, propVal);

    }

    /**
     * Same shape as the day getter above: stored value unchanged, -1 when empty.
     */
    @Override
    public int getYearlyDowMoy() {
        Value propVal = super.get(Fields.YEARLY_DOW_MOY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setYearlyDowMoy(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.YEARLY_DOW_MOY, propVal);

    }

    /**
     * Empty gives -1. isSpecificDateOfMonth combines this key with getMonthlyDayFreq.
     */
    @Override
    public int getMonthlyByDay() {
        Value propVal = super.get(Fields.MONTHLY_BY_DAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setMonthlyByDay(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.MONTHLY_BY_DAY, propVal);

    }

    /**
     * Integer cast, valid because setMonthlyDayDom stores through intValue. An empty field gives
     * 0, not null.
     */
    @Override
    public Integer getMonthlyDayDom() {
        Value propVal = super.get(Fields.MONTHLY_DAY_DOM);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    @Override
    public void setMonthlyDayDom(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.MONTHLY_DAY_DOM, propVal);

    }

    /**
     * Empty gives 0. isSpecificDateOfMonth requires this to be above 0, so an empty frequency
     * alone makes that check false.
     */
    @Override
    public Integer getMonthlyDayFreq() {
        Value propVal = super.get(Fields.MONTHLY_DAY_FREQ);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    @Override
    public void setMonthlyDayFreq(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.MONTHLY_DAY_FREQ, propVal);

    }

    /**
     * Empty gives -1. isSpecificDayOfMonth reads the same key and accepts any value of 0 or more.
     */
    @Override
    public int getMonthlyByDow() {
        Value propVal = super.get(Fields.MONTHLY_BY_DOW);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setMonthlyByDow(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.MONTHLY_BY_DOW, propVal);

    }

    /**
     * Like getYearlyDowWom, this adds 1 to the stored value, so a stored 1 reads as 2. Its empty
     * default is 0 rather than -1, and a stored -1 would also read as 0, so the two cases are
     * indistinguishable here.
     */
    @Override
    public int getMonthlyDowWom() {
        Value propVal = super.get(Fields.MONTHLY_DOW_WOM);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue() + 1;
        }
        return 0;

    }

    @Override
    public void setMonthlyDowWom(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.MONTHLY_DOW_WOM, propVal);

    }

    /**
     * Reads through getEnumValue, not getIntValue, so the stored value is taken as an enumeration
     * index. It pairs with setMonthlyDowDow, which writes the same MONTHLY_DOW_DOW key as a long
     * despite the different name.
     */
    @Override
    public int getMonthlyDayOfWeek() {
        Value propVal = super.get(Fields.MONTHLY_DOW_DOW);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getEnumValue();
        }
        return -1;

    }

    @Override
    public void setMonthlyDowDow(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.MONTHLY_DOW_DOW, propVal);

    }

    /**
     * Integer cast with an empty default of 0, the same as the other frequency getters.
     */
    @Override
    public Integer getMonthlyDowFreq() {
        Value propVal = super.get(Fields.MONTHLY_DOW_FREQ);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    @Override
    public void setMonthlyDowFreq(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.MONTHLY_DOW_FREQ, propVal);

    }

    /**
     * Integer cast. An empty field gives 0, so a caller sees a zero weekly frequency rather than
     * null.
     */
    @Override
    public Integer getWeeklyFreq() {
        Value propVal = super.get(Fields.WEEKLY_FREQ);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    @Override
    public void setWeeklyFreq(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.WEEKLY_FREQ, propVal);

    }

    /**
     * The seven weekday getters share this shape: getIntValue of the stored long, and -1 when
     * empty. The -1 separates an unset day from a stored 0.
     */
    @Override
    public int getWeeklySunday() {
        Value propVal = super.get(Fields.WEEKLY_SUNDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    /**
     * Stored as a long. The matching getter narrows it with getIntValue, so values beyond the int
     * range would not round-trip.
     */
    @Override
    public void setWeeklySunday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_SUNDAY, propVal);

    }

    @Override
    public int getWeeklyMonday() {
        Value propVal = super.get(Fields.WEEKLY_MONDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklyMonday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_MONDAY, propVal);

    }

    @Override
    public int getWeeklyTuesday() {
        Value propVal = super.get(Fields.WEEKLY_TUESDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklyTuesday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_TUESDAY, propVal);

    }

    @Override
    public int getWeeklyWednesday() {
        Value propVal = super.get(Fields.WEEKLY_WEDNESDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklyWednesday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_WEDNESDAY, propVal);

    }

    @Override
    public int getWeeklyThursday() {
        Value propVal = super.get(Fields.WEEKLY_THURSDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklyThursday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_THURSDAY, propVal);

    }

    @Override
    public int getWeeklyFriday() {
        Value propVal = super.get(Fields.WEEKLY_FRIDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklyFriday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_FRIDAY, propVal);

    }

    @Override
    public int getWeeklySaturday() {
        Value propVal = super.get(Fields.WEEKLY_SATURDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setWeeklySaturday(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.WEEKLY_SATURDAY, propVal);

    }

    /**
     * Integer cast with an empty default of 0, consistent with the weekly and monthly frequencies.
     */
    @Override
    public Integer getDailyFreq() {
        Value propVal = super.get(Fields.DAILY_FREQ);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return 0;

    }

    @Override
    public void setDailyFreq(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.DAILY_FREQ, propVal);

    }

    /**
     * Returns the raw text unparsed. getSpecificDatesList splits this same field on semicolons and
     * newlines and parses each piece.
     */
    @Override
    public String getDateList() {
        Value propVal = super.get(Fields.DATE_LIST);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setDateList(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.DATE_LIST, propVal);

    }

    /**
     * Empty gives -1. isLastDayOfMonth counts any value of 0 or more as set, so the two read the
     * same key with different tests.
     */
    @Override
    public int getLastDayofMonth() {
        Value propVal = super.get(Fields.LAST_DAY_OF_MONTH);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setLastDayofMonth(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.LAST_DAY_OF_MONTH, propVal);

    }

    @Override
    public String getInternalID() {
        Value propVal = super.get(Fields.INTERNALID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setInternalID(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.INTERNALID, propVal);

    }

    /**
     * Tests only for presence: any non-NULL value, whatever its number (0 included), gives true.
     * Only an empty or missing field gives false.
     */
    @Override
    public boolean isEnabled() {
        Value propVal = super.get(Fields.ENABLE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return true;
        }
        return false;

    }

    /**
     * Given this presence test, setEnable(null) is the way through this class to make isEnabled
     * return false. setEnable(0L) still reads as enabled.
     */
    @Override
    public void setEnable(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.ENABLE, propVal);

    }

    /**
     * Integer cast. An empty field gives -1 autoboxed, not null, unlike the ZTMP integer getters.
     */
    @Override
    public Integer getLevel() {
        Value propVal = super.get(Fields.LEVEL);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return -1;

    }

    @Override
    public void setLevel(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.LEVEL, propVal);

    }

    /**
     * Unlike isEnabled, this compares the number: only exactly 1 gives true, while 0, 2 or an
     * empty field give false.
     */
    @Override
    public boolean isAvailable() {
        Value propVal = super.get(Fields.AVAILABILITY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            if(propVal.getIntValue() == 1)
                return true;
            else
                return false;
        }
        return false;

    }

    @Override
    public void setAvailability(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.AVAILABILITY, propVal);

    }

    /**
     * The ZTMP integer getters return null when empty, whereas the frequency and level getters
     * return 0 or -1. Callers unboxing these into int must handle null first.
     */
    @Override
    public Integer getzTmpCount01() {
        Value propVal = super.get(Fields.ZTMPCOUNT01);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    /**
     * Stored through intValue, which keeps the Integer cast in the getter valid.
     */
    @Override
    public void setzTmpCount01(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.ZTMPCOUNT01, propVal);

    }

    @Override
    public Integer getzTmpInteger1() {
        Value propVal = super.get(Fields.ZTMPINTEGER1);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpInteger1(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.ZTMPINTEGER1, propVal);

    }

    @Override
    public Integer getzTmpInteger2() {
        Value propVal = super.get(Fields.ZTMPINTEGER2);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpInteger2(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.ZTMPINTEGER2, propVal);

    }

    @Override
    public String getSelectActivity() {
        Value propVal = super.get(Fields.SELECT_ACTIVITY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setSelectActivity(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.SELECT_ACTIVITY, propVal);

    }

    /**
     * The cast assumes a DateInfo object was stored, as setStartDate does. getStartCalendar and
     * getPeriod both go through this getter.
     */
    @Override
    public DateInfo getStartDate() {
        Value propVal = super.get(Fields.START_DATE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (DateInfo)propVal.getValue();
        }
        return null;

    }

    /**
     * Delegates to DateInfo.getCalendar on the stored start date. It returns null only when the
     * start date itself is empty.
     */
    @Override
    public Calendar getStartCalendar() {
        DateInfo startDate = getStartDate();
        if (startDate != null) {
            return startDate.getCalendar();
        }
        return null;
    }

    /**
     * Stores the DateInfo object as passed, so later changes the caller makes to it reach this
     * field unless ValueImpl copies it.
     */
    @Override
    public void setStartDate(DateInfo data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.START_DATE, propVal);

    }

    @Override
    public DateInfo getEndDate() {
        Value propVal = super.get(Fields.END_DATE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (DateInfo)propVal.getValue();
        }
        return null;

    }

    /**
     * Mirrors getStartCalendar for END_DATE: null when the end date is empty, otherwise the
     * DateInfo's own Calendar.
     */
    @Override
    public Calendar getEndCalendar() {
        DateInfo endDate = getEndDate();
        if (endDate != null) {
            return endDate.getCalendar();
        }
        return null;
    }

    @Override
    public void setEndDate(DateInfo data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.END_DATE, propVal);

    }

    /**
     * Time cast. getPeriod needs this together with the end time and both dates.
     */
    @Override
    public Time getStartTime() {
        Value propVal = super.get(Fields.START_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Time)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setStartTime(Time data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.START_TIME, propVal);

    }

    /**
     * Required by getPeriod as well; an empty end time makes getPeriod return null.
     */
    @Override
    public Time getEndTime() {
        Value propVal = super.get(Fields.END_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Time)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setEndTime(Time data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.END_TIME, propVal);

    }

    /**
     * Empty gives -1, read through getIntValue from the long set by setDurationType.
     */
    @Override
    public int getDurationType() {
        Value propVal = super.get(Fields.DURATION_TYPE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setDurationType(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.DURATION_TYPE, propVal);

    }

    /**
     * The two ZTMPDATETIMEFIELD getters return the stored Date or null and take part in no derived
     * method of this class.
     */
    @Override
    public Date getzTmpDateTimeField1() {
        Value propVal = super.get(Fields.ZTMPDATETIMEFIELD1);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpDateTimeField1(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPDATETIMEFIELD1, propVal);

    }

    @Override
    public Date getzTmpDateTimeField2() {
        Value propVal = super.get(Fields.ZTMPDATETIMEFIELD2);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpDateTimeField2(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPDATETIMEFIELD2, propVal);

    }

    @Override
    public String getNonConflictingActivities() {
        Value propVal = super.get(Fields.NON_CONFLICTING_ACTIVITIES);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setNonConflictingActivities(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.NON_CONFLICTING_ACTIVITIES, propVal);

    }

    @Override
    public String getWFCommand() {
        Value propVal = super.get(Fields.WF_COMMAND);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setWFCommand(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.WF_COMMAND, propVal);

    }

    /**
     * Plain Date field. Nothing in this class computes it, so it holds whatever was last set or
     * loaded.
     */
    @Override
    public Date getNextFreeDateTime() {
        Value propVal = super.get(Fields.NEXT_FREE_DATE_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setNextFreeDateTime(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.NEXT_FREE_DATE_TIME, propVal);

    }

    @Override
    public Date getStartDateSearchRange() {
        Value propVal = super.get(Fields.START_DATE_SEARCH_RANGE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setStartDateSearchRange(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.START_DATE_SEARCH_RANGE, propVal);

    }

    @Override
    public Date getEndDateSearchRange() {
        Value propVal = super.get(Fields.END_DATE_SEARCH_RANGE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setEndDateSearchRange(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.END_DATE_SEARCH_RANGE, propVal);

    }

    /**
     * Time cast. It and LATEST_END_TIME are separate from START_TIME and END_TIME and are not used
     * by getPeriod.
     */
    @Override
    public Time getEarliestStartTime() {
        Value propVal = super.get(Fields.EARLIEST_START_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Time)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setEarliestStartTime(Time data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.EARLIEST_START_TIME, propVal);

    }

    /**
     * Integer cast. Unlike the frequency getters, an empty field gives null, so callers must check
     * for it before unboxing.
     */
    @Override
    public Integer getDuration() {
        Value propVal = super.get(Fields.DURATION);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    /**
     * Stored through intValue so the Integer cast in getDuration holds.
     */
    @Override
    public void setDuration(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.DURATION, propVal);

    }

    @Override
    public Time getLatestEndTime() {
        Value propVal = super.get(Fields.LATEST_END_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Time)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setLatestEndTime(Time data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.LATEST_END_TIME, propVal);

    }

    /**
     * The three create/find getters share this shape: getIntValue of the stored long, and -1 when
     * empty.
     */
    @Override
    public int getCreateAsDescribed() {
        Value propVal = super.get(Fields.CREATEASDESCRIBED);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setCreateAsDescribed(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.CREATEASDESCRIBED, propVal);

    }

    @Override
    public int getCreateNextFree() {
        Value propVal = super.get(Fields.CREATENEXTFREE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setCreateNextFree(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.CREATENEXTFREE, propVal);

    }

    @Override
    public int getFindNextFree() {
        Value propVal = super.get(Fields.FINDNEXTFREE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setFindNextFree(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.FINDNEXTFREE, propVal);

    }

    /**
     * Reads the PUBLISH key. isPublished further down reads STATUS instead, so the two can
     * disagree.
     */
    @Override
    public int getPublish() {
        Value propVal = super.get(Fields.PUBLISH);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setPublish(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.PUBLISH, propVal);

    }

    /**
     * Same shape as getPublish: the stored long narrowed to int, and -1 when empty.
     */
    @Override
    public int getRemove() {
        Value propVal = super.get(Fields.REMOVE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setRemove(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.REMOVE, propVal);

    }

    /**
     * Returns -1 when empty, so a stored 0 and an unset field stay distinguishable.
     */
    @Override
    public int getDraft() {
        Value propVal = super.get(Fields.DRAFT);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setDraft(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.DRAFT, propVal);

    }

    @Override
    public Integer getzTmpInteger3() {
        Value propVal = super.get(Fields.ZTMPINTEGER3);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpInteger3(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.ZTMPINTEGER3, propVal);

    }

    @Override
    public Integer getzTmpInteger4() {
        Value propVal = super.get(Fields.ZTMPINTEGER4);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpInteger4(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.ZTMPINTEGER4, propVal);

    }

    /**
     * The category text is kept apart from CATEGORY_ID; setting one does not touch the other.
     */
    @Override
    public String getCategory() {
        Value propVal = super.get(Fields.CATEGORY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setCategory(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.CATEGORY, propVal);

    }

    @Override
    public String getzTmpChar1() {
        Value propVal = super.get(Fields.ZTMPCHAR1);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpChar1(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPCHAR1, propVal);

    }

    @Override
    public String getzTmpPassedInFlag() {
        Value propVal = super.get(Fields.ZTMPPASSEDINFLAG);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    /**
     * Same behaviour as the other String setters, only written in a compact brace style.
     */
    @Override
    public void setzTmpPassedInFlag(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.ZTMPPASSEDINFLAG, propVal);
    }

    @Override
    public String getzTmpEntityID() {
        Value propVal = super.get(Fields.ZTMPENTITYID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpEntityID(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPENTITYID, propVal);

    }

    @Override
    public String getCategoryID() {
        Value propVal = super.get(Fields.CATEGORY_ID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setCategoryID(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.CATEGORY_ID, propVal);

    }

    /**
     * Empty gives -1 through getIntValue, like the other flag-like number getters.
     */
    @Override
    public int getDeleted() {
        Value propVal = super.get(Fields.DELETED);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setDeleted(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.DELETED, propVal);

    }

    /**
     * Stored independently of END_DATE and END_TIME; getPeriod does not read it, so keeping it
     * consistent with them is up to the caller.
     */
    @Override
    public Date getEndDateTime() {
        Value propVal = super.get(Fields.END_DATE_TIME);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setEndDateTime(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.END_DATE_TIME, propVal);

    }

    @Override
    public Date getzTmpDateTime01() {
        Value propVal = super.get(Fields.ZTMPDATETIME01);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpDateTime01(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPDATETIME01, propVal);

    }

    @Override
    public Date getzTmpDateTime02() {
        Value propVal = super.get(Fields.ZTMPDATETIME02);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Date)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpDateTime02(Date data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPDATETIME02, propVal);

    }

    /**
     * DateInfo cast, like getStartDate. An empty field gives null.
     */
    @Override
    public DateInfo getzTmpDate1() {
        Value propVal = super.get(Fields.ZTMPDATE1);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (DateInfo)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setzTmpDate1(DateInfo data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.ZTMPDATE1, propVal);

    }

    /**
     * Takes the offset as text, and no getter returns it as a String. getOffset trims it and
     * parses it with Double.valueOf, so whatever is stored here must be a plain decimal number of
     * hours, such as 5.5 or -3.
     */
    @Override
    public void setOffset(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.OFFSET, propVal);

    }

    /**
     * Presence test like isEnabled: any stored number, 0 included, gives true. getPeriod copies
     * this flag into the period it builds.
     */
    @Override
    public boolean getEndOfDay() {
        Value propVal = super.get(Fields.ENDOFDAY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return true;
        }
        return false;
    }

    /**
     * Passing null is the way through this class to make getEndOfDay false; 0L still reads as
     * true.
     */
    @Override
    public void setEndOfDay(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.ENDOFDAY, propVal);

    }

    /**
     * Empty gives -1. getTimeZone passes this number to BusinessTimeTimeZone.getTimeZone when no
     * OFFSET is set.
     */
    @Override
    public int getTimezone() {
        Value propVal = super.get(Fields.TIMEZONE);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return propVal.getIntValue();
        }
        return -1;

    }

    @Override
    public void setTimezone(Long data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.longValue());

        }
        super.put(Fields.TIMEZONE, propVal);

    }

    /**
     * BigDecimal cast. This field is separate from OFFSET and is not consulted by getOffset or
     * getTimeZone.
     */
    @Override
    public BigDecimal gettmpOffset() {
        Value propVal = super.get(Fields.TMPOFFSET);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (BigDecimal)propVal.getValue();
        }
        return null;

    }

    /**
     * Stores the BigDecimal as passed; the getter returns it through a cast, so only a BigDecimal
     * may be stored under this key.
     */
    @Override
    public void settmpOffset(BigDecimal data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.TMPOFFSET, propVal);

    }

    @Override
    public String getLocationCompany() {
        Value propVal = super.get(Fields.LOCATION_COMPANY);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setLocationCompany(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.LOCATION_COMPANY, propVal);

    }

    @Override
    public String getz1DAction() {
        Value propVal = super.get(Fields.Z1D_ACTION);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setz1DAction(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.Z1D_ACTION, propVal);

    }

    /**
     * Integer cast with a null default, so callers that unbox it must check for null first.
     */
    @Override
    public Integer getz1DPermissionGroupID() {
        Value propVal = super.get(Fields.Z1D_PERMISSION_GROUP_ID);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (Integer)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setz1DPermissionGroupID(Integer data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data.intValue());

        }
        super.put(Fields.Z1D_PERMISSION_GROUP_ID, propVal);

    }

    /**
     * Returned as raw text, with no splitting or parsing here.
     */
    @Override
    public String getz1DPermissionGroupList() {
        Value propVal = super.get(Fields.Z1D_PERMISSION_GROUP_LIST);
        if ((propVal != null) && (propVal.getDataType() != DataType.NULL))
        {
            return (String)propVal.getValue();
        }
        return null;

    }

    @Override
    public void setz1DPermissionGroupList(String data) {
        Value propVal;
        if (data == null)
        {
            propVal = new ValueImpl();

        }
        else
        {
            propVal = new ValueImpl(data);

        }
        super.put(Fields.Z1D_PERMISSION_GROUP_LIST, propVal);

    }

    /**
     * Alias for getID, so it returns null when the ID field is empty.
     */
    @Override
    public String getName() {
        return getID();
    }


    /**
     * Builds a period only when all four of start date, end date, start time and end time are
     * present. If any one is empty it returns null rather than a partial period.
     */
    @Override
    public BusinessTimePeriod getPeriod() {
        DateInfo startDate = getStartDate();
        DateInfo endDate = getEndDate();
        Time startTime = getStartTime();
        Time endTime = getEndTime();
        if (startDate != null && endDate != null && startTime != null && endTime != null) {
            BusinessTimePeriod period = new BusinessTimePeriod(startDate, endDate, startTime, endTime);
            // The end-of-day flag comes from the presence of ENDOFDAY, so a stored 0 still sets it
            // on the period.
            period.setEndOfDay(getEndOfDay());
            return period;
        }
        return null;

    }
    /**
     * This method returns the offset (in hours) stored as part of BusinessTime as a SimpleTimeZone object
     * @return SimpleTimeZone  -
     *   null: If no OFFSET value was given
     */
    @Override
    public SimpleTimeZone getOffset() {

        // Tested the same way as the getters: a missing key or a NULL-typed value means no offset,
        // and the method returns null.
        Value propVal = super.get(Fields.OFFSET);
        if (propVal != null && propVal.getDataType() != DataType.NULL) {
            // The string form is trimmed and parsed as a decimal number of hours. Text that is not
            // a number throws NumberFormatException out of this method, and out of getTimeZone
            // too.
            double offset = Double.valueOf(propVal.getStringValue().trim());
            // Converts hours to milliseconds: 5.5 becomes 5.5 × 3600 × 1000 = 19,800,000 ms, and
            // -3 becomes -10,800,000 ms.
            offset = offset * 3600.0 * 1000.0;
            // The int cast drops any fraction of a millisecond, and the zone has a fixed offset
            // with no daylight-saving rules. Its ID is getID(); if that is null, the java.util
            // constructor rejects it with NullPointerException, so an OFFSET is only usable while
            // ID is set.
            SimpleTimeZone timeZone = new SimpleTimeZone((int) offset,getID());
            return timeZone;
        }
        return null;
    }



    @Override
    public BusinessTimeRecurrenceType getRecurrenceType() {
        // Any value other than -1 is handed to BusinessTimeRecurrenceType.valueOf, and how an
        // unknown number is handled is decided there. The raw getter is called twice, reading the
        // same entry both times.
        if (getReccurrenceType() != -1)
            return BusinessTimeRecurrenceType.valueOf(getReccurrenceType());

        return null;
    }

    @Override
    public boolean isLastDayOfMonth() {
        // True for any stored value of 0 or more, 0 included. A negative value or an empty field
        // gives false.
        Value propVal = super.get(Fields.LAST_DAY_OF_MONTH);
        if (propVal != null && propVal.getDataType() != DataType.NULL && propVal.getIntValue() >=0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPublished() {
        // Publication is judged from STATUS equal to 1, not from the PUBLISH field, so setPublish
        // alone does not change this result.
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null && propVal.getDataType() != DataType.NULL) {
            if(propVal.getIntValue() == 1)
                return true;
        }
        return false;
    }

    @Override
    public boolean isSpecificDayOfMonth() {
        // True when MONTHLY_BY_DOW holds a value of 0 or more. Unlike the date-of-month check, no
        // frequency is required.
        Value propVal = super.get(Fields.MONTHLY_BY_DOW);
        if (propVal != null && propVal.getDataType() != DataType.NULL && propVal.getIntValue() >=0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpecificDateOfMonth() {
        // Needs two conditions: MONTHLY_BY_DAY at 0 or more, and a MONTHLY_DAY_FREQ above 0. For
        // example, a by-day of 0 with a frequency of 0 gives false, and the same by-day with a
        // frequency of 1 gives true.
        Value propVal = super.get(Fields.MONTHLY_BY_DAY);
        if (propVal != null && propVal.getDataType() != DataType.NULL && propVal.getIntValue() >=0
            && getMonthlyDayFreq() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpecificDateOfYear() {
        // True when YEARLY_BY_DOM holds a value of 0 or more; the empty default of -1 in
        // getYearlyByDom falls on the false side.
        Value propVal = super.get(Fields.YEARLY_BY_DOM);
        if (propVal != null && propVal.getDataType() != DataType.NULL && propVal.getIntValue() >=0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpecificDayOfYear() {
        // Same test applied to YEARLY_BY_DOW: a value of 0 or more counts as set.
        Value propVal = super.get(Fields.YEARLY_BY_DOW);
        if (propVal != null && propVal.getDataType() != DataType.NULL && propVal.getIntValue() >=0) {
            return true;
        }
        return false;
    }

    /***
     * This method returns the list of all Dates for the segments that have recurrence pattern
     * of specific dates. Otherwise, it just throws ARException
     *
     * @return List<Date>
     * @throws ARException
     */
    @Override
    public List<Date> getSpecificDatesList() throws ARException {
        // Reads DATE_LIST directly rather than through getDateList, with the same missing-or-NULL
        // test.
        Value propVal = super.get(Fields.DATE_LIST);
        // A new list is made on each call, so callers may change the result without affecting the
        // stored text.
        List<Date> dateList = new ArrayList<Date>();
        if (propVal != null && propVal.getDataType() != DataType.NULL) {
            String dates = (String) propVal.getValue();
            // Semicolon and newline both act as delimiters, and runs of them produce no empty
            // tokens, so the text A;;B followed by a newline yields two tokens, A and B. A
            // carriage return left before a newline stays in its token until trim removes it.
            StringTokenizer tokenForHolidayList = new StringTokenizer(dates, ";\n");
            while (tokenForHolidayList.hasMoreTokens()) {
                String token = tokenForHolidayList.nextToken().trim();
                try {
                    // Each trimmed token goes to DateTimeUtil.parseDateTime with the fixed extra
                    // arguments null and 1. Any exception from it is replaced by the ARException
                    // below.
                    Date date = DateTimeUtil.parseDateTime(token, null, 1);
                    dateList.add(date);
                } catch (Exception e) {
                    // The first token that fails aborts the whole call: dates already parsed are
                    // discarded, and the ARException carries the offending token text rather than
                    // the underlying exception.
                    throw new ARException(2, 9951, token);
                }
            }
        }

        // An empty result is reported as an ARException rather than returned. This covers a
        // missing or NULL DATE_LIST and text made only of delimiters, so a normal return always
        // holds at least one date.
        if (dateList.isEmpty())
            throw new ARException(2, 9960);
        return dateList;
    }


    /**
     * The OFFSET field takes precedence over the TIMEZONE number. When both are set, TIMEZONE is
     * ignored.
     */
    @Override
    public TimeZone getTimeZone() {
        //If offset is set, then use that first
        if (getOffset() != null) {
            // getOffset runs a second time here, so the text is parsed again and a new
            // SimpleTimeZone is returned. With no offset, the TIMEZONE number (or -1 when empty)
            // is resolved by BusinessTimeTimeZone.getTimeZone.
            return getOffset();
        }
        //otherwise, going by timezone value.
        return BusinessTimeTimeZone.getTimeZone(getTimezone());
    }

	/**
	 * Prefers the entry ID kept by the superclass. Only when that is null does it fall back to the
	 * REQUEST_ID field, which may itself be null on an object that was never loaded or saved.
	 */
	@Override
	public String getEntryId() {
		String entryId = super.getEntryId();
		if (entryId == null) {
			entryId = getRequestID();
		}
		return entryId;
	}
}
