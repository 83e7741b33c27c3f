/*
 * Bundles a control structure, a list of vendor fields and a list of status entries, so one call
 * can return field data alongside its status. Each of the three has a getter and a setter over a
 * package-private field.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class FieldStatusResult
{
    public ArEsControlStruct4 getControl() {
        return this.control;
    }
    
    public void setControl(final ArEsControlStruct4 control) {
        this.control = control;
    }
    
    public List<ARVendorField> getFields() {
        return this.fields;
    }
    
    public void setFields(final List<ARVendorField> fields) {
        this.fields = fields;
    }
    
    public List<StatusInfo> getStatuses() {
        return this.statuses;
    }
    
    public void setStatuses(final List<StatusInfo> statuses) {
        this.statuses = statuses;
    }
    
    /**
     * Stores all three references as given; the lists are shared, not copied.
     */
    public FieldStatusResult(ArEsControlStruct4 control, List<ARVendorField> fields, List<StatusInfo> statuses) {
        this.control = control;
        this.fields = fields;
        this.statuses = statuses;
    }
    
    /**
     * Every field starts null.
     */
    public FieldStatusResult() {
    }
    
    ArEsControlStruct4 control;
    List<ARVendorField> fields;
    List<StatusInfo> statuses;
}
