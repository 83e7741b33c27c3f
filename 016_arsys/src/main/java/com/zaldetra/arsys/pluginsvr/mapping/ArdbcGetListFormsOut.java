/*
 * Result of a list-forms call: an ArEsControlStruct4, the VendorForm list and a StatusInfo list.
 * It has only the three-value constructor, and the setters can replace values afterwards.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ArdbcGetListFormsOut {
    ArEsControlStruct4 control;
    /**
     * VendorForm is the type that PluginTypeMgr converts to and from two-slot arrays.
     */
    List<VendorForm> forms;
    List<StatusInfo> status;

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<VendorForm> getForms() {
        return this.forms;
    }

    public void setForms(List<VendorForm> forms) {
        this.forms = forms;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    public ArdbcGetListFormsOut(ArEsControlStruct4 control, List<VendorForm> forms, List<StatusInfo> status) {
        this.control = control;
        this.forms = forms;
        this.status = status;
    }
}
