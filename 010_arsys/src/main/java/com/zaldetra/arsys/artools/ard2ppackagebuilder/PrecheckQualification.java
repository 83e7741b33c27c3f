/*
 * Pairs a precheck qualification string with the form it applies to, and supplies the shared
 * application properties form when no form name is given.
 */
package com.zaldetra.arsys.artools.ard2ppackagebuilder;

public class PrecheckQualification
{
    private String qualification = null;
    
    private String formName = null;
    
    public PrecheckQualification(final String qualification, final String formName)
    {
        this.qualification = qualification;
        this.formName = formName;
    }
    
    public String getFormName()
    {
    	// A null name and an empty name both take the fallback.
    	if (formName != null && !formName.isEmpty()) {
    		return formName;
    	}
    	return PackageBuilderConstants.SHARE_APPLICATION_PROPERTIES_FORM_NAME;
    }

    public String getQualification()
    {
        return this.qualification;
    }
}
