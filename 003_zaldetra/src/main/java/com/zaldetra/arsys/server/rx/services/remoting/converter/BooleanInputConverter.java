/*
 * Converts an input to Boolean: null stays null, a Boolean passes through, a number gives true
 * when its intValue is non-zero, anything else throws.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

public class BooleanInputConverter implements RemoteActionInputConverter<Boolean>
{

    @Override
    public Boolean convert(Object in)
    {
        if (in == null)
        {
            return null;
        }

        if (in instanceof Boolean)
        {
            return (Boolean)in;
        }

        if (in instanceof Number)
        {
            Number number = (Number)in;
            // intValue truncates, so 0.5 gives false.
            return number.intValue() != 0;
        }
        throw new RxFrameworkException(12053, "unsupported conversion to JSON boolean: " + in + "("
                + in.getClass() + ")");
    }

}
