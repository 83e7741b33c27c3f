/*
 * Regular form that also takes fields without a mapping and adds specific core fields: a notifier
 * listener, an application GUID field with labelled permissions, and a schema UUID field.
 */
package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.field.Field;

import java.util.Collection;
import java.util.Date;

public interface RegularForm extends Form {

	/**
	 * Takes no FieldMapping and declares no ARException, unlike the inherited addField overloads.
	 */
	void addField(Field field);

	void addCoreNotifierListeningField(String name, Date createDate,
			Collection<PermissionItem<FieldPermissionLevel>> labelledPermissions);

	/**
	 * Has the same signature as the method declared on JoinForm.
	 */
	void addAppGuidCoreField(String aliasName, Date createDate,
			Collection<PermissionItem<FieldPermissionLevel>> labelledPermissions);

	void addSchemaUUIDField(String formName, Date timeStamp);

}
