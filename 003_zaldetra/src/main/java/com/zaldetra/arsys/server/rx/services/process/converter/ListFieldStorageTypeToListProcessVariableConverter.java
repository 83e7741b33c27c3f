/*
 * Builds a list process variable from a list field storage type. convert makes an empty
 * ListProcessVariableImpl, and setProcessVariablePropertiesFromStorageType fills it with the
 * shared properties, the maximum size and the sub-type.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.ListProcessVariableImpl;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;

public class ListFieldStorageTypeToListProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public ListFieldStorageTypeToListProcessVariableConverter(
			ListFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);
	}

	@Override
	public ProcessVariable convert() {
		ListProcessVariableImpl listVariable = new ListProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(listVariable);
		return listVariable;
	}

	/**
	 * This method sets the list variable properties using the property values
	 * from the list-field storage type.
	 * 
	 * @param processVariable
	 *            process variable to be converted.
	 */
	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);
		// Both casts need exact matches: a variable that is not a ListProcessVariableImpl, or a
		// storage type other than ListFieldStorageType, throws ClassCastException.
		ListProcessVariableImpl listVariable = (ListProcessVariableImpl) processVariable;
		ListFieldStorageType listFieldStorageType = (ListFieldStorageType) storageType;
		// Maximum size and sub-type are copied as they are, with no check or default.
		listVariable.setMaxSize(listFieldStorageType.getMaxSize());
		listVariable.setSubType(listFieldStorageType.getSubType());

	}

}
