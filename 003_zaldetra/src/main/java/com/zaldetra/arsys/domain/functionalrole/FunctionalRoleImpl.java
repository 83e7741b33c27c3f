/*
 * Exposes a functional role record through typed getters, each reading one field id from Fields as
 * a string through the base class's getStringValue. EBOInfo describes the record to the entry
 * layer, with NAME as its name field, every Fields constant as a data field and RECORD_ID as its
 * GUID field.
 */
package com.zaldetra.arsys.domain.functionalrole;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;

import java.util.Arrays;

public class FunctionalRoleImpl extends EntryBackedObjectImpl implements FunctionalRole {

	private static final long serialVersionUID = 8066701733758024240L;

	/**
	 * Field Ids of a functional role record
	 *
	 */
	public static interface Fields {
		int REQUEST_ID = 1;
        int CREATOR = 2;
        int CREATE_DATE = 3;
        int ASSIGNED_TO = 4;
        int LAST_MODIFIED_BY = 5;
        int MODIFIED_DATE = 6;
        int STATUS = 7;
        int LONG_GROUP_NAME = 8;
        int STATUS_HISTORY = 15;
        int NOTIFIER_LISTENING = 16;      
        int UNIQUE_IDENTIFIER = 179;
        int RECORD_ID = 379;

        /**
         * These three ids come from ReservedFieldId when the interface is initialized, so unlike
         * the literal ids above they are not compile-time constants and cannot serve as switch
         * case labels.
         */
        int APPLICATION_NAME = ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id();
        int NAME = ReservedFieldId.FUNCTIONAL_ROLE_NAME.id();
        int APPLICATION_ROLES = ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id();


        public static Integer[] dataFields = new Integer[] { REQUEST_ID, CREATOR, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, LONG_GROUP_NAME, STATUS_HISTORY,
                NOTIFIER_LISTENING, CREATE_DATE, RECORD_ID, UNIQUE_IDENTIFIER, APPLICATION_NAME, NAME,
                APPLICATION_ROLES
                };
	}

	public static class EBOInfo implements EBOPropertiesProvider{
		@Override
		public EBOProperties getEBOProperties() {
			EBOProperties prop = new EBOProperties(FunctionalRoleImpl.class, Fields.NAME, null, Arrays.asList(Fields.dataFields));
			// Registers RECORD_ID as the GUID field along with the short string argument; getGUID
			// reads that same field.
			prop.setGUIDField(Fields.RECORD_ID, "FRL");
			return prop;
		}
	}

	@Override
	public String getGUID() {
		return getStringValue(Fields.RECORD_ID);
	}

	@Override
	public String getName() {
		return getStringValue(Fields.NAME);
	}

	@Override
	public String getApplicationRoles() {
		return getStringValue(Fields.APPLICATION_ROLES);
	}
}
