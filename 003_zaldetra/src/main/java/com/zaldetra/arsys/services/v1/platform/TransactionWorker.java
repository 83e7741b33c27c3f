package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Work that an extension hands to the server to run inside an entry transaction (bulk, required,
 * new or nested, as the caller chooses).
 */
public interface TransactionWorker {

    void invoke(CallContext context) throws ARException;
}
