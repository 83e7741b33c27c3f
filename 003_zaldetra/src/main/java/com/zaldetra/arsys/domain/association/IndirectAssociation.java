/*
 * An association that passes through a separate association form and holds the key mapping to that
 * form and that form's own qualification. Key fields come as four lists: the primary form, the
 * association form's primary side and secondary side, and the secondary form.
 */
package com.zaldetra.arsys.domain.association;

import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface IndirectAssociation extends Association
{


	String getAssociationForm();						

	void setAssociationForm(String associationForm);

	AssociationFormKeyMapping getKeyMappingToAssociationForm();

	void setKeyMappingToAssociationForm(AssociationFormKeyMapping keyMappingPrimary);

	// association form qualification 
	void setAssociationFormQualification(Qualification qual);
	Qualification getAssociationFormQualification();
	
	List<Integer> getPrimaryFormKeyFields();					

	List<Integer> getPrimaryAssociationFormKeyFields();		

	List<Integer> getSecondaryAssociationFormKeyFields();	

	List<Integer> getSecondaryFormKeyFields();				

}
