/*
 * Declares evaluation entry points that each take an InternalCallContext and may throw
 * ARException. A Qualification is evaluated to a boolean against a current and a database Entry.
 * An Assignment is evaluated to a Value. Keywords, references and qualifications are expanded into
 * a new String or Qualification. Overloads differ only in whether forms are passed by name or as
 * Form objects, and in which source form, target form and field they name. The interface declares
 * no shared state or required call order.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.extension.impl.*;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Evaluates qualifications and assignments for extensions, in a transaction.
 */
public interface Evaluator {

    boolean evaluateQualification(InternalCallContext context, String currentFormName, Entry curEntry, Entry dbEntry, Qualification qual, Object resultObject) throws ARException;

    /**
     * Differs from the overload above only by taking the current form as a Form object instead of
     * its name.
     */
    boolean evaluateQualification(InternalCallContext context, Form currentForm, Entry curEntry, Entry dbEntry, Qualification qual, Object resultObject) throws ARException;

    /**
     * The shortest assignment overload, which names no form at all; the overloads below add a
     * current, source or target form and a target field id.
     */
    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Object resultObject) throws ARException;

    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Form currentForm, Object resultObject) throws ARException;

    /**
     * Names the target by form name plus an int field id; the next overload takes the same
     * arguments plus a source Form.
     */
    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Object resultObject, String targetFormName, int targetFieldId) throws ARException;

    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Object resultObject, Form sourceForm, String targetFormName, int targetFieldId) throws ARException;

    /**
     * Here the target form is passed as a Form object instead of a name, together with the same
     * int field id.
     */
    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Object resultObject, Form targetForm, int targetFieldId) throws ARException;

    Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry, Object resultObject, Form sourceForm, Form targetForm, int targetFieldId) throws ARException;

    /**
     * Takes a default string with the Form and Field it belongs to and returns a String; unlike
     * the other methods it takes no Entry and no resultObject.
     */
    String expandKeywordsInString(InternalCallContext context, String defStr, Form form, Field field) throws ARException;

    /**
     * Both expandQualification overloads take a remoteForm as a Form object, while the current
     * form is a name here and a Form in the next overload.
     */
    Qualification expandQualification(InternalCallContext context, String currentFormName, Entry curEntry, Qualification qual, Object resultObject, Form remoteForm) throws ARException;

    Qualification expandQualification(InternalCallContext context, Form curForm, Entry curEntry, Qualification qual, Object resultObject, Form remoteForm) throws ARException;

    /**
     * Identifies the entry by form name and a String id rather than by Entry objects, and a
     * boolean chooses whether localized references are used.
     */
    String expandReferencesInString(InternalCallContext context, String expression, String formName, String entryId, Object resultObject, boolean useLocalizedReferences) throws ARException;
}
