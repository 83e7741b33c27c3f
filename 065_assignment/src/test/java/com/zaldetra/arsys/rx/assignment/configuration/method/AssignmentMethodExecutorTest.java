package com.zaldetra.arsys.rx.assignment.configuration.method;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AssignmentMethodExecutorTest {

    /** Round robin takes the person assigned longest ago, a never-assigned person first of all. */
    @Test
    public void roundRobinPicksTheLeastRecentlyAssigned() {
        List<PersonAssignee> group = Arrays.asList(person("P1", 4, 1, 300), person("P2", 9, 1, null), person("P3", 0, 1, 100));

        assertEquals("P2", pick(AssignmentMethod.ROUND_ROBIN, group));
    }

    /** Load balancing by capacity takes the lowest ratio of assigned work to capacity rating. */
    @Test
    public void capacityPicksTheLowestLoadPerCapacity() {
        List<PersonAssignee> group = Arrays.asList(person("P1", 4, 2, 0), person("P2", 3, 3, 0), person("P3", 5, 2, 0));

        assertEquals("P2", pick(AssignmentMethod.LOAD_BALANCE_BY_CAPACITY, group));
    }

    private static String pick(AssignmentMethod method, List<PersonAssignee> group) {
        return AssignmentMethodExecutorFactory.getInstance().getAssignmentMethod(method).execute(group).getPersonId();
    }

    /** A person record of the support group as the association query returns it. */
    private static PersonAssignee person(String id, int assigned, int capacity, Integer lastAssigned) {
        Map<String, Object> row = new HashMap<>();
        row.put("379", id);
        row.put(String.valueOf(AssignmentConstants.PERSON_NUMBER_ASSIGNED), assigned);
        row.put(String.valueOf(AssignmentConstants.PERSON_CAPACITY_RATING), new BigDecimal(capacity));
        if (lastAssigned != null) {
            row.put(String.valueOf(AssignmentConstants.PERSON_LAST_ASSIGNED_TIME), new BigDecimal(lastAssigned));
        }
        return new PersonAssignee(row);
    }
}
