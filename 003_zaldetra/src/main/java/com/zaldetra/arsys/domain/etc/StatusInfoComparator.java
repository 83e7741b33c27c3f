/*
 * Orders StatusInfo entries by message type, highest first, for the TreeSet inside ARException.
 */
package com.zaldetra.arsys.domain.etc;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts errors according to severity (more severe first).
 */
public class StatusInfoComparator implements Comparator<StatusInfo>, Serializable {
    
    private static final long serialVersionUID = -6048364996583442795L;
    
    @Override
    public int compare(StatusInfo stat1, StatusInfo stat2) {

        int errType1 = stat1.getMessageType();
        int errType2 = stat2.getMessageType();

        if (stat1 == stat2) {
            return 0;
        }
        else if (errType1 != errType2) {
            // Example: types 3 and 1 give 1 - 3 = -2, so the type-3 entry sorts first.
            return errType2 - errType1;
        }
        else {
            // Distinct entries of equal type never compare as 0, so a TreeSet keeps all of them
            // rather than dropping duplicates.
            if (errType1 >= 2) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }
}
