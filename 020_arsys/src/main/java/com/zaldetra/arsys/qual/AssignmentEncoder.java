package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;

/**
 * Encodes an AssignInfo into the backslash-separated assignment text of the server, for
 * ARServerUser.encodeAssignment. AssignmentDecoder reads the text back.
 */
public class AssignmentEncoder extends AssignInfoEncoder {

    /** The user the assignment is encoded for. */
    private final ARServerUser user;

    public AssignmentEncoder(AssignInfo assignInfo, ARServerUser user) throws ARException {
        super(assignInfo);
        this.user = user;
    }

    public ARServerUser getUser() {
        return user;
    }
}
