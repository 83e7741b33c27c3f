/*
 * Checks that the employeeId filter of PersonCardServiceImpl.getCards is added to, and does not
 * widen, the primaryOrganization restriction. Fake platform services are installed in the static
 * ServiceLocator; the record service fake records the query expression it is given, and the test
 * asserts on that text.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class PersonCardServiceImplTest {

    /**
     * Overwritten on each record service call, so it holds the expression from the last query.
     */
    private String queryExpression;

    @After
    public void removePlatformServices() {
        ServiceLocator.setRecordService(null);
        ServiceLocator.setAssociationService(null);
    }

    /** Every employee id asked for stays within the requested primary organization. */
    @Test
    public void employeeIdsStayWithinTheOrganizationFilter() {
        // Every method of this fake returns "ASSOC", whatever its name or arguments.
        ServiceLocator.setAssociationService(fake(AssociationService.class, args -> "ASSOC"));
        // Reads the predicate from the first argument of any record service call; a call whose
        // first argument is not a DataPageQueryParameters throws ClassCastException.
        ServiceLocator.setRecordService(fake(RecordService.class, args -> {
            queryExpression = ((DataPageQueryParameters) args[0]).getQueryPredicateValue("queryExpression");
            return null;
        }));
        Map<String, List<String>> parameters = new HashMap<>();
        parameters.put("primaryOrganization", Arrays.asList("ORG-1"));
        parameters.put("employeeId", Arrays.asList("E1", "E2"));

        new PersonCardServiceImpl().getCards(parameters);

        // For E1 and E2 the tail must be " AND (" followed by one LIKE per id on field 1000000054,
        // joined by OR inside a single pair of parentheses. That grouping keeps the OR from
        // escaping the organization condition. The expression is passed as the message so a
        // failure shows it.
        assertTrue(queryExpression, queryExpression.endsWith(
                " AND ('1000000054' LIKE \"E1\" OR '1000000054' LIKE \"E2\")"));
    }

    interface Handler {
        Object handle(Object[] args);
    }

    /**
     * Every method call, including equals, hashCode and toString, goes to the handler with only
     * its arguments.
     */
    private static <T> T fake(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> handler.handle(args)));
    }
}
