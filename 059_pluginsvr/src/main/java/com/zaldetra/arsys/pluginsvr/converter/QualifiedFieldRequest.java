/*
 * Collects the inputs of a qualified field request: plugin context, name, vendor field list,
 * request id, a qualifier, an arithmetic or relational operand, an integer mode and an array of
 * column ids. Values enter through the eight-argument constructor or through setters after the
 * empty one, and come out through the getters unchanged. Nothing here ties the qualifier, operand
 * and mode together, so any combination, including nulls, is accepted.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class QualifiedFieldRequest
{
    /**
     * Argument order is context, name, fields, requestId, qualifier, operand, mode, columnIds;
     * each is stored as given.
     */
    public QualifiedFieldRequest(ARPluginContext context, String name, List<ARVendorField> fields, long requestId, QualifierInfo qualifier, ArithmeticOrRelationalOperand operand, int mode, int[] columnIds) {
        this.context = context;
        this.name = name;
        this.fields = fields;
        this.requestId = requestId;
        this.qualifier = qualifier;
        this.operand = operand;
        this.mode = mode;
        this.columnIds = columnIds;
    }
    
    /**
     * Object fields start null; requestId and mode start at 0.
     */
    public QualifiedFieldRequest() {
    }
    
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    public List<ARVendorField> getFields() {
        return this.fields;
    }
    
    public void setFields(final List<ARVendorField> fields) {
        this.fields = fields;
    }
    
    public int[] getColumnIds() {
        return this.columnIds;
    }
    
    public void setColumnIds(final int[] columnIds) {
        this.columnIds = columnIds;
    }
    
    public QualifierInfo getQualifier() {
        return this.qualifier;
    }
    
    public void setQualifier(final QualifierInfo qualifier) {
        this.qualifier = qualifier;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public ArithmeticOrRelationalOperand getOperand() {
        return this.operand;
    }
    
    public void setOperand(final ArithmeticOrRelationalOperand operand) {
        this.operand = operand;
    }
    
    public long getRequestId() {
        return this.requestId;
    }
    
    public void setRequestId(final long requestId) {
        this.requestId = requestId;
    }
    
    ARPluginContext context;
    String name;
    List<ARVendorField> fields;
    long requestId;
    QualifierInfo qualifier;
    ArithmeticOrRelationalOperand operand;
    int mode;
    /**
     * Stored by reference, so the caller's array is shared.
     */
    int[] columnIds;
}
