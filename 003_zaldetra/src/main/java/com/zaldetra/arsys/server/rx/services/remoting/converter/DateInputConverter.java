/*
 * Converts an input to Date: null stays null, a Date passes through, a Long is read as
 * milliseconds since the epoch, and any other type, Integer included, throws.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Date;

public class DateInputConverter implements RemoteActionInputConverter<Date>
{

    @Override
    public Date convert(Object in)
    {
        if (in == null)
        {
            return null;
        }

        if (in instanceof Date)
        {
            return (Date)in;
        }

        if (in instanceof Long)
        {
            Long timestamp = (Long)in;
            return new Date(timestamp);
        }
        throw new RxFrameworkException(12053, "unsupported conversion to remote action date: " + in + "("
                + in.getClass() + ")");
    }

}
