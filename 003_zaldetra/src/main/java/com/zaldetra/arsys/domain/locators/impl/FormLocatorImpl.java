package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.FormLocator;

/**
 * This class is an implementation of the MetadataDefLocator to locate forms.
 * 
 * @see MetadataDefLocator
 */
public class FormLocatorImpl extends MetadataDefLocatorImpl implements FormLocator 
{
    
    private static final long serialVersionUID = -3459713684595966519L;
    
    /**
     * Default constructor for forms, locating the current form.
     */
    public FormLocatorImpl()
    {
        // "@" stands for the current form; all locators from this constructor are equal, as they
        // share the name, ID 0 and group 0.
        super("@");
    }
    /**
     * Default constructor for forms.
     * 
     * @param formName
     *            - form name
     */
    public FormLocatorImpl(String formName)
    {
        super(formName);
    }
    
    /**
     * Full constructor for forms.
     * 
     * @param formName
     *            - form name
     * @param formId
     *            - internal form ID
     * @param overlayGroup
     *            - overlay group
     */
    public FormLocatorImpl(String formName, int formId, int overlayGroup)
    {
        super(formName, formId, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and name of a form.
     * 
     * @param formName
     *            - form name
     * @param overlayGroup
     *            - overlay group
     */
    public FormLocatorImpl(String formName, int overlayGroup) {
    	super(formName, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and ID of a form object.
     * 
     * @param objectId
     *            - object ID
     * @param overlayGroup
     *            - overlay group
     */
    public FormLocatorImpl(int objectId, int overlayGroup) 
    {
        // ID only: the form name is then an empty string.
        super(objectId, overlayGroup);
    }
    
    /**
     * Gets the object name.
     * 
     * @return - the name of the object
     */
    public String getFormName()
    {
    	// Returns the metadata name unchanged, so "@" for the current-form locator.
    	return getMetadataDefName();
    }
}
