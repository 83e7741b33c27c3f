package com.zaldetra.thirdparty.org.apache.commons.cli;

/**
 * The class <code>BasicParser</code> provides a very simple
 * implementation of <code>CommandLineParser</code>.
 * The arguments are passed through unchanged.
 * <code>BasicParser</code> is deprecated. You should directly subclass
 * <code>Parser</code> to implement an equivalent parsing strategy.
 *
 * @see Option
 * @see Options
 * @see OptionGroup
 * @see Parser
 */
@Deprecated
public class BasicParser extends Parser
{    
    /**
     * Flatten the options, no op implementation.
     */
    @Override
    protected String[] flatten(Options opts,
                               String[] arguments,
                               boolean stopAtNonOption)
    {
        // The same array is returned without splitting or expanding any token, so each argument
        // must already be in the form Parser expects. stopAtNonOption is ignored.
        return arguments;
    }
}
