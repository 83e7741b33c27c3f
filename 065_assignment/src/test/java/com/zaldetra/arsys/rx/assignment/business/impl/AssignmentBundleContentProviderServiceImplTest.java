/*
 * Tests that AssignmentBundleContentProviderServiceImpl.updatePackageContent turns the policy
 * names in a package's assignment configurations into a data filter on the assignment rules
 * record. Before each test a JDK proxy stands in for RecordService in the shared static
 * ServiceLocator, and after each test it is cleared again. The single test feeds two
 * configurations, one naming a policy the fake finds and one naming a policy it does not. It then
 * reads the resulting filter from the package's data import options.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.domain.AssignmentConfiguration;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AssignmentBundleContentProviderServiceImplTest {

    /**
     * Only the two RecordService methods in the switch are answered, and any other call throws
     * UnsupportedOperationException, so an unexpected call fails the test.
     */
    @Before
    public void installRecordService() {
        // The stored policies: only "Gold" exists, with record id POL-1.
        ServiceLocator.setRecordService((RecordService) Proxy.newProxyInstance(RecordService.class.getClassLoader(),
                new Class<?>[] {RecordService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRecordDefinition":
                            RegularRecordDefinition definition = new RegularRecordDefinition();
                            // The guid is built from the requested definition name, so every name
                            // resolves to some definition.
                            definition.setGuid("RD-" + args[0]);
                            return definition;
                        case "getRecordInstancesByIdDataPage":
                            String query = ((DataPageQueryParameters) args[0]).getQueryPredicateValue("queryExpression");
                            // The match is on the quoted name anywhere in the query text, so the
                            // query for "Silver" gets a page built from 0 and an empty list.
                            return query.contains("\"Gold\"")
                                    ? new DataPage(1, Collections.singletonList(Collections.singletonMap("379", "POL-1")))
                                    : new DataPage(0, Collections.emptyList());
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                }));
    }

    @After
    public void removeRecordService() {
        // ServiceLocator is static, so the fake would otherwise stay in place for later tests.
        ServiceLocator.setRecordService(null);
    }

    /** A named policy's rules go into the package, and a later configuration that finds none keeps them. */
    @Test
    public void namedPolicyRulesAreExportedAndKeptByALaterConfiguration() {
        DeploymentPackageDescriptor packageDescriptor = new DeploymentPackageDescriptor();
        // Configurations are processed in list order: the "Gold" one first, then the "Silver" one.
        packageDescriptor.setAssignmentConfigurationQueryOptions(Arrays.asList(
                configuration("com.example.app:Incident", "Gold"), configuration("com.example.app:Change", "Silver")));

        new AssignmentBundleContentProviderServiceImpl().updatePackageContent(packageDescriptor);

        // The expected filter is field '500000200' equal to POL-1, the 379 value of the Gold row,
        // even though the Silver configuration is handled after it.
        assertEquals("'500000200' = \"POL-1\"", packageDescriptor.getDataImportOptionsByRecordDefinitionName()
                .get("com.zaldetra.arsys.rx.assignment:Assignment Rules").getDataFilter());
    }

    /**
     * Each configuration gets exactly one policy name.
     */
    private static AssignmentConfiguration configuration(String recordDefinitionName, String policyName) {
        AssignmentConfiguration configuration = new AssignmentConfiguration();
        configuration.setRecordDefinitionName(recordDefinitionName);
        configuration.setPolicyNames(Collections.singletonList(policyName));
        return configuration;
    }
}
