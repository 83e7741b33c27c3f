/*
 * Registers the foundation bundle's back-end services, REST resources and static web content with
 * the RxBundle base class through register(). Services are registered first, then REST resources,
 * then one static path mapping. FoundationServiceLocator finds this bundle by
 * FOUNDATION_LIBRARY_ID and fetches each service by its implementation class name, so a service it
 * looks up must be registered here under that class.
 */
package com.zaldetra.arsys.rx.foundation.bundle;

import com.zaldetra.arsys.rx.foundation.application.CategorizationResource;
import com.zaldetra.arsys.rx.foundation.application.LocationResource;
import com.zaldetra.arsys.rx.foundation.application.OrganizationResource;
import com.zaldetra.arsys.rx.foundation.application.PersonCardResource;
import com.zaldetra.arsys.rx.foundation.application.PersonResource;
import com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl;
import com.zaldetra.arsys.rx.foundation.person.business.impl.PersonServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.FieldValidation;
import com.zaldetra.arsys.rx.foundation.service.impl.CategorizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.LocationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.OrganizationServiceImpl;
import com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl;
import com.zaldetra.arsys.rx.foundation.sync.FoundationAuditControl;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;

/**
 * Registration is done entirely by the inherited registerService, registerRestfulResource and
 * registerStaticWebResource calls.
 */
public class FoundationLibrary extends RxBundle {

    /**
     * The bundle key that FoundationServiceLocator passes to RxBundle.getBundle; changing it
     * breaks every locator lookup.
     */
    public static final String FOUNDATION_LIBRARY_ID = "com.zaldetra.arsys.rx.foundation";
    /**
     * Joins the literal prefix directly to the bundle ID, with no separator between them, and ends
     * with a slash.
     */
    public static final String FOUNDATION_BUNDLE_SCOPE = "default-bundle-scope"
            + FOUNDATION_LIBRARY_ID + "/";

    /**
     * Builds a new instance of each service and resource on every call and hands it to the base
     * class; nothing is kept in fields.
     */
    @Override
    protected void register() {

        final LocationServiceImpl locationServiceImpl = new LocationServiceImpl();
        registerService(locationServiceImpl);

        final PersonServiceImpl personServiceImpl = new PersonServiceImpl();
        registerService(personServiceImpl);

        // Fully qualified because PersonServiceImpl is already imported from the
        // person.business.impl package; both classes are registered as separate services, and the
        // locator's getPersonService looks up this service.impl one by class name.
        final com.zaldetra.arsys.rx.foundation.service.impl.PersonServiceImpl personServiceImpl1 = new com.zaldetra.arsys.rx.foundation.service.impl.PersonServiceImpl();
        registerService(personServiceImpl1);

        final CategorizationServiceImpl categorizationServiceImpl = new CategorizationServiceImpl();
        registerService(categorizationServiceImpl);

        final OrganizationServiceImpl organizationServiceImpl = new OrganizationServiceImpl();
        registerService(organizationServiceImpl);

        final PersonCardServiceImpl personCardServiceImpl = new PersonCardServiceImpl();
        registerService(personCardServiceImpl);

        final FieldValidation fieldValidation = new FieldValidation();
        registerService(fieldValidation);

        final FoundationAuditControl foundationAuditControl = new FoundationAuditControl();
        registerService(foundationAuditControl);

        final FoundationBundleContentProviderServiceImpl foundationBundleContentProviderService = new FoundationBundleContentProviderServiceImpl();
        registerService(foundationBundleContentProviderService);

        // The REST resources come after all services, so the services are already registered when
        // the resources are created.
        final PersonCardResource personCardResource = new PersonCardResource();
        registerRestfulResource(personCardResource);

        // Create and Register the person Resource.
        final PersonResource personResource = new PersonResource();
        registerRestfulResource(personResource);

        // Create and Register the Organization Resource.
        final OrganizationResource organizationResource = new OrganizationResource();
        registerRestfulResource(organizationResource);

        // Create and register the Location Resource.
        final LocationResource locationResource = new LocationResource();
        registerRestfulResource(locationResource);

        // Create and register the categorization Resource.
        final CategorizationResource categorizationResource = new CategorizationResource();
        registerRestfulResource(categorizationResource);

        // Provide a mapping to the 'webapp' folder in this bundle for static
        // web resources (e.g. html, css, images)
        registerStaticWebResource(new WebResourceDefinition(
                "/com.zaldetra.arsys.rx.foundation", "/webapp"));
    }// register()

}// class
