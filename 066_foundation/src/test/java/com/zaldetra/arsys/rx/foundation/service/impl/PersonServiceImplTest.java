/*
 * Tests how PersonServiceImpl.getPeople builds its record query. A proxy RecordService installed
 * in the static ServiceLocator accepts only getRecordInstancesByIdDataPage, records each query and
 * returns the rows the test set. Tests then check the recorded record definition, expression and
 * paging, how the rows map onto Person, and that a caller's expression is rejected before any
 * query is made.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PersonServiceImplTest {

    /**
     * The record definition name the service is expected to query.
     */
    private static final String PERSON = "com.zaldetra.arsys.rx.foundation:Person";

    /** The queries the person records were read with, and the rows they give. */
    private final List<DataPageQueryParameters> queries = new ArrayList<>();
    /**
     * Empty unless a test sets it, so the fake then returns a page with total size 0.
     */
    private List<Map<String, Object>> rows = Collections.emptyList();

    private final PersonServiceImpl service = new PersonServiceImpl();

    @Before
    public void installRecordService() {
        ServiceLocator.setRecordService((RecordService) Proxy.newProxyInstance(RecordService.class.getClassLoader(),
                new Class<?>[] {RecordService.class}, (proxy, method, args) -> {
                    // Any other RecordService method throws, so the test fails if getPeople starts
                    // using another call.
                    if (!method.getName().equals("getRecordInstancesByIdDataPage")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    queries.add((DataPageQueryParameters) args[0]);
                    // The total size is the row count, so two rows give a total size of 2.
                    return new DataPage(rows.size(), rows);
                }));
    }

    @After
    public void removeRecordService() {
        ServiceLocator.setRecordService(null);
    }

    /** People asked for by login ids are read from the person records and come back as persons. */
    @Test
    public void peopleByLoginIdsAreReadFromPersonRecords() {
        // Rows are keyed by field id strings: 379 maps to id, 4 to loginId and 1000000019 to
        // firstName, as the assertions below show.
        rows = Arrays.asList(row("PPL-1", "alice", "Alice"), row("PPL-2", "bob", "Bob"));

        // The comma-separated value "alice,bob" must give one query that ORs an equality on field
        // 4 for each login id.
        DataPage page = service.getPeople(parameters("loginId", "alice,bob"));

        assertEquals(1, queries.size());
        DataPageQueryParameters query = queries.get(0);
        assertEquals(PERSON, query.getQueryPredicateValue("recorddefinition"));
        assertEquals("('4' = \"alice\" OR '4' = \"bob\")", query.getQueryPredicateValue("queryExpression"));
        // No paging parameters are passed, so these are the defaults the service applies: start
        // index 0 and page size 50.
        assertEquals(Integer.valueOf(0), query.getStartIndex());
        assertEquals(Integer.valueOf(50), query.getPageSize());
        assertEquals(Integer.valueOf(2), page.getTotalSize());
        Person alice = (Person) page.getData().get(0);
        assertEquals("PPL-1", alice.getId());
        assertEquals("alice", alice.getLoginId());
        assertEquals("Alice", alice.getFirstName());
        assertEquals("bob", ((Person) page.getData().get(1)).getLoginId());
    }

    /** The caller's own expression names fields by property; only those names become field ids. */
    @Test
    public void callerExpressionNamesBecomeFieldIdsAndValuesStayAsGiven() {
        // Only names in single quotes are translated ('id' becomes '379', 'loginId' becomes '4');
        // values in double quotes and the operators pass through unchanged.
        service.getPeople(parameters("queryExpression", "'id' != \"PPL-0\" AND 'loginId' = \"david\""));

        assertEquals("'379' != \"PPL-0\" AND '4' = \"david\"", queries.get(0).getQueryPredicateValue("queryExpression"));
    }

    /** A caller's expression that would close the service's grouping early is refused unqueried. */
    @Test
    public void callerExpressionCannotBreakOutOfTheServiceRestriction() {
        Map<String, List<String>> parameters = parameters("loginId", "alice");
        // The value holds a closing parenthesis, then OR, then an opening parenthesis, which would
        // end the service's own grouping if it were inserted unchecked.
        parameters.put("queryExpression", Collections.singletonList("'4' = \"x\") OR ('4' != \"x\""));

        try {
            service.getPeople(parameters);
            // Reached only if no exception was thrown, which means the expression was accepted.
            fail("queried");
        } catch (IllegalArgumentException expected) {
            // No recorded query shows the expression was rejected before the record service was
            // called.
            assertTrue(queries.isEmpty());
        }
    }

    /**
     * Returns a mutable map, so a test can add more parameters to it.
     */
    private static Map<String, List<String>> parameters(String name, String value) {
        Map<String, List<String>> parameters = new HashMap<>();
        parameters.put(name, Collections.singletonList(value));
        return parameters;
    }

    /**
     * Builds one row with field id keys, the form the fake record service returns.
     */
    private static Map<String, Object> row(String id, String loginId, String firstName) {
        Map<String, Object> row = new HashMap<>();
        row.put("379", id);
        row.put("4", loginId);
        row.put("1000000019", firstName);
        return row;
    }
}
