/*
 * A plain bean that Jackson fills from JSON. The annotations bind the capitalized keys
 * StopwordFilter, SynonymFilter and StemmerFilter to the three fields, and the getters and setters
 * only pass the values through.
 */
package com.zaldetra.arsys.server.es.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the stopword, synonym and stemmer filter settings mapped from JSON.
 */
public class Filter {

    /**
     * Each of the three fields stays null when its key is missing from the JSON.
     */
    @JsonProperty("StopwordFilter")
    private StopWordFilter stopWordFilter;


    @JsonProperty("SynonymFilter")
    private SynonymFilter synonymFilter;


    @JsonProperty("StemmerFilter")
    private StemmerFilter stemmerFilter;

    public StemmerFilter getStemmerFilter() {
        return stemmerFilter;
    }

    public void setStemmerFilter(StemmerFilter stemmerFilter) {
        this.stemmerFilter = stemmerFilter;
    }

    public StopWordFilter getStopWordFilter() {
        return stopWordFilter;
    }

    public void setStopWordFilter(StopWordFilter stopWordFilter) {
        this.stopWordFilter = stopWordFilter;
    }

    public SynonymFilter getSynonymFilter() {
        return synonymFilter;
    }

    public void setSynonymFilter(SynonymFilter synonymFilter) {
        this.synonymFilter = synonymFilter;
    }
}
