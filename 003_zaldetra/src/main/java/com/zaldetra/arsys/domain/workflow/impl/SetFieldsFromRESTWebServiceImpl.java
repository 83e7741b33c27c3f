/*
 * Binds a filter-API set-fields action to the fixed service name "ARSYS.ARF.RESTWEBSERVICE" and
 * rewrites a form name embedded in its string-valued input assignments. replaceFormName edits
 * input positions 9 and 10 of the action's own input list, then the same positions of the input
 * list inside the first field assignment when that assignment is a FilterApiResultImpl. Each edit
 * changes the text of the existing Value through setValue rather than putting a new entry in the
 * list. Cloning is left to the superclass.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromRESTWebService;

import java.io.Serializable;
import java.util.List;

/**
 * Default implementer of SetFieldsFromRESTWebService.
 */
public class SetFieldsFromRESTWebServiceImpl extends SetFieldsFromFilterAPIImpl
    implements SetFieldsFromRESTWebService, Cloneable, Serializable {

    private static final long serialVersionUID = -3188781820392631036L;
    
    /**
     * Constructor with no initial values
     */
    public SetFieldsFromRESTWebServiceImpl() {
        // assign the static service name for this
        this.setServiceName("ARSYS.ARF.RESTWEBSERVICE");
    }

    /**
     * Constructor
     * 
     * @param inputList
     *            the input assignments for the web service
     * @param fieldList
     *            the list of fields to obtain
     */
    public SetFieldsFromRESTWebServiceImpl(List<Assignment> inputList, List<FieldAssignmentPair> fieldList) {
        // Both constructors end up with the same service name; this one hands it to the superclass
        // together with both lists.
        super("ARSYS.ARF.RESTWEBSERVICE", inputList, fieldList);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void replaceFormName(String oldFormName, String newFormName) {

        // the form name is kept in the input assignments at positions 9 and 10
        replaceFormName(oldFormName, newFormName,  this.getInputList(), 9);
        replaceFormName(oldFormName, newFormName,  this.getInputList(), 10);
        // Only the first field assignment is examined, and get(0) throws IndexOutOfBoundsException
        // if the list is empty.
        FieldAssignmentPair item = this.getFieldAssignments().get(0);
        Assignment assignment = item.getAssignment();
        // instanceof is false for null, so a null assignment skips the nested rewrite.
        if (assignment instanceof FilterApiResultImpl) {
            FilterApiResultImpl apiResultImpl = (FilterApiResultImpl) assignment;
            List<Assignment> inputAssignList = apiResultImpl.getInputAssignList();
            replaceFormName(oldFormName, newFormName,  inputAssignList, 9);
            replaceFormName(oldFormName, newFormName,  inputAssignList, 10);
        }
    }

    /**
     * The list must have more than inputListIdx entries, and a non-null entry must be a Value or
     * the cast throws ClassCastException; a null entry or a null string is left unchanged.
     */
    private void replaceFormName(String primaryFormSource, String primaryFormDest, List<Assignment> inputList,
            int inputListIdx) {
        Assignment assignment = inputList.get(inputListIdx);
        if (assignment != null) {
            String mappedValue = ((Value) assignment).getStringValue();
            if (mappedValue != null) {
                // String.replace matches literal text and replaces every occurrence, and only
                // whole tokens between separators match: with old "A" and new "B",
                // "x#COLSEP#A#COLSEP#y" becomes "x#COLSEP#B#COLSEP#y", while
                // "x#COLSEP#AB#COLSEP#y" stays unchanged.
                String replaceAll = mappedValue.replace("#COLSEP#" + primaryFormSource + "#COLSEP#",
                        "#COLSEP#" + primaryFormDest + "#COLSEP#");
                ((Value) assignment).setValue(replaceAll);
            }

        }
    }


}
