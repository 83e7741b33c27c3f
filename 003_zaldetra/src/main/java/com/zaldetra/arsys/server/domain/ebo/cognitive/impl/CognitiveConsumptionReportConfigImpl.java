/*
 * Wraps a stored consumption-report configuration entry and reads its recipient list. The nested
 * EBOInfo supplies the EBOProperties that describe this type: the implementing class, the
 * recipient list field id, a null third argument and the data field ids listed in dataFields.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveConsumptionReportConfig;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Arrays;

/**
 * Implementation class of @CognitiveConsumptionReportConfig 
 *
 */
public class CognitiveConsumptionReportConfigImpl extends EntryBackedObjectImpl implements CognitiveConsumptionReportConfig {

	private static final long serialVersionUID = 3697464937013292965L;

	public static final int REQUEST_ID		= 1;
	public static final int SUBMITTER 		= 2;
	public static final int CREATE_DATE 	= 3;
	public static final int ASSIGNED_TO 	= 4;
	public static final int LAST_MODIFIED_BY = 5;
	public static final int MODIFIED_DATE 	= 6;
	public static final int STATUS 			= 7;
	public static final int SHORT_DESCRIPTION = 8;
	public static final int STATUS_HISTORY 	= 15;
	public static final int ID 				= 179;
	
	/**
	 * Resolved from ReservedFieldId when the class initializes, so unlike the literal ids above it
	 * is not a compile-time constant.
	 */
	public static final int RECIPIENT_LIST	= ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_RECEIPENT_LIST.id(); 
	
	public static class EBOInfo implements EBOPropertiesProvider
	{
		@Override
		public EBOProperties getEBOProperties()
		{
			EBOProperties prop = new EBOProperties(CognitiveConsumptionReportConfigImpl.class, RECIPIENT_LIST, null, Arrays.asList(dataFields));
			return prop;
		}
	}

	/**
	 * EBOInfo reads this only when getEBOProperties runs, and by then the outer class is
	 * initialized, so declaring it after EBOInfo does not leave it null.
	 */
	private static final Integer[] dataFields = new Integer[] {REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, STATUS_HISTORY, ID, RECIPIENT_LIST };

	@Override
	public String getRecipientList()
	{
		// Reads the same field id as RECIPIENT_LIST. An absent value yields null, and a value of
		// another type throws ClassCastException at the cast.
		Value propVal = super.get(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_RECEIPENT_LIST.id());
		if (propVal != null)
			return (String) propVal.getValue();
		return null;
	}
}
