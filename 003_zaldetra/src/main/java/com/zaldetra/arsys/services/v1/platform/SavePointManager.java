package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.savepoint.*;
import java.sql.Savepoint;

/**
 * Save points of long-running operations: records progress so an interrupted operation can resume.
 */
public interface SavePointManager {

    Savepoint createSavePoint(CallContext context);

    void rollbackToSavePoint(CallContext context, Savepoint savePoint);

    void releaseSavePoint(CallContext context, Savepoint savePoint);
}
