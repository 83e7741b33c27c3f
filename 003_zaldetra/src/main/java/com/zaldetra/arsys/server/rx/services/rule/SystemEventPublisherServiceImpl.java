/*
 * Forwards system event registration and publishing to SystemEventService and lists event types
 * for the bundle ids resolved through BundleService. Publishing turns the checked ARException into
 * RxFrameworkException. Listing first asks BundleService for bundle ids, then hands that list to
 * getAllSystemEventTypes. Both collaborators are set through setters and must be set before the
 * methods that use them are called.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Collection;
import java.util.List;

public class SystemEventPublisherServiceImpl implements SystemEventPublisherService {

    private SystemEventService systemEventService;
    private BundleService bundleService;

    public void setSystemEventService(SystemEventService systemEventService) {
        this.systemEventService = systemEventService;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void registerEvent(Class<? extends SystemEvent> event, String bundleId) {
        systemEventService.registerEvent(event, bundleId);
    }

    @Override
    public void publishEvent(SystemEvent event) {
        try {
            systemEventService.publishEvent(event);
        } catch (ARException e) {
            // Wrapping the checked ARException in RxFrameworkException means callers of
            // publishEvent need not declare it.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Returns the system event types of the bundles in scope.
     */
    public Collection<SystemEventType> getSystemEventTypeDataPage(boolean requireDependent, boolean isRecursive) {
        // The scope passed to getBundles is always null, unlike the rule data page, which reads
        // its scope from the thread-local context.
        String defaultBundleScope = null;
        // For example, getSystemEventTypeDataPage(true, false) asks for getBundles(null, true,
        // false).
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope,
                requireDependent, isRecursive);
        Collection<SystemEventType> systemEventTypes = systemEventService.getAllSystemEventTypes( bundleIds );
        return systemEventTypes;
    }
}
