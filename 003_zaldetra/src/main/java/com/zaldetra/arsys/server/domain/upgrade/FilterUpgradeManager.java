/*
 * Recomputes the GUID of every filter returned for an overlay group, setting it from a hash of the
 * filter name. The filter repository is initialised once through a static flag, and then all
 * filter locators for the group are fetched. Each filter is loaded as a modifiable copy under
 * thread-local storage that holds the call context, switched to that filter's overlay group. It
 * then gets its new GUID and is saved. An ARException is logged and rethrown, which stops the
 * remaining filters while updates already made stay.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;

import org.slf4j.Logger;

public class FilterUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FilterUpgradeManager.class);

    private final FilterRepository filterRepository;

    /**
     * Static, so it is shared by all instances. It is set only after init returns without
     * throwing, so a failed init is tried again on the next call.
     */
    private static boolean repoInitialized = false;

    public FilterUpgradeManager(FilterRepository filterRepository) {
        this.filterRepository = filterRepository;
    }

    public void updateGuid(CallContext callContext, int overlayGroup) throws ARException {
        LOGGER.info("Started updating guid for filters.");
        try {
            if(!repoInitialized){
                filterRepository.init();
                repoInitialized = true;
            }
            Collection<MetadataDefLocator> filterLocators = filterRepository.getAll(overlayGroup);
            for(MetadataDefLocator filterLocator : filterLocators) {
                try {
                    // Changes the caller's own context, so after the loop it holds the overlay
                    // group of the last filter processed.
                    callContext.setOverlayGroup(filterLocator.getOverlayGroup());
                    ThreadLocalStorage.initialize(callContext);
                    Filter filter = filterRepository.getModifiableCopy(filterLocator);
                    filter.setGuid(generateNameHash(filter.getName()));
                    filterRepository.update(filter);
                } finally {
                    // Cleans up after each filter even when loading or saving it throws, so the
                    // next filter starts with fresh thread storage.
                    ThreadLocalStorage.cleanUp();
                }
            }
            LOGGER.info("Finished updating guid for filters.");
        } catch (ARException e) {
            LOGGER.error("Error in updating guid for filters.",e);
            throw e;
        }
    }

    private String generateNameHash(String objectName) {
        return EncodeDecodeUtil.computeHash(objectName);
    }
}
