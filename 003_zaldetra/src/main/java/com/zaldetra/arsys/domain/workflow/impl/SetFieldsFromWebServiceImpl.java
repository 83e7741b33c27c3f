package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromWebService;

import java.io.Serializable;
import java.util.List;

/**
 * Default implementer of SetFieldsFromWebService.
 *
 */
public class SetFieldsFromWebServiceImpl extends SetFieldsFromFilterAPIImpl
        implements SetFieldsFromWebService, Cloneable, Serializable {
    
    /**
     * Must stay fixed for instances serialized earlier to deserialize into this class.
     */
    private static final long serialVersionUID = -3900257526767435755L;
    
    /**
     * Constructor with no initial values
     */
    public SetFieldsFromWebServiceImpl() {
        // The same service name the two-argument constructor passes to the superclass.
        this.setServiceName("ARSYS.ARF.WEBSERVICE");
    }
    
    /**
     * Constructor with input assignment, field assignment
     *
     * @param inputList
     *            the input assignments for the web service
     * @param fieldList
     *            the list of fields to obtain
     */
    public SetFieldsFromWebServiceImpl(final List<Assignment> inputList, final List<FieldAssignmentPair> fieldList) {
        super("ARSYS.ARF.WEBSERVICE", inputList, fieldList);
    }
    
    /**
     * The rename is applied to this action's input list and, when the first field assignment is a
     * FilterApiResultImpl, to that result's input list too. This expects at least one field
     * assignment; only the first is examined.
     */
    @Override
    public void replaceFormName(final String oldFormName, final String newFormName) {
        
        // the XML mappings are kept in the input assignments at positions 9 and 10
        replaceFormName(oldFormName, newFormName, this.getInputList(), 9);
        replaceFormName(oldFormName, newFormName, this.getInputList(), 10);
        
        FieldAssignmentPair item = this.getFieldAssignments().get(0);
        Assignment assignment = item.getAssignment();
        if (assignment instanceof FilterApiResultImpl) {
            FilterApiResultImpl apiResultImpl = (FilterApiResultImpl) assignment;
            List<Assignment> inputAssignList = apiResultImpl.getInputAssignList();
            replaceFormName(oldFormName, newFormName, inputAssignList, 9);
            replaceFormName(oldFormName, newFormName, inputAssignList,
                    10);
        }
        
    }
    
    /**
     * The entry at the index must be a non-null Value with a non-null string. Only the first
     * formName attribute is located. The offset 10 is the length of formName=", and the end is the
     * first quote followed by a space. Example: in <m formName="Old" x="1"> the substring is
     * formName="Old", which becomes formName="New". Every occurrence of that exact substring is
     * replaced. Without a formName=" attribute, or without a closing quote and space, substring
     * throws StringIndexOutOfBoundsException.
     */
    private void replaceFormName(final String primaryFormSource, final String primaryFormDest,
            final List<Assignment> inputList, final int inputListLocation) {
        Assignment assignment = inputList.get(inputListLocation);
        String xmlMapping = ((Value) assignment).getStringValue();
        // search for formName="
        int beginIndex = xmlMapping.indexOf("formName=\"");
        int endIndex = xmlMapping.indexOf("\" ",
                beginIndex + 10);
        
        // using beginIndex and endIndex, substring from the beginIndex up to and including the closing quote
        String subString = xmlMapping.substring(beginIndex, endIndex + 1);
        
        // replace this substring with the attribute holding the new form name
        String replaceAll = xmlMapping.replace(subString,
                "formName=\"" + primaryFormDest + "\"");
        ((Value) assignment).setValue(replaceAll);
        
    }
    
    /**
     * The instanceof test also rejects null and any other SetFieldsFromFilterAPIImpl subtype
     * before the superclass comparison runs.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SetFieldsFromWebServiceImpl)) {
            return false;
        }
        
        return super.equals(obj);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
