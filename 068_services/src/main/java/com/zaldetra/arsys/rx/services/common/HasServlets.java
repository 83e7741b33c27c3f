package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.common.domain.ServletDefinition;

import java.util.List;

/**
 * Entity for bundles which provides servlets.
 *
 */
public interface HasServlets extends Type 
{
    /** 
     * Gets list of {@link ServletDefinition}s.
     * 
     * @return list of {@link ServletDefinition} instances.
     */
    public List<ServletDefinition> getServlets();
}
