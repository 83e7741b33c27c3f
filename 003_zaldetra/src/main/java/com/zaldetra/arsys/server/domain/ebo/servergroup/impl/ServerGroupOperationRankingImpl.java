package com.zaldetra.arsys.server.domain.ebo.servergroup.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;

import java.util.Arrays;
import java.util.Date;

/**
 * Each property is held as a Value under the numeric id from Fields. Every setter stores something
 * for its field: a null argument stores an empty ValueImpl instead of removing the field.
 */
public class ServerGroupOperationRankingImpl extends EntryBackedObjectImpl implements ServerGroupOperationRanking {

	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = -6226494408425040957L;

	public ServerGroupOperationRankingImpl() {
	    super();
	}

	/**
	 * Builds the object around an existing entry locator; the base class handles it.
	 */
	public ServerGroupOperationRankingImpl(EntryLocator entryLocator) {
	    super(entryLocator);
	}

	/**
	 * Request ID (core field)
	 *
	 * @return the requestID
	 */
	public String getRequestID()
	{
		// Getters cast the stored value directly, so a value of another type under this id throws
		// ClassCastException. Only getRank checks the type first.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the requestID to set
	 */
	public void setRequestID(String  data)
	{
		Value propVal;
		// A null is written as an empty ValueImpl, so the field is still put rather than left
		// untouched.
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	/**
	 * Submitter (core field)
	 *
	 * @return the submitter
	 */
	public String getSubmitter()
	{
		Value propVal = super.get(Fields.SUBMITTER);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the submitter to set
	 */
	public void setSubmitter(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SUBMITTER, propVal);
	}

	/**
	 * Create Date (core field)
	 *
	 * @return the createDate
	 */
	public Date getCreateDate()
	{
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the createDate to set
	 */
	public void setCreateDate(Date  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATE_DATE, propVal);
	}

	/**
	 * Assigned To (core field)
	 *
	 * @return the assignedTo
	 */
	public String getAssignedTo()
	{
		Value propVal = super.get(Fields.ASSIGNED_TO);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the assignedTo to set
	 */
	public void setAssignedTo(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ASSIGNED_TO, propVal);
	}

	/**
	 * Last Modified By (core field)
	 *
	 * @return the lastModifiedBy
	 */
	public String getLastModifiedBy()
	{
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the lastModifiedBy to set
	 */
	public void setLastModifiedBy(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	/**
	 * Modified Date (core field)
	 *
	 * @return the modifiedDate
	 */
	public Date getModifiedDate()
	{
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the modifiedDate to set
	 */
	public void setModifiedDate(Date  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * Status (core field)
	 *
	 * @return the status
	 */
	public Long getStatus()
	{
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null) {
			// Cast to Long, matching setStatus, which stores the unboxed long.
			return (Long) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the status to set
	 */
	public void setStatus(Long  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			// Unboxing selects the long overload of ValueImpl, unlike the String and Date setters.
			propVal = new ValueImpl(data.longValue());
		}
		super.put(Fields.STATUS, propVal);
	}

	/**
	 * Short Description (core field)
	 *
	 * @return the shortDescription
	 */
	public String getShortDescription()
	{
		Value propVal = super.get(Fields.SHORT_DESCRIPTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the shortDescription to set
	 */
	public void setShortDescription(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SHORT_DESCRIPTION, propVal);
	}

	/**
	 * Status History (core field)
	 *
	 * @return the statusHistory
	 */
	public String getStatusHistory()
	{
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the statusHistory to set
	 */
	public void setStatusHistory(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.STATUS_HISTORY, propVal);
	}

	/**
	 * Operation
	 *
	 * @return the operation
	 */
	public String getOperation()
	{
		Value propVal = super.get(Fields.OPERATION);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the operation to set
	 */
	public void setOperation(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.OPERATION, propVal);
	}


	/**
	 * OperationBackup
	 *
	 * @return the operationBackup
	 */
	public String getOperationBackup()
	{
		Value propVal = super.get(Fields.OPERATION_BACKUP);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the operationBackup to set
	 */
	public void setOperationBackup(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.OPERATION_BACKUP, propVal);
	}

	/**
	 * Server
	 *
	 * @return the server
	 */
	public String getServer()
	{
		Value propVal = super.get(Fields.SERVER);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the server to set
	 */
	public void setServer(String  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SERVER, propVal);
	}

	/**
	 * Rank; null unless the stored value is an integer.
	 *
	 * @return the rank
	 */
	public Integer getRank()
	{
		Value propVal = super.get(Fields.RANK);
		// Only an INTEGER value is cast. Any other data type, or an empty value, gives null
		// instead of a ClassCastException, which compareTo then treats as unranked.
		if (propVal != null && propVal.getDataType() == DataType.INTEGER) {
			return (Integer) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the rank to set
	 */
	public void setRank(Integer  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			// Unboxing selects the int overload of ValueImpl.
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.RANK, propVal);
	}

	/**
	 * Delinquent Threshold
	 *
	 * @return the delinquentThreshold
	 */
	public Integer getDelinquentThreshold()
	{
		Value propVal = super.get(Fields.DELINQUENT_THRESHOLD);
		if (propVal != null) {
			// Unlike getRank, there is no data type check here, so a non-Integer value under this
			// id throws ClassCastException.
			return (Integer) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param data the delinquentThreshold to set
	 */
	public void setDelinquentThreshold(Integer  data)
	{
		Value propVal;
		if (data == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.DELINQUENT_THRESHOLD, propVal);
	}

	/**
	 * Version
	 *
	 * @return the version
	 */
	public String getVersion()
	{
		Value propVal = super.get(Fields.VERSION);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version)
	{
		Value propVal;
		if (version == null) {
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(version);
		}
		super.put(Fields.VERSION, propVal);
	}

	@Override
    public String getName() {
		// The name is the Request ID, so it is null until a Request ID is set.
		return this.getRequestID();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
    public int compareTo(ServerGroupOperationRanking o) {
		// Orders by ascending rank with unranked records last. For example, ranks 2, null, 1 sort
		// as 1, 2, null.
		Integer leftRank = this.getRank();
		Integer rightRank = o.getRank();
		// A missing left rank returns 1, or 0 when the right rank is missing too.
		if (leftRank == null) {
			return (rightRank == null) ? 0 : 1;
		}
		// entries without a rank sort last
		if (rightRank == null) {
			return -1;
		}
		// Integer.compareTo is used rather than subtraction, so extreme ranks cannot overflow the
		// result.
		return leftRank.compareTo(rightRank);
	}

	// Falls back to the Request ID when no entry id is set
	@Override
	public String getEntryId() {
		// An entry id from the base class takes precedence over the Request ID.
		String entryId = super.getEntryId();
		if (entryId == null) {
			return this.getRequestID();
		}
		return entryId;
	}


	/**
	 * Field Id Container
	 *
	 */
	public static abstract class Fields {
	    /**
	     * These ids are the field ids the values are stored under. Ids 1 to 8 and 15 are the core
	     * fields; 731 and up are specific to this record.
	     */
	    public static final int REQUEST_ID = 1;
	    public static final int SUBMITTER = 2;
	    public static final int CREATE_DATE = 3;
	    public static final int ASSIGNED_TO = 4;
	    public static final int LAST_MODIFIED_BY = 5;
	    public static final int MODIFIED_DATE = 6;
	    public static final int STATUS = 7;
	    public static final int SHORT_DESCRIPTION = 8;
	    public static final int STATUS_HISTORY = 15;
	    public static final int OPERATION = 731;
	    public static final int SERVER = 732;
	    public static final int RANK = 733;
	    public static final int DELINQUENT_THRESHOLD = 734;
	    public static final int VERSION = 737;
	    public static final int CMDB_VERSION = 738;
	    public static final int AI_VERSION = 739;
	    public static final int OPERATION_BACKUP = 740;


	    /**
	     * EBOInfo passes this list to EBOProperties. A field id added above but left out of this
	     * array is missing from that list.
	     */
	    public static final Integer[] DATAFIELDS = new Integer [] {
	        REQUEST_ID,
	        SUBMITTER,
	        CREATE_DATE,
	        ASSIGNED_TO,
	        LAST_MODIFIED_BY,
	        MODIFIED_DATE,
	        STATUS,
	        SHORT_DESCRIPTION,
	        STATUS_HISTORY,
	        OPERATION,
	        SERVER,
	        RANK,
	        DELINQUENT_THRESHOLD,
	        VERSION,
	        CMDB_VERSION,
	        AI_VERSION,
	        OPERATION_BACKUP
	    };


	}

	/**
	 * Describes this record type to the entry framework: its implementation class, the arguments 1
	 * and null, and the DATAFIELDS ids.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

	    @Override
	    public EBOProperties getEBOProperties() {
	        // A new EBOProperties is built on every call. Arrays.asList gives a fixed-size view
	        // backed by DATAFIELDS, not a copy.
	        return new EBOProperties (
	            ServerGroupOperationRankingImpl.class,
	            1, null,
	            Arrays.asList(Fields.DATAFIELDS)
	        );
	    }
	}	

	@Override
	public String getCMDBVersion() {
        // Stored under CMDB_VERSION (738) with the same null handling as the other getters.
        Value propVal = super.get(Fields.CMDB_VERSION);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setCMDBVersion(String cmdbVersion) {
        Value propVal;
        if (cmdbVersion == null) {
            propVal =  new ValueImpl();
        } else {
            propVal = new ValueImpl(cmdbVersion);
        }
        super.put(Fields.CMDB_VERSION, propVal);
    }
    
    @Override
    public String getAIVersion() {
        // Stored under AI_VERSION (739) with the same null handling as the other getters.
        Value propVal = super.get(Fields.AI_VERSION);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setAIVersion(String aiVersion) {
        Value propVal;
        if (aiVersion == null) {
            propVal =  new ValueImpl();
        } else {
            propVal = new ValueImpl(aiVersion);
        }
        super.put(Fields.AI_VERSION, propVal);
    }
}
