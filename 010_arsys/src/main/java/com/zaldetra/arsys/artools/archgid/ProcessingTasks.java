package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.COMValueInfo;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

/**
 * Rewrites one field ID, oldFieldId to newFieldId, throughout qualifier, operand, arithmetic and
 * assignment trees. Each method returns the node to store back, which may be a new object, so
 * callers always assign the result to the parent slot. A null node comes back as null, with the
 * flag left at isParentChanged.
 */
public class ProcessingTasks 
{
    /**
     * Shared result flag for a whole traversal. Every method first sets it to the isParentChanged
     * it was given and afterwards only ever sets it to true. Passing the current value into each
     * nested call therefore leaves it true once any node was rewritten. Passing false into a
     * nested call would drop earlier hits.
     */
    static protected boolean changed;

    /**
     * replaceInAllForms gates the references marked as all-forms only, and formInList gates plain
     * and currency field IDs in operands. oldFieldId must be non-null, since it is unboxed in
     * every comparison below.
     */
    static public QualifierInfo ProcessQualifierStruct (boolean replaceInAllForms,
		boolean formInList, String formToChange, Integer oldFieldId, Integer newFieldId,
        QualifierInfo qualifier, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        if (qualifier == null)
            return null;

        // now, perform the actual replacement, it depends on the operation of a complex qualification
        switch (qualifier.getOperation()) 
        {
            // AND and OR operations, recursively process child nodes
            case 1:
            case 2:
                // The left subtree is finished before the right one starts, so the right call
                // receives the flag as the left subtree left it.
                qualifier.setLeftOperand (ProcessQualifierStruct (replaceInAllForms, formInList,
                    formToChange, oldFieldId, newFieldId, qualifier.getLeftOperand(), changed));
                qualifier.setRightOperand (ProcessQualifierStruct (replaceInAllForms, formInList,
                    formToChange, oldFieldId, newFieldId, qualifier.getRightOperand(), changed));
                break;

            // NOT operation, recursively process not child node
            case 3:
                // The NOT node is rebuilt around the processed child rather than updated in place.
                QualifierInfo notNode = ProcessQualifierStruct (replaceInAllForms, formInList,
                    formToChange, oldFieldId, newFieldId, qualifier.getNotOperand(), changed);

                // create new node with the NOT operation
                qualifier = new QualifierInfo(3, notNode, null);
                break;

            // relational operation, process return new node
            case 4:
                // call function that replaces reference
                RelationalOperationInfo relOp = ProcessRelOpStruct (replaceInAllForms,
                    formInList, formToChange, oldFieldId, newFieldId,
                    qualifier.getRelationalOperationInfo(), changed);

                // create new node with this relOp operation
                qualifier = new QualifierInfo(relOp);
                break;

            // simple field reference in qual
            case 5:
                // only replaced when replacing in all forms
                if (replaceInAllForms)
                {
                    if (qualifier.getFromFieldInfo().getValue() == oldFieldId.intValue())
                    {
                        qualifier.getFromFieldInfo().setValue(newFieldId);
                        changed = true;
                    }
                }
                break;
        }
        return qualifier;
    }

    static public RelationalOperationInfo ProcessRelOpStruct (boolean replaceInAllForms,
		boolean formInList, String formToChange, Integer oldFieldId, Integer newFieldId,
        RelationalOperationInfo relOp, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        if (relOp == null)
            return null;

        // process both operands of the relational operation
        relOp.setLeftOperand (ProcessFieldValueOrArith (replaceInAllForms, formInList,
            formToChange, oldFieldId, newFieldId, relOp.getLeftOperand(), changed));
        relOp.setRightOperand (ProcessFieldValueOrArith (replaceInAllForms, formInList,
            formToChange, oldFieldId, newFieldId, relOp.getRightOperand(), changed));
        return (relOp);
    }

    static public ArithmeticOrRelationalOperand ProcessFieldValueOrArith (
		boolean replaceInAllForms, boolean formInList, String formToChange,
        Integer oldFieldId, Integer newFieldId,
		ArithmeticOrRelationalOperand fldvalOrArith, boolean isParentChanged)
    {
		// set the qualifier changed flag
        changed = isParentChanged;

        if (fldvalOrArith == null)
            return null;

        // Types 1 and 6 need formInList, 50, 51, 99 and 54 to 56 need replaceInAllForms, and 53
        // needs its form check. Any other type is returned unchanged.
        switch (fldvalOrArith.getType().toInt()) 
        {
            // a field ID reference
            case 1:
                if (formInList
				&& ((Integer) fldvalOrArith.getValue()).equals(oldFieldId)) {
                    fldvalOrArith.setValue(new Value(newFieldId.intValue()));
                    changed = true;
                }
                break;

			// a nested arithmetic operation
            case 3:
            {
                ArithmeticOperationInfo arithOp = ProcessArithOpStruct(replaceInAllForms,
					formInList, formToChange, oldFieldId, newFieldId, 
					(ArithmeticOperationInfo)fldvalOrArith.getValue(), changed);
                // The operand is rewrapped around the processed arithmetic operation.
                fldvalOrArith = new ArithmeticOrRelationalOperand(arithOp);
                break;
            }

			// a currency field reference
            case 6:
                if (formInList
					&& ((CurrencyPartInfo)fldvalOrArith.getValue()).getFieldId() == oldFieldId.intValue())
                {
                    // save the original info structure
                    String currencyCode =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getCurrencyCode();
                    int partTag =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getPartTag();
                    IQuerySource parent =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getSource();

                    // create a new currency part with the new field ID
                    fldvalOrArith = new ArithmeticOrRelationalOperand (new CurrencyPartInfo(
                        newFieldId.intValue(),
						parent,
						partTag,
						currencyCode));

                    // set changed flag
                    changed = true;
                }
                break;

			// field references that are only replaced when replacing in all forms
			case 50:
            case 51:
			case 99:
                if (replaceInAllForms
					&& ((Integer) fldvalOrArith.getValue()).equals(oldFieldId))
                {
                    fldvalOrArith.setValue(new Value(newFieldId.intValue()));

                    // set changed flag
                    changed = true;
                }
                break;

            // a query reference
            case 53:
                // if a different form (not the one in consideration)
                // or if field ID not different, just return
                if (!((formInList && ((QueryInfo)fldvalOrArith.getValue()).getFormID().compareTo("@") == 0)
					|| ((QueryInfo)fldvalOrArith.getValue()).getFormID().compareTo("*") == 0
					|| ((QueryInfo)fldvalOrArith.getValue()).getFormID().compareTo(formToChange) == 0)
					|| ((QueryInfo)fldvalOrArith.getValue()).getFieldID() != oldFieldId.intValue())
                {
                    break;
				}

                // save the original query info structure
                String formName = ((QueryInfo)fldvalOrArith.getValue()).getFormID();
                String serverName = ((QueryInfo)fldvalOrArith.getValue()).getServerName();
                QualifierInfo qualInfo = ((QueryInfo)fldvalOrArith.getValue()).getQualifierInfo();
                int matchID = ((QueryInfo)fldvalOrArith.getValue()).getMatchMode();

                // create a new query info with the new field ID
                fldvalOrArith = new ArithmeticOrRelationalOperand (new QueryInfo(
                    formName,
                    serverName,
                    qualInfo,
                    newFieldId.intValue(),
                    matchID));

                // set changed flag
                changed = true;
                break;

			// currency field references that are only replaced when replacing in all forms
            case 54:
            case 55:
            case 56:
				if (replaceInAllForms
					&& ((CurrencyPartInfo)fldvalOrArith.getValue()).getFieldId() == oldFieldId.intValue())
                {
                    // save the original info structure
                    String currencyCode =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getCurrencyCode();
                    int partTag =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getPartTag();
                    IQuerySource parent =
					((CurrencyPartInfo)fldvalOrArith.getValue()).getSource();

                    // create a new currency part with the new field ID
                    fldvalOrArith = new ArithmeticOrRelationalOperand (new CurrencyPartInfo(
						newFieldId.intValue(),
						parent,
						partTag,
						currencyCode));

                    // set changed flag
                    changed = true;
                }
                break;
        }
        return (fldvalOrArith);
    }

    static public ArithmeticOperationInfo ProcessArithOpStruct (boolean replaceInAllForms,
		boolean formInList, String formToChange, Integer oldFieldId, Integer newFieldId,
        ArithmeticOperationInfo arithOp, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (arithOp == null)
            return null;

        // operation 6 is unary and has only a right operand
        if (arithOp.getOperation() != 6)
        {
            // For operation 6 the stored left operand is neither processed nor reset.
            arithOp.setOperandLeft (ProcessFieldValueOrArith (replaceInAllForms,
                formInList, formToChange, oldFieldId, newFieldId,
                arithOp.getLeftOperand(), changed));
        }
        arithOp.setOperandRight (ProcessFieldValueOrArith (replaceInAllForms,
            formInList, formToChange, oldFieldId, newFieldId,
            arithOp.getRightOperand(), changed));
        return (arithOp);
    }

    /**
     * Dispatches on the assignment type, and types not handled below come back unchanged.
     * formNameInList is the form that $...$ form names resolve to, and an empty string turns that
     * resolution off. The field's form must be non-null, since it is compared directly.
     */
    static public AssignInfo ProcessAssignStruct (boolean replaceInAllForms,
                                                  String formToChange, Integer oldFieldId, Integer newFieldId,
                                                  AssignInfo assignInfo, String formNameInList, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (assignInfo == null)
            return null;

        switch(assignInfo.getAssignType())
        {
            // field assignment
            case 2:
            {
                String field_form;

                // a form given as a $...$ reference is resolved to the form name passed in
                if (!"".equals(formNameInList)
				&& assignInfo.getField().getForm().contains("$")) {
						field_form = formNameInList;
                } else {
                    field_form = assignInfo.getField().getForm();
                }

                boolean checkPnf;

				// the form matches if it is @ or * (when replacing in all forms) or the form to change
                if (!(replaceInAllForms && field_form.compareTo("@") == 0)
				&& !(replaceInAllForms && field_form.compareTo("*") == 0)
				&& !(field_form.compareTo(formToChange) == 0))
                {
                    checkPnf = false;
                }
                else
                {
                    checkPnf = true;
                }

                // replace the field IDs in the qualifications structure
                QualifierInfo qualInfo = assignInfo.getField().getQualifier();
                // The nested qualifier is always processed, but with formInList set to checkPnf.
                // Its plain field IDs are therefore only replaced when the assignment's own form
                // matches.
                qualInfo = ProcessQualifierStruct (replaceInAllForms, checkPnf,
					formToChange, oldFieldId, newFieldId, qualInfo, changed);
                assignInfo.getField().setQualifier (qualInfo);

                if (checkPnf)
                {
                    switch (assignInfo.getField().getTag())
                    {
                        // plain field ID
                        case 1:
                            if (assignInfo.getField().getFieldId() == oldFieldId)
                            {
                                assignInfo.getField().setFieldId(newFieldId);
                                changed = true;
                            }
                            break;

                        // currency field part
                        case 6:
                            if (assignInfo.getField().getCurrencyPart().getFieldId() == oldFieldId)
                            {
                                // recreate the currency part with the new field ID
                                IQuerySource source_info = assignInfo.getField().getCurrencyPart().getSource();
                                int ptag = assignInfo.getField().getCurrencyPart().getPartTag();
                                String code = assignInfo.getField().getCurrencyPart().getCurrencyCode();
                                // Rebuilt with the original source, part tag and currency code.
                                assignInfo.getField().setCurrencyPart(
                                            new CurrencyPartInfo(
                                                    newFieldId,
                                                    source_info, ptag, code));
                                changed = true;
                            }
                            break;
                    }
                }

                // replace $fieldID$ references used as form or server name
                if (replaceInAllForms && field_form.equals(formNameInList))
                {
                    String old_ref = String.format("$%d$", oldFieldId);
                    if (assignInfo.getField().getForm().compareTo(old_ref) == 0)
                    {
                        assignInfo.getField().setForm(String.format("$%d$", newFieldId));
                        changed = true;
                    }
                    if (assignInfo.getField().getServer().compareTo(old_ref) == 0)
                    {
                        assignInfo.getField().setServer(String.format("$%d$", newFieldId));
                        changed = true;
                    }
                }
                break;
            }
            // process assignment
            case 3:
            {
                if (replaceInAllForms)
                {
                    String process = assignInfo.getProcess();

                    // replace $fieldID$ references
                    process = ReplacementTasks.ReplaceFieldIDReferenceInString (
                        oldFieldId, newFieldId, '$', process, changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement

                    // replace plain field IDs in a special process command
                    process = ReplacementTasks.ReplaceFieldIDSpecialProcessCommand (
                        oldFieldId, newFieldId, process, changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement

                    // replace in string
                    assignInfo.setProcess (process);
                }
                break;
            }
            // arithmetic assignment
            case 4:
            {
                ArithOpAssignInfo arithOp = assignInfo.getArithOp();
                arithOp = ProcessArithOpAssignStruct (replaceInAllForms, formToChange,
                    oldFieldId, newFieldId, arithOp, formNameInList, changed);
                assignInfo.setArithOp (arithOp);
                break;
            }
            // function assignment
            case 5:
            {
                FunctionAssignInfo fnInfo = assignInfo.getFunction();

                // process each of the function parameters
                fnInfo = ProcessFunctionAssignStruct (replaceInAllForms, formToChange,
                    oldFieldId, newFieldId, fnInfo, formNameInList, changed);
                assignInfo.setFunction (fnInfo);
                break;
            }
            // DDE assignment
            case 6:
            {
                if (replaceInAllForms)
                {
                    // The flag is read back after each of the five DDE strings, because the next
                    // call starts ReplacementTasks.changed from the value passed in.
                    String dde = ReplacementTasks.ReplaceFieldIDReferenceInString (
                        oldFieldId, newFieldId, '$', assignInfo.getDde().getServiceName(), changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getDde().setServiceName(dde);

                    dde = ReplacementTasks.ReplaceFieldIDReferenceInString(
                        oldFieldId, newFieldId, '$', assignInfo.getDde().getTopic(), changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getDde().setTopic(dde);

                    dde = ReplacementTasks.ReplaceFieldIDReferenceInString(
                        oldFieldId, newFieldId, '$', assignInfo.getDde().getItem(), changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getDde().setItem(dde);

                    dde = ReplacementTasks.ReplaceFieldIDReferenceInString(
                        oldFieldId, newFieldId, '$', assignInfo.getDde().getPathToProgram(), changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getDde().setPathToProgram(dde);

                    dde = ReplacementTasks.ReplaceFieldIDReferenceInString(
                        oldFieldId, newFieldId, '$', assignInfo.getDde().getCommand(), changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getDde().setCommand(dde);
                }

                break;
            }
            // SQL assignment
            case 7:
            {
                if (replaceInAllForms)
                {
                    String sqlValue = assignInfo.getSql().getSqlCommand();
                    sqlValue = ReplacementTasks.ReplaceFieldIDReferenceInString (
                        oldFieldId, newFieldId, '$', sqlValue, changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getSql().setSqlCommand(sqlValue);
                }

                break;
            }
            // filter API assignment
            case 8:
            {
                if (replaceInAllForms)
                {
                    String service = assignInfo.getFilterApi().getService();
                    service = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace(
                        oldFieldId, newFieldId, '$', 254, service,
                        changed);
                    changed = ReplacementTasks.changed; // get the flag in case there is no replacement
                    assignInfo.getFilterApi().setService(service);
                }

                AssignInfo tmpAssStruct;
                // Input values are walked recursively whether or not replaceInAllForms is set, and
                // each result is written back at the same index. Elements must be AssignInfo
                // instances.
                for (int inInt = 0; inInt < assignInfo.getFilterApi().getInputValues().size(); inInt++)
                {
                    tmpAssStruct = assignInfo.getFilterApi().getInputValues().get(inInt);
                    tmpAssStruct = ProcessAssignStruct (replaceInAllForms,
                        formToChange, oldFieldId, newFieldId, tmpAssStruct, formNameInList, changed);
                    assignInfo.getFilterApi().getInputValues().set(inInt, tmpAssStruct);
                }

                break;
            }
        }

        return assignInfo;
    }

    static public FunctionAssignInfo ProcessFunctionAssignStruct(boolean replaceInAllForms,
		String formToChange, Integer oldFieldId, Integer newFieldId,
        FunctionAssignInfo functionInfo, String formNameInList, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (functionInfo == null)
            return null;
        AssignInfo tmpAssStruct;
        // getNumItems() bounds the loop, so the parameter list must hold at least that many
        // entries. Each parameter is replaced at its own index.
        for (int inInt = 0; inInt < functionInfo.getNumItems(); inInt++)
        {
            tmpAssStruct = functionInfo.getParameterList().get(inInt);

            tmpAssStruct = ProcessAssignStruct(replaceInAllForms, formToChange,
                oldFieldId, newFieldId, tmpAssStruct, formNameInList, changed);
            functionInfo.getParameterList().set(inInt, tmpAssStruct);
        }

        return functionInfo;
    }

    static public ArithOpAssignInfo ProcessArithOpAssignStruct(boolean replaceInAllForms,
		String formToChange, Integer oldFieldId, Integer newFieldId,
        ArithOpAssignInfo arithOpInfo, String formNameInList, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (arithOpInfo == null)
            return null;

        // process both operands
        arithOpInfo.setOperandLeft(ProcessAssignStruct (replaceInAllForms,
			formToChange, oldFieldId, newFieldId,
            arithOpInfo.getOperandLeft(), formNameInList, changed));
        // The left operand is done first, so the flag flows from the left result into the right
        // call.
        arithOpInfo.setOperandRight(ProcessAssignStruct (replaceInAllForms,
			formToChange, oldFieldId, newFieldId,
            arithOpInfo.getOperandRight(), formNameInList, changed));
        return arithOpInfo;
    }

    static public COMValueInfo ProcessCOMValueStruct (boolean replaceInAllForms,
		Integer oldFieldId, Integer newFieldId,
		COMValueInfo comValueInfo, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (comValueInfo == null)
            return null;

		// only processed when replacing in all forms
		if (!replaceInAllForms) {
			return comValueInfo;
		}

        // look for a $fieldID$ reference in the value id; only the changed flag is used
		ReplacementTasks.ReplaceFieldIDReferenceInString (oldFieldId, newFieldId, '$',
		comValueInfo.getValueIId(), changed);
        changed = ReplacementTasks.changed; // get the flag in case there is no replacement

        // handles the case of a simple field ID reference
		if (comValueInfo.getValueType() == 1 && comValueInfo.getFieldId() == oldFieldId.intValue()) {
			comValueInfo.setFieldId(newFieldId);
            changed = true;
		}

        return comValueInfo;
    }

    // replaces group IDs in process commands and nested arithmetic assignments
    static public AssignInfo ProcessAssignStructForGroup (Integer oldFieldId,
		Integer newFieldId, AssignInfo assignInfo, boolean isParentChanged)
    {
        // set the qualifier changed flag
        changed = isParentChanged;

        // return if we were called with a null structure
        if (assignInfo == null)
            return null;

        switch(assignInfo.getAssignType())
        {
            // process assignment
            case 3:
            {
                // Perform group ID replacement in a special process
                String processCmd =assignInfo.getProcess();
                assignInfo.setProcess( ReplacementTasks.ReplaceGroupIDSpecialProcessCommand (
					oldFieldId, newFieldId, processCmd, changed));
                changed = ReplacementTasks.changed;  // sync flag for possible replacement
                break;
            }
            // arithmetic assignment
            case 4: {
                // A null arithmetic operation leaves the assignment unchanged.
                if (assignInfo.getArithOp() != null)
                {
                    // Process left side
                    AssignInfo tmpAssStruct = assignInfo.getArithOp().getOperandLeft();
                    tmpAssStruct = ProcessAssignStructForGroup(
                        oldFieldId, newFieldId, tmpAssStruct, changed);
                    assignInfo.getArithOp().setOperandLeft(tmpAssStruct);

                    // Process right side
                    tmpAssStruct = assignInfo.getArithOp().getOperandRight();
                    tmpAssStruct = ProcessAssignStructForGroup(
                        oldFieldId, newFieldId, tmpAssStruct, changed);
                    assignInfo.getArithOp().setOperandRight(tmpAssStruct);
                }
                break;
            }
        }

        return assignInfo;
    }
}
