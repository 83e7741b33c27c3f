/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.objects;

import java.util.List;
import java.util.Map;

public class Operation {
    private String name;
    private String classifier;
    private List<FieldObj> fields;
    private List<FieldObj> output;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassifier() {
        return classifier;
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    public List<FieldObj> getFields() {
        return fields == null ? new java.util.ArrayList<>() : fields;
    }

    public void setFields(List<FieldObj> fields) {
        this.fields = fields;
    }

    public List<FieldObj> getOutput() {
        return output == null ? new java.util.ArrayList<>() : output;
    }

    public void setOutput(List<FieldObj> output) {
        this.output = output;
    }

}
