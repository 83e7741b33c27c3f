/*
 * Keeps one component's statistics record as a map of typed values keyed by the integer ids in
 * Fields, with the map held by the EntryBackedObjectImpl superclass. Both constructors seed every
 * id with an empty ValueImpl before any setter runs. Each setter then replaces the Value under its
 * id, storing an empty one again for null. Each getter casts the stored object back to the Java
 * type its setter wrapped, so a getter and setter pair must agree on both the Fields constant and
 * the type. The initialized flag and two StatisticalData references sit in plain fields beside the
 * map, so populateProperties and the field setters never touch them.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.ararm.data.StatisticalData;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Date;

public class ComponentStatisticsEntryImpl extends EntryBackedObjectImpl implements ComponentStatisticsEntry {

	/**
	 * Stream identity for Java serialization; keeping it unchanged lets previously serialized
	 * instances be read back while their field layout stays compatible.
	 */
	private static final long serialVersionUID = -7833490515519422990L;
	
	/**
	 * Assigned false by both constructors and otherwise changed only through setInitialized, so
	 * its meaning is set by callers, not by anything this class does.
	 */
	private boolean initialized;

	/**
	 * Not stored under any Fields id, so it starts null until setNetStatisticalDataMS is called
	 * and is left alone by populateProperties.
	 */
	private StatisticalData netStatisticalDataMS;
	/**
	 * Kept separate from the net figures in the same way and likewise null until its setter is
	 * called.
	 */
	private StatisticalData overallStatisticalDataMS;
	
	/**
	 * Seeds the fields first so a fresh object already has a key for every Fields id; resetting
	 * initialized afterwards matches its default of false.
	 */
	public ComponentStatisticsEntryImpl() {
		populateProperties();
		initialized = false;
	}

	/**
	 * The locator reaches the superclass before the seeding puts run, so those puts land in an
	 * object whose locator is already set.
	 */
	public ComponentStatisticsEntryImpl(EntryLocator locator) {
		super(locator);
		populateProperties();
		initialized = false;
	}
	
	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}	
	
	/* Registers an empty value for every field of the entry. */
	private void populateProperties() {
        // A new field needs a Fields constant, a put here and an accessor pair; without the put
        // its key stays absent until the first set.
        super.put(Fields.COMPONENT_STAT_ID, new ValueImpl());//1,
        super.put(Fields.SUBMITTER, new ValueImpl());//2,
        super.put(Fields.CREATE_DATE, new ValueImpl());//3,
        super.put(Fields.ASSIGNED_TO, new ValueImpl());//4,
        super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());//5,
        super.put(Fields.MODIFIED_DATE, new ValueImpl());//6,        
        super.put(Fields.COMPLETION_STATUS, new ValueImpl());//7,
        super.put(Fields.COMPONENT_NAME, new ValueImpl());//8,
        super.put(Fields.STATUS_HISTORY, new ValueImpl());//15,
        super.put(Fields.COUNT, new ValueImpl());//536870921,
        super.put(Fields.OVERALL_TOTAL_PROCESSING_TIME, new ValueImpl());//536870929,
        super.put(Fields.OVERALL_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());//536870930,
        super.put(Fields.CONTEXT_DATA, new ValueImpl());//536870945,
        super.put(Fields.NET_AVERAGE_PROCESSING_TIME, new ValueImpl());//536870948,
        super.put(Fields.OVERALL_AVERAGE_PROCESSING_TIME, new ValueImpl());//536870949,
        super.put(Fields.OVERALL_STD_PROCESSING_TIME, new ValueImpl());//536870950,
        super.put(Fields.NET_STD_PROCESSING_TIME, new ValueImpl());//536870951,
        super.put(Fields.HOST, new ValueImpl());//536870976,
        super.put(Fields.PORT, new ValueImpl());//536870977,
        super.put(Fields.START_TIME, new ValueImpl());//536870978,
        super.put(Fields.END_TIME, new ValueImpl());//536870979,
        super.put(Fields.TRANSACTION_ID, new ValueImpl());//536870980,
        super.put(Fields.NET_TOTAL_PROCESSING_TIME, new ValueImpl());//536871078,
        super.put(Fields.NET_SUM_OF_SQUARES_PROCESSING_TIME, new ValueImpl());//536871079,
        super.put(Fields.COMPONENT_TYPE, new ValueImpl());//536870913 
        super.put(Fields.COMPONENT_ID, new ValueImpl());//58015
        super.put(Fields.PARENT_COMPONENT_ID, new ValueImpl());//58016
    }
	/**
	 * Returns null when no Value is stored under the id; otherwise the stored object is cast to
	 * String, so a Value holding another type throws ClassCastException. All other getters here
	 * follow this pattern with their own target type.
	 */
	@Override
	public String getComponentStatID() {
        Value propVal = super.get(Fields.COMPONENT_STAT_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setComponentStatID(String data) {
        // A null argument stores an empty ValueImpl, the same form populateProperties seeds,
        // rather than removing the key; every other setter clears its field the same way.
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMPONENT_STAT_ID, propVal);
    }

	@Override
	public String getSubmitter() {
        Value propVal = super.get(Fields.SUBMITTER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setSubmitter(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.SUBMITTER, propVal);
    }

	@Override
	public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setCreateDate(Date data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CREATE_DATE, propVal);
    }

	@Override
	public String getAssignedTo() {
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setAssignedTo(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.ASSIGNED_TO, propVal);
    }

	@Override
	public String getLastModifiedBy() {
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setLastModifiedBy(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_MODIFIED_BY, propVal);
    }

	@Override
	public Date getModifiedDate() {
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setModifiedDate(Date data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MODIFIED_DATE, propVal);
    }

	@Override
	public Long getCompletionStatus() {
        Value propVal = super.get(Fields.COMPLETION_STATUS);
        if (propVal != null) {
            return (Long) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setCompletionStatus(Long data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Unboxing with longValue picks the primitive long overload of ValueImpl; a null
            // argument never gets here, which avoids a NullPointerException from unboxing.
            propVal = new ValueImpl(data.longValue());
        }
        super.put(Fields.COMPLETION_STATUS, propVal);
    }

	@Override
	public String getComponentName() {
        Value propVal = super.get(Fields.COMPONENT_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setComponentName(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMPONENT_NAME, propVal);
    }

	@Override
	public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setStatusHistory(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.STATUS_HISTORY, propVal);
    }

	@Override
	public Integer getCount() {
        Value propVal = super.get(Fields.COUNT);
        if (propVal != null) {
            return (Integer) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setCount(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // The primitive int overload is chosen here, matching the Integer cast in getCount.
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.COUNT, propVal);
    }

	@Override
	public Double getOverallTotalProcessingTime() {
        Value propVal = super.get(Fields.OVERALL_TOTAL_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setOverallTotalProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.OVERALL_TOTAL_PROCESSING_TIME, propVal);
    }

	@Override
	public Double getOverallSumOfSquaresProcessingTime() {
        Value propVal = super.get(Fields.OVERALL_SUM_OF_SQUARES_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setOverallSumOfSquaresProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.OVERALL_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
    }

	@Override
	public String getContextData() {
        Value propVal = super.get(Fields.CONTEXT_DATA);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setContextData(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.CONTEXT_DATA, propVal);
    }

	@Override
	public Double getNetAverageProcessingTime() {
        Value propVal = super.get(Fields.NET_AVERAGE_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setNetAverageProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.NET_AVERAGE_PROCESSING_TIME, propVal);
    }

	@Override
	public Double getOverallAverageProcessingTime() {
        Value propVal = super.get(Fields.OVERALL_AVERAGE_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setOverallAverageProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.OVERALL_AVERAGE_PROCESSING_TIME, propVal);
    }

	@Override
	public Double getOverallStdProcessingTime() {
        Value propVal = super.get(Fields.OVERALL_STD_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setOverallStdProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.OVERALL_STD_PROCESSING_TIME, propVal);
    }

	@Override
	public Double getNetStdProcessingTime() {
        Value propVal = super.get(Fields.NET_STD_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setNetStdProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.NET_STD_PROCESSING_TIME, propVal);
    }

	@Override
	public String getHost() {
        Value propVal = super.get(Fields.HOST);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setHost(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.HOST, propVal);
    }

	@Override
	public Integer getPort() {
        Value propVal = super.get(Fields.PORT);
        if (propVal != null) {
            return (Integer) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setPort(Integer data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.PORT, propVal);
    }

	@Override
	public Date getStartTime() {
        Value propVal = super.get(Fields.START_TIME);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setStartTime(Date data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.START_TIME, propVal);
    }

	@Override
	public Date getEndTime() {
        Value propVal = super.get(Fields.END_TIME);
        if (propVal != null) {
            return (Date) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setEndTime(Date data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.END_TIME, propVal);
    }

	@Override
	public String getTransactionID() {
        Value propVal = super.get(Fields.TRANSACTION_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setTransactionID(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.TRANSACTION_ID, propVal);
    }

	@Override
	public Double getNetTotalProcessingTime() {
        Value propVal = super.get(Fields.NET_TOTAL_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setNetTotalProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.NET_TOTAL_PROCESSING_TIME, propVal);
    }
	
	@Override
	public Double getNetSumOfSquaresProcessingTime() {
        Value propVal = super.get(Fields.NET_SUM_OF_SQUARES_PROCESSING_TIME);
        if (propVal != null) {
            return (Double) propVal.getValue();
        }
        return null;
    }

	@Override
	public void setNetSumOfSquaresProcessingTime(Double data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.doubleValue());
        }
        super.put(Fields.NET_SUM_OF_SQUARES_PROCESSING_TIME, propVal);
    }
	
	@Override
	public String getComponentType(){
		 Value propVal = super.get(Fields.COMPONENT_TYPE);
	        if (propVal != null) {
	            return (String) propVal.getValue();
	        }
	        return null;
	}
	
	@Override
	public void setComponentType(String data) {		
		Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMPONENT_TYPE, propVal);
	}
	
	@Override
	public String getComponentID() {
		Value propVal = super.get(Fields.COMPONENT_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
	}
	
	@Override
	public void setComponentID(String data) {		
		Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.COMPONENT_ID, propVal);
	}
	
	@Override
	public String getParentComponentID() {
		Value propVal = super.get(Fields.PARENT_COMPONENT_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
	}
	
	@Override
	public void setParentComponentID(String data) {		
		Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.PARENT_COMPONENT_ID, propVal);
	}
	
	/**
	 * Holds the int keys shared by populateProperties and every accessor; being abstract it cannot
	 * be instantiated and serves as a constant holder. Each id must stay distinct, since two
	 * accessors sharing one would overwrite each other's Value.
	 */
	public abstract static class Fields {
        public static final int COMPONENT_STAT_ID = 1;
        public static final int SUBMITTER = 2;
        public static final int CREATE_DATE = 3;
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;        
        public static final int COMPLETION_STATUS = 7;
        public static final int COMPONENT_NAME = 8;
        public static final int STATUS_HISTORY = 15;
        public static final int COUNT = 536870921;
        public static final int OVERALL_TOTAL_PROCESSING_TIME = 536870929;
        public static final int OVERALL_SUM_OF_SQUARES_PROCESSING_TIME = 536870930;
        public static final int CONTEXT_DATA = 536870945;
        public static final int NET_AVERAGE_PROCESSING_TIME = 536870948;
        public static final int OVERALL_AVERAGE_PROCESSING_TIME = 536870949;
        public static final int OVERALL_STD_PROCESSING_TIME = 536870950;
        public static final int NET_STD_PROCESSING_TIME = 536870951;
        public static final int HOST = 536870976;
        public static final int PORT = 536870977;
        public static final int START_TIME = 536870978;
        public static final int END_TIME = 536870979;
        public static final int TRANSACTION_ID = 536870980;
        public static final int NET_TOTAL_PROCESSING_TIME = 536871078;
        public static final int NET_SUM_OF_SQUARES_PROCESSING_TIME = 536871079;
        public static final int COMPONENT_TYPE = 536870913;
        public static final int COMPONENT_ID = 58015;
        public static final int PARENT_COMPONENT_ID = 58016;
    }

	/**
	 * Uses the superclass entry id rather than COMPONENT_NAME, so setComponentName does not change
	 * what this returns.
	 */
	@Override
	public String getName() {
		return this.getEntryId();
	}

	@Override
	public StatisticalData getNetStatisticalDataMS() {
		return netStatisticalDataMS;
	}

	@Override
	public void setNetStatisticalDataMS(StatisticalData statisticalData) {
		netStatisticalDataMS = statisticalData;		
	}
	
	@Override
	public StatisticalData getOverallStatisticalDataMS() {
		return overallStatisticalDataMS;
	}

	@Override
	public void setOverallStatisticalDataMS(StatisticalData overallStatisticalDataMS) {
		this.overallStatisticalDataMS = overallStatisticalDataMS;
	}
}
