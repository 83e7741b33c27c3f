/*
 * Holds one import data entry: a mapping string, a data string, a merge option and the list of
 * integer match fields that go with them.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import java.util.ArrayList;
import java.util.List;

public class ApplicationData {

    private String mapping;
    private String data;
    /**
     * Stays 1 unless setMergeOption is called.
     */
    private int mergeOption = 1;
    private List<Integer> matchFields = new ArrayList<Integer>();

    public ApplicationData(String mapping, String data) {
        this.mapping = mapping;
        this.data = data;
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMergeOption(int mergeOption) {
        this.mergeOption = mergeOption;
    }

    public int getMergeOption() {
        return mergeOption;
    }

    public void setMatchFields(List<Integer> list) {
        // Stores the list reference as given, so later changes the caller makes to that list show
        // up here, and null is accepted.
        this.matchFields = list;
    }

    public List<Integer> getMatchFields() {
        return this.matchFields;
    }
}
