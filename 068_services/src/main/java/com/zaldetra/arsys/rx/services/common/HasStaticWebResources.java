package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;

import java.util.List;

/**
 * Entity for bundles which provide static web resources.
 *
 */
public interface HasStaticWebResources extends Type 
{
    public List<WebResourceDefinition> getStaticWebResources();
}
