package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

/**
 * An external authentication extension: it verifies a user's login against an outside directory.
 */
public interface AREAExtension extends Extension {

    /**
     * Verifies the login of the context's user.
     *
     * @return the user's properties as the directory gives them
     */
    ObjectPropertyMap verifyLogin(InternalCallContext context) throws ARException;

    /** Whether the server must synchronize its user data with the directory again. */
    boolean syncNeeded(InternalCallContext context) throws ARException;
}
