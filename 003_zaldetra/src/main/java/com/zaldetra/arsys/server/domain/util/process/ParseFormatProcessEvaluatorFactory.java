package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfoImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Factory class for Format and Parse internal server processes.
 * 
 */
public final class ParseFormatProcessEvaluatorFactory extends AbstractProcEvaluatorFactory
{

    /**
     * FormRepository
     */
    private final FormRepository formRepository;

    /**
     * Configurator
     */
    private final Configurator configurator;
    /**
     * Instance
     */
    private static ParseFormatProcessEvaluatorFactory instance;


    /**
     * Get Instance
     * 
     * @return instance
     */
    public static ParseFormatProcessEvaluatorFactory getInstance()
    {
        // Null before the constructor has run and again after destroy(). Callers must handle null.
        return instance;
    }


    /**
     * Constructor of {@link ParseFormatProcessEvaluatorFactory}.
     *
     * @param rep
     *            Form repository.
     */
    private ParseFormatProcessEvaluatorFactory(final FormRepository rep, final QualAssignEvaluationService evalSvc,
            final Configurator configurator)
    {
        formRepository = rep;
        evalService = evalSvc;
        this.configurator = configurator;
        registerEvaluator(new FormatQualProcessEvaluator());
        registerEvaluator(new FormatQualLabelProcessEvaluator());
        registerEvaluator(new FormatQualFilterProcessEvaluator());
        registerEvaluator(new FormatQualIDProcessEvaluator());
        registerEvaluator(new FormatQualSFieldsProcessEvaluator());
        registerEvaluator(new FormatValSFieldsProcessEvaluator());

        registerEvaluator(new ParseQualProcessEvaluator());
        registerEvaluator(new ParseQualLabelProcessEvaluator());
        registerEvaluator(new ParseQualFilterProcessEvaluator());
        registerEvaluator(new ParseQualSFieldsProcessEvaluator());
        registerEvaluator(new ParseQualSFieldsLProcessEvaluator());
        registerEvaluator(new ParseValSFieldsProcessEvaluator());
        registerEvaluator(new SecurityFilterProcessEvaluator());

        // register running in container process
        registerEvaluator(new RunningInContainerEvaluator());

        // Register Saas admin evaluator proc
        registerEvaluator(new SaasAdminEvaluator());
        // The static reference is set only after every evaluator has been registered.
        instance = this;
    }


    /**
     * Clear instance on destroy
     */
    @Override
    public void destroy()
    {

        // The parent is torn down first, then the static reference is cleared so getInstance()
        // returns null.
        super.destroy();
        instance = null;
    }


    /**
     * Extract a {@link Qualification} that is defined as a String.
     * 
     * @param encoded
     *            String presentation of the partial qualification.
     * @param charSet
     * @return Partial qualification that is defined as String.
     * @throws ARException
     */

    private Qualification decodeQualification(final String encoded, final Charset charSet) throws ARException
    {
        // Qualifications are trimmed before decoding. decodeAssignment passes its input unchanged.
        String string = encoded;
        string = string.trim();

        final Qualification qual = EncodeDecodeUtil.decodeQualification(string, charSet);
        return qual;
    }


    /**
     * Extract an {@link Assignment} that is defined as a String.
     * 
     * @param encoded
     *            String presentation of the partial assignment.
     * @param charSet
     * @return Partial assignment that is defined as String.
     * @throws ARException
     */

    private Assignment decodeAssignment(final String encoded, final Charset charSet) throws ARException
    {
        final Assignment assign = EncodeDecodeUtil.decodeAssignment(encoded, charSet);
        return assign;
    }


    /**
     * Extract a partial assignment that is defined as a String.
     *
     * @param assign
     *            {@link Assignment}.
     * @param charSet
     * @return Partial {@link Assignment} defined as String.
     * @throws ARException
     */
    private String encodeAssignment(final Assignment assign, final Charset charSet) throws ARException
    {
        return EncodeDecodeUtil.encodeAssignment(assign, charSet, false);
    }


    /**
     * Extract a {@link Qualification} that is defined as a String.
     * 
     * @param qf
     *            {@link Qualification}.
     * @param charSet
     * @return Partial qualification that is defined as String.
     * @throws ARException
     */
    private String encodeQualification(final Qualification qf, final Charset charSet) throws ARException
    {
        return EncodeDecodeUtil.encodeQualification(qf, charSet);
    }


    /**
     * get Vui Id for label language
     * 
     * @param form
     *            {@link Form}
     * @param vuiName
     *            vuiName
     * @param contextLanguage
     *            contextLanguage
     * 
     * @return Vui Id for label language
     */
    private int getVuiIdForLabelLanguage(final Form form, String vuiName, final String contextLanguage)
    {

        // A null or empty name falls back to the label of the form's default VUI.
        if (vuiName == null || vuiName.length() == 0) {
            vuiName = form.getDefaultVui();
        }
        int keyToReturn = 0;
        final Map<Integer, Vui> map = form.getUnmodifiableVuis();

        // A VUI whose label matches and whose locale language equals contextLanguage is returned
        // at once. A matching VUI with no locale is only a fallback, and the last one seen in map
        // iteration order wins. Matching VUIs with some other language are ignored. Example: VUI 1
        // "Default" with no locale and VUI 2 "Default" in French give 2 for "fr" and 1 for "de".
        for (final Integer key : map.keySet()) {
            final Vui v = map.get(key);
            final String label = v.getLabel();
            if (label != null && label.equals(vuiName)) {
                final Locale locale = v.getLocale();
                // Locale.getLanguage() returns "" rather than null. With a null contextLanguage,
                // only locale-less VUIs can match.
                if (locale != null) {
                    final String language = locale.getLanguage();
                    if (language != null && language.equals(contextLanguage)) {
                        return key.intValue();
                    }
                } else {
                    keyToReturn = key.intValue();
                }
            }
        }
        // 0 when no VUI carries the label.
        return keyToReturn;
    }


    /**
     * get Context language
     * 
     * @param context
     *            context
     * @return Context language
     */
    private String getContextLanguage(final WorkflowExecutorContext context)
    {
        LocalizationInfo localizationInfo = null;
        Locale locale = null;
        String contextLanguage = null;

        // A non-null context is used alone, even if it has no localization info. The thread-local
        // call context is consulted only when context is null. Returns null when no locale is
        // available.
        if (context != null) {
            localizationInfo = context.getLocalizationInfo();
        } else {
            final CallContext callContext = ThreadLocalStorage.getCallContext();
            if (callContext != null) {
                localizationInfo = callContext.getLocalizationInfo();
            }
        }
        if (localizationInfo != null) {
            locale = localizationInfo.getLocale();
            if (locale != null) {
                contextLanguage = locale.getLanguage();

            }
        }
        return contextLanguage;
    }


    /**
     * Get currently active server charset
     * 
     * @return charset
     * @throws ARException
     */
    protected Charset getServerCharSet() throws ARException
    {
        final ImmutableConfiguration immutConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        // A malformed or unknown configured charset name raises Charset.forName's unchecked
        // exceptions, not ARException.
        final Charset serverCharSet = Charset.forName(immutConfig.getServerCharsetName());
        return serverCharSet;
    }


    /**
     * Return the User's Charset
     * 
     * @param context
     * @return User's Charset
     */
    private Charset getUserCharset(final KeywordEvaluatorContext context)
    {
        Charset charSet = null;
        LocalizationInfo localizationInfo = null;
        // Falls back to the thread-local UserContext, whereas getContextLanguage uses the
        // CallContext. Returns null when neither source has localization info.
        if (context != null) {
            localizationInfo = context.getLocalizationInfo();
        } else {
            final UserContext tlsContext = ThreadLocalStorage.getUserContext();
            if (tlsContext != null) {
                localizationInfo = tlsContext.getLocalizationInfo();
            }
        }

        if (localizationInfo != null) {
            charSet = localizationInfo.getCharset();
        }
        return charSet;
    }


    /**
     * Finds the assignment field of a form, given either as a field ID or as a field name. An ID with a trailing
     * "l"/"L" suffix is accepted as well.
     * 
     * @param form
     *            {@link Form}
     * @param field
     *            field ID or name
     * @return the field, or null if none is found
     */
    private Field getAssignField(final Form form, String field)
    {
        Field assignField = null;
        try {
            // A whole-string number is tried first. The long is narrowed to int, which keeps only
            // the low 32 bits. Example: 4294967297 becomes field ID 1.
            final int fieldId = (int) Long.parseLong(field);
            assignField = form.getField(fieldId);
        } catch (final NumberFormatException e) {
            // When the string is not a number, it is looked up as a field name first. A field
            // literally named 12L is therefore found by name before the suffix is stripped.
            assignField = form.getField(field);
            if (assignField == null) {
                // At most one trailing l or L is removed. Example: 536870913L becomes 536870913.
                // 12LL still fails to parse, and the result is null.
                if (field.endsWith("l") || field.endsWith("L")) {
                    field = field.substring(0, field.length() - 1);
                }
                try {
                    assignField = form.getField((int) Long.parseLong(field));
                } catch (final NumberFormatException e1) {
                    assignField = null;
                }
            }
        }
        return assignField;
    }

    /**
     *
     * Evaluator for FormatQual.
     */
    private class FormatQualProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a partial {@link Qualification}. There are two parameters: Form Name, String
         * Representation of Qualification.
         * 
         * @return formated partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            // Two arguments are expected. A shorter list throws IndexOutOfBoundsException from
            // get().
            String strQual = args.get(1);
            // With a null form name the qualification string is returned as given, without
            // decoding or formatting.
            if (formName != null) {

                // The form and its fields are loaded before the blank check, so the form must
                // resolve even for an empty qualification.
                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                // A null or blank qualification yields an empty value, not the blank input.
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to format return an empty string
                    return new ValueImpl();
                } else {
                    // Decode qualification to get a qualification object
                    final Qualification qual = decodeQualification(strQual, getUserCharset(context));
                    // The same field list serves as both the field list and the comparison list,
                    // since only one form is involved.
                    strQual =
                            ParseFormatHelper.formatQualification(qual, fieldList, fieldList, null,
                                    ParseFormatInfo.Type.STANDARD, false, false);
                }
            }
            return new ValueImpl(strQual);
        }


        /**
         * Gets process code.
         * 
         * @return Process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtQual;
        }
    }

    /**
     *
     * Evaluator for FmtQualFltr.
     */
    private class FormatQualFilterProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a partial {@link Qualification}. There are two parameters: Form Name, String
         * Representation of Qualification.
         * 
         * @return formated partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            String strQual = args.get(1);
            // With a null form name the input is returned unchanged. Otherwise this differs from
            // FmtQual only in formatting with the FILTER type.
            if (formName != null) {

                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to format return an empty string
                    return new ValueImpl();
                } else {
                    // Decode qualification to get a qualification object
                    final Qualification qual = decodeQualification(strQual, getUserCharset(context));
                    strQual =
                            ParseFormatHelper.formatQualification(qual, fieldList, fieldList, null,
                                    ParseFormatInfo.Type.FILTER, false, false);
                }
            }
            return new ValueImpl(strQual);
        }


        /**
         * Gets qual process code.
         * 
         * @return qual Process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtQualFltr;
        }
    }

    /**
     *
     * Evaluator for FmtQualId.
     */
    private class FormatQualIDProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a partial {@link Qualification} with field IDs. There are two parameters: Form
         * Name, String Representation of Qualification.
         * 
         * @return formated partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            String strQual = args.get(1);
            // With a null form name the input is returned unchanged. Fields are written as IDs
            // rather than names.
            if (formName != null) {

                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to format return an empty string
                    return new ValueImpl();
                } else {
                    // Decode qualification to get a qualification object
                    final Qualification qual = decodeQualification(strQual, getUserCharset(context));
                    strQual =
                            ParseFormatHelper.formatQualificationWithIDs(qual, fieldList, fieldList, null,
                                    ParseFormatInfo.Type.STANDARD, false, false);
                }
            }
            return new ValueImpl(strQual);
        }


        /**
         * Gets Qual ID process code.
         * 
         * @return Qual ID process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtQualId;
        }
    }

    /**
     *
     * Evaluator for FormatQualLabel.
     */
    private class FormatQualLabelProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a partial {@link Qualification} with labels. There are three parameters: Form
         * Name, VUI Label, String Representation of Qualification.
         * 
         * @return formated partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            final String vuiLabel = args.get(1);
            String strQual = args.get(2);
            // Resolved before the form check. It is only used when a form name is given.
            final String contextLanguage = getContextLanguage(context);

            if (formName != null) {

                final Form form = formRepository.get(formName);
                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);
                // Resolved even when the qualification is blank. The final true argument requests
                // label formatting against this VUI.
                final int vuiId = getVuiIdForLabelLanguage(form, vuiLabel, contextLanguage);
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to format return an empty string
                    return new ValueImpl();
                } else {
                    // Decode qualification to get a qualification object
                    final Qualification qual = decodeQualification(strQual, getUserCharset(context));
                    strQual =
                            ParseFormatHelper.formatQualificationWithLabels(qual, fieldList, fieldList, null,
                                    ParseFormatInfo.Type.STANDARD, false, false, vuiId, true);
                }
            }
            return new ValueImpl(strQual);
        }


        /**
         * Gets Qual LABEL process code.
         * 
         * @return Qual LABEL process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtQual_L;
        }
    }


    /**
     *
     * Evaluator for FmtQualSFld.
     */
    private class FormatQualSFieldsProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a partial {@link Qualification}. There are three parameters: Form Name, Assign
         * Form Name, String Representation of Qualification.
         * 
         * @return formated partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form
            final String formName = args.get(0);
            final String assignFormName = args.get(1);

            String strQual = args.get(2);
            // With a null form name the input is returned unchanged. Otherwise both forms must
            // resolve.
            if (formName != null) {

                final Form form = formRepository.get(formName);

                final Form assignForm = formRepository.get(assignFormName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                // Get the assignment form fields.
                final Collection<Field> col2 = assignForm.getUnmodifiableFields().values();
                final List<Field> assignList = new ArrayList<Field>(col2);

                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to format return an empty string
                    return new ValueImpl();
                } else {
                    // Decode qualification to get a qualification object
                    final Qualification qual = decodeQualification(strQual, getUserCharset(context));
                    // The assign-form fields are passed first and the host-form fields second,
                    // under the FILTER_SETFLDS type.
                    strQual =
                            ParseFormatHelper.formatQualification(qual, assignList, fieldList, null,
                                    ParseFormatInfo.Type.FILTER_SETFLDS, false, false);
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Gets Format Qualification with SetFields process code
         * 
         * @return Format Qualification with SetFields process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtQualSFld;
        }
    }

    /**
     *
     * Evaluator for FmtValSFld.
     */
    private class FormatValSFieldsProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to format a {@link Assignment}. There are four parameters: Form Name, Field Name, Source
         * Form Name, String Representation of Assignment.
         * 
         * @return formated {@link Assignment}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            final String field = args.get(1);
            final String srcFormName = args.get(2);
            String strAssign = args.get(3);

            // 1. form name is required
            if (formName != null) {

                final Form form = formRepository.get(formName);
                // The target field is checked before the blank test, so an unknown field raises
                // error 314 even for an empty assignment.
                final Field assignField = getAssignField(form, field);
                // 2. field/form validity
                if (assignField == null) {
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldNameErrMsg(formName, field));
                }

                if (strAssign == null || strAssign.trim().length() == 0) {
                    // no assignment to format return an empty string
                    return new ValueImpl();
                } else {
                    // 3. source form name valid
                    if (srcFormName != null && srcFormName.length() > 0) {
                        final Form srcForm = formRepository.get(srcFormName);

                        // Get the source form fields.
                        final Collection<Field> col = srcForm.getUnmodifiableFields().values();
                        final List<Field> srcFieldList = new ArrayList<Field>(col);
                        // The source field is looked up in the source form by the target field's
                        // ID.
                        final Field srcField = srcForm.getField(assignField.getId());
                        final Assignment assign = decodeAssignment(strAssign, getUserCharset(context));
                        // The empty string is the locale argument, and true is passed with the
                        // source field.
                        strAssign = ParseFormatHelper.formatAssignment(assign, srcFieldList, "", srcField, true);
                    }
                }
            }
            return new ValueImpl(strAssign);
        }

        /**
         * Gets FMT_VAL_SET_FIELD process code
         * 
         * @return FMT_VAL_SET_FIELD process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.FmtValSFld;
        }

    }

    /**
     * Evaluator for Qual.
     */
    private class ParseQualProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to parse a partial {@link Qualification}. There are two parameters: Host Form Name,
         * String/Text Representation of Qualification.
         * 
         * @return parsed partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            String strQual = args.get(1);
            // With a null form name the input is returned unchanged.
            if (formName != null) {

                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                // Uses the PROCESS type with VUI 0 for both field lists.
                final ParseFormatInfo info =
                        new ParseFormatInfoImpl(fieldList, 0, null, fieldList, 0, "", ParseFormatInfo.Type.PROCESS);
                // Replace the keywords with field IDs.
                // parse the qualification string in order to modify it. During this parsing process, for each
                // keyword found, we need the corresponding field id
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to parse return an empty string
                    return new ValueImpl();
                } else {
                    // Parse qualification to get a qualification object
                    final Qualification qual = ParseFormatHelper.parseQualification(strQual, info);
                    // Encoded with the user's charset, which may be null when no localization info
                    // is available.
                    strQual = encodeQualification(qual, getUserCharset(context));
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Gets QUAL process code.
         * 
         * @return QUAL Process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.Qual;
        }

    }

    /**
     * Evaluator for ParseQualFilter.
     */
    private class ParseQualFilterProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to parse a partial {@link Qualification}. There are two parameters: Host Form Name,
         * String/Text Representation of Qualification.
         * 
         * @return parsed partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            String strQual = args.get(1);
            // With a null form name the input is returned unchanged.
            if (formName != null) {

                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                final ParseFormatInfo info =
                        new ParseFormatInfoImpl(fieldList, 0, null, fieldList, 0, "", ParseFormatInfo.Type.FILTER);
                // Replace the keywords with field IDs.
                // parse the qualification string in order to modify it. During this parsing process, for each
                // keyword found, we need the corresponding field id
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to parse return an empty string
                    return new ValueImpl();
                } else {
                    // Parse qualification to get a qualification object
                    final Qualification qual = ParseFormatHelper.parseQualification(strQual, info);
                    // Encoded with the server charset, not the user's.
                    strQual = encodeQualification(qual, getServerCharSet());
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Gets Parse Filter Qualification process code
         * 
         * @return Parse Filter Qualification process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.ParseQualFilter;
        }

    }

    /**
     * Evaluator for ParseQual_L.
     */
    private class ParseQualLabelProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to parse a partial {@link Qualification}. There are three parameters: Host Form Name, VUI
         * Label, String/Text Representation of Qualification.
         * 
         * @return parsed partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            final String vuiLabel = args.get(1);
            String strQual = args.get(2);
            final String contextLanguage = getContextLanguage(context);
            if (formName != null) {

                final Form form = formRepository.get(formName);

                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);
                // The VUI is resolved in the caller's language. The same VUI ID is used for both
                // the field list and the comparison list.
                final int vuiId = getVuiIdForLabelLanguage(form, vuiLabel, contextLanguage);

                // Replace the keywords with field IDs.
                // parse the qualification string in order to modify it. During this parsing process, for each
                // keyword found, we need the corresponding field id
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to parse return an empty string
                    return new ValueImpl();
                } else {
                    // First attempt: parse with an empty locale string.
                    ParseFormatInfo info =
                            new ParseFormatInfoImpl(fieldList, vuiId, true, null, fieldList, vuiId, "",
                                    ParseFormatInfo.Type.STANDARD, false, false);
                    Qualification qual = null;
                    try {
                        // Parse qualification to get a qualification object
                        qual = ParseFormatHelper.parseQualification(strQual, info);
                    } catch (final ARException ex) {
                        LOGGER.debug(ThreadLocalStorage.getLogContext(), "Failed to parse qualification=" + strQual
                                + ", message=" + ex.getMessage());
                        // if exception is thrown then parsing might have failed due to id mismatch.
                        // try parsing using locale label.
                        final Locale userLocale = getLocale(context);
                        // Without a locale there is no retry, and the original parse error is thrown.
                        if (userLocale != null) {
                            info =
                                    new ParseFormatInfoImpl(fieldList, vuiId, true, null, fieldList, vuiId, userLocale
                                            .toString(), ParseFormatInfo.Type.STANDARD, false, false);
                            qual = ParseFormatHelper.parseQualification(strQual, info);
                        } else {
                            throw ex;
                        }
                    }
                    strQual = encodeQualification(qual, getUserCharset(context));
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Reads the locale only from the context's call context. Unlike getContextLanguage, there
         * is no thread-local fallback, so a null context yields null.
         */
        private Locale getLocale(WorkflowExecutorContext context)
        {
            if (context != null) {
                CallContext callContext = context.getCallContext();
                if (callContext != null) {
                    LocalizationInfo localizationInfo = callContext.getLocalizationInfo();
                    if (localizationInfo != null) {
                        return localizationInfo.getLocale();
                    }
                }
            }

            return null;
        }

        /**
         * Gets ParseQual_L process code.
         * 
         * @return ParseQual_L Process code.
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.ParseQual_L;
        }

    }

    /**
     * Evaluator for ParseQualSFields.
     */
    private class ParseQualSFieldsProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword/function to parse a partial qualification. There are three parameters: Host Form Name, Assign
         * Form Name, String/Text Representation of Qualification.
         * 
         * @return parsed partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            final String assignFormName = args.get(1);

            String strQual = args.get(2);
            // With a null form name the input is returned unchanged. The assign form is loaded
            // even when the qualification is blank.
            if (formName != null) {

                final Form form = formRepository.get(formName);
                final Form assignForm = formRepository.get(assignFormName);
                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
                final List<Field> fieldList = new ArrayList<Field>(col);

                // Get the targeted Assignment fields.
                final Collection<Field> col2 = assignForm.getUnmodifiableFields().values();
                final List<Field> assignFieldList = new ArrayList<Field>(col2);

                // Replace the keywords with field IDs.
                // parse the qualification string in order to modify it. During this parsing process, for each
                // keyword found, we need the corresponding field id
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to parse return an empty string
                    return new ValueImpl();
                } else {
                    // No VUI labels are given for this variant, so both VUI IDs are 0.
                    final int vuiId = 0;
                    final int assignVuiId = 0;
                    // The assign-form fields come first and the host-form fields second, as in
                    // FmtQualSFld.
                    final ParseFormatInfo info =
                            new ParseFormatInfoImpl(assignFieldList, vuiId, true, null, fieldList, assignVuiId, "",
                                    ParseFormatInfo.Type.FILTER_SETFLDS, false, false);

                    // Parse qualification to get a qualification object
                    final Qualification qual = ParseFormatHelper.parseQualification(strQual, info);
                    strQual = encodeQualification(qual, getUserCharset(context));
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Gets Parse Qualification with SetFields process code
         * 
         * @return Parse Qualification with SetFields process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.ParseQualSFields;
        }
    }

    /**
     * Evaluator for QualSFields_L.
     */
    private class ParseQualSFieldsLProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword/function to parse a partial qualification. There are five parameters: Host Form Name, Assign
         * Form Name, Host Form VUI Label, Assign Form VUI Label, String/Text Representation of Qualification.
         * 
         * @return parsed partial {@link Qualification}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form
            final String formName = args.get(0);
            final String assignFormName = args.get(1);
            final String vuiLabel1 = args.get(2);
            final String vuiLabel2 = args.get(3);
            String strQual = args.get(4);
            // Resolved once and applied to both VUI labels.
            final String contextLanguage = getContextLanguage(context);

            if (formName != null) {

                final Form form = formRepository.get(formName);
                final Form assignForm = formRepository.get(assignFormName);
                // Get the targeted comparison fields.
                final Collection<Field> col = form.getUnmodifiableFields().values();
              
                final List<Field> fieldList = new ArrayList<Field>(col);

                // Get the targeted Assignment fields.
                final Collection<Field> col2 = assignForm.getUnmodifiableFields().values();
                
                final List<Field> assignFieldList = new ArrayList<Field>(col2);

                // Replace the keywords with field IDs.
                // parse the qualification string in order to modify it. During this parsing process, for each
                // keyword found, we need the corresponding field id
                if (strQual == null || strQual.trim().length() == 0) {
                    // no qualification to parse return an empty string
                    return new ValueImpl();
                } else {
                    // Each label is resolved against its own form. VUI IDs are only looked up for
                    // a non-blank qualification.
                    final int vuiId = getVuiIdForLabelLanguage(form, vuiLabel1, contextLanguage);
                    final int assignVuiId = getVuiIdForLabelLanguage(assignForm, vuiLabel2, contextLanguage);

                    final ParseFormatInfo info =
                            new ParseFormatInfoImpl(assignFieldList, assignVuiId, true, null, fieldList, vuiId, "",
                                    ParseFormatInfo.Type.FILTER_SETFLDS, false, false);

                    // Parse qualification to get a qualification object
                    final Qualification qual = ParseFormatHelper.parseQualification(strQual, info);
                    strQual = encodeQualification(qual, getUserCharset(context));
                }
            }
            return new ValueImpl(strQual);
        }

        /**
         * Get process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.QualSFields_L;

        }
    }

    /**
     *
     * Evaluator for ValSFields.
     */
    private class ParseValSFieldsProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Executes keyword to parse a partial {@link Assignment}. There are four parameters: Form Name, Field Name,
         * Source Form Name, String/Text Representation of Assignment.
         * 
         * @return parsed partial {@link Assignment}.
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Get the form , ...
            final String formName = args.get(0);
            final String field = args.get(1);
            final String srcFormName = args.get(2);
            String strAssign = args.get(3);

            // With a null form name the assignment string is returned unchanged.
            if (formName != null) {

                final Form form = formRepository.get(formName);
                // Field is either an ID, an ID with an l/L suffix, or a name.
                final Field assignField = getAssignField(form, field);

                // field/form validity
                if (assignField == null) {
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldNameErrMsg(formName, field));
                }
                // source form name is not needed

                List<Field> srcFieldList = null;
                // The source form is optional. Without it, parsing sees an empty field list, so
                // source-field references cannot resolve.
                if (srcFormName != null && srcFormName.length() > 0) {
                    final Form srcForm = formRepository.get(srcFormName);
                    final Collection<Field> col = srcForm.getUnmodifiableFields().values();
                    srcFieldList = new ArrayList<Field>(col);
                } else {
                    srcFieldList = Collections.emptyList();
                }

                if (strAssign == null || strAssign.trim().length() == 0) {
                    // no assignment to parse return an empty string
                    return new ValueImpl();
                } else {
                    final AssignParseFormatInfo info =
                            new AssignParseFormatInfoImpl(srcFieldList, "", assignField, false);

                    // The rewritten value is built here when the assignment contains '+'.
                    String strValidAssign = new String();

                    // quote every plain literal part of a concatenation
                    if (strAssign.contains("+")) {
                        // Each part without $, ( or " is taken as a plain literal, trimmed, and
                        // wrapped in double quotes. Example: abc + $536870913$ becomes "abc"+
                        // $536870913$. The second part is kept untrimmed because it contains $.
                        final List<String> parts = split(strAssign, '+');

                        boolean first = true;
                        for (final String part : parts) {
                            // Only a part that is exactly two double quotes raises error 4559.
                            // Surrounding spaces make it a different string, so such a part does
                            // not match.
                            if (part.equals("\"\"")) {
                                throw new ARException(2, 4559);
                            }
                            // Parts that look like a field reference, function call or quoted text
                            // are passed through as they are, without trimming.
                            if (part.contains("$") || part.contains("(") || part.contains("\"")) {
                                if (first) {
                                    strValidAssign += part;
                                    first = false;
                                } else {
                                    strValidAssign += "+" + part;
                                }
                            } else {
                                if (first) {
                                    strValidAssign += "\"" + part.trim() + "\"";
                                    first = false;
                                } else {
                                    strValidAssign += "+\"" + part.trim() + "\"";
                                }
                            }
                        }
                        strAssign = strValidAssign;
                    }
                    // A value with no $, ( or " is treated as one literal and quoted as a whole.
                    // Example: Hello becomes "Hello". After the loop above this can only be a
                    // value that had no '+'.
                    if (!strAssign.contains("$") && !strAssign.contains("(") && !strAssign.contains("\"")) {
                        strAssign = "\"" + strAssign + "\"";
                    } else if (StringUtils.containsOnly(strAssign, "$")) {
                        strAssign = "\"" + strAssign + "\"";
                    }

                    final Assignment assign = ParseFormatHelper.parseAssignment(strAssign, info);
                    // This evaluator and ParseQualFilter encode with the server charset. The other
                    // parse evaluators use the user's charset.
                    strAssign = encodeAssignment(assign, getServerCharSet());
                }
            }
            return new ValueImpl(strAssign);
        }

        /**
         * Helper method to split a string based on a character, ignoring separators inside double quotes.
         * 
         * @param str
         * @param sep
         * @return
         */
        private List<String> split(final String str, final char sep)
        {
            // Splits on sep, but a sep inside double quotes stays part of the token. Quote
            // characters toggle the in-quotes state and are kept in the token. Example: "a+b"+$1$
            // splits on '+' into ["a+b"] and [$1$]. Empty tokens between separators are kept, so
            // a++b gives [a], [], [b].
            final List<String> tokensList = new ArrayList<String>();
            boolean inQuotes = false;

            StringBuilder tokenBuffer = new StringBuilder();

            for (final char c : str.toCharArray()) {
                if (c == sep) {
                    if (inQuotes) {
                        tokenBuffer.append(c);
                    } else {
                        tokensList.add(tokenBuffer.toString());
                        tokenBuffer = new StringBuilder();
                    }
                } else {
                    if (c == '\"') {
                        inQuotes = !inQuotes;
                        tokenBuffer.append(c);
                    } else {
                        tokenBuffer.append(c);
                    }
                }
            }

            // A trailing empty token is dropped, so "a+" yields only [a]. An unterminated quote
            // puts the rest of the string into the last token.
            if (tokenBuffer.length() > 0) {
                tokensList.add(tokenBuffer.toString());
            }

            return tokensList;
        }

        /**
         * Gets Parse VAl SetField process code
         * 
         * @return Parse Val SetField process code
         */
        public ProcessCode getProcessCode()
        {
            return ProcessCode.ValSFields;
        }

    }

    /**
     * 
     * SecurityFilter Process Evaluator
     *
     */
    private class SecurityFilterProcessEvaluator implements ProcessEvaluator
    {

        /**
         * Implements the SecurityFilter functionality.
         * 
         * @param args
         * @return
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            // Only the first argument is used. A missing, null or empty first argument yields an
            // empty value.
            if (args.isEmpty() || args.get(0) == null || args.get(0).length() == 0) {
                return new ValueImpl();
            }
            //first decode the content ,
            String decodedString = StringEscapeUtils.unescapeXml(args.get(0));
          //Now encode the content to Xml 1.1
            decodedString = StringEscapeUtils.escapeXml11(decodedString);
            // Unescaping first means input that is already escaped is not escaped twice. Example:
            // "&lt;b&gt; & x" ends as "&lt;b&gt; &amp; x".
            return new ValueImpl(decodedString);

        }

        @Override
        public ProcessCode getProcessCode()
        {
            return ProcessCode.SecurityFilter;
        }
    }

    /**
     * Is running in container evaluator.
     */
    private class RunningInContainerEvaluator implements ProcessEvaluator
    {

        /**
         * Should return whether we are running in container or not.
         *
         * @param context
         *            The current workflow context
         * @param args
         *            The values of any arguments
         * @throws ARException
         */
        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {

            final ImmutableConfiguration immutableConfiguration =
                    configurator.getConfiguration(ImmutableConfiguration.class);

            // Returns 1 only for a configured value of yes, in any letter case. Any other value,
            // including null, gives 0.
            return new ValueImpl("yes".equalsIgnoreCase(immutableConfiguration.getRunningInContainer()) ? 1 : 0);
        }

        @Override
        public ProcessCode getProcessCode()
        {
            return ProcessCode.ApplicationServerRunningInContainer;
        }
    }

    /**
     * 
     * SaasAdminEvaluator evaluates if context call is of SaasAdmin user
     *
     */
    private class SaasAdminEvaluator implements ProcessEvaluator
    {

        public Value execute(final WorkflowExecutorContext context, final List<String> args) throws ARException
        {
            CallContext callContext = null;
            // Without a workflow context, the thread-local call context is used.
            if (context == null) {
                callContext = ThreadLocalStorage.getCallContext();
            } else {
                callContext = context.getCallContext();
            }
            return new ValueImpl(callContext.isSaasAdmin());
        }

        public ProcessCode getProcessCode()
        {
            return ProcessCode.IsSaasAdmin;
        }
    }

}
