/*
 * Result of a get-multiple-fields call: an ArEsControlStruct4, the ARVendorField list and a
 * StatusInfo list. Both lists are stored and returned by reference.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcGetMultipleFieldsOut {
    ArEsControlStruct4 control;
    /**
     * Same element type as the fieldsList carried by the create, get and delete inputs.
     */
    List<ARVendorField> fields;
    List<StatusInfo> status;

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<ARVendorField> getFields() {
        return this.fields;
    }

    public void setFields(List<ARVendorField> fields) {
        this.fields = fields;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    public ArdbcGetMultipleFieldsOut(ArEsControlStruct4 control, List<ARVendorField> fields, List<StatusInfo> status) {
        this.control = control;
        this.fields = fields;
        this.status = status;
    }

    /**
     * Leaves all three values null until the setters run.
     */
    public ArdbcGetMultipleFieldsOut() {
    }
}
