/*
 * Holds the settings of a multi-instance loop as four plain fields. They are set either through
 * the full constructor or through the no-argument constructor and the setters. The class has no
 * logic of its own and checks none of its values.
 */
package com.zaldetra.arsys.rx.services.process.domain;

/**
 * How an activity runs once for each item of a collection, one after the other or in parallel.
 */
public class MultiInstanceLoopDefinition {
    /**
     * Defaults to false, both for the no-argument constructor and until setIsSequential is called.
     */
    private boolean isSequential;
    private String loopDataInputRef;
    private String inputDataItem;
    /**
     * Kept only as text and null unless set; nothing here reads or evaluates it.
     */
    private String completionCondition;

    public MultiInstanceLoopDefinition() {
    }

    public MultiInstanceLoopDefinition(boolean isSequential, String loopDataInputRef, String inputDataItem, String completionCondition) {
        this.isSequential = isSequential;
        this.loopDataInputRef = loopDataInputRef;
        this.inputDataItem = inputDataItem;
        this.completionCondition = completionCondition;
    }

    /**
     * Named getIsSequential rather than isSequential, so bean-style readers such as Jackson expose
     * the property under the name isSequential.
     */
    public boolean getIsSequential() {
        return isSequential;
    }

    public void setIsSequential(boolean isSequential) {
        this.isSequential = isSequential;
    }

    public String getLoopDataInputRef() {
        return loopDataInputRef;
    }

    public void setLoopDataInputRef(String loopDataInputRef) {
        this.loopDataInputRef = loopDataInputRef;
    }

    public String getInputDataItem() {
        return inputDataItem;
    }

    public void setInputDataItem(String inputDataItem) {
        this.inputDataItem = inputDataItem;
    }

    public String getCompletionCondition() {
        return completionCondition;
    }

    public void setCompletionCondition(String completionCondition) {
        this.completionCondition = completionCondition;
    }
}
