/*
 * Converts an input to Double, trying Double, then any other Number, Boolean and String in that
 * order; null stays null and any other input throws.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class DoubleInputConverter implements RemoteActionInputConverter<Double>
{

    @Override
    public Double convert(Object in)
    {
        if (in == null)
        {
            return null;
        }

        if (in instanceof Double)
        {
            return (Double)in;
        }

        if (in instanceof Number)
        {
            Number number = (Number)in;
            return number.doubleValue();
        }

        if (in instanceof Boolean)
        {
            Boolean b = (Boolean)in;
            // true becomes 1.0 and false 0.0.
            return b ? 1.0d : 0.0d;
        }

        if (in instanceof String)
        {
            String s = (String)in;
            try
            {
                // For example "2.5" gives 2.5; a string that does not parse falls through to the
                // exception below.
                return Double.parseDouble(s);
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
