package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;

import org.opengroup.arm40.transaction.ArmInterface;
import org.opengroup.arm40.transaction.ArmUser;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Common interface for all ARM reporter definition.
 *
 */
public interface ArmReporter extends ArmInterface
{
    /**
     * Get the ArmApplication associated with this reporter object.
     *
     * @return The ArmApplication associated with this reporter object or null.
     */
    public ETMArmApplication getApplication();

    /**
     * Get the context URI value associated with the reporter.
     *
     * @return The context URI value for this handle or null if not set.
     */
    public String getContextURIValue();

    /**
     * Get the context value at the index position specified. The index must be within the range of expected context
     * values.
     * 
     * @param ixPosition
     *            The position of the context value to extract.
     *
     * @return The context value at that index position or null if not set.
     */
    public String getContextValue(int ixPosition);

    /**
     * Get a list of all context values.
     *
     * @return The list of the context values currently set or null if none set.
     */
    public String[] getContextValues();

    /**
     * Get the context value at the name position specified. The index must be within the range of expected context
     * values.
     * 
     * @param position
     *            The name of the context value to extract.
     *
     * @return The context value at that index position or null if not set.
     */
    public String getContextValue(String position);

    /**
     * Get the correlator from the object.
     *
     * @return The correlator from the object.
     */
    public ETMArmCorrelator getCorrelator();

    /**
     * Get the parent correlator from the object.
     *
     * @return The parent correlator from the object if one is found, null otherwise.
     */
    public ETMArmCorrelator getParentCorrelator();

    /**
     * Get the CompletionStatus.
     *
     * @return The status as an enumerated type.
     */
    public CompletionStatus getStatus();

    /**
     * Get the Definition.
     *
     * @return The definition associated with the object.
     */
    public ETMArmTransactionDefinition getDefinition();

    /**
     * Get the current user.
     *
     * @return The current user.
     */
    public ArmUser getUser();

    /**
     * Get the response time.
     *
     * @return The response time in nano-seconds.
     */
    public long getResponseTime();

    /**
     * Set the context URI value associated with the reporter.
     * 
     * @param contextURIValue
     *            The context URI value.
     * @return 0 if successful otherwise an error code.
     */
    public int setContextURIValue(String contextURIValue);

    /**
     * Set the context value at the specified index position. The index position specified must be one of the context
     * positions as defined by the definition.
     * 
     * @param ixPosition
     *            The position of the context value to set.
     * @param contextValue
     *            The value to set into the index positon specified.
     * @return 0 if successful otherwise an error code.
     */
    public int setContextValue(int ixPosition, String contextValue);

    /**
     * Set the current user.
     *
     * @param user
     *            The current user.
     * @return 0 if successful otherwise an error code.
     */
    public int setUser(ArmUser user);

    /**
     * Get the start in nano time.
     *
     * @return The start time in nano-second..
     */
    public long getStartTimeNS();

    /**
     * Get the stop time in nano time.
     *
     * @return The stop time in nano-second.
     */
    public long getStopTimeNS();
}
