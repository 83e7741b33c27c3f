package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts a dialog node can answer with, and how one of them is chosen.
 */
public class DialogNodeOutputText {

    /**
     * How the texts are given: one after the other on each visit, or all together on one line each.
     */
    public enum SelectionPolicy {
        SEQUENTIAL,
        MULTILINE
    }

    private List<String> values = new ArrayList<String>();
    private SelectionPolicy selectionPolicy;

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public SelectionPolicy getSelectionPolicy() {
        return selectionPolicy;
    }

    public void setSelectionPolicy(SelectionPolicy selectionPolicy) {
        this.selectionPolicy = selectionPolicy;
    }
}
