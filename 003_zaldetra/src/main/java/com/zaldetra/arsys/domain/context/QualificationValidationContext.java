/*
 * Extends validation with a record of where the qualification being checked comes from. Overloads
 * of set take an active link, filter, escalation, query menu, table field, join form, form or
 * query source, each paired with the forms or data stores it needs. Getters then report the
 * category, data stores, vendor sources, current form and workflow-kind flags.
 * resetQualValidationContext is the matching entry point for clearing that record.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.List;

public interface QualificationValidationContext extends ValidationContext
{
	/**
	 * Sources of a qualification. Each workflow kind has run-if, set-if and push-if variants.
	 * Multi-form search has plain, join, recursive and value-set variants.
	 */
	public enum QualificationCategory
	{
		/**
		 * Category for the case where no source has been set.
		 */
		NONE,
		JOIN_FORM_CRITERION,
		ACTIVE_LINK_RUN_IF,
		ACTIVE_LINK_SET_IF,
		ACTIVE_LINK_PUSH_IF,
		FILTER_RUN_IF,
		FILTER_SET_IF,
		FILTER_PUSH_IF,
		ESCALATION_RUN_IF,
		ESCALATION_SET_IF,
		ESCALATION_PUSH_IF,
		QUERY_MENU_CRITERION,
		TABLE_FIELD_CRITERION,
		SINGLE_FORM_SEARCH_CRITERION,
		MULTI_FORM_SEARCH_CRITERION,
		MULTI_FORM_SEARCH_JOIN_CRITERION,
		MULTI_FORM_SEARCH_RECURSIVE_CRITERION,
		MULTI_FORM_SEARCH_VALUE_SET_CRITERION,

	}

	/**
	 * The active-link form takes only the current form. The overload at the next entry adds an
	 * order number and a supporting form.
	 */
	void set(ActiveLink activeLink, Form currentForm);

	void set(ActiveLink activeLink, int order, Form currentForm, Form supportingForm);

	void set(Filter filter, Form currentForm);

	void set(Filter filter, int order, Form currentForm);

	void set(Escalation escalation, Form currentForm);

	/**
	 * The escalation overload adds a numeric escalation index to the current form.
	 */
	void set(Escalation escalation, int escNumber, Form currentForm);

	void set(QueryMenu queryMenu, Form currentForm);

	/**
	 * For a table field, both a join form and a primary form are supplied with the field.
	 */
	void set(TableField fieldContext, Form joinForm, Form primary);

	void set(Form form);

	void set(JoinForm joinForm, Form memberFrom, Form memberTo);

	/**
	 * The multi-form search overloads take the list of data stores the qualification can
	 * reference. Join, recursive and value-set sources add the query object that scopes them.
	 */
	void set(List<FieldAwareDataStore> sources);

	void set(JoinQuerySource joinQuerySource, List<FieldAwareDataStore> sources);

	void set(RecursiveQuerySource recursiveQuerySource, List<FieldAwareDataStore> sources);

	void set(ValueSetQueryOperand valueSetQueryOperand, List<FieldAwareDataStore> sources);

	/**
	 * Takes the category directly, together with its data stores, instead of deriving it from a
	 * workflow or query object.
	 */
	void set(QualificationCategory category, List<FieldAwareDataStore> sources);

	void resetQualValidationContext();

	List<FieldAwareDataStore> getDataStores();

	QualificationCategory getQualificationCategory();

	List<VendorQuerySource> getVendorSources();

	void setVendorSources(List<VendorQuerySource> sources);

	/**
	 * These flags tell workflow qualifications apart from menu, table and search ones.
	 */
	boolean isRunIf();

	boolean isEscalation();

	boolean isFilter();

	boolean isActiveLink();

	boolean isWorkflowDef();

	FieldAwareDataStore getRemoteStore();

	void setCurrentForm(String name);

	String getCurrentForm();

	String getEventTypeName();

}
