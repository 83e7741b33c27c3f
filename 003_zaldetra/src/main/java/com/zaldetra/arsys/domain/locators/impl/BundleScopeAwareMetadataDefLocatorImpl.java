/*
 * Mutable holder that pairs a metadata definition locator with a bundle scope string. The two
 * values are set separately through their setters, with no checks, and each getter returns null
 * until its setter has been called.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class BundleScopeAwareMetadataDefLocatorImpl implements BundleScopeAwareMetadataDefLocator
{

    /**
     * Neither field is final, so a setter can replace either value after the pair has been handed
     * out; anyone holding this object later sees the new value.
     */
    private MetadataDefLocator metadataDefLocator;
    private String bundleScope;

    /**
     * @return the metadataDefLocator
     */
    @Override
    public MetadataDefLocator getMetadataDefLocator()
    {
        return metadataDefLocator;
    }

    /**
     * @param metadataDefLocator
     *            the metadataDefLocator to set
     */
    @Override
    public void setMetadataDefLocator(final MetadataDefLocator metadataDefLocator)
    {
        this.metadataDefLocator = metadataDefLocator;
    }

    /**
     * @return the bundleScope
     */
    @Override
    public String getBundleScope()
    {
        return bundleScope;
    }

    /**
     * @param bundleScope
     *            the bundleScope to set
     */
    @Override
    public void setBundleScope(final String bundleScope)
    {
        this.bundleScope = bundleScope;
    }
}
