/*
 * Checks that updateToUseAbsoluteName puts the bundle id and a colon before a predicate's left
 * operand, so Task.8 becomes com.example.app:Task.8. The right operand 1.5 is left alone even
 * though it contains a dot.
 */
package com.zaldetra.arsys.rx.services.common;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DataPageQueryParametersTest {

    @Test
    public void theFilterValueIsNotGivenABundlePrefix() {
        Map<String, QueryPredicate> predicates = new HashMap<>();
        predicates.put("price", new QueryPredicate("Task.8", "1.5"));
        DataPageQueryParameters parameters = new DataPageQueryParameters(10, 0, null, null, predicates);
        parameters.updateToUseAbsoluteName("com.example.app");
        QueryPredicate predicate = parameters.getQueryPredicatesByName().get("price");
        assertEquals("com.example.app:Task.8", predicate.getLeftOperand());
        assertEquals("1.5", predicate.getRightOperand());
    }
}
