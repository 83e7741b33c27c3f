/*
 * Declares typed accessors for one entry of the progress bar widget mapping form, on top of the
 * generic entry-backed object contract. Each getter and setter pair reads or writes one form
 * field: standard request fields such as submitter, dates, status and history, plus mapping fields
 * for status value, bar color, precedence, node icon and node fill color.
 */
package com.zaldetra.arsys.server.domain.ebo.pbw;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Progress Bar Widget Mapping form.
 */
public interface ProgressBarWidgetMapping extends EntryBackedObject
{
    String 		getRequestID();
    void 			setRequestID(String val);
    String 		getSubmitter();
    void 			setSubmitter(String val);
    Date 		getCreateDate();
    void 			setCreateDate(Date val);
    String 		getAssignedTo();
    void 			setAssignedTo(String val);
    String	 	getLastModifiedBy();
    void 			setLastModifiedBy(String val);
    Date 		getModifiedDate();
    void 			setModifiedDate(Date val);
    Long 		getStatus();
    void 			setStatus(Long val);
    String	 	getShortDescription();
    void 			setShortDescription(String val);
    String		getStatusHistory();
    void 			setStatusHistory(String val);
    String		getGuid();
    void			setGuid(String val);
    String 		getMappingId(); 
    void 			setMappingId(String mappingId);
    String 		getStatusValue();
    void 			setStatusValue(String statusValue);
    Long 		getBarColor();
    void 			setBarColor(Long imageId);
    /**
     * Primitive int, so an unset value cannot come back as null; the implementation below returns
     * -1 in that case.
     */
    int 			getPrecedence();
    void			setPrecedence(int precdence);
    Long 		getNodeIcon();
    void 			setNodeIcon(Long nodeIcon);
    Long 		getNodeFillColor();
    void 			setNodeFillColor(Long nodeColor);
}
