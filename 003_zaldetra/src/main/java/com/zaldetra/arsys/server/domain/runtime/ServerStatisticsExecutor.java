/*
 * Declares one execute operation taking a CallContext, with failures surfacing as ARException.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

public interface ServerStatisticsExecutor {

    public void execute(CallContext callContext) throws ARException;
}
