/*
 * Holds a search result's hits section (a total object, the maximum score and the matched entries)
 * as a mutable bean that IndexResponse carries in its hits field.
 */
package com.zaldetra.arsys.server.es.impl;

import java.util.List;
import java.util.Map;

class Hits {

    /**
     * As a bean property this is named total, after its accessors.
     */
    private Map<String, Object> TotalObject;
    private float max_score;
    List<EsIndix> hits;
    public Map<String, Object> getTotal() {
        return TotalObject;
    }
    public float getMax_score() {
        return max_score;
    }
    public List<EsIndix> getHits() {
        return hits;
    }
    public void setTotal(Map<String, Object> totalObject) {
        TotalObject = totalObject;
    }
    public void setMax_score(float max_score) {
        this.max_score = max_score;
    }
    public void setHits(List<EsIndix> hits) {
        this.hits = hits;
    }

}
