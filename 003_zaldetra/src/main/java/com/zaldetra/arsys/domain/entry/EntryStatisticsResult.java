package com.zaldetra.arsys.domain.entry;

import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * Holds one group of a statistics result: the group-by values that identify the group and the
 * statistic computed for it.
 */
public interface EntryStatisticsResult {

    /**
     * Retrieves the list of unique, non-null, field values used to break the
     * results set into groups.
     *
     * @return the list of unique, non-null, field values used to break the
     * results set into groups.
     */
    public List<Value> getGroupByValueList();

    /**
     * Sets the list of unique, non-null, field values used to break the results
     * set into groups
     *
     * @param groupByValueList the list of unique, non-null, field values used to break the
     *                         results set into groups.
     */
    public void setGroupByValueList(List<Value> groupByValueList);

    /**
     * Retrieves the statistic value that resulted from applying the
     * statistical calculation.
     *
     * @return the statistic value that resulted from applying the statistical
     * calculation.
     */
    public Value getResult();

    /**
     * Sets the statistics value that resulted from applying the statistical
     * calculation.
     *
     * @param result the statistics value that resulted from applying the statistical
     *               calculation.
     */
    public void setResult(Value result);

    /**
     * Clones this object (overrides the Object method). This method offers a
     * more type-safe way of cloning an object than using the protected (and
     * therefore inaccessible) {@link Object#clone()} method.
     *
     * @return an exact copy of this object.
     * @throws CloneNotSupportedException This exception should never be thrown because this class is
     *                                    cloneable.
     */
    public Object clone() throws CloneNotSupportedException;
}
