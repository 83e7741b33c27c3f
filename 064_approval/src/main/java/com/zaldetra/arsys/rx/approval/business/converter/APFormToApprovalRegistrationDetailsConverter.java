/*
 * Builds an ApprovalRegistrationDetails from an approval form entry, with a second entry supplying
 * display labels for extra field mappings. convert copies the record definition name and several
 * field names, each stripped of '$', from fixed field IDs. It then sets the configuration type,
 * looks up the justification field's name in that record definition through the record service,
 * parses the security labels and adds the extra mappings. Both entries are stored at construction
 * and read on every call; with no form entry convert returns null.
 */
package com.zaldetra.arsys.rx.approval.business.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalFormFieldConstants;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.domain.FieldLabelMapping;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.Arrays;
import java.util.stream.Collectors;

public class APFormToApprovalRegistrationDetailsConverter implements Converter<ApprovalRegistrationDetails>
{
	private Entry apFormEntry;
	/**
	 * May be null: labels for fields 4 and 5 then stay null, and the field 3 and 6 mappings are
	 * not set at all.
	 */
	private Entry dynamicLabelEntry;

	public APFormToApprovalRegistrationDetailsConverter(Entry apFormEntry, Entry dynamicLabelEntry)
	{
		this.apFormEntry = apFormEntry;
		this.dynamicLabelEntry = dynamicLabelEntry;
	}

	@Override
	public ApprovalRegistrationDetails convert()
	{
		ApprovalRegistrationDetails result = null;
		
		if(apFormEntry != null)
		{
			result = new ApprovalRegistrationDetails();
			// The same name is used below to fetch the record definition for the justification
			// lookup.
			String recordDefinitionName = apFormEntry.getAsString(12000);
			result.setRecordDefinition(recordDefinitionName);
			
			result.setRequestIDField(stripDollarSymbol(apFormEntry.getAsString(10014)));
			result.setRequestorField(stripDollarSymbol(apFormEntry.getAsString(10015)));
			result.setSummaryField(stripDollarSymbol(apFormEntry.getAsString(10002)));
			result.setNotesField(stripDollarSymbol(apFormEntry.getAsString(10009)));
			result.setToolTipField(stripDollarSymbol(apFormEntry.getAsString(10008)));
			
			setConfigurationType(result);
			
			// The stored value must be a numeric field ID, or Integer.parseInt throws
			// NumberFormatException; the name is set only when the record definition has a field
			// with that ID.
			String justificationFieldId = apFormEntry.getAsString(ApprovalFormFieldConstants.JUSTIFICATION_REQUIRED_FIELD_ID);
			if(justificationFieldId != null && !justificationFieldId.isEmpty())
			{
				RecordDefinition requestRecordDefinition = ServiceLocator.getRecordService().getRecordDefinition(recordDefinitionName);
				if(requestRecordDefinition.getFieldDefinitionById(Integer.parseInt(justificationFieldId)) != null)
				{
					String justificationFieldName = requestRecordDefinition.getFieldDefinitionById(Integer.parseInt(justificationFieldId)).getName();
					result.setJustificationFieldName(justificationFieldName);
				}
			}
			
			// Semicolon-separated integers: "12;;34" splits to "12", "", "34", the empty part is
			// dropped and the list becomes [12, 34]; an empty string gives an empty list and any
			// non-numeric part throws.
			String securityLabels = apFormEntry.getAsString(14850);
			if(securityLabels != null)
			{
				result.setPermissionsFromSecurityLabels(
						Arrays.asList(securityLabels.split(";"))
						.stream()
						.filter(securityLabel -> !securityLabel.isEmpty())
						.map(securityLabel -> Integer.parseInt(securityLabel))
						.collect(Collectors.toList()));
			}
			
			setAdditionalFields(result);
		}
			
		
		return result;
	}

	/**
	 * Needs a non-null form entry; convert calls it only after its null check. Form fields 10004
	 * to 10007 are paired in order with label fields 10000 to 10003.
	 */
	public void setAdditionalFields(ApprovalRegistrationDetails result)
	{
		String fieldId = apFormEntry.getAsString(10004);
		if(fieldId != null && !fieldId.isEmpty() && dynamicLabelEntry != null)
		{
			String fieldLabel = null;
			if(dynamicLabelEntry != null)
			{
				fieldLabel = dynamicLabelEntry.getAsString(10000);
			}
				
				FieldLabelMapping fieldLabelMapping = new FieldLabelMapping(stripDollarSymbol(fieldId), fieldLabel);
				result.setField3Mapping(fieldLabelMapping);
		}	
		
		fieldId = apFormEntry.getAsString(10005);
		if(fieldId != null && !fieldId.isEmpty())
		{
			String fieldLabel = null;
			if(dynamicLabelEntry != null)
			{
				fieldLabel = dynamicLabelEntry.getAsString(10001);
			}
			
			FieldLabelMapping fieldLabelMapping = new FieldLabelMapping(stripDollarSymbol(fieldId), fieldLabel);
			result.setField4Mapping(fieldLabelMapping);
		}
		
		fieldId = apFormEntry.getAsString(10006);
		if(fieldId != null && !fieldId.isEmpty())
		{
			String fieldLabel = null;
			if(dynamicLabelEntry != null)
			{
				fieldLabel = dynamicLabelEntry.getAsString(10002);
			}
			
			FieldLabelMapping fieldLabelMapping = new FieldLabelMapping(stripDollarSymbol(fieldId), fieldLabel);
			result.setField5Mapping(fieldLabelMapping);
		}	
		
		fieldId = apFormEntry.getAsString(10007);
		if(fieldId != null && !fieldId.isEmpty() && dynamicLabelEntry != null)
		{
			String fieldLabel = null;
			if(dynamicLabelEntry != null)
			{
				fieldLabel = dynamicLabelEntry.getAsString(10003);
			}
			
			FieldLabelMapping fieldLabelMapping = new FieldLabelMapping(stripDollarSymbol(fieldId), fieldLabel);
			result.setField6Mapping(fieldLabelMapping);
		}	
	}

	private void setConfigurationType(ApprovalRegistrationDetails result)
    {
        // Leaves isNewConfiguration unset when the field is missing or holds a NULL value; enum
        // value 1 sets it true, any other value false.
        Value configValue = apFormEntry.get(14860);
        if (configValue != null && configValue.getDataType() != DataType.NULL)
        {
            if(apFormEntry.get(14860).getEnumValue() == 1)
            {
                result.setIsNewConfiguration(true);
            }
            else
            {
            	result.setIsNewConfiguration(false);
            }
        }
    }

	private String stripDollarSymbol(String value)
	{
		if(value == null)
			return null;
		
		// replaceAll takes a regex, so '$' is escaped; every occurrence goes, e.g. "$Summary$"
		// becomes "Summary".
		return value.replaceAll("\\$","");
	}
}
