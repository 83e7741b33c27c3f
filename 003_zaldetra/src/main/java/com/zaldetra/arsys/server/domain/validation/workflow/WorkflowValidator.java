/*
 * Shared checks for workflow validators: SMO properties on update, action lists, and the list of
 * forms a workflow object is attached to. Each action is checked by a validator that an
 * ActionValidatorFactory supplies for its class; the factory is built once in the constructor.
 * Errors are thrown as ARException, sometimes after the same message is also added to the
 * ValidationContext.
 */
package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.MetadataDefValidatorImpl;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.ActionValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.ActionValidatorFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WorkflowValidator extends MetadataDefValidatorImpl
{

    /**
     * Built once from the repositories passed to the constructor.
     */
    protected ActionValidatorFactory actionValidatorFactory;

    protected WorkflowValidator(FormRepository formRepository,
            ContainerRepository containerRepository,
            KeywordEvaluator keywordEvaluator,
            SQLHelper sqlHelper,
            Configurator configurator)
    {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        actionValidatorFactory = new ActionValidatorFactory(formRepository, containerRepository);
    }

    /**
     * Unpacks the name, the stored app owner and both SMO maps for the inherited overload.
     * FilterValidatorImpl replaces a null new map before calling this.
     */
    protected void verifySMOPropertiesOnSet(ValidationContext validationContext,
            WorkflowDef newWorkflowObj,
            WorkflowDef cachedWorkflowObj) throws ARException
    {
        String workflowObjName = newWorkflowObj.getName();
        SMObjectPropertyMap newServerManagedProperties = newWorkflowObj.getServerManagedProperties();
        verifySMOPropertiesOnSet(validationContext,
                                 workflowObjName,
                                 cachedWorkflowObj.getAppOwner(),
                                 newServerManagedProperties,
                                 cachedWorkflowObj.getServerManagedProperties());
    }

    /**
     * A null list passes. More than 25 actions fails with 182 (25 passes, 26 fails), and a null
     * entry fails with 135; each is added to the context and also thrown. Each action is checked
     * by the validator for its runtime class, and an action with no validator is skipped.
     */
    protected void verifyActionList(ValidationContext validationContext,
            List<? extends Action> actionList,
            String primaryFormName)
            throws ARException
    {
        if (actionList != null)
        {
            if (actionList.size() > 25)
            {
                validationContext.addMessage(2, 182);
                throw new ARException(2, 182);
            }
            for (Action action : actionList)
            {
                if (action == null)
                {
                    validationContext.addMessage(2, 135);
                    throw new ARException(2, 135);
                }
                ActionValidator actionValidator = actionValidatorFactory.getActionValidator(action.getClass());
                if (actionValidator != null)
                {
                    actionValidator.validate(validationContext, action, primaryFormName);
                }
            }
        }
    }

    /**
     * The list counts as overwritten unless overlay property 2 is set with a granular type other
     * than OVERWRITTEN. A null or empty list fails with 8921 only for an overwritten list on a
     * workflow that is not a system-event filter; otherwise a null list returns early.
     */
    protected void verifyFormList(ValidationContext validationContext, WorkflowDef workflowDef) throws ARException
    {
        boolean formListOverwritten = true;

        if (workflowDef.isOverlayPropertySet(2))
        {
            formListOverwritten = workflowDef.getFormListGranularOverlayType() == GranularOverlayType.OVERWRITTEN;
        }

        boolean isSystemEventTrigger = false;

        if (workflowDef instanceof Filter)
        {
            Filter filter = (Filter) workflowDef;
            isSystemEventTrigger = filter.isSystemEventType();
        }

        if (! isSystemEventTrigger && formListOverwritten && (workflowDef.getFormList() == null || workflowDef.getFormList().isEmpty()))
        {
            validationContext.addMessage(2, 8921);
            throw new ARException(2, 8921);
        }

        List<String> formList = workflowDef.getFormList();
        if (formList == null)
        {
            return;
        }
        List<StatusInfo> messages = new ArrayList<>();
        Iterator<String> iter = formList.iterator();

        int i = 0;
        int validCount = 0;
        // The first name is kept for the zero-valid error, even if it is later removed on import.
        String primaryForm = "";
        boolean isFirst = true;
        while (iter.hasNext())
        {
            String formName = iter.next();

            if (isFirst)
            {
                primaryForm = formName;
                isFirst = false;
            }

            // A valid name is compared with the i names already kept. Example: [A, B, A] records a
            // duplicate when the second A meets index 0, and the call fails with 8924 after the
            // loop.
            if (isValidForm(formName))
            {
                validCount++;
                for (int j = 0; j < i; j++)
                {
                    if (formList.get(j).equals(formName))
                    {
                        messages.add(new StatusInfo(2, 8924, formName));
                    }
                }
                i++;
            } else
            {
                // On import, unknown forms are dropped from the list instead of failing.
                if (validationContext.isImport())
                {
                    // Removing through the iterator keeps the loop consistent. Because i is not
                    // advanced, indices 0 to i-1 still hold exactly the kept names.
                    iter.remove();
                } else
                {
                    throw new ARException(2, 303, formName);
                }
            }
        }

        // Example: on import, [X, Y] with both unknown has both removed, and this throws 303
        // naming X.
        if (! isSystemEventTrigger && formListOverwritten && validCount == 0)
        {
            throw new ARException(2, 303, primaryForm);
        }

        // Duplicates are reported only after the whole list is scanned, so an unknown form later
        // in the list fails first with 303. The collected messages are not passed on, and the
        // error carries no form name.
        if (!messages.isEmpty())
        {
            throw new ARException(2,
                                  8924);
        }
    }
}
