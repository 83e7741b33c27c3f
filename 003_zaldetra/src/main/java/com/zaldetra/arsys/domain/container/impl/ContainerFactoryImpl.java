package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;

/**
 * Factory class to create Container Domain objects
 */
public class ContainerFactoryImpl
{
    /**
     * Creates the container domain object for the given container type.
     * 
     * @param containerTypeEnum the container type enum
     * @return the container, or null for an unsupported type
     */
    public static Container createDomainObject(ContainerType containerTypeEnum)
    {

        Container container = null;

        // A null type throws NullPointerException here rather than returning null.
        switch (containerTypeEnum)
        {
            case ACTIVELINK_GUIDE:
                container = new ActiveLinkGuideImpl();
                break;
            case APPLICATION:
                container = new ApplicationContainerImpl();
                break;
            case PACKINGLIST:
                container = new PackingListImpl();
                break;
            case FILTER_GUIDE:
                container = new FilterGuideImpl();
                break;
            case WEBSERVICE:
                container = new WebServiceContainerImpl();
                break;
            // Any other container type yields null, so callers must check the result before using
            // it.
            default:
                break;
        }

        return container;

    }

}
