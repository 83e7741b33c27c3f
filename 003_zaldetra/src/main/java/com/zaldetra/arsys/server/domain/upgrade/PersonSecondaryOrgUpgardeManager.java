/*
 * Adds each person's secondary organization group ids to that person's user group list and to the
 * Person record's assignee-group and permission fields. process opens one connection and turns
 * auto-commit off. It resolves the physical table names of four forms through getTableNames and
 * getSchemaIds, then collects one PersonDetails per login from a joined query. For each login it
 * writes the User table, the user_cache table and the Person table, and commits once at the end.
 * PersonDetails gathers group ids into insertion-ordered sets, so each id appears once and the
 * existing order is kept, and renders them as semicolon-delimited strings.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PersonSecondaryOrgUpgardeManager {
    private final static Log LOGGER = LogFactory.getLog(PersonSecondaryOrgUpgardeManager.class);
    /**
     * These form names are looked up by name in arschema, and they are also the keys of the
     * schemaIds map that holds each form's table name.
     */
    private static final String PERSON_RECORDDEF_NAME = "com.zaldetra.arsys.rx.foundation:Person";
    private static final String SECONDARY_ORGANIZATION_RECORDDEF_NAME = "com.zaldetra.arsys.rx.foundation:Secondary Organization";
    private static final String INDIRECT_ASSOCIATION_RECORD_DEFINITION = "IndirectAssociationRecordDefinition";
    private static final String USER_TABLE = "User";

    /**
     * The connection must allow auto-commit to be switched off. When the join finds no rows,
     * nothing is written and no commit is made. A SQLException reaching this level is rolled back
     * and logged but not rethrown, while a RuntimeException is rolled back and then rethrown.
     */
    public void process(DataSource ds) {
        Connection conn = null;
        try {
            conn = ds.getConnection();
            // Auto-commit is off so the User, user_cache and Person updates for all logins are
            // committed together. A RuntimeException thrown from the update loop is rolled back and
            // then rethrown.
            conn.setAutoCommit(false);
            String[] formNames = new String[] { PERSON_RECORDDEF_NAME, SECONDARY_ORGANIZATION_RECORDDEF_NAME,
                    INDIRECT_ASSOCIATION_RECORD_DEFINITION, USER_TABLE };
            // Each form name maps to "T" plus its numeric schemaId, for example schemaId 57
            // becomes table T57.
            Map<String, String> schemaIds = getTableNames(conn, formNames);
            // Keyed by the User login name, so a person linked to several secondary organizations
            // yields a single entry that holds all of those group ids.
            Map<String, PersonDetails> personMap = getPersonDetailsList(conn, schemaIds);
            // if there no secondary organization records do nothing
            if (!personMap.isEmpty()) {
                Iterator<String> iterator = personMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String personLoginId = iterator.next();
                    PersonDetails person = personMap.get(personLoginId);
                    String loginId = person.getUserLoginName();
                    // Produces a string such as ";10;20;1001;" with single quotes doubled, and the
                    // same value is written to both the User row and the user_cache row.
                    String updatedGroupList = person.formatUserGroupString();
                    if (updatedGroupList != null) {
                        LOGGER.info(new StringBuilder("Updateing user table permission loginId ").append(loginId)
                                .toString());
                        // The table name is inserted with String.format because only values can be
                        // bound, and the row is matched on C101, the login column read by the
                        // join.
                        String updateUSerFormSql = String.format("update %s set C104 = ? where C101 = ?",
                                schemaIds.get(USER_TABLE));
                        LOGGER.info(updateUSerFormSql);
                        try (PreparedStatement preparedStatement = conn.prepareStatement(updateUSerFormSql);) {
                            preparedStatement.setString(1, updatedGroupList);
                            preparedStatement.setString(2, loginId);
                            preparedStatement.executeUpdate();
                        } catch (SQLException e) {
                            LOGGER.error(e);
                            // Wrapping the failure in a RuntimeException leaves the loop and
                            // reaches the RuntimeException handler below, which rolls back every
                            // update made so far for all logins.
                            throw new RuntimeException("Error in updating permission for user table ", e);
                        }
                        LOGGER.info(new StringBuilder("Updating user_cache table permission loginId ").append(loginId)
                                .toString());
                        String shortGroup = "";
                        String longGroup = "";
                        // The group string goes into exactly one user_cache column by length:
                        // under 255 characters fills shortGroup and leaves longGroup empty, and
                        // 255 or more does the reverse. For example, a 300-character list lands in
                        // longGroup. The unused column is set to an empty string, which clears any
                        // value it held before.
                        if (updatedGroupList.length() < 255) {
                            shortGroup = updatedGroupList;
                        } else {
                            longGroup = updatedGroupList;
                        }
                        // The user_cache table name is fixed here and not resolved through
                        // arschema.
                        String updateUserCacheSql = String.format("update user_cache set shortGroup = ?, longGroup = ? where userName = ?");
                        LOGGER.info(updateUserCacheSql);
                        try (PreparedStatement preparedStatement = conn.prepareStatement(updateUserCacheSql);) {
                            preparedStatement.setString(1, shortGroup);
                            preparedStatement.setString(2, longGroup);
                            preparedStatement.setString(3, loginId);
                            preparedStatement.executeUpdate();
                        } catch (SQLException e) {
                            LOGGER.error(e);
                            throw new RuntimeException("Error in updating permission for user table ", e);
                        }
                     }
                    // The Person update runs for every login outside the group check above: C112
                    // receives the assignee groups and C430000000 the permissions, and the row is
                    // matched on C4 by login name.
                    LOGGER.info(new StringBuilder("Updating Person permission loginId ").append(loginId).toString());
                    String personAssigneeGroup = person.formatPersonAssigneeGroupsString();
                    String personPermission = person.formatPersonPermissionsString();
                    String updatePersonSql = String.format("update %s set C112 = ?, C430000000 = ? where C4 = ?",
                            schemaIds.get(PERSON_RECORDDEF_NAME));
                    LOGGER.info(updatePersonSql);
                    try (PreparedStatement preparedStatement = conn.prepareStatement(updatePersonSql);) {
                        preparedStatement.setString(1, personAssigneeGroup);
                        preparedStatement.setString(2, personPermission);
                        preparedStatement.setString(3, loginId);
                        preparedStatement.executeUpdate();
                    } catch (SQLException e) {
                        LOGGER.error(e);
                        throw new RuntimeException("Error in updating permission for user table ", e);
                    }
                }
                // A single commit after the loop means all three tables are updated for all logins
                // together or not at all.
                conn.commit();
            }
        } catch (SQLException e) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    LOGGER.error(e1);
                }
            }
            LOGGER.error(e);
        } catch (RuntimeException e) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    LOGGER.error(e1);
                }
            }
            throw e;
        } finally {
            // Runs on success and on failure alike, so the connection is returned whatever path
            // was taken.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    LOGGER.error(e);
                }
            }
        }
    }

    /**
     * Joins the association records to secondary organizations and to persons through their C379
     * ids, and joins persons to users through usr.C142. Rows are kept only when C305506064 equals
     * the fixed identifier and org.C304410941 is 100 or 200. Each row is one person and
     * organization pair.
     */
    private Map<String, PersonDetails> getPersonDetailsList(Connection conn, Map<String, String> schemaIds) {
        Map<String, PersonDetails> personMap = new HashMap<String, PersonDetails>();
        // table names cannot be bound as statement parameters
        String selectSql = String.format("select usr.C101, C104, person.C112, person.C430000000, org.C302297721  from %s As asso, %s as org, %s as person, %s as usr "
                + " where C305506064 = '7b5554e6-66fc-4978-a43d-602d76dc3287'  "
                + " and asso.C305506062 = org.C379  "
                + " and asso.C305506061 = person.C379  "
                + " and person.C379 = usr.C142  "
                + " and org.C304410941 in (100,200) ",
                schemaIds.get(INDIRECT_ASSOCIATION_RECORD_DEFINITION),
                schemaIds.get(SECONDARY_ORGANIZATION_RECORDDEF_NAME), schemaIds.get(PERSON_RECORDDEF_NAME),
                schemaIds.get(USER_TABLE));
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(selectSql);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Rows for the same login are merged. For example, rows (jdoe, …, 1001) and (jdoe,
                // …, 1002) first create a PersonDetails from columns 2 to 4 plus 1001, and the
                // second row then only adds 1002.
                while (rs.next()) {
                    String userLoginName = rs.getString(1);
                    String userGroupList = rs.getString(2);
                    String personAssigneeGroup = rs.getString(3);
                    String personPermission = rs.getString(4);
                    String groupId = rs.getString(5);
                    PersonDetails person = personMap.get(userLoginName);
                    if (person == null) {
                        person = new PersonDetails(userLoginName, userGroupList, personAssigneeGroup, personPermission,
                                groupId);
                    } else {
                        person.updatePersonWithGroupId(groupId);
                    }
                    personMap.put(userLoginName, person);
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
            if (pstmt != null) {
                pstmt.close();
            }
            return personMap;
        } catch (SQLException e1) {
            LOGGER.error(e1);
        }
        return personMap;
    }

    /**
     * Holds the ';'-separated tokens of User C104, Person C112 and Person C430000000 in three
     * insertion-ordered sets, which removes duplicate tokens while keeping their original
     * sequence.
     */
    class PersonDetails {
        private String userLoginName = null;
        private Set<String> userGroupsSet = new LinkedHashSet<String>();
        private Set<String> personAssigneeGroupsSet = new LinkedHashSet<String>();
        private Set<String> personPermissionsSet = new LinkedHashSet<String>();

        public PersonDetails(String userLoginName, String userGroupList, String personAssigneeGroup,
                String personPermission, String groupId) {
            this.userLoginName = userLoginName;
            if (!StringUtils.isBlank(userGroupList)) {
                // Splitting ";a;b;" on ';' yields "", "a" and "b": the leading empty token is kept
                // and the trailing one is dropped by String.split. Blank tokens are skipped later
                // during formatting.
                String[] groups = userGroupList.split(";");
                for (String group : groups) {
                    userGroupsSet.add(group);
                }
            }
            if (!StringUtils.isBlank(personAssigneeGroup)) {
                String[] groups = personAssigneeGroup.split(";");
                for (String group : groups) {
                    personAssigneeGroupsSet.add(group);
                }
            }
            if (!StringUtils.isBlank(personPermission)) {
                String[] groups = personPermission.split(";");
                for (String group : groups) {
                    personPermissionsSet.add(group);
                }
            }
            updatePersonWithGroupId(groupId);
        }

        /**
         * A new group id is appended at the end of each set, while an id that is already present
         * keeps its position, so repeated rows never duplicate a group.
         */
        public void updatePersonWithGroupId(String groupId) {
            if (!userGroupsSet.contains(groupId)) {
                userGroupsSet.add(groupId);
            }

            if (!personAssigneeGroupsSet.contains(groupId)) {
                personAssigneeGroupsSet.add(groupId);
            }
            if (!personPermissionsSet.contains(groupId)) {
                personPermissionsSet.add(groupId);
            }
        }

        /**
         * Wraps every non-blank token in separators. For example, the set {"", "10", "1001"}
         * renders as ";10;1001;", and "o'x" becomes "o''x". An empty set returns an empty string,
         * not null.
         */
        public String formatUserGroupString() {
            String userGroupString = "";
            if (!userGroupsSet.isEmpty()) {
                userGroupString = ";";
                for (String group : userGroupsSet) {
                    if (StringUtils.isNotBlank(group)) {
                        userGroupString = new StringBuilder(userGroupString).append(group).append(";").toString();
                    }
                }
                userGroupString = userGroupString.replaceAll("'", "''");
                return userGroupString;
            } else {
                return userGroupString;
            }
        }

        /**
         * Same rendering as formatUserGroupString, applied to the assignee groups that are written
         * to Person C112.
         */
        public String formatPersonAssigneeGroupsString() {
            String personAssigneeGroups = "";
            if (!userGroupsSet.isEmpty()) {
                personAssigneeGroups = ";";
                for (String group : personAssigneeGroupsSet) {
                    if (StringUtils.isNotBlank(group)) {
                        personAssigneeGroups = new StringBuilder(personAssigneeGroups).append(group).append(";")
                                .toString();
                    }
                }
                personAssigneeGroups = personAssigneeGroups.replaceAll("'", "''");
                return personAssigneeGroups;
            } else {
                return personAssigneeGroups;
            }
        }

        /**
         * Same rendering again, applied to the permission groups that are written to Person
         * C430000000.
         */
        public String formatPersonPermissionsString() {
            String personPermissionsString = "";
            if (!userGroupsSet.isEmpty()) {
                personPermissionsString = ";";
                for (String group : personPermissionsSet) {
                    if (StringUtils.isNotBlank(group)) {
                        personPermissionsString = new StringBuilder(personPermissionsString).append(group)
                                .append(";").toString();
                    }
                }
                personPermissionsString = personPermissionsString.replaceAll("'", "''");
                return personPermissionsString;
            } else {
                return personPermissionsString;
            }
        }

        public String getUserLoginName() {
            return userLoginName;
        }
    }

    /**
     * Replacing the values while iterating keySet is allowed because put on an existing key does
     * not change the map's structure, so no ConcurrentModificationException occurs.
     */
    private Map<String, String> getTableNames(Connection conn, String[] formNames) {
        Map<String, String> schemaIds = getSchemaIds(conn, formNames);
        if (!schemaIds.isEmpty()) {
            for (String name : schemaIds.keySet()) {
                String schemaid = schemaIds.get(name);
                schemaid = new StringBuilder("T").append(schemaid).toString();
                schemaIds.put(name, schemaid);
            }
            return schemaIds;
        } else
            return schemaIds;
    }

    /**
     * Get the mappings for schemaId and form name for a list of forms
     */
    private Map<String, String> getSchemaIds(final Connection conn, final String[] formNames) {
        Map<String, String> schemaIds = new HashMap<String, String>();
        StringBuffer formNamesInClause = new StringBuffer("");

        // Builds one placeholder per form name, so four names give "?,?,?,?," and the trailing
        // comma is cut on the next step. An empty formNames array would make that substring call
        // throw, so at least one name is required.
        for (int formNameCounter = 0; formNameCounter < formNames.length; formNameCounter++) {
            formNamesInClause.append("?,");
        }

        String formNamesIn = formNamesInClause.substring(0, formNamesInClause.length() - 1);

        String sql = String
                .format("select name, schemaId from arschema" + " where name " + "in (" + formNamesIn + ")");

        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            for (int formNameCounter = 0; formNameCounter < formNames.length; formNameCounter++) {
                pstmt.setString(formNameCounter + 1, formNames[formNameCounter]);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // The schemaId is read as an int and stored as its decimal string, ready for
                    // the "T" prefix added in getTableNames.
                    schemaIds.put(rs.getString(1), String.valueOf(rs.getInt(2)));
                }
            } catch (Exception e) {
                LOGGER.error(e);
                conn.rollback();
            }
        } catch (SQLException e1) {
            LOGGER.error(e1);
        }
        return schemaIds;
    }
}
