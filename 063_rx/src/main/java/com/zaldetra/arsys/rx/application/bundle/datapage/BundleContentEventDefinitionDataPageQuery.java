/*
 * Serves event definitions as a data page: the parameters supplied at construction are stored by
 * the base class, and execute forwards them to the bundle content service.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

/**
 * <p>
 * Data page query that fetches bundle event definitions from the bundle content service.
 * </p>
 * 
 * */
public class BundleContentEventDefinitionDataPageQuery extends DataPageQuery {

    /**
     * No parameter check happens in this constructor; it only hands the value on to the base
     * class.
     */
    public BundleContentEventDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }
    
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true )
    public DataPage execute() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        // The service comes from ServiceLocator at call time, and whatever page it returns,
        // including an empty one, is passed back without changes.
        BundleContentService bundleContentService = ServiceLocator.getBundleContentService();
        return bundleContentService.getEventDefinitionDataPage(dataPageQueryParameters);
    }
}
