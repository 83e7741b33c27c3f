/*
 * Declares a one-method contract for converting remote action input, plus a fixed table that maps
 * parameter classes to converter instances so a converter can be found by declared type.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.google.common.collect.ImmutableMap;

import java.util.Date;
import java.util.Map;

public interface RemoteActionInputConverter<T> 
{
	public T convert(Object in); 
	
    /**
     * Lookup is by exact class key, so an unlisted type such as Long gets null from get.
     */
    public static final Map<Class, RemoteActionInputConverter> CONVERTERS_BY_PARAMETER_TYPES = ImmutableMap.<Class, RemoteActionInputConverter>builder()
            .put(String.class, new StringInputConverter())
            .put(Integer.class, new IntegerInputConverter())
            .put(Double.class, new DoubleInputConverter())
            .put(Date.class, new DateInputConverter())
            .put(Boolean.class, new BooleanInputConverter())
            .put(Object.class, new ObjectInputConverter())
            .build();	
	
}
