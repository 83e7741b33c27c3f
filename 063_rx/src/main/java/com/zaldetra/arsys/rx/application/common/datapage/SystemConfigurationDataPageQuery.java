/*
 * Answers a data-page query for system configuration values by name. execute first validates that
 * the page size is infinite and that a "name" predicate is present. It then splits that
 * predicate's right operand on commas and asks the system configuration service for those
 * configurations. The resulting list is wrapped in a DataPage whose total equals its size; an
 * empty operand yields null instead of a page.
 */
package com.zaldetra.arsys.rx.application.common.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Isolation;

public class SystemConfigurationDataPageQuery extends DataPageQuery 
{
    //Local Constants
    private static final String SYSTEM_CONFIG_NAME_PROPERTY_SELECTION = "name";
    
    private void validate()
    {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        Integer pageSize = dataPageQueryParameters.getPageSize();
        // The whole result set is returned in one page, so any page size other than the infinite
        // marker is rejected.
        if (pageSize != DataPage.INFINITE_PAGE_SIZE)
            throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
        
        Map <String, QueryPredicate> queryPredicateMap = dataPageQueryParameters.getQueryPredicatesByName();
        // A null or empty predicate map fails with the same message as a map that lacks the name
        // key.
        if (queryPredicateMap != null && !queryPredicateMap.isEmpty())
        {
            if (!queryPredicateMap.containsKey(SYSTEM_CONFIG_NAME_PROPERTY_SELECTION))
                throw new IllegalArgumentException("The name parameter must be sent.");
        }
        else
        {
            throw new IllegalArgumentException("The name parameter must be sent.");
        }
    }

    private List<String> getNameParamValue(Map <String, QueryPredicate> queryPredicatesByName)
    {
        List <String> names = null;
        QueryPredicate nameQueryPredicate = queryPredicatesByName.get(SYSTEM_CONFIG_NAME_PROPERTY_SELECTION);
        String nameValues = nameQueryPredicate.getRightOperand();
        if (nameValues != null && nameValues.length() > 0)
        {
            // Splitting does not trim, so "a,b" gives [a, b] while "a, b" gives [a, " b"];
            // trailing empty parts are dropped by split.
            names = new ArrayList<String>(Arrays.asList(nameValues.split(",")));
        }
        return names;
    }
    
    public SystemConfigurationDataPageQuery( DataPageQueryParameters dataPageQueryParameters ) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxInstanceTransactional(isolation = Isolation.DEFAULT, readOnly = true, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {

        // Validation must run first so that getNameParamValue finds the name key in the predicate
        // map.
        validate();

        List systemConfigList = new ArrayList<>();

        final SystemConfigurationService systemConfigurationService = ServiceLocator.getSystemConfigurationService();

        final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

        List<String> names = getNameParamValue(dataPageQueryParameters.getQueryPredicatesByName());
        
        // No page is returned when no configuration names were requested.
        if (names == null || names.isEmpty())
            return null;

        systemConfigList = systemConfigurationService.getConfigurations(names);

        // The total count is simply the list size, because every matching configuration fits in
        // this single page.
        final DataPage dataPage = new DataPage(systemConfigList.size(), systemConfigList);
        return dataPage;
    }
}
