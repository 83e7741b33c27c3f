package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.Locator;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLocator implements Locator
{

    private static final long serialVersionUID = 4445040641961092816L;

    public static final String protocol = "arsys://";
    public static final String LOCATOR_PART_SEPARATOR = "/";

    @Override
    public String value()
    {
        return protocol;
    }

    @Override
    public Map<String, Object> multiPartValue()
    {
        // Builds a new mutable map on each call, so entries a caller adds do not show up in later
        // calls.
        Map<String, Object> map = new HashMap<String, Object>(10);
        map.put("protocol", protocol);
        return map;
    }

    @Override
    public String toString()
    {
        return value();
    }
}
