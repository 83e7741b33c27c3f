/*
 * Declares two lookups that take a CallContext and return candidate ViewForm objects and candidate
 * Field objects; the field lookup also takes a label and a command string.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ViewForm;

import java.util.List;

public interface GenericRepository {

	List<ViewForm> getListViewFormCandidates(CallContext callContext) throws ARException;

	List<Field> getListViewFieldCandidates(CallContext context, String vuiLabel, String command) throws ARException;

}
