package com.zaldetra.arsys.domain.locators;

/**
 * Container of metadata definition locator and bundle scope
 * 
 * 
 */
public interface BundleScopeAwareMetadataDefLocator
{

    /**
     * Holds a definition locator together with a bundle scope, and both can be changed through the
     * setters.
     */
    public MetadataDefLocator getMetadataDefLocator();

    public void setMetadataDefLocator(MetadataDefLocator metadataDefLocator);

    public String getBundleScope();

    public void setBundleScope(String bundleScope);
}
