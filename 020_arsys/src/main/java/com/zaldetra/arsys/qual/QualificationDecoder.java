package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.QualifierInfo;

/**
 * Decodes the backslash-separated qualification text written by QualificationEncoder (and by
 * the server) into a QualifierInfo, for ARServerUser.decodeQualification.
 */
public class QualificationDecoder extends TokenReader {

    public QualificationDecoder(ARServerUser user, String qualification) {
        super(user, qualification);
    }

    /**
     * @return the qualifier, or null for an empty text or the empty qualifier (operation 0)
     */
    public QualifierInfo decode() throws ARException {
        if (scanner == null) {
            return null;
        }
        return readQualifier();
    }
}
