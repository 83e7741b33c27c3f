package com.zaldetra.arsys.services.v1.internal;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * The licence checks the server offers to the platform's bundles.
 */
public interface License {

    /** Whether the server holds a licence for flashboards. */
    boolean isFlashboardLicensed() throws ARException;
}
