/*
 * Turns one server filter into two semicolon-separated text signatures: a "valid" string of its
 * comparable settings (forms, operation, order, actions, error handling, object properties, help
 * text) and an "invalid" string holding only its key. When a writer is supplied, each call also
 * stores a comma-separated row (server version, object type, name, blank field id, valid/invalid
 * marker, cleaned signature) in inherited fields for writing to file.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.ObjectPropertyMap;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.Set;

public class FilterInfo extends AbstractObjectInfo {

	/**
	 * Kept so the signature methods can read filter-specific getters that the superclass does not
	 * see.
	 */
	private Filter	filter = null;
		
	public FilterInfo(Filter filter) {
		super(filter, filter.getProperties());
		this.filter = filter;
	}

	public FilterInfo(Filter filter,
			BufferedWriter fileWriter) {
		super(filter, filter.getProperties(), fileWriter);
		this.filter = filter;
	}

	@Override
	public String getValidProps() {
		StringBuilder strBuff = new StringBuilder();
		strBuff.append("Primary Form=").append(filter.getPrimaryForm())
				.append(";");
		if (filter.getFormList() != null && filter.getFormList().size() > 0) {
			// Sorts the list returned by getFormList in place so that ["B","A"] and ["A","B"] give
			// the same "Associated Forms=[A, B]" text whatever order the server returned.
			Collections.sort(filter.getFormList());
			strBuff.append("Associated Forms=").append(filter.getFormList())
					.append(";");
		}

		strBuff.append("Form Operation=").append(filter.getOpSet())
				.append(";");
		strBuff.append("Order=").append(filter.getOrder()).append(";");
		strBuff.append("Enable=").append(filter.isEnable()).append(";");
		if (filter.getQualifier() != null)
			strBuff.append("Qualifier Info=").append(filter.getQualifier())
					.append(";");
		if (filter.getActionList() != null
				&& filter.getActionList().size() > 0)
		{
			// Runs on the action list before it is appended, so the text shows whatever
			// manipulateWorkflowActionProps changed; the same happens again for the else list
			// below.
			manipulateWorkflowActionProps(filter.getActionList());			
			strBuff.append("If Actions=").append(filter.getActionList())
					.append(";");
		}
		if (filter.getElseList() != null && filter.getElseList().size() > 0)
		{
			manipulateWorkflowActionProps(filter.getElseList());
			strBuff.append("Else Actions=").append(filter.getElseList())
					.append(";");
		}
		if (filter.getErrorHandlingFilter() != null
				&& filter.getErrorHandlingFilter().length() > 0)
			strBuff.append("ErrHandling Filter=").append(
					filter.getErrorHandlingFilter()).append(";");
		strBuff.append("ErrFilter Options=").append(
				filter.getErrorFilterOptions()).append(";");

		ObjectPropertyMap props = filter.getProperties();
		strBuff.append("Obj Props=[");
		if (props != null && props.size() > 0) {
			int i = 0;
			Set<Integer> set = props.keySet();
			for (Integer tag : set) {
				// Skipped tags do not advance i, so if the first tag is skipped the next one
				// written still gets no leading comma, e.g. "Obj Props=[[t2=v2],[t3=v3]];".
				if (skipObjectProperty(tag))
					continue;
				if (++i > 1)
					strBuff.append(",");
				strBuff.append("[").append(tag).append("=")
						.append(props.get(tag)).append("]");
			}
		}
		// The brackets are closed even when there are no properties, giving "Obj Props=[];" rather
		// than omitting the part.
		strBuff.append("];");
		if (filter.getHelpText() != null && filter.getHelpText().length() > 0)
			strBuff.append("Help Text=[").append(filter.getHelpText()).append(
					"];");
		
		/** validPropToWriteIntoFile is used for writing into file */
		if(fileWriter != null) {
			// Row layout is version, FILTER, name, empty field id, "valid", then the signature
			// passed through validateString; a filter has no field id, so that column stays blank.
			StringBuilder obj = new StringBuilder();
			obj.append(serverVersion).append(","); /** append server version */
			obj.append(ObjectInfoType.FILTER).append(","); /** append object type */
			obj.append(filter.getName()).append(","); /** append name of object */
			obj.append("").append(","); /** append empty string  for fieldId  */
			obj.append("valid").append(","); /** append valid constant  */
			obj.append(validateString(strBuff.toString())); /** append property list  */
			validPropToWriteIntoFile = obj.toString();
		}
		
		return strBuff.toString();
	}

	@Override
	public String getInvalidProps() {
		StringBuilder strBuff = new StringBuilder();
		// The invalid signature carries only the key, so two filters differ here only when their
		// keys differ; every other setting is compared through getValidProps.
		strBuff.append("Name=").append(filter.getKey()).append(";");

		/** inValidPropToWriteIntoFile is used for writing into file */
		if(fileWriter != null) {
			StringBuilder obj = new StringBuilder();
			obj.append(serverVersion).append(","); /** append server version */
			obj.append(ObjectInfoType.FILTER).append(","); /** append object type */
			obj.append(filter.getName()).append(","); /** append name of object */
			obj.append("").append(","); /** append empty string  for fieldId  */
			obj.append("invalid").append(","); /** append invalid constant  */
			obj.append(validateString(strBuff.toString())); /** append property list  */
			inValidPropToWriteIntoFile = obj.toString();
		}
		return strBuff.toString();
	}
}
