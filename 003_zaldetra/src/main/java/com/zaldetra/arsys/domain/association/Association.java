package com.zaldetra.arsys.domain.association;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;
import java.util.Set;

/**
 * The writable side of an association. Getters such as getPrimaryForm, getEnfocement and
 * getCardinality come from AssociationInfo.
 */
public interface Association extends MetadataDef, AssociationInfo 
{
	/**
	 * These match Modality codes, where REQUIRED is 1 and OPTIONAL is 0.
	 */
	public static final int MODALITY_REQUIRED = 1;
	public static final int MODALITY_OPTIONAL = 0;
	/**
	 * These identify which form a qualification or field set belongs to. getIntValue gives 1, 2 or
	 * 3.
	 */
	enum FormType 
	{
		
		PRIMARY_FORM (1),		// the main form
		SECONDARY_FORM (2), 	// the secondary forms from association
		ASSOCIATION_FORM (3);	// form in the association itself
		
		private final int formType;
		
		FormType(int val)
		{
			formType = val;
		}
		
		public int getIntValue() 
		{
			return formType;
		}
	}

	public abstract String getGuid();

	public abstract void setGuid(String guid);

	public abstract void setPrimaryForm(String primaryForm);

	public abstract void setSecondaryForm(String secondaryForm);

	public abstract void setEnfocement(AssociationEnforcement enfocement);

	public abstract void setEnabled(boolean enabled);

	public abstract void setCardinality(AssociationCardinality cardinality);

	public abstract int getAppOwner();

	public abstract void setAppOwner(int owner);

	/**
	 * This overloads equals rather than overriding Object.equals, so hash-based collections never
	 * call it.
	 */
	public abstract boolean equals(Association association, AssociationSetCriteria criteria);

	public abstract ObjectPropertyMap getProperties();

	public abstract void setProperties(ObjectPropertyMap properties);

	public abstract AssociationLocator getMetadataDefLocator();
	
	public abstract AssociationType getAssociationType();
	
	public abstract void modifyDef(Association association, AssociationSetCriteria setCriteria, CallContext callContext);
	
	/**
	 * Unlike modifyDef, this returns an Association.
	 */
	public abstract Association modifyDefWithTypeChange(Association association, AssociationSetCriteria setCriteria,
            CallContext callContext);
	
	
	// object qualification from association
	public abstract void setPrimaryFormQualification(Qualification qual);
	/**
	 * The primary and secondary qualifications are stored independently of each other.
	 */
	public abstract Qualification getPrimaryFormQualification();
	public abstract void setSecondaryFormQualification(Qualification qual);
	public abstract Qualification getSecondaryFormQualification();
	
	boolean isValid();
	
	void setValid(boolean isValid);
	
	
	
	/**
	 * Used to obtain Form and Association Qualification field ids 
	 */
	public abstract Set<Integer> getQualificationFields(FormType formType);
	
	/**
	 * The map's Integer keys are not tied to FormType by anything in this interface.
	 */
	public abstract Map<Integer, Set<Integer>> getAllQualificationFields();

	public abstract String getOwnerForm();
	
	void setDescription(String description);
	
	public String getDescription();
	
	/**
	 * Renumbers a field on the named form from oldFieldId to newFieldId.
	 */
	void changeFieldId(String formName, int oldFieldId, int newFieldId);
	
	/**
	 * Gets the name of the relation at primary side. This name should be displayed on the secondary side.
	 * 
	 * @return the name of the relation at primary side
	 */
	public String getPrimaryToSecondaryName();
	
	void setPrimaryToSecondaryName(String primaryToSecondaryName);
	
	/**
	 * Gets the name of the relation at secondary side. This name should be displayed on the primary side. 
	 * 
	 * @return the name of the relation at secondary side
	 */
	public String getSecondaryToPrimaryName();
	
	void setSecondaryToPrimaryName(String secondaryToPrimaryName);
	
	/**
	 * Returns true if the relation is inheritable. 
	 */
	public boolean isInheritable();
	
	/** Modality of primary form */
	void setPrimaryFormModality(Modality primaryFormModality);
}
