package com.zaldetra.arsys.server.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

import java.util.Date;

/**
 * AuditMapperFactory is a singleton class which creates and returns 
 * a style specific audit mapper based upon the audit style of the source form
 */
public final class AuditMapperFactory 
{
    
    /**
     * Reference to the singleton object
     */
    private static AuditMapperFactory instance = new AuditMapperFactory();
    
    /**
     * Private constructor to prevent instantiation by caller
     */
    private AuditMapperFactory()
    {
        // Does nothing
    }
    
    /**
     * Gets the instance of the AuditMapperFactory to be used
     *
     * @return instance of AuditMapperFactory
     */
    public static AuditMapperFactory getFactory()
    {
        // The instance is created eagerly when the class loads, so every caller shares one
        // factory.
        return instance;
    }
    
    /**
     * This method creates and returns an audit mapper of a specific style based on the audit style of the source
     * form, or null if auditing is not enabled on the source form or the style is not supported.
     * This factory method takes as parameter the source form and destination form objects which will be needed in
     * creating the mapper
     * 
     * @param destForm
     * The form object for the form into which the audit entry is being mapped
     * @param sourceForm
     * The form object for the containing workflow
     * @param operation
     * The actual entry operation (corresponding to one of the standard or custom operations)
     * @param userName
     * The user performing the operation
     * 
     * @return a specific audit mapper 
     * 
     * @throws ARException 
     */
    public AuditEntryMapper createMapper( WorkflowExecutorContext filterExecContext, 
                                          Form destForm, 
                                          Form sourceForm, 
                                          Filter.ExecutionEvent operation, 
                                          String  userName,
                                          Date lastOperationTime,
                                          String joinAuditGuid,
                                          FormRepository formRepository,  
                                          Configurator configurator,
                                          KeywordEvaluator keywordEvaluator) throws ARException
    
    { 
        // Null is returned when auditing is off or the style is neither AUDIT_FORM nor AUDIT_LOG,
        // so callers must check for it.
        if(sourceForm.isAuditEnabled())
        {
            // getAuditInfo() must return a MainFormAuditInfoImpl, or the cast throws
            // ClassCastException.
            MainFormAuditInfo mainformAuditInfo = (MainFormAuditInfoImpl) sourceForm.getAuditInfo();
            AuditStyle auditStyle = sourceForm.getAuditStyle() ; 
            if(AuditStyle.AUDIT_FORM == auditStyle )
            {
                // Only the form-style mapper receives the join GUID. The log-style mapper is built
                // without it.
                return new LikeIdEntryMapper(filterExecContext, destForm, sourceForm, operation, userName,lastOperationTime,joinAuditGuid,mainformAuditInfo.getQualifier(),formRepository,configurator,keywordEvaluator);
            }
            else if(AuditStyle.AUDIT_LOG == auditStyle)
            {
                return new LogEntryMapper(filterExecContext, destForm, sourceForm, operation, userName, lastOperationTime,mainformAuditInfo.getQualifier(),formRepository,configurator,keywordEvaluator);
            }    
        } 
        
        return null;
    }

}
