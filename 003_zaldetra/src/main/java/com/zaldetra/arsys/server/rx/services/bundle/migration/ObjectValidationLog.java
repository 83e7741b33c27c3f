/*
 * Describes one definition's validation result: its name and type, an error text, free comments,
 * and whether it still needs manual intervention. That flag starts true and no constructor touches
 * it, so only setNeedManualIntervention(false) lets the handler mark the record Fixed. The
 * no-argument and name-only constructors leave type null, and the handler calls getType().name(),
 * so type must be set before an entry is written.
 */
package com.zaldetra.arsys.server.rx.services.bundle.migration;

import com.zaldetra.arsys.domain.constants.StructItemInfo;

public class ObjectValidationLog {

    public ObjectValidationLog() {
        super();
    }

    public ObjectValidationLog(String definitionName) {
        super();
        this.name = definitionName;
    }

    public ObjectValidationLog(String name, StructItemInfo.Type type, String validationError, String validationComments) {
        super();
        this.name = name;
        this.type = type;
        this.validationError = validationError;
        this.validationComments = validationComments;
    }

    private String name;
    private StructItemInfo.Type type;
    boolean needManualIntervention = true;
    private String validationError;
    private String validationComments;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isNeedManualIntervention() {
        return needManualIntervention;
    }
    public void setNeedManualIntervention(boolean needManualIntervention) {
        this.needManualIntervention = needManualIntervention;
    }
    public String getValidationError() {
        return validationError;
    }
    public void setValidationError(String precheckValidationError) {
        this.validationError = precheckValidationError;
    }
    public StructItemInfo.Type getType() {
        return type;
    }
    public void setType(StructItemInfo.Type type) {
        this.type = type;
    }
    public String getValidationComments() {
        return validationComments;
    }
    public void setValidationComments(String validationComments) {
        this.validationComments = validationComments;
    }

    /**
     * Lists every field and is what the handler logs for each entry; null fields print as "null"
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "ObjectValidationLog [name=" + name + ", type=" + type + ", needManualIntervention="
                + needManualIntervention + ", validationError=" + validationError + ", validationComments="
                + validationComments + "]";
    }
}
