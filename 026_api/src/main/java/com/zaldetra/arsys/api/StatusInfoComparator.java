package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts status messages by severity, the most severe (highest message type) first.
 */
public class StatusInfoComparator implements Comparator<StatusInfo>, Serializable {

    private static final long serialVersionUID = -6048364996583442795L;

    @Override
    public int compare(StatusInfo stat1, StatusInfo stat2) {
        if (stat1 == stat2) {
            return 0;
        }

        int errType1 = stat1.getMessageType();
        int errType2 = stat2.getMessageType();

        if (errType1 != errType2) {
            // Higher message type sorts first: for types 2 and 1 this returns 1 - 2 = -1.
            return errType2 - errType1;
        }
        // Distinct messages of equal type never compare as 0, so a sorted set keeps them all:
        // errors (type 2 and up) stay newest first, the others in the order they were added.
        return (errType1 >= 2) ? -1 : 1;
    }
}
