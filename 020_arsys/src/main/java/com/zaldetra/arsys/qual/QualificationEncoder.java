package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.QualifierInfo;

/**
 * Encodes a QualifierInfo into the backslash-separated qualification text of the server, for
 * ARServerUser.encodeQualification. String lengths are counted in the user's server character
 * set. QualificationDecoder reads the text back.
 */
public class QualificationEncoder extends QualifierEncoder {

    public QualificationEncoder(QualifierInfo qualifier, ARServerUser user) {
        super(qualifier, user);
    }
}
