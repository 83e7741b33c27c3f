package com.zaldetra.arsys.rx.services.common;

import java.util.List;

public interface HasRestfulResources extends Type
{
    /** 
     * Gets list of restful resources.
     * 
     * @return list of {@link RestfulResource} instances.
     */
    List<RestfulResource> getRestResources();
}
