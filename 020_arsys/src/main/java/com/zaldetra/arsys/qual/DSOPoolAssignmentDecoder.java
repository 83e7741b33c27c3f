package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;

/**
 * Decodes a DSO pool assignment (the format version, then the assignment) as written by
 * DSOPoolAssignmentEncoder, for ARServerUser.decodeDSOPoolAssignment.
 */
public class DSOPoolAssignmentDecoder extends AssignInfoDecoder {

    /**
     * @return the assignment, or null for an empty text
     */
    public AssignInfo decode(final String assignBuff, final ARServerUser user) throws ARException {
        if (assignBuff == null || assignBuff.length() == 0) {
            return null;
        }
        return super.decode(assignBuff, user);
    }
}
