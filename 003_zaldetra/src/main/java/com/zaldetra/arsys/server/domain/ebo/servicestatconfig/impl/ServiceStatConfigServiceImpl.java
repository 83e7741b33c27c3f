/*
 * Stores service statistics configuration records, each keyed by a service type and service
 * operation pair, and reports whether monitoring is on for a pair. Lookups go through the
 * inherited cache. The cache key is the type and the operation joined together, and the
 * qualification matches both fields. Before an entry is created or modified, the pair is
 * lowercased inside the entry itself and checked against existing records, so that no two records
 * share a pair. A clash raises error 382.
 */
package com.zaldetra.arsys.server.domain.ebo.servicestatconfig.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfig;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfigService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Date;
import java.util.Objects;

/**
 * ServiceStatConfig interface implementation
 */
public class ServiceStatConfigServiceImpl extends EBOServiceImpl<ServiceStatConfig> implements
		ServiceStatConfigService {

	/**
     * Constructs ServiceStatConfigServiceImpl instance.
     *
     * @param cache EBOCache object
     */
    public ServiceStatConfigServiceImpl(final EBOCache<ServiceStatConfig> cache) {
    	super(cache, SystemFormType.SERVICE_STATISTICS_CONFIGURATION);
    }

    /**
     *
     * @return boolean - status of ARSystemServiceMonitoringConfig
     */
	@Override
	public boolean isMonitoringEnabled(String serviceType, String serviceOp)
			throws ARException {
		// Stays false for blank input, for no matching record, for a record with no status, and
		// when the lookup fails with message 302.
		boolean isMonitoringEnabled = false;
		try {
			if ((serviceType != null && serviceType.trim().length() > 0) && (serviceOp != null && serviceOp.trim().length() > 0)) {
				// The key joins the two strings with no separator, so type "email" and operation
				// "send" give the key "emailsend".
				ServiceStatConfig ssc = super.get(serviceType + serviceOp, getServiceStatsQualification(serviceType, serviceOp));
				if (ssc != null && ssc.getMonitoringStatus() != null) {
					// Any non-zero status counts as enabled, and only 0 counts as disabled.
					isMonitoringEnabled = (ssc.getMonitoringStatus().intValue() != 0);
				}
			}
		} catch (ARException are) {
			// Only message number 302 in the last status is turned into a false result, and every
			// other failure goes back to the caller.
			if((are.getLastStatus()!=null)&&(are.getLastStatus().last().getMessageNum() == 302))
			{
				isMonitoringEnabled = false;
			}
			else
			{
				throw are;
			}
		}

		return isMonitoringEnabled;
	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		// The duplicate check runs before the inherited create processing, so a clash stops the
		// create early and the lowercased values are already in the entry when the base class sees
		// it.
		checkDuplicateForCreate(entry);
		super.beforeCreateEntry(context, entry);
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException
	{
		// Runs before the inherited modify processing, for the same reason as on create.
		checkDuplicateForSet(entry);
		super.beforeSetEntry(context, entry, timestamp, origEvent);
	}

	private void checkDuplicateForSet(Entry entry) throws ARException
	{
		String serviceType = null;
		String serviceOp = null;
		ServiceStatConfig ssc = null;
		ServiceStatConfig ssc1 = null;
		boolean serviceTypeChanged = false;
		boolean serviceOpChanged = false;

		try
		{
			// With no entry id there is no stored record to compare against, so the check is
			// skipped, and a failed fetch below also skips it without error.
			if(entry==null||entry.getEntryId()==null)
			{
				return;
			}
			ssc = super.getByEntryId(entry.getEntryId());
		}
		catch(ARException e)
		{
			return;
		}

		if(entry.contains(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_TYPE_FIELD_ID.id()))
		{
			Value valServiceType = entry.get(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_TYPE_FIELD_ID.id());
			// The value is lowercased and written back into the entry, so the saved service type
			// is lower case.
			serviceType = valServiceType.getStringValue().toLowerCase();
			valServiceType.setValue(serviceType);
			serviceTypeChanged = true;
		}
		else
		{
			// A field that is not in the entry keeps its stored value, so the pair checked below
			// is the record as it will be after this change.
			if (ssc!=null && ssc.getServiceType() != null)
			{
				serviceType = ssc.getServiceType();
			}
		}

		if(entry.contains(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_OPERATION_FIELD_ID.id()))
		{
			Value valServiceOp = entry.get(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_OPERATION_FIELD_ID.id());
			serviceOp = valServiceOp.getStringValue().toLowerCase();
			valServiceOp.setValue(serviceOp);
			serviceOpChanged = true;
		}
		else
		{
			if (ssc!=null)
			{
				serviceOp = ssc.getServiceOperation();
			}
		}

		// When neither field is in the entry the pair cannot change, so no lookup is done.
		if(serviceTypeChanged || serviceOpChanged)
		{
			try
			{
				// Lookup errors are ignored here, so only a found record other than this one raises error 382.
				ssc1 = super.get(serviceType + serviceOp, getServiceStatsQualification(serviceType, serviceOp));
			}
			catch (ARException e)
			{
			}
			// A match counts as a duplicate only if it is a different record. For example,
			// re-saving record A with its own type and operation finds A itself and passes.
			if(ssc1!=null && (ssc==null || !Objects.equals(ssc1.getEntryId(), ssc.getEntryId())))
			{
				throw new ARException(2, 382);
			}
		}
	}

	private void checkDuplicateForCreate(Entry entry) throws ARException
	{
		String serviceType = null;
		String serviceOp = null;

		if(entry.contains(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_TYPE_FIELD_ID.id()))
		{
			Value valServiceType = entry.get(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_TYPE_FIELD_ID.id());
			// Written back lowercased, like on modify, so new and changed records store the pair
			// in the same case.
			serviceType = valServiceType.getStringValue().toLowerCase();
			valServiceType.setValue(serviceType);
		}

		if(entry.contains(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_OPERATION_FIELD_ID.id()))
		{
			Value valServiceOp = entry.get(ReservedFieldId.SERVICE_MONITORING_CONFIG_SERVICE_OPERATION_FIELD_ID.id());
			serviceOp = valServiceOp.getStringValue().toLowerCase();
			valServiceOp.setValue(serviceOp);
		}

		//serviceType and serviceOperation are mandatory to save
		if ((serviceType == null || serviceType.trim().length() == 0) || (serviceOp == null || serviceOp.trim().length() == 0))
		{
			// Raised when either value is absent from the entry or holds only whitespace.
			throw new ARException(2, 104, "Service Type, Service Operation or Monitoring Status can not be blank");
		}
		else
		{
			ServiceStatConfig ssc = null;
			try
			{
				// Lookup errors are swallowed, so a failed lookup lets the create go ahead, and
				// only a record that is actually found raises error 382.
				ssc = super.get(serviceType + serviceOp, getServiceStatsQualification(serviceType, serviceOp));
			}
			catch (ARException e)
			{
			}
			if(ssc!=null)
			{
				throw new ARException(2, 382);
			}
		}

	}

	// Builds "field 59079 = serviceType AND field 8 = serviceOp"
	private Qualification getServiceStatsQualification(String serviceType, String serviceOp)
	{
		// Each operand pair forms one equality test, and the operand variables are reused for the
		// second test.
		FieldOperand leftOperand = new FieldOperand(59079);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(serviceType));
		Qualification qual1 = new RelationalQualificationImpl(leftOperand,RelationalQualification.OPERATOR.Equal,rightOperand);

		leftOperand = new FieldOperand(8);
		rightOperand = new ValueOperand(new ValueImpl(serviceOp));
		Qualification qual2 = new RelationalQualificationImpl(leftOperand,RelationalQualification.OPERATOR.Equal,rightOperand);

		// The two tests are joined with And, so a record matches only when both its type and its
		// operation are equal.
		Qualification qual = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);
		return qual;

	}
}
