/*
 * Exposes a stored consumption-report notification record through read-only accessors for
 * recipients, sent date, status and report text. Each getter fetches one reserved field from the
 * backing entry, returns null when that field is absent, and otherwise casts the raw value.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveConsumptionReportNotifyHistory;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;

/**
 * Implementation class of @CognitiveConsumptionReportNotifyHistory
 *
 */
public class CognitiveConsumptionReportNotifyHistoryImpl extends EntryBackedObjectImpl  implements CognitiveConsumptionReportNotifyHistory{

	private static final long serialVersionUID = -883735375900118947L;
	
	public CognitiveConsumptionReportNotifyHistoryImpl() 
	{}

	@Override
	public String getRecipientList()
	{		
		Value propVal = super.get(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_RECEIPENT_LIST.id());
		if (propVal != null)
			return (String) propVal.getValue();
		return null;
	}

	@Override
	public Date getReportSentDate()
	{
		// The raw value is cast to java.util.Date, so a field holding another type throws
		// ClassCastException here instead of returning null.
		Value propVal = super.get(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_HISTORY_REPORT_SENT_DATE.id());
		if (propVal != null)
			return (Date) propVal.getValue();
		return null;
	}

	@Override
	public String getReportStatus()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_STATUS.id());
		if (propVal != null)
			return (String)propVal.getValue();
		return null;
	}

	@Override
	public String getCognitiveConsumptionReport()
	{
		// Returns the whole report as one String, read from its own reserved field, separate from
		// the recipient list.
		Value propVal = super.get(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT.id());
		if (propVal != null)
			return (String) propVal.getValue();
		return null;
	}
}
