package com.zaldetra.arsys.domain.locators;

/**
 * Locator of a localizable string
 * 
 * 
 */
public interface LocalizableStringLocator extends MetadataDefLocator
{

    /**
     * Get string id
     * 
     * @return
     */
    public String getStringId();

    /**
     * Set the string id
     * 
     * @param id
     */
    public void setStringId(String id);

    /**
     * Get locale
     * 
     * @return
     */
    public String getLocale();

    /**
     * Set the locale
     * 
     * @param locale
     */
    public void setLocale(String locale);

    /**
     * Get the bundle name
     * 
     * @return
     */
    public String getBundle();

    /**
     * Set the bundle name
     * 
     * @param bundle
     */
    public void setBundle(String bundle);
}
