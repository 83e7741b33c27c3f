package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AssignInfo;

/**
 * Encodes an AssignInfo for a DSO pool: the version of the format, then the assignment as
 * AssignInfoEncoder writes it. DSOPoolAssignmentDecoder reads it back.
 */
public class DSOPoolAssignmentEncoder extends AssignInfoEncoder {

    /** The version of the DSO pool assignment format, written first. */
    static final int VERSION = 1;

    public DSOPoolAssignmentEncoder(AssignInfo assignInfo) throws ARException {
        super(assignInfo);
    }

    public String encode() throws ARException {
        return VERSION + SEPARATOR + super.encode();
    }
}
