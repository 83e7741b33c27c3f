/*
 * Builds the left join from a join form's T table to its H table, matching one of the form's
 * join-map index columns against the H table's entry id column. The index column is chosen by the
 * base member form that supplies the status field. The status field's join mapping is followed
 * down through nested joins to a non-join form, and that form's position in the depth-first list
 * of base member names picks the column. An ARException while computing that position falls back
 * to column 0.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Form.FormType;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;

import java.util.List;
import java.util.Vector;

public final class JoinFormHistoryTableSQLConvertor {

	private JoinFormHistoryTableSQLConvertor(){}
	
	public static LeftJoinTable convertToJoinTable(Form form) {
		int formID = form.getId();
		// The table names are the letter followed by the form id; form 42 gives T42 and H42.
		String tTableName = new StringBuilder("T").append(formID).toString(); //$NON-NLS-1$
		String hTableName = new StringBuilder("H").append(formID).toString(); //$NON-NLS-1$

		int memberIndex = 0;
		try {
			// A form that is not a join gets index 0.
			memberIndex = calculateStatusHistoryJoinMemberIndex(form);
		} catch (ARException e) {
			/*
			 * If the member form holding the status field cannot be resolved,
			 * default the join condition to the left side (mapping 0).
			 */
			memberIndex = 0; 
		}
		
		Operand leftOperand = new ColumnOperand(
			MainDataTableSQLConvertor
				.convertToJoinMapIndexColumn(formID, memberIndex));

		Operand rightOperand = new ColumnOperand(
				/*
				 * H table does't have join index column so we take entry id column instead.
				 */
				HistoryTableSQLConvertor.convertToEntryIDColumn(formID)
		);

		Criteria joinCriteria = new RelationalCriteria(RelationalOperator.EQUAL,
				leftOperand, rightOperand);

		return new LeftJoinTable(tTableName, hTableName, joinCriteria);
	}

	/**
	 * Example: for a join of (A join B) with C whose status comes from C, the leaves are A, B, C
	 * and the index is 2. A name that matches no leaf leaves the order equal to the list size, and
	 * duplicate names match the first occurrence.
	 */
	private static int calculateStatusHistoryJoinMemberIndex(Form form) throws ARException {
		int order = 0;
		if( form instanceof JoinForm) {
			Form formToCheck = form;
			while( formToCheck instanceof JoinForm ) {
				formToCheck = getStatusParent(formToCheck);
			}

			List<String> list = splitBaseMemberColumn((JoinForm)form, null);
			for(String base : list) {
				if(base.equals(formToCheck.getName())) {
					break;
				}
				order++;
			}
		}
		
		return order;
	}
	
	/**
	 * Follows the status mapping repeatedly until it reaches a non-join form, or null when a
	 * member is missing; a non-join input is returned unchanged.
	 */
	public static Form getStatusParent(Form form) {
		Form parentForm = form;
		while( parentForm instanceof JoinForm ) {

			parentForm = getBaseFormForHistoryStatusField((JoinForm)parentForm);
			if(!(parentForm instanceof JoinForm)) {
				break;
			}
		}
		
		return parentForm;
	}
	
	/**
	 * Collects leaf member names depth-first, member A before member B, into the given list or
	 * into a new Vector when null; missing members are skipped.
	 */
	public static List<String> splitBaseMemberColumn(JoinForm joinForm, List<String> leafNodeList) throws ARException {
		if(leafNodeList == null) {
			leafNodeList = new Vector<String>();
		}
		
		Form formA = joinForm.getMemberA();
		Form formB = joinForm.getMemberB();
		if(formA != null) {
			if(formA.getFormType() == FormType.JOIN)  {
				splitBaseMemberColumn((JoinForm)formA, leafNodeList);
			} else {
				leafNodeList.add(formA.getName());
			}
		}

		if(formB != null) {
			if(formB.getFormType() == FormType.JOIN)  {
				splitBaseMemberColumn((JoinForm)formB, leafNodeList);
			} else {
				leafNodeList.add(formB.getName());
			}
		}
		return leafNodeList;
	}

	/**
	 * Expects the join to have a status field with a join mapping. PRIMARY selects member A, and
	 * any other index selects member B.
	 */
	private static Form getBaseFormForHistoryStatusField(JoinForm joinForm) {
		Field statusField = joinForm.getField(CoreField.STATUS.id());
		Form parentForm = null;
		if( ((JoinFieldMapping)statusField.getFieldMap())
				.getIndex().equals(JoinFieldMapping.JoinMapIndex.PRIMARY) ) {

			parentForm = joinForm.getMemberA();
		} else {

			parentForm = joinForm.getMemberB();
		}
		
		return parentForm;
	}
}
