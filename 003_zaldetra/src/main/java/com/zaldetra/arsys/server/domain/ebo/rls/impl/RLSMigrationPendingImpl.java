/*
 * Holds the progress of one migration run as field values on an entry: status, form, start time,
 * last processed entry id, total and processed counts, error diary and trace id. Every accessor
 * goes through the inherited get and put, keyed by the ids in Fields, so the entry data is the
 * only state the class keeps. Getters cast the stored content to the expected type. Object setters
 * turn null into a Value with no content. EBOInfo registers the class with FORM as its name field,
 * and getName returns that same field.
 */
package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationPending;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RLSMigrationPendingImpl extends EntryBackedObjectImpl implements RLSMigrationPending {

	private static final long serialVersionUID = 1963568308226664817L;

        /**
         * Ids of the two fields for resume and stop requests. The field is public and not final,
         * so the reference can be replaced, but the list it holds rejects changes.
         */
        public static List<Integer> MODIFIABLE_FIELDS;
        
        static {
            List<Integer> fields = new ArrayList<Integer>(1);
            fields.add(Fields.RESUME_MIGRATION);
            fields.add(Fields.STOP_MIGRATION);

            MODIFIABLE_FIELDS = Collections.unmodifiableList(fields);
        }

    /**
     * Values meant for RESUME_MIGRATION and STOP_MIGRATION; no method in this class reads or
     * writes those two fields.
     */
    public static final int RESUME_MIGRATION_YES = 1;
    public static final int STOP_MIGRATION_YES = 1;

    public interface Fields
    {
        static final int REQUEST_ID = 1;
        static final int SUBMITTER = 2;
        static final int CREATE_DATE = 3;
        static final int ASSIGNED_TO = 4;
        static final int LAST_MODIFIED_BY = 5;
        static final int MODIFIED_DATE = 6;
        static final int STATUS = 7;
        static final int FORM = 8;
        static final int STATUS_HISTORY = 15;
        static final int PROCESSING_START_TIME = 49601;
        static final int LAST_PROCESSED_ENTRY_ID = 49602;
        static final int TOTAL_ENTRIES = 49604;
        static final int ENTRIES_PROCESSED = 49605;
        static final int ERROR_DETAILS = 49606;
        static final int RESUME_MIGRATION = 49607;
        static final int STOP_MIGRATION = 49608;
        /**
         * Taken from the shared reserved id rather than a literal, so it follows whatever
         * ReservedFieldId assigns.
         */
        static final int TRACE_ID = ReservedFieldId.TRACE_ID.id();

        /**
         * The nine ids handed to EBOProperties as the data fields. RESUME_MIGRATION,
         * STOP_MIGRATION, SUBMITTER, ASSIGNED_TO, LAST_MODIFIED_BY, CREATE_DATE, MODIFIED_DATE and
         * STATUS_HISTORY are not among them.
         */
        static final Integer[] DATAFIELDS = {
                REQUEST_ID, STATUS, FORM, PROCESSING_START_TIME,
                LAST_PROCESSED_ENTRY_ID, TOTAL_ENTRIES, ENTRIES_PROCESSED, ERROR_DETAILS, TRACE_ID
        };
    }

    /**
     * Returns -1 when the status field is absent or empty. The stored value must be an Integer.
     */
    @Override
    public int getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null && propVal.getValue() != null) {
            return (Integer) propVal.getValue();
        }
        return -1;
    }

    @Override
    public void setStatus(int data) {
        // An int cannot be null, so this always writes a Value with content.
        Value propVal = new ValueImpl(data);
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public String getTraceId() {
        // Only a missing Value gives null here; a Value with no content hands back its null
        // content as is.
        Value propVal = super.get(Fields.TRACE_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public void setTraceId(String traceId) {
        // Unlike setForm, a null traceId is not turned into a no-argument ValueImpl but is passed
        // to the constructor.
        Value propVal = new ValueImpl(traceId);
        super.put(Fields.TRACE_ID, propVal);
    }

	@Override
	public String getForm() {
		Value propVal = super.get(Fields.FORM);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setForm(String data) {
		Value propVal;
		// A null argument still writes under FORM, using a Value built without content, so the
		// field is written rather than skipped.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.FORM, propVal);
	}

	@Override
	public String getLastProcessedEntryID() {
		Value propVal = super.get(Fields.LAST_PROCESSED_ENTRY_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setLastProcessedEntryID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_PROCESSED_ENTRY_ID, propVal);
	}

	@Override
	public Date getProcessingStartTime() {
		Value propVal = super.get(Fields.PROCESSING_START_TIME);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setProcessingStartTime(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.PROCESSING_START_TIME, propVal);
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		public EBOProperties getEBOProperties() {
			// FORM is given as the name field, which matches getName.
			return new EBOProperties(RLSMigrationPendingImpl.class,
					Fields.FORM, null, Arrays.asList(Fields.DATAFIELDS));
		}
	}

	@Override
	public String getName() {
		return getForm();
	}

	@Override
	public void setTotalEntries(int data) {
		// Counts are stored as int Values; ENTRIES_PROCESSED has a reader below, while
		// TOTAL_ENTRIES has none in this class.
		Value propVal = new ValueImpl(data);
		super.put(Fields.TOTAL_ENTRIES, propVal);
	}

	@Override
	public void setEntriesProcessed(int data) {
		Value propVal = new ValueImpl(data);
		super.put(Fields.ENTRIES_PROCESSED, propVal);
	}

	/**
	 * Like getStatus, this treats a Value with no content as absent, so an empty field reads as
	 * zero progress.
	 */
	@Override
	public int getEntriesProcessed() {
		Value propVal = super.get(Fields.ENTRIES_PROCESSED);
		if (propVal != null && propVal.getValue() != null) {
			return (Integer) propVal.getValue();
		}
		return 0;
	}

	@Override
	public DiaryListValue getErrorDetails() {
		Value propVal = super.get(Fields.ERROR_DETAILS);
		if (propVal != null) {
			// The content must itself be a DiaryListValue; any other type throws
			// ClassCastException.
			return (DiaryListValue) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setErrorDetails(DiaryListValue data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ERROR_DETAILS, propVal);		
	}
}
