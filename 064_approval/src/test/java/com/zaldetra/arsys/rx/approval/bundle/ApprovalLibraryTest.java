/*
 * Starts the approval bundle's activator against a recording fake OSGi context and then checks the
 * result from two sides: through the static RxBundle registry, where each business service must be
 * found by its implementation class name with the expected interface and the data page queries and
 * server command must be registered as classes, and through the fake's record of publications,
 * where the counts and the owning bundle id of every published object are checked. No OSGi
 * framework runs; the fake only records what the activator publishes.
 */
package com.zaldetra.arsys.rx.approval.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.approval.api.ApprovalApi;
import com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl;
import com.zaldetra.arsys.rx.approval.application.command.ApprovalServerCommand;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalNotificationDataPageQuery;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService;
import com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;

import org.junit.Test;

public class ApprovalLibraryTest {

    /**
     * The platform starts the bundle with its OSGi context: the bundle publishes its services and
     * REST resources under its id, and its own code then finds each service by implementation
     * class name through RxBundle.getBundle(APPROVAL_ID).
     */
    @Test
    public void startPublishesServicesAndResourcesThatTheBundleLooksUpByClassName() throws Exception {
        // The fake bundle's symbolic name is the approval id, the same id under which the test
        // later looks the bundle up in RxBundle.
        FakeBundleContext osgi = new FakeBundleContext(ApprovalLibrary.APPROVAL_ID, "1.0");
        ApprovalLibrary library = new ApprovalLibrary();

        library.start(osgi.context);

        // RxBundle.getBundle is a static lookup, so this finds the library only if start
        // registered it; assertSame requires that very instance, not an equal one.
        RxBundle bundle = RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID);
        assertSame(library, bundle);
        assertTrue(library.getIsApplication());
        assertTrue(bundle.getRegisteredService(ApprovalServiceImpl.class.getName()) instanceof ApprovalService);
        assertTrue(bundle.getRegisteredService(ApprovalApiImpl.class.getName()) instanceof ApprovalApi);
        assertTrue(bundle.getRegisteredService(ApprovalMappingServiceImpl.class.getName()) instanceof ApprovalMappingService);
        assertTrue(bundle.getRegisteredService(ApprovalNotificationServiceImpl.class.getName()) instanceof ApprovalNotificationService);
        assertTrue(bundle.getRegisteredService(ApprovalFlowConfigurationServiceImpl.class.getName())
                instanceof ApprovalFlowConfigurationService);
        assertNotNull(bundle.getRegisteredClass(ApprovalDataPageQuery.class.getName()));
        assertNotNull(bundle.getRegisteredClass(ApprovalNotificationDataPageQuery.class.getName()));
        assertNotNull(bundle.getRegisteredClass(ApprovalServerCommand.class.getName()));

        // The counts are exact, so publishing one more or one fewer service or resource fails
        // here. servicesOf matches only registrations made with a Class as first argument, so
        // anything published under class names as strings is not counted.
        assertEquals(7, osgi.servicesOf(Service.class).size());
        assertEquals(9, osgi.servicesOf(RestfulResource.class).size());
        // Services carry their owner under the OSGi bundle id property and everything else under
        // the deploy bundle id property; the service's class name is the assertion message, so a
        // failure names the offending object.
        for (FakeBundleContext.Published p : osgi.published) {
            Object owner = p.type == Service.class ? p.properties.get(RxBundle.OSGI_SERVICE_PROPERTY_BUNDLE_ID)
                    : p.properties.get(RxBundle.DEPLOY_BUNDLE_ID);
            assertEquals(p.service.getClass().getName(), ApprovalLibrary.APPROVAL_ID, owner);
        }
    }
}
