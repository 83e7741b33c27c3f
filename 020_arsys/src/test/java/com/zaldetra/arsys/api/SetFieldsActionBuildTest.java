/*
 * Builds a set fields action from one field assignment whose SQL info names a server and a query.
 * It checks the from-server and read-values-from source the action reports.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A set fields action built from the field assignments the server returns.
 */
public class SetFieldsActionBuildTest {

    @Test
    public void sqlAssignmentsReadValuesFromSql() throws Exception {
        AssignInfo sql = new AssignInfo();
        sql.setAssignType(7);
        sql.setSql(new AssignSQLInfo("srv", "SELECT name FROM t", 1, 1, 1));
        List<FieldAssignInfo> fields = new ArrayList<FieldAssignInfo>();
        fields.add(new FieldAssignInfo(536870913, sql));

        SetFieldsAction action = SetFieldsAction.createInstance(new ARServerUser(), null, null, fields);

        assertEquals("srv", action.getFromServer());
        assertEquals("SQL", action.getReadValuesFrom());
    }
}
