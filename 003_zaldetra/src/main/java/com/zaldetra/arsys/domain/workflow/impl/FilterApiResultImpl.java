/*
 * Carries the result settings of a filter API assignment: a service name, the list of assignments
 * supplied as inputs, and the index of the output to use. It always reports the FilterApi
 * assignment type. Clone copies the input list and each assignment in it. Equality and hash
 * compare the name, the list and the index with null-safe checks.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;

import java.util.ArrayList;
import java.util.List;

public class FilterApiResultImpl implements FilterApiResult {

    private static final long serialVersionUID = 3034938397117702442L;
    
    private String              serviceName;
    private List<Assignment>    inputAssignList;
    /**
     * Position of the chosen output, kept as given with no range check.
     */
    private int                 outputIndex;
    
    public FilterApiResultImpl(String serviceName, List<Assignment> inputAssignList, int outputIndex) {
        this.serviceName = serviceName;
        // The list is kept by reference, so later changes the caller makes to it show through
        // here.
        this.inputAssignList = inputAssignList;
        this.outputIndex = outputIndex;
    }

    /**
     * @return the serviceName
     */
    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName the serviceName to set
     */
    @Override
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public List<Assignment> getInputAssignList() {
       return inputAssignList;
    }

    @Override
    public void setInputAssignList(List<Assignment> inputAssignList) {
        this.inputAssignList = inputAssignList;
    }

    /**
     * @return the outputIndex
     */
    @Override
    public int getOutputIndex() {
        return outputIndex;
    }

    /**
     * @param outputIndex the outputIndex to set
     */
    @Override
    public void setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
    }
    
    @Override
    public Assignment.AssignType getAssignType() {
        return Assignment.AssignType.FilterApi;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the list reference, so a new list is built below.
        FilterApiResultImpl obj = (FilterApiResultImpl)super.clone();
        
        if (this.inputAssignList != null) {
            // A new ArrayList filled with clones of each element, so edits to the copy's list or
            // its assignments leave the original alone; a null list stays null.
            List<Assignment> listObj = new ArrayList<Assignment>();
            for (Assignment assignm : inputAssignList) {
                listObj.add((Assignment)assignm.clone());
            }
            obj.setInputAssignList(listObj);
        }
        
        return obj;
    }
    

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match, so subclasses are never equal to this class.
        if (o.getClass() != this.getClass()) return false;
        FilterApiResultImpl castedObj = (FilterApiResultImpl)o;
        return (serviceName == null ? castedObj.serviceName == null : serviceName.equals(castedObj.serviceName)) 
                && (inputAssignList == null ? castedObj.inputAssignList == null : inputAssignList.equals(castedObj.inputAssignList)) 
                && (outputIndex == castedObj.outputIndex);
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = 31*hashCode + (serviceName==null ? 0 : serviceName.hashCode());
        hashCode = 31*hashCode + (inputAssignList==null ? 0 : inputAssignList.hashCode());
        // Uses the same three fields as equals, so equal results share a hash.
        hashCode = 31*hashCode + (outputIndex);
        return hashCode;
    }

    public String toString( )
    {
        final String TAB = "    ";
       
        String retValue = "";
    
        // super.toString here is Object's, which puts the class name and identity hash ahead of
        // the fields.
        retValue = "FilterApiResultImpl ( "
            + super.toString( )
            + TAB + "serviceName = " + serviceName + TAB
            + "inputAssignList = " + inputAssignList + TAB
            + "outputIndex = " + outputIndex + TAB
            + " )";
    
        return retValue;
    }


}
