/*
 * Keeps an EBO cache of the records of the COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING system form
 * in step with the stored entries. init fills the cache once with every record that getObjects
 * returns, and afterSetEntry refreshes one cached record after an update. afterCreateEntry only
 * delegates to the base class and hands back the id it received.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMapping;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CognitiveDataSetIntentMappingServiceImpl extends EBOServiceImpl<CognitiveDataSetIntentMapping> implements CognitiveDataSetIntentMappingService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveDataSetIntentMappingServiceImpl.class);

    public CognitiveDataSetIntentMappingServiceImpl(
            EBOCache<CognitiveDataSetIntentMapping> cache) {
        super(cache, SystemFormType.COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING);
    }

    /**
     * Runs read-only, joins an active Spring transaction or starts one, and rolls back when
     * ARException is thrown.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        // The base class is initialised first, so its setup is complete before getObjects and
        // addToCache are called on it.
        super.init();

        // getObjects is called with a null argument, and each returned record is added to the
        // cache one at a time below.
        List<CognitiveDataSetIntentMapping> cognitiveDataSetIntentMappings = super.getObjects(null);

        for(CognitiveDataSetIntentMapping cognitiveDataSetIntentMapping : cognitiveDataSetIntentMappings) {
            super.addToCache(cognitiveDataSetIntentMapping);
        }
    }

    @Override
    public String afterCreateEntry(String entryId, WorkflowExecutorContext context, Entry entry) throws ARException {
        super.afterCreateEntry(entryId, context, entry);
        return entryId;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date origValidStamp, Filter.ExecutionEvent origEvent) throws ARException {
        super.afterSetEntry(context, entry, origValidStamp, origEvent);

        // Looked up only after the base-class hook has run. The object held for this entry id is
        // overwritten with every field value of the updated entry through putAll, then added to
        // the cache again so later reads see the new values.
        CognitiveDataSetIntentMapping cognitiveDataSetIntentMapping = super.getNoCopyByEntryId(context.getCallContext(), entry.getEntryId());
        cognitiveDataSetIntentMapping.putAll(entry);
        super.addToCache(cognitiveDataSetIntentMapping);
    }
}
