/*
 * Returns a control structure together with a list of vendor forms and a list of status entries
 * from one call. All three fields are package-private, mutable and stored without checks.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class VendorFormResult
{
    /**
     * Only constructor; both lists are kept by reference, not copied.
     */
    public VendorFormResult(ArEsControlStruct4 control, List<VendorForm> forms, List<StatusInfo> statuses) {
        this.control = control;
        this.forms = forms;
        this.statuses = statuses;
    }
    
    public ArEsControlStruct4 getControl() {
        return this.control;
    }
    
    public void setControl(final ArEsControlStruct4 control) {
        this.control = control;
    }
    
    public List<VendorForm> getForms() {
        return this.forms;
    }
    
    public void setForms(final List<VendorForm> forms) {
        this.forms = forms;
    }
    
    public List<StatusInfo> getStatuses() {
        return this.statuses;
    }
    
    public void setStatuses(final List<StatusInfo> statuses) {
        this.statuses = statuses;
    }
    
    ArEsControlStruct4 control;
    List<VendorForm> forms;
    List<StatusInfo> statuses;
}
