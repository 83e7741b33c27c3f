/*
 * Starts FoundationLibrary against FakeBundleContext and checks the published Service and
 * RestfulResource counts. It then checks that each service FoundationServiceLocator returns is the
 * very object that was published. The locator is static, so it is cleared both before and after
 * the test.
 */
package com.zaldetra.arsys.rx.foundation.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.service.impl.CategorizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.LocationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.OrganizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.PersonServiceImpl;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.Service;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class FoundationLibraryTest {

    /**
     * Started by the platform, the bundle publishes its services and REST resources under its id,
     * and FoundationServiceLocator then hands out exactly the services it published.
     */
    @Test
    public void startPublishesTheServicesFoundationServiceLocatorHandsOut() throws Exception {
        FakeBundleContext osgi = new FakeBundleContext(FoundationLibrary.FOUNDATION_LIBRARY_ID, "1.0");
        // Clearing first makes sure the locator values checked below were set by this start and
        // not left over from another test.
        clearLocator();

        new FoundationLibrary().start(osgi.context);

        List<Object> services = osgi.servicesOf(Service.class);
        // Counts only registrations made under the Service interface class itself; with 9
        // expected, one more or one fewer registration fails the test.
        assertEquals(9, services.size());
        assertEquals(5, osgi.servicesOf(RestfulResource.class).size());
        // assertSame checks identity, so a locator that built its own instance would fail even if
        // that instance were equal.
        assertSame(published(services, PersonServiceImpl.class), FoundationServiceLocator.getPersonService());
        assertSame(published(services, PersonCardServiceImpl.class), FoundationServiceLocator.getPersonCardService());
        assertSame(published(services, OrganizationServiceImpl.class), FoundationServiceLocator.getOrganizationService());
        assertSame(published(services, LocationServiceImpl.class), FoundationServiceLocator.getLocationService());
        assertSame(published(services, CategorizationServiceImpl.class), FoundationServiceLocator.getCategorizationService());
    }

    /**
     * Resets the static locator so services from this test do not leak into other tests in the
     * same JVM.
     */
    @After
    public void clearLocator() {
        FoundationServiceLocator.setPersonService(null);
        FoundationServiceLocator.setPersonCardService(null);
        FoundationServiceLocator.setOrganizationService(null);
        FoundationServiceLocator.setLocationService(null);
        FoundationServiceLocator.setCategorizationService(null);
    }

    /**
     * Matches the exact runtime class, so a subclass instance is not found, and the first match in
     * registration order is returned.
     */
    private static Object published(List<Object> services, Class<?> type) {
        for (Object service : services) {
            if (service.getClass() == type) {
                return service;
            }
        }
        throw new AssertionError(type.getName() + " not published");
    }
}
