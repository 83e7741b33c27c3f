/*
 * Holds one statistics record as typed properties keyed by integer field ids, kept in the entry
 * storage inherited from EntryBackedObjectImpl. Both constructors seed every id declared in Fields
 * with an empty ValueImpl. Each getter then reads the Value under its id and casts its content to
 * String, Date, Integer, Long or Double. Each setter wraps its argument in a new ValueImpl, or an
 * empty one for null, and puts it back under the same id. Separately, an in-memory map links
 * component statistics entries to keys built from a component name and a completion status, and a
 * boolean flag records whether metadata was initiated.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Implements NewApplicationStatisticsEntry on the generic entry storage. All field data goes
 * through super.get and super.put; only the component map and the metadata flag are kept in this
 * object's own fields.
 */
public class NewApplicationStatisticsEntryImpl extends EntryBackedObjectImpl implements
		NewApplicationStatisticsEntry {

	/**
	 * Fixes the serialization identifier, so recompiling the class with changed members does not
	 * by itself change the identifier that serialized forms are checked against.
	 */
	private static final long serialVersionUID = -3306518102775548499L;
	
	/**
	 * Java initializes this boolean to false. Only setMetadataInitiated changes it, and only
	 * isMetadataInitiated reads it.
	 */
	private boolean metadataInitiated;
	/**
	 * Maps keys of the form componentName + "_" + completionStatus to component entries. It is
	 * created in both constructors before anything can call put or get on it, so those methods
	 * never see a null map.
	 */
	private Map<String, ComponentStatisticsEntry> referencedComponentNameToEntryMap;
	
	/**
	 * Declared abstract so the holder of id constants is not instantiated by itself. Each constant
	 * is the integer key passed to super.get and super.put for one property.
	 */
	public static abstract class Fields {

        /**
         * The ids are compared only as map-style keys in this class, so their values need not be
         * contiguous, and their order here has no effect on lookup.
         */
        public static final int STAT_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int TIMESTAMP = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int SCOPE = 7;
		public static final int TRANSACTION_ID = 8;
		public static final int STATUS_HISTORY = 15;
		/**
		 * Ids in this group are read and written as Integer, except FILTER_PROCESSING_TIME, which
		 * is read and written as Double.
		 */
		public static final int FILTER_EXECUTIONS_COUNT = 53688016;
		public static final int FILTER_SKIPPED_COUNT = 53688017;
		public static final int DISABLED_FILTERS_COUNT = 53688018;
		public static final int FILTER_PROCESSING_TIME = 53688019;
		
		/**
		 * The counts in this group go through Integer accessors and the total times through Double
		 * accessors; a setter given the wrong boxed type will not compile, since each signature
		 * fixes the type.
		 */
		public static final int GET_ENTRY_COUNT = 53688000;
		public static final int SET_ENTRIES_COUNT = 53688001;
		public static final int GET_LIST_ENTRIES_COUNT = 53688002;
		public static final int CREATE_ENTRIES_COUNT = 53688003;
		public static final int DELETE_ENTRIES_COUNT = 53688004;
		public static final int MERGE_ENTRIES_COUNT = 53688005;
		public static final int GET_LIST_ENTRIES_TOTAL_TIME = 53688007;
		public static final int GET_ENTRY_TOTAL_TIME = 53688008;
		public static final int SET_ENTRY_TOTAL_TIME = 53688009;
		public static final int CREATE_ENTRY_TOTAL_TIME = 53688010;
		public static final int MERGE_ENTRY_TOTAL_TIME = 53688011;
		public static final int DELETE_ENTRY_TOTAL_TIME = 53688012;
		
		/**
		 * SERVER_PORT is the only numeric id in this group. APPLICATION, FORM and SERVER are
		 * Strings, and START_TIME and END_TIME are Dates.
		 */
		public static final int APPLICATION = 58004;
		public static final int FORM = 58005;
		public static final int SERVER = 58002;
		public static final int SERVER_PORT = 58003;
		public static final int START_TIME = 58000;
		public static final int END_TIME = 58001;
		
		/**
		 * CPU_UTILIZATION and HEAP_MEMORY_USAGE go through Integer accessors, LAST_GC_TIME through
		 * a Double accessor and SOURCE through a Long accessor; the SUM_OF_SQUARES ids are all
		 * Double.
		 */
		public static final int SUM_OF_SQUARES_GET_ENTRY = 536870982;
		public static final int SUM_OF_SQUARES_GET_LIST_ENTRY = 536870983;
		public static final int SUM_OF_SQUARES_MERGE_ENTRY = 536870984;
		public static final int SUM_OF_SQUARES_SET_ENTRY = 536870985;
		public static final int SUM_OF_SQUARES_CREATE_ENTRY = 536870986;
		public static final int SUM_OF_SQUARES_DELETE_ENTRY = 536870987;
		public static final int CPU_UTILIZATION = 536870988;
		public static final int HEAP_MEMORY_USAGE = 536870990;
		public static final int LAST_GC_TIME = 536870991;
		public static final int SOURCE = 536870992;
		
		/**
		 * Within each operation group below, the COUNT id is an Integer property and the TOTAL and
		 * SUM_OF_SQUARES ids are Double properties.
		 */
		public static final int SELECT_COUNT = 536870995;
		public static final int SELECT_TOTAL_PROCESSING_TIME = 536870996;
		public static final int SELECT_SUM_OF_SQUARE_PROCESSING_TIME = 536870997;
		public static final int ODBC_COUNT = 536871063;
		public static final int AREA_COUNT = 536871076;
		public static final int AR_FILTER_COUNT = 536871077;
		public static final int ODBC_TOTAL_PROCESSING_TIME = 536871078;
		public static final int AREA_TOTAL_PROCESSING_TIME = 536871079;
		public static final int AR_FILTER_TOTAL_PROCESSING_TIME = 536871080;
		public static final int ODBC_SUM_OF_SQUARES_PROCESSING_TIME = 536871081;
		public static final int AREA_SUM_OF_SQUARES_PROCESSING_TIME = 536871082;
		public static final int AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME = 536871083;
		
		/**
		 * Same pattern as the group above: three Integer counts, then Double totals and Double
		 * sums of squares, plus a Double filter sum of squares.
		 */
		public static final int ADMIN_COUNT = 536871089;
		public static final int NON_ADMIN_COUNT = 536871090;
		public static final int FAILED_CONNECTION_COUNT = 536871091;
		public static final int ADMIN_TOTAL_PROCESSING_TIME = 536871095;
		public static final int NON_ADMIN_TOTAL_PROCESSING_TIME = 536871096;
		public static final int FAILED_CONNECTION_TOTAL_PROCESSING_TIME = 536871097;
		public static final int ADMIN_SUM_OF_SQUARES_PROCESSING_TIME = 536871098;
		public static final int NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME = 536871099;
		public static final int FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME = 536871100;
		public static final int FILTER_SUM_OF_SQUARES_PROCESSING_TIME = 536871101;
		
		/**
		 * Each of INSERT, UPDATE, DELETE and ALL_SQL has a count, a total and a sum of squares id,
		 * used by matching getter and setter pairs.
		 */
		public static final int INSERT_COUNT = 536871117;
		public static final int INSERT_TOTAL_PROCESSING_TIME = 536871118;
		public static final int INSERT_SUM_OF_SQUARES_PROCESSING_TIME = 536871119;
		public static final int UPDATE_COUNT = 536871120;
		public static final int UPDATE_TOTAL_PROCESSING_TIME = 536871121;
		public static final int UPDATE_SUM_OF_SQUARES_PROCESSING_TIME = 536871122;
		public static final int DELETE_COUNT = 536871123;
		public static final int DELETE_TOTAL_PROCESSING_TIME = 536871124;
		public static final int DELETE_SUM_OF_SQUARES_PROCESSING_TIME = 536871125;
		public static final int ALL_SQL_COUNT = 536871126;
		public static final int ALL_SQL_TOTAL_PROCESSING_TIME = 536871127;
		public static final int ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME = 536871128;
		
		/**
		 * All LOB ids here are read and written as Integer.
		 */
		public static final int SELECT_TOTAL_LOB = 536871136;
		public static final int INSERT_TOTAL_LOB = 536871137;
		public static final int UPDATE_TOTAL_LOB = 536871138;
		public static final int DELETE_TOTAL_LOB = 536871139;
		public static final int ALL_SQL_TOTAL_LOB = 536871140;
		/**
		 * The DDL ids have lower values than the LOB ids listed above them; since each id is only
		 * used as a lookup key, the listing order does not matter.
		 */
		public static final int DDL_TOTAL_LOB = 536870913;
		public static final int DDL_COUNT = 536870917;
		public static final int DDL_TOTAL_PROCESSING_TIME = 536870919;
		public static final int DDL_SUM_OF_SQUARES_PROCESSING_TIME = 536870920;
		/**
		 * Read and written as a String by getVirtualComponentID and setVirtualComponentID.
		 */
		public static final int VIRTUAL_COMPONENT_ID = 536870926;

	}

	/**
	 * Default constructor.
	 */
	public NewApplicationStatisticsEntryImpl() {
		// The superclass must be built first, because populateProperties writes through super.put
		// into storage the superclass owns.
		super();
		// Created before populateProperties, so the map exists for every constructed instance
		// regardless of what the seeding step does.
		referencedComponentNameToEntryMap = new HashMap<String, ComponentStatisticsEntry>();
		// Seeds every field id with an empty Value so each getter finds a slot under its id from
		// construction onward.
		populateProperties();
	}

	/**
	 * Constructor that provides a specified entry locator.
	 * 
	 * @param entryLocator
	 *            The entry locator.
	 */
	public NewApplicationStatisticsEntryImpl(EntryLocator entryLocator) {
		// The locator is passed straight to the superclass; what it does with it is handled there,
		// and this constructor then runs the same two steps as the default one.
		super(entryLocator);
		referencedComponentNameToEntryMap = new HashMap<String, ComponentStatisticsEntry>();
		// Runs after super(entryLocator) returns, so the empty Values are put into the entry after
		// any work the superclass constructor does.
		populateProperties();
	}

	/**
	 * This method Populates each field of entry by ValueImpl(Empty constructor)
	 */
	private void populateProperties() {
		
		// Calls the superclass put directly, so an override of put in a subclass would not take
		// part in seeding. A constant added to Fields without a matching line here has no seeded
		// Value until its setter is first called.
		super.put(Fields.STAT_ID, new ValueImpl());
		super.put(Fields.SUBMITTER, new ValueImpl());
		super.put(Fields.TIMESTAMP, new ValueImpl());
		super.put(Fields.ASSIGNED_TO, new ValueImpl());
		super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		super.put(Fields.SCOPE, new ValueImpl());
		super.put(Fields.TRANSACTION_ID, new ValueImpl());
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		super.put(Fields.FILTER_EXECUTIONS_COUNT, new ValueImpl());
		super.put(Fields.FILTER_SKIPPED_COUNT, new ValueImpl());
		super.put(Fields.DISABLED_FILTERS_COUNT, new ValueImpl());
		super.put(Fields.FILTER_PROCESSING_TIME, new ValueImpl());
		
		// Seeds the count and total-time ids of the entry operation group.
		super.put(Fields.GET_ENTRY_COUNT, new ValueImpl());
		super.put(Fields.SET_ENTRIES_COUNT, new ValueImpl());
		super.put(Fields.GET_LIST_ENTRIES_COUNT, new ValueImpl());
        super.put(Fields.CREATE_ENTRIES_COUNT, new ValueImpl());
        super.put(Fields.DELETE_ENTRIES_COUNT, new ValueImpl());
        super.put(Fields.MERGE_ENTRIES_COUNT, new ValueImpl());
        super.put(Fields.GET_LIST_ENTRIES_TOTAL_TIME, new ValueImpl());
        super.put(Fields.GET_ENTRY_TOTAL_TIME, new ValueImpl());
        super.put(Fields.SET_ENTRY_TOTAL_TIME, new ValueImpl());
        super.put(Fields.CREATE_ENTRY_TOTAL_TIME, new ValueImpl());
        super.put(Fields.MERGE_ENTRY_TOTAL_TIME, new ValueImpl());
        super.put(Fields.DELETE_ENTRY_TOTAL_TIME, new ValueImpl());
        
        // Seeds the application, form, server, port and start and end time ids.
        super.put(Fields.APPLICATION, new ValueImpl());
        super.put(Fields.FORM, new ValueImpl());
        super.put(Fields.SERVER, new ValueImpl());
        super.put(Fields.SERVER_PORT, new ValueImpl());
        super.put(Fields.START_TIME, new ValueImpl());
        super.put(Fields.END_TIME, new ValueImpl());
        
        // Seeds the sum-of-squares ids and the CPU, heap, GC time and source ids.
        super.put(Fields.SUM_OF_SQUARES_GET_ENTRY, new ValueImpl());
        super.put(Fields.SUM_OF_SQUARES_GET_LIST_ENTRY, new ValueImpl());
        super.put(Fields.SUM_OF_SQUARES_MERGE_ENTRY, new ValueImpl());
        super.put(Fields.SUM_OF_SQUARES_SET_ENTRY, new ValueImpl());
        super.put(Fields.SUM_OF_SQUARES_CREATE_ENTRY, new ValueImpl());
        super.put(Fields.SUM_OF_SQUARES_DELETE_ENTRY, new ValueImpl());
        super.put(Fields.CPU_UTILIZATION, new ValueImpl());
        super.put(Fields.HEAP_MEMORY_USAGE, new ValueImpl());
        super.put(Fields.LAST_GC_TIME, new ValueImpl());
        super.put(Fields.SOURCE, new ValueImpl());
        
        // Seeds the SELECT, ODBC, AREA and AR_FILTER ids.
        super.put(Fields.SELECT_COUNT, new ValueImpl());
        super.put(Fields.SELECT_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.SELECT_SUM_OF_SQUARE_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.ODBC_COUNT, new ValueImpl());
        super.put(Fields.AREA_COUNT, new ValueImpl());
        super.put(Fields.AR_FILTER_COUNT, new ValueImpl());
        super.put(Fields.ODBC_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.AREA_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.AR_FILTER_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.ODBC_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.AREA_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());

        // Seeds the admin, non-admin and failed connection ids, plus the filter sum of squares.
        super.put(Fields.ADMIN_COUNT, new ValueImpl());
        super.put(Fields.NON_ADMIN_COUNT, new ValueImpl());
        super.put(Fields.FAILED_CONNECTION_COUNT, new ValueImpl());
        super.put(Fields.ADMIN_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.NON_ADMIN_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.FAILED_CONNECTION_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.ADMIN_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.FILTER_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        
        // Seeds the INSERT, UPDATE, DELETE and ALL_SQL ids.
        super.put(Fields.INSERT_COUNT, new ValueImpl());
        super.put(Fields.INSERT_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.INSERT_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.UPDATE_COUNT, new ValueImpl());
        super.put(Fields.UPDATE_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.UPDATE_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.DELETE_COUNT, new ValueImpl());
        super.put(Fields.DELETE_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.DELETE_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.ALL_SQL_COUNT, new ValueImpl());
        super.put(Fields.ALL_SQL_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        
        // Seeds the LOB and DDL ids.
        super.put(Fields.SELECT_TOTAL_LOB, new ValueImpl());
        super.put(Fields.INSERT_TOTAL_LOB, new ValueImpl());
        super.put(Fields.UPDATE_TOTAL_LOB, new ValueImpl());
        super.put(Fields.DELETE_TOTAL_LOB, new ValueImpl());
        super.put(Fields.ALL_SQL_TOTAL_LOB, new ValueImpl());
        super.put(Fields.DDL_TOTAL_LOB, new ValueImpl());
        super.put(Fields.DDL_COUNT, new ValueImpl());
        super.put(Fields.DDL_TOTAL_PROCESSING_TIME, new ValueImpl());
        super.put(Fields.DDL_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());
        // Last id seeded. The setter of each id replaces the Value placed here with a new
        // ValueImpl.
        super.put(Fields.VIRTUAL_COMPONENT_ID, new ValueImpl());
	}
	

	public String getStatID() {

		// Stays null when no Value is stored under STAT_ID; otherwise the method returns the
		// Value's content cast to String.
		String strData = null;
        final Value propVal = super.get(Fields.STAT_ID);
		if (propVal != null) {
			// The cast assumes a String, or null, was stored; a Value holding any other type makes
			// this line throw ClassCastException.
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Replaces the STAT_ID slot with a fresh Value: setStatID("A1") stores new ValueImpl("A1"),
	 * while setStatID(null) stores an empty ValueImpl like the one the constructors seed.
	 */
	public void setStatID(final String data) {
		Value propVal;

		// Null and non-null go to different ValueImpl constructors, so clearing a field means
		// storing an empty Value rather than a Value built from null.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.STAT_ID, propVal);
	}

	/**
	 * Same null-guarded read as getStatID, for SUBMITTER.
	 */
	public String getSubmitter() {

		String strData = null;
        final Value propVal = super.get(Fields.SUBMITTER);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Stores the submitter String, or an empty ValueImpl when given null.
	 */
	public void setSubmitter(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.SUBMITTER, propVal);

	}

	/**
	 * Reads TIMESTAMP and casts to Date. This method makes no copy of its own, so it returns the
	 * object the Value hands back.
	 */
	public Date getTimestamp() {

		Date dateData = null;
        final Value propVal = super.get(Fields.TIMESTAMP);
		if (propVal != null) {
			// Throws ClassCastException if the stored content is not a Date.
			dateData = (Date) propVal.getValue();
		}
		return dateData;
	}

	/**
	 * Passes the Date to ValueImpl as given; this method makes no copy of it.
	 */
	public void setTimestamp(final Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.TIMESTAMP, propVal);
	}

	/**
	 * Null-guarded String read of ASSIGNED_TO.
	 */
	public String getAssignedTo() {

		String strData = null;
        final Value propVal = super.get(Fields.ASSIGNED_TO);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Null stores an empty ValueImpl; any other String is wrapped as is.
	 */
	public void setAssignedTo(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.ASSIGNED_TO, propVal);

	}

	/**
	 * Null-guarded String read of LAST_MODIFIED_BY.
	 */
	public String getLastModifiedBy() {

		String strData = null;
        final Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Overwrites LAST_MODIFIED_BY with a new Value on every call, even when the new String equals
	 * the old one.
	 */
	public void setLastModifiedBy(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.LAST_MODIFIED_BY, propVal);

	}

	/**
	 * Null-guarded Date read of MODIFIED_DATE.
	 */
	public Date getModifiedDate() {

		Date dateData = null;
        final Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null) {
			dateData = (Date) propVal.getValue();
		}
		return dateData;
	}

	/**
	 * Stores a Date, or an empty Value for null, under MODIFIED_DATE.
	 */
	public void setModifiedDate(final Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.MODIFIED_DATE, propVal);

	}

	/**
	 * Casts the stored content to Long, so a Value holding an Integer makes this line throw
	 * ClassCastException.
	 */
	public Long getScope() {

		Long uData = null;
        final Value propVal = super.get(Fields.SCOPE);
		if (propVal != null) {
			uData = (Long) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Unboxing happens only in the else branch, so null never reaches longValue() and no
	 * NullPointerException is raised. For example, setScope(5L) calls new ValueImpl(5L) through
	 * the long overload.
	 */
	public void setScope(final Long data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.longValue());
		}
        super.put(Fields.SCOPE, propVal);

	}

	/**
	 * Null-guarded String read of TRANSACTION_ID, which toString also prints.
	 */
	public String getTransactionID() {

		String strData = null;
        final Value propVal = super.get(Fields.TRANSACTION_ID);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Changing TRANSACTION_ID changes the text toString produces.
	 */
	public void setTransactionID(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.TRANSACTION_ID, propVal);

	}

	/**
	 * Null-guarded String read of VIRTUAL_COMPONENT_ID.
	 */
	public String getVirtualComponentID() {

		String strData = null;
        final Value propVal = super.get(Fields.VIRTUAL_COMPONENT_ID);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Stores the virtual component id String, or an empty Value for null.
	 */
	public void setVirtualComponentID(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.VIRTUAL_COMPONENT_ID, propVal);

	}

	/**
	 * Reads STATUS_HISTORY as a String; any other stored type makes the cast fail.
	 */
	public String getStatusHistory() {

		String strData = null;
        final Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Replaces the STATUS_HISTORY Value as a whole; nothing is appended to the previous content.
	 */
	public void setStatusHistory(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.STATUS_HISTORY, propVal);

	}

	/**
	 * Casts to Integer, so a stored Long or Double would make this line throw ClassCastException.
	 */
	public Integer getFilterExecutionsCount() {

		Integer uData = null;
        final Value propVal = super.get(Fields.FILTER_EXECUTIONS_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null is checked before intValue() is called, so clearing the count cannot throw.
	 * setFilterExecutionsCount(12) calls new ValueImpl(12) through the int overload.
	 */
	public void setFilterExecutionsCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.FILTER_EXECUTIONS_COUNT, propVal);

	}

	/**
	 * Integer read of FILTER_SKIPPED_COUNT, null when no Value is stored.
	 */
	public Integer getFilterSkippedCount() {

		Integer uData = null;
        final Value propVal = super.get(Fields.FILTER_SKIPPED_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Unboxes to int only for a non-null argument.
	 */
	public void setFilterSkippedCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.FILTER_SKIPPED_COUNT, propVal);

	}

	/**
	 * Integer read of DISABLED_FILTERS_COUNT.
	 */
	public Integer getDisabledFiltersCount() {

		Integer uData = null;
        final Value propVal = super.get(Fields.DISABLED_FILTERS_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Stores an int-backed Value, or an empty one for null.
	 */
	public void setDisabledFiltersCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DISABLED_FILTERS_COUNT, propVal);

	}

	/**
	 * Casts to Double, unlike the neighbouring filter counts, which are Integer.
	 */
	public Double getFilterProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.FILTER_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null is checked before doubleValue() is called. setFilterProcessingTime(2.5) calls new
     * ValueImpl(2.5) through the double overload.
     */
    public void setFilterProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.FILTER_PROCESSING_TIME, propVal);

	}

	/**
	 * Integer read of GET_ENTRY_COUNT.
	 */
	public Integer getGetEntryCount() {

		Integer uData = null;
        final Value propVal = super.get(Fields.GET_ENTRY_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Writes GET_ENTRY_COUNT as an int, or clears it with an empty Value.
	 */
	public void setGetEntryCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.GET_ENTRY_COUNT, propVal);

	}


	/**
	 * Integer read of SET_ENTRIES_COUNT.
	 */
	public Integer getSetEntriesCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.SET_ENTRIES_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe write of SET_ENTRIES_COUNT.
	 */
	public void setSetEntriesCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.SET_ENTRIES_COUNT, propVal);
	}

	/**
	 * Integer read of GET_LIST_ENTRIES_COUNT.
	 */
	public Integer getGetListEntriesCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.GET_LIST_ENTRIES_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe write of GET_LIST_ENTRIES_COUNT.
	 */
	public void setGetListEntriesCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.GET_LIST_ENTRIES_COUNT, propVal);
	}

	/**
	 * Integer read of CREATE_ENTRIES_COUNT.
	 */
	public Integer getCreateEntriesCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.CREATE_ENTRIES_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe write of CREATE_ENTRIES_COUNT.
	 */
	public void setCreateEntriesCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.CREATE_ENTRIES_COUNT, propVal);
	}

	/**
	 * Integer read of DELETE_ENTRIES_COUNT.
	 */
	public Integer getDeleteEntriesCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.DELETE_ENTRIES_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe write of DELETE_ENTRIES_COUNT.
	 */
	public void setDeleteEntriesCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DELETE_ENTRIES_COUNT, propVal);
	}

	/**
	 * Integer read of MERGE_ENTRIES_COUNT.
	 */
	public Integer getMergeEntriesCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.MERGE_ENTRIES_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe write of MERGE_ENTRIES_COUNT.
	 */
	public void setMergeEntriesCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.MERGE_ENTRIES_COUNT, propVal);
	}


	/**
	 * Double read of GET_LIST_ENTRIES_TOTAL_TIME, null when no Value is stored.
	 */
	public Double getGetListEntriesTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.GET_LIST_ENTRIES_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Unboxes with doubleValue() only for a non-null argument.
     */
    public void setGetListEntriesTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.GET_LIST_ENTRIES_TOTAL_TIME, propVal);
	}

	/**
	 * Double read of GET_ENTRY_TOTAL_TIME.
	 */
	public Double getGetEntryTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.GET_ENTRY_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of GET_ENTRY_TOTAL_TIME.
     */
    public void setGetEntryTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.GET_ENTRY_TOTAL_TIME, propVal);
	}

	/**
	 * Double read of SET_ENTRY_TOTAL_TIME.
	 */
	public Double getSetEntryTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.SET_ENTRY_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SET_ENTRY_TOTAL_TIME.
     */
    public void setSetEntryTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SET_ENTRY_TOTAL_TIME, propVal);
	}

	/**
	 * Double read of CREATE_ENTRY_TOTAL_TIME.
	 */
	public Double getCreateEntryTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.CREATE_ENTRY_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of CREATE_ENTRY_TOTAL_TIME.
     */
    public void setCreateEntryTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.CREATE_ENTRY_TOTAL_TIME, propVal);
	}

	/**
	 * Double read of MERGE_ENTRY_TOTAL_TIME.
	 */
	public Double getMergeEntryTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.MERGE_ENTRY_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of MERGE_ENTRY_TOTAL_TIME.
     */
    public void setMergeEntryTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.MERGE_ENTRY_TOTAL_TIME, propVal);
	}
	
	/**
	 * Double read of DELETE_ENTRY_TOTAL_TIME.
	 */
	public Double getDeleteEntryTotalTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.DELETE_ENTRY_TOTAL_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of DELETE_ENTRY_TOTAL_TIME.
     */
    public void setDeleteEntryTotalTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.DELETE_ENTRY_TOTAL_TIME, propVal);
	}
	

	/**
	 * String read of APPLICATION, which toString also prints.
	 */
	public String getApplication() {

		String strData = null;
        final Value propVal = super.get(Fields.APPLICATION);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Stores the application String, or an empty Value for null.
	 */
	public void setApplication(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.APPLICATION, propVal);
	}

	/**
	 * String read of FORM, printed by toString as formName.
	 */
	public String getForm() {

		String strData = null;
        final Value propVal = super.get(Fields.FORM);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Stores the form String, or an empty Value for null.
	 */
	public void setForm(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.FORM, propVal);
	}

	/**
	 * String read of SERVER, printed by toString as serverName.
	 */
	public String getServer() {

		String strData = null;
        final Value propVal = super.get(Fields.SERVER);
		if (propVal != null) {
			strData = (String) propVal.getValue();
		}
		return strData;
	}

	/**
	 * Stores the server String, or an empty Value for null.
	 */
	public void setServer(final String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.SERVER, propVal);
	}

	/**
	 * Integer read of SERVER_PORT, the only Integer field in its id group.
	 */
	public Integer getServerPort() {

        Integer uData = null;
        final Value propVal = super.get(Fields.SERVER_PORT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * setServerPort(8080) stores new ValueImpl(8080); null stores an empty Value instead of
	 * unboxing.
	 */
	public void setServerPort(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.SERVER_PORT, propVal);
	}
	

	/**
	 * Date read of START_TIME. Nothing here checks it against END_TIME.
	 */
	public Date getStartTime() {

		Date dateData = null;
        final Value propVal = super.get(Fields.START_TIME);
		if (propVal != null) {
			dateData = (Date) propVal.getValue();
		}
		return dateData;
	}

	/**
	 * Stores START_TIME without comparing it with END_TIME, so callers must keep the two in order
	 * themselves.
	 */
	public void setStartTime(final Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.START_TIME, propVal);
	}


	/**
	 * Date read of END_TIME.
	 */
	public Date getEndTime() {

		Date dateData = null;
        final Value propVal = super.get(Fields.END_TIME);
		if (propVal != null) {
			dateData = (Date) propVal.getValue();
		}
		return dateData;
	}

	/**
	 * Stores END_TIME as given, or an empty Value for null.
	 */
	public void setEndTime(final Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
        super.put(Fields.END_TIME, propVal);
	}
	

	/**
	 * Double read of SUM_OF_SQUARES_GET_ENTRY. This class only stores the figure and does no
	 * squaring or summing itself.
	 */
	public Double getSumOfSquaresGetEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_GET_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Replaces the stored figure; it does not add to the previous one.
     */
    public void setSumOfSquaresGetEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_GET_ENTRY, propVal);
	}

	/**
	 * Double read of SUM_OF_SQUARES_GET_LIST_ENTRY.
	 */
	public Double getSumOfSquaresGetListEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_GET_LIST_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SUM_OF_SQUARES_GET_LIST_ENTRY.
     */
    public void setSumOfSquaresGetListEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_GET_LIST_ENTRY, propVal);
	}

	/**
	 * Double read of SUM_OF_SQUARES_MERGE_ENTRY.
	 */
	public Double getSumOfSquaresMergeEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_MERGE_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SUM_OF_SQUARES_MERGE_ENTRY.
     */
    public void setSumOfSquaresMergeEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_MERGE_ENTRY, propVal);
	}

	/**
	 * Double read of SUM_OF_SQUARES_SET_ENTRY.
	 */
	public Double getSumOfSquaresSetEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_SET_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SUM_OF_SQUARES_SET_ENTRY.
     */
    public void setSumOfSquaresSetEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_SET_ENTRY, propVal);
	}

	/**
	 * Double read of SUM_OF_SQUARES_CREATE_ENTRY.
	 */
	public Double getSumOfSquaresCreateEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_CREATE_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SUM_OF_SQUARES_CREATE_ENTRY.
     */
    public void setSumOfSquaresCreateEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_CREATE_ENTRY, propVal);
	}

	/**
	 * Double read of SUM_OF_SQUARES_DELETE_ENTRY.
	 */
	public Double getSumOfSquaresDeleteEntry() {

        Double uData = null;
        final Value propVal = super.get(Fields.SUM_OF_SQUARES_DELETE_ENTRY);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe write of SUM_OF_SQUARES_DELETE_ENTRY.
     */
    public void setSumOfSquaresDeleteEntry(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SUM_OF_SQUARES_DELETE_ENTRY, propVal);
	}

	/**
	 * Casts to Integer, so CPU utilization is held as a whole number here.
	 */
	public Integer getCPUUtilization() {

        Integer uData = null;
        final Value propVal = super.get(Fields.CPU_UTILIZATION);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Unboxes with intValue() only for a non-null argument.
	 */
	public void setCPUUtilization(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.CPU_UTILIZATION, propVal);
	}

	/**
	 * Integer read of HEAP_MEMORY_USAGE.
	 */
	public Integer getHeapMemoryUsage() {

        Integer uData = null;
        final Value propVal = super.get(Fields.HEAP_MEMORY_USAGE);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of HEAP_MEMORY_USAGE.
	 */
	public void setHeapMemoryUsage(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.HEAP_MEMORY_USAGE, propVal);
	}


	/**
	 * Double read of LAST_GC_TIME.
	 */
	public Double getLastGCTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.LAST_GC_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

    /**
     * Null-safe double write of LAST_GC_TIME.
     */
    public void setLastGCTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.LAST_GC_TIME, propVal);
	}

	/**
	 * Casts to Long, the second Long field besides SCOPE.
	 */
	public Long getSource() {

		Long uData = null;
        final Value propVal = super.get(Fields.SOURCE);
		if (propVal != null) {
			uData = (Long) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Unboxes with longValue() only for a non-null argument.
	 */
	public void setSource(final Long data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.longValue());
		}
        super.put(Fields.SOURCE, propVal);
	}
	

	/**
	 * Integer read of SELECT_COUNT.
	 */
	public Integer getSelectCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.SELECT_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of SELECT_COUNT.
	 */
	public void setSelectCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.SELECT_COUNT, propVal);
	}
	
	
	/**
	 * Double read of SELECT_TOTAL_PROCESSING_TIME.
	 */
	public Double getSelectTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.SELECT_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of SELECT_TOTAL_PROCESSING_TIME.
	 */
	public void setSelectTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SELECT_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of SELECT_SUM_OF_SQUARE_PROCESSING_TIME; the method name is spelled Sumof, and
	 * callers must use that exact spelling.
	 */
	public Double getSelectSumofSquareProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.SELECT_SUM_OF_SQUARE_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of SELECT_SUM_OF_SQUARE_PROCESSING_TIME.
	 */
	public void setSelectSumofSquareProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.SELECT_SUM_OF_SQUARE_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Integer read of ODBC_COUNT.
	 */
	public Integer getODBCCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.ODBC_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of ODBC_COUNT.
	 */
	public void setODBCCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.ODBC_COUNT, propVal);
	}

	/**
	 * Integer read of AREA_COUNT.
	 */
	public Integer getAREACount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.AREA_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of AREA_COUNT.
	 */
	public void setAREACount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.AREA_COUNT, propVal);
	}
	
	/**
	 * Integer read of AR_FILTER_COUNT. It is a separate id from FILTER_EXECUTIONS_COUNT, and this
	 * class keeps no link between the two.
	 */
	public Integer getARFilterCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.AR_FILTER_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of AR_FILTER_COUNT.
	 */
	public void setARFilterCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.AR_FILTER_COUNT, propVal);
	}
	
	
	/**
	 * Double read of ODBC_TOTAL_PROCESSING_TIME.
	 */
	public Double getODBCTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ODBC_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of ODBC_TOTAL_PROCESSING_TIME.
	 */
	public void setODBCTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ODBC_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of AREA_TOTAL_PROCESSING_TIME.
	 */
	public Double getAREATotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.AREA_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of AREA_TOTAL_PROCESSING_TIME.
	 */
	public void setAREATotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.AREA_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of AR_FILTER_TOTAL_PROCESSING_TIME.
	 */
	public Double getARFilterTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.AR_FILTER_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of AR_FILTER_TOTAL_PROCESSING_TIME.
	 */
	public void setARFilterTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.AR_FILTER_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of ODBC_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getODBCSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ODBC_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of ODBC_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setODBCSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ODBC_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}

	/**
	 * Double read of AREA_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getAREASumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.AREA_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of AREA_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setAREASumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.AREA_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getARFilterSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setARFilterSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Integer read of ADMIN_COUNT.
	 */
	public Integer getAdminCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.ADMIN_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of ADMIN_COUNT. This class does not check it against NON_ADMIN_COUNT or
	 * any total.
	 */
	public void setAdminCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.ADMIN_COUNT, propVal);
	}
	
	/**
	 * Integer read of NON_ADMIN_COUNT.
	 */
	public Integer getNonAdminCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.NON_ADMIN_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of NON_ADMIN_COUNT.
	 */
	public void setNonAdminCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.NON_ADMIN_COUNT, propVal);
	}
	
	/**
	 * Integer read of FAILED_CONNECTION_COUNT.
	 */
	public Integer getFailedConnectionCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.FAILED_CONNECTION_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of FAILED_CONNECTION_COUNT.
	 */
	public void setFailedConnectionCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.FAILED_CONNECTION_COUNT, propVal);
	}
	
	
	/**
	 * Double read of ADMIN_TOTAL_PROCESSING_TIME.
	 */
	public Double getAdminTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ADMIN_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of ADMIN_TOTAL_PROCESSING_TIME.
	 */
	public void setAdminTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ADMIN_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of NON_ADMIN_TOTAL_PROCESSING_TIME.
	 */
	public Double getNonAdminTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.NON_ADMIN_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of NON_ADMIN_TOTAL_PROCESSING_TIME.
	 */
	public void setNonAdminTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.NON_ADMIN_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of FAILED_CONNECTION_TOTAL_PROCESSING_TIME.
	 */
	public Double getFailedConnectionTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.FAILED_CONNECTION_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of FAILED_CONNECTION_TOTAL_PROCESSING_TIME.
	 */
	public void setFailedConnectionTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.FAILED_CONNECTION_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of ADMIN_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getAdminSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ADMIN_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of ADMIN_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setAdminSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ADMIN_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getNonAdminSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setNonAdminSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.NON_ADMIN_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getFailedConnectionSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setFailedConnectionSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.FAILED_CONNECTION_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}

	/**
	 * Double read of FILTER_SUM_OF_SQUARES_PROCESSING_TIME, which has its own id, separate from
	 * AR_FILTER_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getFilterSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.FILTER_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of FILTER_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setFilterSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.FILTER_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	

	/**
	 * Integer read of INSERT_COUNT.
	 */
	public Integer getInsertCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.INSERT_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of INSERT_COUNT. ALL_SQL_COUNT is not updated with it; each id is set on
	 * its own.
	 */
	public void setInsertCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.INSERT_COUNT, propVal);
	}
	
	
	/**
	 * Double read of INSERT_TOTAL_PROCESSING_TIME.
	 */
	public Double getInsertTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.INSERT_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of INSERT_TOTAL_PROCESSING_TIME.
	 */
	public void setInsertTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.INSERT_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of INSERT_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getInsertSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.INSERT_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of INSERT_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setInsertSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.INSERT_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Integer read of UPDATE_COUNT.
	 */
	public Integer getUpdateCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.UPDATE_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of UPDATE_COUNT.
	 */
	public void setUpdateCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.UPDATE_COUNT, propVal);
	}
	
	
	/**
	 * Double read of UPDATE_TOTAL_PROCESSING_TIME.
	 */
	public Double getUpdateTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.UPDATE_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of UPDATE_TOTAL_PROCESSING_TIME.
	 */
	public void setUpdateTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.UPDATE_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of UPDATE_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getUpdateSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.UPDATE_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of UPDATE_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setUpdateSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.UPDATE_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	

	/**
	 * Integer read of DELETE_COUNT, a separate id from DELETE_ENTRIES_COUNT.
	 */
	public Integer getDeleteCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.DELETE_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of DELETE_COUNT.
	 */
	public void setDeleteCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DELETE_COUNT, propVal);
	}

	/**
	 * Double read of DELETE_TOTAL_PROCESSING_TIME, a separate id from DELETE_ENTRY_TOTAL_TIME.
	 */
	public Double getDeleteTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.DELETE_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of DELETE_TOTAL_PROCESSING_TIME.
	 */
	public void setDeleteTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.DELETE_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of DELETE_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public Double getDeleteSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.DELETE_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of DELETE_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setDeleteSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.DELETE_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Integer read of ALL_SQL_COUNT. Its value is whatever was last set, not a sum computed from
	 * the other counts.
	 */
	public Integer getAllSQLCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.ALL_SQL_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of ALL_SQL_COUNT.
	 */
	public void setAllSQLCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.ALL_SQL_COUNT, propVal);
	}
	
	
	/**
	 * Double read of ALL_SQL_TOTAL_PROCESSING_TIME.
	 */
	public Double getAllSQLTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ALL_SQL_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of ALL_SQL_TOTAL_PROCESSING_TIME.
	 */
	public void setAllSQLTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ALL_SQL_TOTAL_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Double read of ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME. The method name uses ALLSQL in
	 * capitals, unlike the neighbouring AllSQL methods.
	 */
	public Double getALLSQLSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe double write of ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setALLSQLSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.ALL_SQL_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	
	/**
	 * Integer read of SELECT_TOTAL_LOB, not Double like the processing times.
	 */
	public Integer getSelectTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.SELECT_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of SELECT_TOTAL_LOB.
	 */
	public void setSelectTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.SELECT_TOTAL_LOB, propVal);
	}
	
	
	/**
	 * Integer read of INSERT_TOTAL_LOB.
	 */
	public Integer getInsertTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.INSERT_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of INSERT_TOTAL_LOB.
	 */
	public void setInsertTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.INSERT_TOTAL_LOB, propVal);

	}
	
	/**
	 * Integer read of UPDATE_TOTAL_LOB.
	 */
	public Integer getUpdateTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.UPDATE_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of UPDATE_TOTAL_LOB.
	 */
	public void setUpdateTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.UPDATE_TOTAL_LOB, propVal);
	}
	
	
	/**
	 * Integer read of DELETE_TOTAL_LOB.
	 */
	public Integer getDeleteTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.DELETE_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of DELETE_TOTAL_LOB.
	 */
	public void setDeleteTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DELETE_TOTAL_LOB, propVal);
	}
	
	
	/**
	 * Integer read of ALL_SQL_TOTAL_LOB.
	 */
	public Integer getAllSQLTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.ALL_SQL_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}

	/**
	 * Null-safe int write of ALL_SQL_TOTAL_LOB.
	 */
	public void setAllSQLTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.ALL_SQL_TOTAL_LOB, propVal);
	}
	
	/**
	 * Integer read of DDL_TOTAL_LOB.
	 */
	public Integer getDDLTotalLob() {

        Integer uData = null;
        final Value propVal = super.get(Fields.DDL_TOTAL_LOB);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of DDL_TOTAL_LOB.
	 */
	public void setDDLTotalLob(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DDL_TOTAL_LOB, propVal);
	}

	/**
	 * Integer read of DDL_COUNT.
	 */
	public Integer getDDLCount() {

        Integer uData = null;
        final Value propVal = super.get(Fields.DDL_COUNT);
		if (propVal != null) {
			uData = (Integer) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe int write of DDL_COUNT.
	 */
	public void setDDLCount(final Integer data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
        super.put(Fields.DDL_COUNT, propVal);
	}
	
	/**
	 * Double read of DDL_TOTAL_PROCESSING_TIME.
	 */
	public Double getDDLTotalProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.DDL_TOTAL_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of DDL_TOTAL_PROCESSING_TIME.
	 */
	public void setDDLTotalProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.DDL_TOTAL_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Double read of DDL_SUM_OF_SQUARES_PROCESSING_TIME, the last property accessor in the class.
	 */
	public Double getDDLSumOfSquaresProcessingTime() {

        Double uData = null;
        final Value propVal = super.get(Fields.DDL_SUM_OF_SQUARES_PROCESSING_TIME);
		if (propVal != null) {
			uData = (Double) propVal.getValue();
		}
		return uData;
	}
	
	/**
	 * Null-safe double write of DDL_SUM_OF_SQUARES_PROCESSING_TIME.
	 */
	public void setDDLSumOfSquaresProcessingTime(final Double data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.doubleValue());
		}
        super.put(Fields.DDL_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
	}
	
	/**
	 * Uses the inherited entry id as the name, so the name changes whenever the entry id changes.
	 * No separate name field is kept.
	 */
	@Override
	public String getName() {
		return getEntryId();
	}
	
	/**
	 * This method returns an informational string of Application Statistics
	 */
	@Override
	public String toString() {
		// Prints the entry id, form, application, server and transaction id. StringBuilder.append
		// writes "null" for a null String, so an unset form gives formName=null rather than
		// throwing.
		final StringBuilder sb = new StringBuilder();
		// The fixed prefix text is written exactly as shown here and does not use the runtime
		// class name.
		sb.append("NewApplicationStatisticsImpl[ id=");
		sb.append(getEntryId()).append(", formName=");
		sb.append(getForm()).append(", application=");
		sb.append(getApplication()).append(", serverName=");
		sb.append(getServer()).append(", transactionID=");
		// For example, an id of E1, a form of F and everything else unset gives
		// NewApplicationStatisticsImpl[ id=E1, formName=F, application=null, serverName=null,
		// transactionID=null].
		sb.append(getTransactionID()).append("]");
		return sb.toString();
	}

	@Override
	public boolean isMetadataInitiated() {
		// False until setMetadataInitiated(true) is called; the flag has no effect on the stored
		// field values.
		return metadataInitiated;
	}
	
	@Override
	public void setMetadataInitiated(boolean initiated) {
		// Stores the flag only; nothing else in this class reacts when it changes.
		metadataInitiated = initiated;
	}

	@Override
	public void putReferencedComponentEntry(final String componentName,
			final CompletionStatus completionStatus,
			final ComponentStatisticsEntry e) {
		// A second call with the same name and status replaces the earlier entry, as HashMap.put
		// does. A null entry is kept as a null mapping, which get then cannot tell apart from an
		// absent key.
		referencedComponentNameToEntryMap.put(
				generateComponentStatisticsKey(componentName, completionStatus),
				e);
	}

	@Override
	public ComponentStatisticsEntry getReferencedComponentEntryByName(
			final String componentName,
			final CompletionStatus completionStatus) {
		// Returns null when no entry was stored under the built key. Name and status must match
		// the put call exactly, since both are part of the key text.
		return referencedComponentNameToEntryMap.get(generateComponentStatisticsKey(componentName, completionStatus));
	}

	@Override
	public Collection<ComponentStatisticsEntry> getAllReferencedComponentEntries() {
		// Returns the HashMap's live values view, not a copy. Later puts show up in it, and
		// removing an element through it removes the mapping. Iteration order follows HashMap, not
		// insertion order.
		return referencedComponentNameToEntryMap.values();
	}
	
	/**
	 * This method returns component statistics key which is combination of 
	 * ComponentName and Completion Status
	 */
	private String generateComponentStatisticsKey(final String componentName,
			final CompletionStatus completionStatus) {
		// The StringBuilder(String) constructor throws NullPointerException for a null
		// componentName, so callers of put and get must pass a non-null name.
		final StringBuilder sb = new StringBuilder(componentName);
		// Calling toString on a null completionStatus throws NullPointerException. For a name
		// Search and a status whose toString yields S, the key is Search_S.
		sb.append("_").append(completionStatus.toString());
		return sb.toString();
	}

}
