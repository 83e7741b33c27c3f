package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;

/**
 * Decodes the backslash-separated assignment text written by AssignmentEncoder (and by the
 * server) into an AssignInfo, for ARServerUser.decodeAssignment.
 */
public class AssignmentDecoder extends AssignInfoReader {

    public AssignmentDecoder(ARServerUser user, String assignText) {
        super(user, assignText);
    }

    /**
     * @return the assignment, or null for an empty text
     */
    public AssignInfo decode() throws ARException {
        if (text == null || text.length() == 0) {
            return null;
        }
        return readAssignInfo();
    }
}
