/*
 * Registers the assignment bundle with the platform. Its register method serves static web
 * content, registers one data page query class, three service implementations and one REST
 * resource. ASSIGNMENT_ID is the bundle identifier and also the root of the static resource path.
 */
package com.zaldetra.arsys.rx.assignment.bundle;

import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentConfigurationServiceImpl;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentServiceImpl;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentConfigurationDataResource;
import com.zaldetra.arsys.rx.assignment.configuration.AssignmentPoliciesDataPageQuery;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;

public class AssignmentLibrary extends RxBundle {
    /**
     * Public and constant, so other classes can use the bundle id without an instance.
     */
    public static final String ASSIGNMENT_ID = "com.zaldetra.arsys.rx.assignment";

    @Override
    protected void register() {
        // Serves the /webapp content under the path "/" + ASSIGNMENT_ID, so
        // "/com.zaldetra.arsys.rx.assignment".
        registerStaticWebResource( new WebResourceDefinition("/"+ASSIGNMENT_ID, "/webapp"));
        // Registers the query class itself; everything else below is registered as a new instance.
        registerClass(AssignmentPoliciesDataPageQuery.class);
        registerService(new AssignmentServiceImpl());
        registerService(new AssignmentConfigurationServiceImpl());
        registerService( new AssignmentBundleContentProviderServiceImpl() );
        registerRestfulResource( new AssignmentConfigurationDataResource() );
    }
}
