/*
 * Starts AssignmentLibrary against a fake OSGi context and checks what it publishes. The bundle
 * must register itself under its id and hold the configuration service, the assignment service and
 * the policies query class by class name. It must also hand the platform three services and one
 * REST resource, each tagged with the bundle id.
 */
package com.zaldetra.arsys.rx.assignment.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.assignment.business.AssignmentService;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentConfigurationServiceImpl;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentServiceImpl;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPoliciesDataPageQuery;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;

import org.junit.Test;

public class AssignmentLibraryTest {

    /**
     * Started by the platform, the bundle publishes its services and its REST resource under its
     * id; the resource later fetches the configuration service by implementation class name.
     */
    @Test
    public void startPublishesServicesAndTheConfigurationResource() throws Exception {
        // The symbolic name given to the fake is the assignment bundle id, the same id the
        // registry lookup and the owner checks use.
        FakeBundleContext osgi = new FakeBundleContext(AssignmentLibrary.ASSIGNMENT_ID, "1.0");
        AssignmentLibrary library = new AssignmentLibrary();

        library.start(osgi.context);

        RxBundle bundle = RxBundle.getBundle(AssignmentLibrary.ASSIGNMENT_ID);
        assertSame(library, bundle);
        assertTrue(bundle.getRegisteredService(AssignmentConfigurationServiceImpl.class.getName())
                instanceof AssignmentConfigurationServiceImpl);
        assertTrue(bundle.getRegisteredService(AssignmentServiceImpl.class.getName()) instanceof AssignmentService);
        assertNotNull(bundle.getRegisteredClass(AssignmentPoliciesDataPageQuery.class.getName()));

        // Counts only publications made under the Service interface itself; anything registered by
        // class name has no type and is not counted.
        assertEquals(3, osgi.servicesOf(Service.class).size());
        assertEquals(1, osgi.servicesOf(RestfulResource.class).size());
        assertTrue(osgi.servicesOf(RestfulResource.class).get(0) instanceof AssignmentConfigurationDataResource);
        for (FakeBundleContext.Published p : osgi.published) {
            // Services carry the owning bundle id under the service property and the REST resource
            // under the deploy property; the failure message names the offending class.
            Object owner = p.type == Service.class ? p.properties.get(RxBundle.OSGI_SERVICE_PROPERTY_BUNDLE_ID)
                    : p.properties.get(RxBundle.DEPLOY_BUNDLE_ID);
            assertEquals(p.service.getClass().getName(), AssignmentLibrary.ASSIGNMENT_ID, owner);
        }
    }
}
