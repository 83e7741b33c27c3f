/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.objects;

import java.util.List;
import java.util.Map;

public class QueryRequest {
    private Map<String, Object> data;
    private List<QueryCondition> conditions;
    private Integer maxRecords;
    private Integer startAt;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public List<QueryCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<QueryCondition> conditions) {
        this.conditions = conditions;
    }

    public Integer getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(Integer maxRecords) {
        this.maxRecords = maxRecords;
    }

    public Integer getStartAt() {
        return startAt;
    }

    public void setStartAt(Integer startAt) {
        this.startAt = startAt;
    }

}
