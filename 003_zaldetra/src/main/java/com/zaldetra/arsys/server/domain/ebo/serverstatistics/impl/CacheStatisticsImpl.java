/*
 * Exposes a cache-statistics record as typed properties stored in the inherited entry map, with
 * each Fields constant used as the key passed to super.get and super.put. Getters look up the
 * Value for a key and convert it, returning null when the key is absent or holds a null value.
 * Setters wrap the argument in a new ValueImpl and put it under the key, using a no-argument
 * ValueImpl for null input. Status differs: a missing entry reads as 0 and a null argument is
 * stored as 0. getName joins the server and object names.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatistics;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Implements interface to CacheStatistics.
 * 
 */
public class CacheStatisticsImpl extends EntryBackedObjectImpl implements CacheStatistics {

	/**
	 * Define fields for CacheStatistics.
	 * 
	 */
	public static abstract class Fields {

		/** Request Indentifier **/
		static final int REQUEST_ID = 1;

		/** User ID **/
		static final int USER           = 2;

		/** Date Created **/
		static final int CREATE_DATE    = 3;

		/** Source **/
		static final int SOURCE         = 4;

		/** Last User Modified **/
		static final int LAST_MODIFIED_BY = 5;

		/** Modified Date **/
		static final int MODIFIED_DATE  = 6;

		/** Status **/
		static final int STATUS         = 7;
		
		/** Unused **/
		static final int UNUSED         = 8;

		/** Status History **/
		static final int STATUS_HISTORY = 15;

		/** Object Type **/
		static final int CACHE_STATS_OBJECT_TYPE = 44051;

		/** Object Name **/
		static final int CACHE_STATS_OBJECT_NAME = 44052;

		/** Server Name **/
		static final int CACHE_STATS_SERVER_NAME = 44053;

		/** Object Fetch Count **/
		static final int CACHE_STATS_OBJECT_FETCH_COUNT = 44054;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getObjectType() {
        // The nested ternary returns null both when no entry exists for the key and when the
        // entry's value is null; getIntValue is called only when neither holds.
        Value propVal = super.get(Fields.CACHE_STATS_OBJECT_TYPE);
        return propVal != null ? propVal.getValue() == null ? null
            : propVal.getIntValue() : null;
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public String getObjectName() {
        Value propVal = super.get(Fields.CACHE_STATS_OBJECT_NAME);
        return propVal != null ? propVal.getValue() == null ? null
            : (String) propVal.getValue() : null;
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public String getServerName() {
        Value propVal = super.get(Fields.CACHE_STATS_SERVER_NAME);
        return propVal != null ? propVal.getValue() == null ? null
            : (String) propVal.getValue() : null;
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public BigDecimal getObjectFetchCount() {
        // Same two null checks as getObjectType, then the stored value is returned in its
        // BigDecimal form.
        Value propVal = super.get(Fields.CACHE_STATS_OBJECT_FETCH_COUNT);
        return propVal != null ? propVal.getValue() == null ? null
            : propVal.getDecimalValue() : null;
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public void setObjectType(final Integer val) {
        Value propVal = null;
        if (val == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(val.intValue());
        }
        super.put(Fields.CACHE_STATS_OBJECT_TYPE, propVal);
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public void setObjectName(final String val) {
        Value propVal = null;
        // An empty string is stored exactly as null is, as a no-argument ValueImpl, so the two
        // inputs cannot be told apart afterwards.
        if ((val == null) || (val.isEmpty())) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(val);
        }
        super.put(Fields.CACHE_STATS_OBJECT_NAME, propVal);
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public void setServerName(final String val) {
        Value propVal = null;
        // Same rule as setObjectName: null and empty server names both become a no-argument
        // ValueImpl.
        if ((val == null) || (val.isEmpty())) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(val);
        }
        super.put(Fields.CACHE_STATS_SERVER_NAME, propVal);
	}

	/**
     * {@inheritDoc}
     */
    @Override
	public void setObjectFetchCount(final BigDecimal val) {
        Value propVal = null;
        if (val == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(val);
        }
        super.put(Fields.CACHE_STATS_OBJECT_FETCH_COUNT, propVal);
	}

	@Override
	public Date getModifiedDate(){

	    Value propVal = super.get(CacheStatisticsImpl.Fields.MODIFIED_DATE);
        // Unlike the getters above, there is no separate check on getValue(); Java lets a null
        // reference be cast, so a null inner value comes back as a null Date.
        return propVal != null ? (Date) propVal.getValue() : null;
	}

	@Override
	public void setModifiedDate(final Date data) {
	    Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(CacheStatisticsImpl.Fields.MODIFIED_DATE, propVal);
	}


	@Override
	public Integer getStatus(){

	    Value propVal = super.get(CacheStatisticsImpl.Fields.STATUS);
        // Three outcomes: no STATUS entry gives 0, an entry with a null value gives null,
        // otherwise the value is cast to Integer.
        return propVal != null ? propVal.getValue() == null ? null
            : (Integer) propVal.getValue() : Integer.valueOf(0);
	}

	@Override
	public void setStatus(final Integer val) {
	    Value propVal = null;
        // A null status is written as ValueImpl(0), the same number getStatus reports when no
        // entry exists at all.
        if (val == null) {
            propVal = new ValueImpl(0);
        } else {
            propVal = new ValueImpl(val.intValue());
        }
        super.put(CacheStatisticsImpl.Fields.STATUS, propVal);
	}

	@Override
	public String getName() {
		// String concatenation turns a null part into the text "null": server "srv1" and object
		// "F1" give "srv1;F1", and with no server name set the result is "null;F1".
		return getServerName()+";"+getObjectName();
	}


}
