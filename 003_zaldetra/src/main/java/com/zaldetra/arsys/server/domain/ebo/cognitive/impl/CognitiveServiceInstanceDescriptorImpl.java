/*
 * Entry-backed object describing a cognitive service instance. The constructor points its entry
 * locator at the "Cognitive Service Instance Descriptor" record definition and seeds five fields
 * with empty values. Each getter reads one reserved field id from the inherited property map and
 * returns null when the field is absent, or 0 for the workspace count. The instance id and the
 * GUID both come from the record id field, and the auth type is decoded from the core status
 * field. The nested DATA_FIELDS array and the EBOInfo provider list the field ids to load and make
 * the record id the GUID field.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceAuthType;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceDescriptor;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

/**
 * Implementation of the {@link CognitiveServiceInstanceDescriptor} Entry Backed
 * Object interface for the Service Instance Descriptor
 */
public class CognitiveServiceInstanceDescriptorImpl extends EntryBackedObjectImpl implements CognitiveServiceInstanceDescriptor
{	
	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 5559300576239469955L;

	/**
	 * Name of the record definition backing this EBO.
	 */
	public static final String COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR_RECORD_DEFINITION_NAME = "Cognitive Service Instance Descriptor";
	
	/**
	 * Constructor
	 */
	public CognitiveServiceInstanceDescriptorImpl()
	{
		super();
		// Sets the record definition before the fields are seeded; the locator's second argument
		// is null here.
		setEntryLocator(new EntryLocatorImpl(COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR_RECORD_DEFINITION_NAME, null));
		// Seeds the descriptor fields, so the getters on a new instance find empty values under
		// those five keys.
		populateProperties();
	}
	
	/**
	 * Populate the name-value pairs for this EBO.
	 */
	private void populateProperties()
	{
		// Only these five ids are seeded; record id, core status and consumed workspaces are not,
		// so their getters depend on the null checks below.
		super.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_USER_NAME.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_PASSWORD.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_TYPE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_PLAN_ID.id(), new ValueImpl());
	}
	
	@Override
	public String getName()
	{
		return getServiceInstanceName();
	}
	
	@Override
	public String getServiceInstanceId()
	{
		// The service instance id is the record id of the entry.
		Value propVal = super.get(ReservedFieldId.RECORD_ID.id());
						
		if (propVal != null)
		{
			// The stored value is cast to String, so a value of any other type in this field would
			// throw ClassCastException.
			return (String) propVal.getValue();
		} 			
		return null;				

	}
	
	/**
	 * The GUID is the service instance id.
	 */
	@Override
	public String getGUID()
	{
		// Same value as getServiceInstanceId, which matches the record id that EBOInfo declares as
		// the GUID field.
		return getServiceInstanceId();
	}
	
	@Override
	public String getServiceInstanceName()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id());
						
		if (propVal != null)
		{
			return (String) propVal.getValue();
		} 			
		return null;		
	}

	@Override
	public String getServiceInstanceUserName()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_USER_NAME.id());
		
		if (propVal != null)
		{
			return (String) propVal.getValue();
		} 			
		return null;
	}

	@Override
	public String getServiceInstanceUserPassword()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_PASSWORD.id());
		
		if (propVal != null)
		{
			return (String) propVal.getValue();
		} 			
		return null;
	}

	@Override
	public String getServiceInstanceType()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_TYPE.id());
		
		if (propVal != null)
		{
			return (String) propVal.getValue();
		} 			
		return null;
	}
	
	@Override
	public CognitiveServiceInstanceAuthType getServiceInstanceAuthType()
	{
		// The auth type is kept in the core status field, not in a cognitive-specific field, and
		// CognitiveServiceInstanceAuthType.getEnum decodes it from the field's integer value.
		Value propVal = super.get(ReservedFieldId.CORE_STATUS.id());
		
		if (propVal != null)
		{
			return CognitiveServiceInstanceAuthType.getEnum(propVal.getIntValue());
		} 			
		return null;
	}	
	
	@Override
	public String getServicePlanId()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_PLAN_ID.id());
		
		if (propVal != null)
		{
			return (String) propVal.getValue();
		} 			
		return null;
	}
	
	@Override
	public int getNumberOfConsumedWorkspaces()
	{
		Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_NUMBER_OF_CONSUMED_WORKSPACES.id());
		
		if (propVal != null)
		{
			return propVal.getIntValue();
		} 			
		// An absent consumed-workspaces field counts as zero because the return type is a
		// primitive int and cannot be null.
		return 0;
	}		
	/**
	 * Fields required for loading Service Instance Descriptor EBOs
	 */
	public abstract static class Fields
	{
		/**  Fields id's */
		protected static final Integer[] DATA_FIELDS = {
			ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id(),
			ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_USER_NAME.id(),
			ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_PASSWORD.id(),
			ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_TYPE.id(),	
			ReservedFieldId.COGNITIVE_SERVICE_PLAN_ID.id(),
			ReservedFieldId.COGNITIVE_SERVICE_NUMBER_OF_CONSUMED_WORKSPACES.id(),
			ReservedFieldId.CORE_STATUS.id(),
			ReservedFieldId.RECORD_ID.id()
			};
	}
	
	/**
	 * Implementation of the EBO info provider for Service Instance Descriptors EBOs
	 */
	public static class EBOInfo implements EBOPropertiesProvider
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zaldetra.arsys.domain.entry.EBOPropertiesProvider#getEBOProperties()
		 */
		@Override
		public EBOProperties getEBOProperties()
		{
			// Registers this class with the instance name field id, the same field getName reads,
			// and with the full DATA_FIELDS list as the fields to load; the third argument is
			// null.
			EBOProperties prop = new EBOProperties(CognitiveServiceInstanceDescriptorImpl.class, ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id(), null,
					Arrays.asList(Fields.DATA_FIELDS));

			// Declares the record id field as the GUID field, which is why getGUID and
			// getServiceInstanceId return the same value.
			prop.setGUIDField(ReservedFieldId.RECORD_ID.id(), "");
		
			return prop;
		}
	}
	
}
