/*
 * Service for labeled objects bound to the VERSION_CONTROL_LABELED_OBJECT system form; init does
 * no set-up and addToCache adds nothing to the cache, so creating an entry is its one working
 * override, handed on to the inherited entry service.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObject;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObjectService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.slf4j.Logger;

public class LabeledObjectServiceImpl extends EBOServiceImpl<LabeledObject> implements LabeledObjectService {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LabeledObjectServiceImpl.class);

    public LabeledObjectServiceImpl(EBOCache<LabeledObject> cache) {
        super(cache, SystemFormType.VERSION_CONTROL_LABELED_OBJECT);
    }

    @Override
    public void init() throws ARException {}

    @Override
    public void addToCache(LabeledObject in) throws ARException {}

    @Override
    public void createEntry(CallContext context, LabeledObject entry) throws ARException {
        WorkflowExecutorContext filterContext = this.createWorkflowExecutorContext(context);
        // Clears the entry id for this service's form before creating, so the entry service
        // receives the object without an id carried over for that form; the create runs under the
        // workflow context built just before.
        entry.setEntryId(getEboFormName(), null);
        this.entryService.createEntry(filterContext, entry);
    }

}
