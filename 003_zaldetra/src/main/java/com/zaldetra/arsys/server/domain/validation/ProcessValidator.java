package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

/**
 * This interface is responsible for validation all of the component side
 * business rules which either were not gathered from the definition of the
 * object itself, or could not be gathered from another object. It essentially
 * encapsulates business rules that do not belong in any other place.
 *
 */
public interface ProcessValidator {

	/**
	 * This method is invoked to validate the state of domain before a Process
	 * instance is created.
	 *
     * @param context     The call context.
	 * @param in
	 *            - An instance representing definition of Process which is to
	 *            be created.
	 * @throws ARException
	 */
	public void validateCreateProcess(CallContext context, com.zaldetra.arsys.domain.process.Process in) throws ARException;

	/**
	 * This method is invoked to validate the deletion of an existing Process from the system.
	 *
     * @param context     The call context.
     * @param in The name of the metadata object to delete.
	 * @throws ARException
	 */
	public void validateDeleteProcess(CallContext context, String in) throws ARException;

	/**
	 * This method is invoked to validate the state of domain before an existing
	 * Process' definition is updated.
	 *
     * @param context     The call context.
	 * @param in
	 *            - An instance representing definition of Process which is to
	 *            be updated.
     * @param criteria
	 * @throws ARException
	 */
	public void validateSetProcess(CallContext context, com.zaldetra.arsys.domain.process.Process in,
			ProcessSetCriteria criteria) throws ARException;

	/**
	 * This method is invoked to validate retrieval of definition set of
	 * Processes from the domain. It is important to notice that it is possible
	 * to partially read an object set i.e. retrieve not all properties of each
	 * of the objects being retrieved. Which properties are to be retrieved is
	 * defined by the criteria parameter.
	 *
     * @param context     The call context.
	 * @param updatedSince
	 * @param nameFilter
	 * @param overlaidOnly
	 * @param formFilter
	 * @param criteria
	 * @param listProps
     * @param sortList The sort order.
	 * @throws ARException
	 */
	public void validateGetProcesses(
        final CallContext context,
        final long updatedSince,
        final String nameFilter,
        final Boolean overlaidOnly,
        final List<String> formFilter,
        final ProcessGetMultiCriteria criteria,
        final ObjectPropertyMap listProps,
        final List<MetadataSortInfo> sortList)
        throws ARException;

	/**
	 * This method is invoked to validate retrieval of a set of Process object
	 * locators from the domain.
	 *
     * @param context     The call context.
	 * @param updatedSince
	 * @throws ARException
	 */
	public void validateGetProcessLocators(final CallContext context, long updatedSince) throws ARException;

	/**
	 * This method is invoked to validate retrieval of a set of Processes from
	 * the domain using a list of locators. It is important to notice that it is
	 * possible to partially read an object set i.e. retrieve not all properties
	 * of each of the objects being retrieved. Which properties are to be
	 * retrieved is defined by the criteria parameter.
	 *
     * @param context     The call context.
	 * @param updatedSince
	 * @param locators
	 * @param criteria
	 * @throws ARException
	 */
	public void validateGetProcessesByLocators(
        final CallContext context,
        final long updatedSince,
        final List<? extends MetadataDefLocator> locators,
        final  ProcessGetMultiCriteria criteria)
        throws ARException;

	/**
	 * This method is invoked to validate retrieval single Process from the
	 * domain. It is important to notice that it is possible to partially read
	 * an object i.e. retrieve not all properties of the objects being
	 * retrieved. Which properties are to be retrieved is defined by the
	 * criteria parameter.
	 *
     * @param context   The call context.
     * @param localizedInfoLocaleStr
     * @param criteria
	 * @throws ARException
	 */
	public void validateGetProcess(CallContext context, final String localizedInfoLocaleStr,
			final ProcessGetCriteria criteria) throws ARException;

}
