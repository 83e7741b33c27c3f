package com.zaldetra.arsys.server.es.impl;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class IndexResponse {
    @JsonProperty("took")
    private float took;
    @JsonProperty("timed_out")
    private boolean timed_out;
    /**
     * Kept as an untyped map, so inner keys are accepted without a matching class.
     */
    @JsonProperty("_shards")
    private Map<String, Object> _shards;
    /**
     * Package-private with no annotation on the accessors; the annotation here carries the
     * binding.
     */
    @JsonProperty("hits")
    Hits hits;
    /**
     * @return the took
     */
    public float getTook() {
        return took;
    }
    /**
     * @return the timed_out
     */
    public boolean getTimed_out() {
        return timed_out;
    }
    /**
     * @return the _shards
     */
    public Map<String, Object> get_shards() {
        return _shards;
    }
    /**
     * @return the hits
     */
    public Hits getHits() {
        return hits;
    }
    /**
     * @param took the took to set
     */
    public void setTook(float took) {
        this.took = took;
    }
    /**
     * @param timed_out the timed_out to set
     */
    public void setTimed_out(boolean timed_out) {
        this.timed_out = timed_out;
    }
    /**
     * @param _shards the _shards to set
     */
    public void set_shards(Map<String, Object> _shards) {
        this._shards = _shards;
    }
    /**
     * @param hits the hits to set
     */
    public void setHits(Hits hits) {
        this.hits = hits;
    }

}
