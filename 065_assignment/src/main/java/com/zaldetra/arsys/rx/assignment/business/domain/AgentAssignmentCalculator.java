package com.zaldetra.arsys.rx.assignment.business.domain;

import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.types.PersonType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calculator that has all business logic for assigning agents to new tasks.
 */
public abstract class AgentAssignmentCalculator {

    /**
     * Returns the agents found among the employee person records.
     * @param agents - candidate agents
     * @return agents built from the login ids of the queried person records
     */
    public List<Person> checkAgentsAvailability(List<Person> agents){

        // Builds one Person per returned record and sets only its login id, so no other Person
        // field is filled.
        List<Person> agentsWithDataAccess = new ArrayList<>();

        // The query uses only the fixed parameters built below, so every call repeats the same
        // full person lookup.
        RecordInstanceDataPageQuery localRecordInstanceDataPageQuery = new RecordInstanceDataPageQuery(getDataPageQueryParameters());
        DataPage localDataPage = localRecordInstanceDataPageQuery.execute();

        Set<String> candidateLoginIds = new HashSet<>();
        for (Person agent : agents) {
            candidateLoginIds.add(agent.getLoginId());
        }

        List<?> recordInstances = localDataPage.getData();
        for (Object recordInstance: recordInstances) {
            Person person = new Person();
            // Each row must be a HashMap keyed by string field ids, and any other row type throws
            // ClassCastException.
            HashMap<String,Object> instance = (HashMap)recordInstance;
            // A row with no value under key "4" throws NullPointerException here and aborts the
            // whole method.
            person.setLoginId(instance.get(String.valueOf(4)).toString());
            if (candidateLoginIds.contains(person.getLoginId())) {
                agentsWithDataAccess.add(person);
            }
        }
        return agentsWithDataAccess;
    }

    /**
     * Create query parameters for data page query. Data page returns all person records which have:
     *      - Person type: Employee
     * @return the query parameters
     */
    private DataPageQueryParameters getDataPageQueryParameters() {
        Map<String, List<String>> query = new HashMap<String, List<String>>();

        query.put("recorddefinition", Collections.singletonList("com.zaldetra.arsys.rx.foundation:Person"));
        query.put("dataPageType", Collections.singletonList("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery"));
        // INFINITE_PAGE_SIZE with start index 0 returns every matching person record in one page,
        // so no paging loop is needed.
        query.put("pageSize", Collections.singletonList(Integer.toString(DataPage.INFINITE_PAGE_SIZE)));
        query.put("startIndex", Collections.singletonList(Integer.toString(0)));
        // Only the Employee person type value is accepted under key 300000001.
        query.put(Integer.toString(300000001), Collections.singletonList(PersonType.Employee.getValue()));
        query.put(Integer.toString(1000000025), Collections.singletonList(Integer.toString(0)));

        return new DataPageQueryParameters(query);
    }
    /**
     * @param agents
     * @return ranked agents based on their skill level
     */
    public abstract List<Person> rankAgentsBySkillLevel(List<Person> agents);

    /**
     * @param agents
     * @return a map with agent login id as a key and value is map of efforts by priority
     */
    public abstract Map<String, Map<Integer, Float>> getEffortsByPriorityAndByAgents(List<Person> agents);

    /**
     * @param agents
     * @return a map with agent login id as key and value last assigned time
     */
    public abstract Map<String, Date> getAgentsLastAssignTime(List<Person> agents);

    /**
     * @param agents
     * @return a map with agent login id as key and value number of assigned tasks
     */
    public abstract Map<String, Integer> getAgentNumberOfAssignedTasks(List<Person> agents);

    /**
     * @param agents
     * @return a map with agent login id as key and value load capacity of agent
     */
    public abstract Map<String, Float> getAgentCapacity(List<Person> agents);

    /**
     * @param agents
     * @param deadline
     * @return a map with agent login id as key and value left work hours of agent
     */
    public abstract Map<String, Float> getAvailableWorkHours(List<Person> agents, Date deadline);
}
