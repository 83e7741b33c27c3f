/*
 * Converts an input to Long, trying Long, then any other Number, Boolean and String in that order;
 * null stays null and any other input throws.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class IntegerInputConverter implements RemoteActionInputConverter<Long>
{

    @Override
    public Long convert(Object in)
    {
        if (in == null)
        {
            return null;
        }

        if (in instanceof Long)
        {
            return (Long)in;
        }

        if (in instanceof Number)
        {
            Number number = (Number)in;
            // longValue truncates, so 3.9 gives 3.
            return number.longValue();
        }

        if (in instanceof Boolean)
        {
            Boolean b = (Boolean)in;
            return b ? 1L : 0L;
        }

        if (in instanceof String)
        {
            String s = (String)in;
            try
            {
                // Only whole numbers parse: "42" gives 42, while "4.2" falls through to the
                // exception.
                return Long.parseLong(s);
            }
            catch (NumberFormatException e)
            {
                // ignored, go for the error
            }
        }
        throw new RxFrameworkException(12053, "unsupported conversion to JSON double: " + in + "("
                + in.getClass() + ")");
    }

}
