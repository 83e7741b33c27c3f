/*
 * Extends the metadata registrar for processes so that, after the registered listeners have run,
 * each create, set or delete is also published to the platform event bus. An event goes out only
 * when every listener returned normally, since an exception from super skips the publish. The bus
 * must be a PlatformServiceEventBusImpl, and the object and criteria passed in must be process
 * types, or the casts fail with ClassCastException.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.cache.ListCache;
import com.zaldetra.arsys.server.extension.impl.PlatformServiceEventBusImpl;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.CreateProcessEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.DeleteProcessEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.SetProcessEvent;

public class ProcessServiceListenerRegistrarImpl extends MetadataServiceListenerRegistrarImpl {
    private final PlatformServiceEventBusImpl eventBus;

    public ProcessServiceListenerRegistrarImpl(ListCache<MetadataServiceListener> cache, PlatformServiceEventBus eventBus) {
        super(cache);
        // The cast runs at construction, so a different bus implementation is rejected at once
        // rather than on the first event.
        this.eventBus = (PlatformServiceEventBusImpl) eventBus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrarImpl
     * #afterCreate(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.metadata.MetadataDef) */
    @Override
    public void afterCreate(CallContext context, MetadataDef process) throws ARException {
        super.afterCreate(context, process);
        // Publishing follows super, so the bus is only given the event after all listeners have
        // returned.
        eventBus.publish(new CreateProcessEvent(context, (com.zaldetra.arsys.domain.process.Process) process));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrarImpl
     * #afterSet(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.metadata.MetadataDef,
     * com.zaldetra.arsys.domain.criteria.MetadataSetCriteria) */
    @Override
    public void afterSet(CallContext context, MetadataDef process, MetadataSetCriteria criteria) throws ARException {
        super.afterSet(context, process, criteria);
        eventBus.publish(new SetProcessEvent(context, (com.zaldetra.arsys.domain.process.Process) process, (ProcessSetCriteria) criteria));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrarImpl
     * #afterDelete(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.metadata.MetadataDef) */
    @Override
    public void afterDelete(CallContext context, MetadataDef process) throws ARException {
        super.afterDelete(context, process);
        // Only the two-argument afterDelete is overridden here, so a caller that uses the
        // three-argument form directly publishes no delete event. The event carries just the
        // process name.
        eventBus.publish(new DeleteProcessEvent(context, process.getName()));
    }

}
