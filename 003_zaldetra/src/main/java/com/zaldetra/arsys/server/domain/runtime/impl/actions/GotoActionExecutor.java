package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.GoToException;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;

/**
 * Executor for the Goto action. It works out the execution order to continue from and leaves the
 * filter through GoToException carrying it; the filter executor then skips to the first filter
 * at or after that order.
 */
public class GotoActionExecutor extends AbstractActionExecutor<GotoAction>
{

    @Override
	public void execute(WorkflowExecutorContext context, GotoAction action) throws ARException
    {
        throw new GoToException(getNextExecOrder(context, action));
    }

    /**
     * The order to go to: the value of the referenced field of the transaction entry, the given
     * order, or the current filter's order moved forward or backward by the given offset. An
     * offset never goes below order 0.
     */
    private int getNextExecOrder(WorkflowExecutorContext context, GotoAction action) throws ARException
    {
        int fieldIdOrValue = action.getFieldIdOrValue();
        GotoAction.GotoType gotoType = action.getGotoType();
        if (gotoType == null) {
            gotoType = GotoAction.GotoType.ABSOLUTE_ORDER;
        }
        switch (gotoType) {
            case FIELD_XREF:
                return getFieldValue(context, fieldIdOrValue);
            case OFFSET_FORWARD:
                return getCurrentOrder(action) + fieldIdOrValue;
            case OFFSET_BACKWARD:
                return Math.max(0, getCurrentOrder(action) - fieldIdOrValue);
            case ABSOLUTE_ORDER:
            default:
                return fieldIdOrValue;
        }
    }

    /**
     * The order of the filter holding the action, or 0 when the action has none.
     */
    private int getCurrentOrder(GotoAction action)
    {
        WorkflowDef workflowDef = action.getWorkflowDef();
        if (workflowDef instanceof Filter) {
            return ((Filter) workflowDef).getOrder();
        }
        return 0;
    }

    /**
     * The order held in a field of the transaction entry. A missing or empty field gives order
     * 0.
     */
    private int getFieldValue(WorkflowExecutorContext context, int fieldId) throws ARException
    {
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        Entry entry = (contextItem == null) ? null : contextItem.getTxnEntry();
        Value value = (entry == null) ? null : entry.get(fieldId);
        if (value == null || value.getValue() == null) {
            return 0;
        }
        // Other data types are converted as for an integer field; a value that cannot be read as
        // a whole number raises the conversion's ARException.
        Value orderValue = value;
        if (value.getDataType() != DataType.INTEGER) {
            orderValue = DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(DataType.INTEGER, value, null, null);
        }
        if (orderValue == null || orderValue.getValue() == null) {
            return 0;
        }
        return orderValue.getIntValue();
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, GotoAction action)
    {
        return String.valueOf(action.getGotoType()) + " " + action.getFieldIdOrValue();
    }

	@Override
	public int getCatalogMessageId() {
		return 1527;
	}

}
