package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;

/**
 * This is an util class used for mapping ids to names or lables etc.s The
 * methods provide mapping for field ids and field labels for keywords like
 * $DATE$ and $TIME$ with $\ escape.
 * 
 * 
 */
public final class IdToNameOrLabelMapper {
    private IdToNameOrLabelMapper() {
    }

    private static final Logger LOGGER = PlatformLogFactory.getLogger(IdToNameOrLabelMapper.class);

    /**
     * get the keyword and field names mapped from ids
     * 
     * @param currentForm
     * @param command
     * @return
     * @throws ARException
     */
    public static String mapKeywordAndFieldIdsToNames(Form currentForm, String command) throws ARException {
        // Keyword ids are replaced first, so the field-id pass sees the text with keyword names
        // already in place.
        String keyStr = mapKeywordIdsToNames(command);
        String out = mapFieldIdsToNames(keyStr, currentForm);
        return out;
    }

    /**
     * Replaces keyword ids with keyword names. A match that is not replaced is kept as it was,
     * because appendReplacement or appendTail later copies the skipped text unchanged. This covers
     * unknown ids and ids that fail to parse.
     */
    public static String mapKeywordIdsToNames(String defStr) throws ARException {
        Matcher m = ARRegexPattern.arKeywordIdPattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                final boolean keywordContainsBackslash = (match.charAt(1) == '\\');
                // The digits start after the leading '$-' or '$\-' and end before the closing '$'.
                // So "$-5$" and "$\-5$" both yield "5".
                final int beginIndex = keywordContainsBackslash ? 3 : 2;

                // take the text in '-#' or '-\#'
                String keyword = match.substring(beginIndex, match.length() - 1);
                try {
                    int key = Integer.parseInt(keyword);

                    Keyword kw = Keyword.toKeyword(key);
                    if (kw != null) {
                        String newString;
                        if (keywordContainsBackslash) {
                            // quoteReplacement keeps any '$' or '\' in the keyword text literal
                            // instead of reading it as a group reference.
                            newString = Matcher.quoteReplacement(kw.toString3());
                        } else {
                            newString = Matcher.quoteReplacement(kw.toString());
                        }
                        m.appendReplacement(sb, newString);
                    }

                } catch (Exception e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Turns $id$ into $name$. An id with no field on the form keeps its numeric text.
     */
    private static String mapFieldIdsToNames(String defStr, Form form) throws ARException {
        // $fieldid$ -> $fieldname$
        Matcher m = ARRegexPattern.arFieldIdPattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                try {

                    String fieldStr = match.substring(1, match.length() - 1);
                    int fid = Integer.parseInt(fieldStr);
                    Field field = form.getField(fid);
                    String fieldName = (field != null) ? field.getName() : Integer.toString(fid);
                    String newString = Matcher.quoteReplacement('$' + fieldName + '$');
                    m.appendReplacement(sb, newString);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Turns $id$ into the field label for the given VUI. It falls back to the database name in
     * three cases: the VUI has no display map, the label is null or of NULL type, or the label is
     * empty. An unknown id fails inside the try, is logged, and its match stays unchanged.
     */
    private static String mapFieldIdsToLabels(String defStr, Form form, int vuiId) throws ARException {
        Matcher m = ARRegexPattern.arFieldIdPattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                try {

                    String fieldStr = match.substring(1, match.length() - 1);
                    int fid = Integer.parseInt(fieldStr);
                    Field field = form.getField(fid);
                    FieldDisplayPropertyMap map = field.getDisplayInstance();
                    DisplayPropertyMap disMap = map.get(vuiId);
                    if (disMap != null) {
                        Value label = disMap.getProperty(DisplayPropertyName.LABEL);
                        if (label == null || label.getDataType() == DataType.NULL) {
                            // database name if there is no display property label
                            prepareStringFromFieldDatabaseName(m, sb, field);
                        } else {
                            String labelValue = label.getStringValue();
                            if (labelValue != null && !labelValue.isEmpty()) {
                                String newString = Matcher.quoteReplacement('$' + labelValue + '$');
                                m.appendReplacement(sb, newString);
                            } else {
                                // database name if there is no display property
                                // label
                                prepareStringFromFieldDatabaseName(m, sb, field);
                            }
                        }
                    } else {
                        // database name if there is no display property label
                        prepareStringFromFieldDatabaseName(m, sb, field);
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * gets the database name and maps it
     * 
     * @param m
     * @param sb
     * @param field
     */
    private static void prepareStringFromFieldDatabaseName(Matcher m, StringBuffer sb, Field field) {
        String fieldName = field.getName();
        // With no field name, nothing is appended and the original match text stays.
        if (fieldName != null) {
            String newString = Matcher.quoteReplacement('$' + field.getName() + '$');
            m.appendReplacement(sb, newString);
        }
    }

    /**
     * maps the keywords and field ids to labels
     * 
     * @param callContext
     * @param currentForm
     * @param vuiLabel
     * @param command
     * @return
     * @throws ARException
     */
    public static String mapKeywordAndFieldIdsToLabels(CallContext callContext, Form currentForm, String vuiLabel,
            String command) throws ARException {
        // An empty or null VUI label falls back to the form's default VUI.
        if (vuiLabel == null || vuiLabel.length() == 0) {
            vuiLabel = currentForm.getDefaultVui();
        }
        String keyStr = mapKeywordIdsToNames(command);
        Locale curLocale = null;
        VuiType vuiType = VuiType.NONE;
        // Locale and VUI type come from the context only when it has localization info; otherwise
        // the locale is null and the type is NONE.
        if (callContext != null && callContext.getLocalizationInfo() != null) {
            curLocale = callContext.getLocalizationInfo().getLocale();
            vuiType = callContext.getVuiType();
        }
        Vui vui = currentForm.getMatchVui(vuiLabel, curLocale, vuiType, true);
        String out = mapFieldIdsToLabels(keyStr, currentForm, vui.getId());
        return out;
    }

    /**
     * gets the id by mapping the keywords and field names
     * 
     * @param currentForm
     * @param command
     * @return
     * @throws ARException
     */
    public static String mapKeywordAndFieldNamesToIds(Form currentForm, String command) throws ARException {
        String keyStr = mapKeywordNamesToIds(command);
        String out = mapFieldNamesToIds(keyStr, currentForm);
        return out;
    }

    /**
     * gets the id by mapping the keywords and field labels
     * 
     * @param currentForm
     * @param vuiLabel
     * @param command
     * @return
     * @throws ARException
     */
    public static String mapKeywordAndFieldLabelsToIds(Form currentForm, String vuiLabel, String command)
            throws ARException {
        if (vuiLabel == null || vuiLabel.length() == 0) {
            vuiLabel = currentForm.getDefaultVui();
        }
        String keyStr = mapKeywordNamesToIds(command);
        // Label lookup here uses no locale and VuiType.NONE.
        Vui vui = currentForm.getMatchVui(vuiLabel, null, VuiType.NONE, true);
        String out = mapFieldLabelsToIds(keyStr, currentForm, vui.getId());
        return out;
    }

    /**
     * maps the keyword names to ids
     * 
     * @param defStr
     * @return
     * @throws ARException
     */
    public static String mapKeywordNamesToIds(String defStr) throws ARException {
        // $keyword$ -> $-#$ (# being the keyword id number)
        Matcher m = ARRegexPattern.arKeywordNamePattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            Keyword kw = Keyword.toKeyword(match);
            if (kw != null) {
                String newString;
                if (match.charAt(1) == '\\') {
                    newString = Matcher.quoteReplacement("$\\-" + kw.toInt() + "$");
                } else {
                    newString = Matcher.quoteReplacement("$-" + kw.toInt() + "$");
                }
                m.appendReplacement(sb, newString);
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * maps the field names to ids
     * 
     * @param defStr
     * @param form
     * @return
     * @throws ARException
     */
    private static String mapFieldNamesToIds(String defStr, Form form) throws ARException {
        // $fieldname$ -> $fieldid$
        Matcher m = ARRegexPattern.arFieldNameOrLabelPattern.matcher(defStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                String fieldStr = match.substring(1, match.length() - 1);
                Field field = form.getField(fieldStr);
                if (field == null) {
                    try {
                        String result = formatFieldIdsFromNames(form, m);
                        if (result != null) {
                            m.appendReplacement(sb, Matcher.quoteReplacement(result));
                        }

                    } catch (NumberFormatException e) {
                        LOGGER.error(e.getMessage());
                    }
                }
                if (field != null) {
                    String newString = '$' + Integer.toString(field.getId()) + '$';
                    m.appendReplacement(sb, Matcher.quoteReplacement(newString));
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * convert the field label to id
     * 
     * @param defStr
     * @param form
     * @param vuiId
     * @return
     * @throws ARException
     */
    private static String mapFieldLabelsToIds(String defStr, Form form, int vuiId) throws ARException {
        // $fieldlabel$ -> $fieldid$
        Matcher m = ARRegexPattern.arFieldNameOrLabelPattern.matcher(defStr);
        // Labels that match no field in the VUI stay unchanged.
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                String fieldStr = match.substring(1, match.length() - 1);
                Field field = getFieldWithLabel(form, vuiId, fieldStr);
                if (field != null) {
                    String newString = '$' + Integer.toString(field.getId()) + '$';
                    m.appendReplacement(sb, Matcher.quoteReplacement(newString));
                }
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * returns the field for matching field label
     * 
     * @param form
     * @param vuiId
     * @param fieldLabel
     * @return
     */
    private static Field getFieldWithLabel(Form form, int vuiId, String fieldLabel) {
        // Scans every field linearly. When labels repeat, the first field in the map's iteration
        // order wins.
        Field field = null;
        Map<Integer, Field> fields = form.getUnmodifiableFields();
        for (Iterator iterator = fields.values().iterator(); iterator.hasNext();) {
            field = (Field) iterator.next();
            if (field.getFieldLabel(vuiId).equals(fieldLabel)) {
                return field;
            }
        }
        return null;
    }

    /**
     * formats the field names and ids
     * 
     * @param form
     * @param m
     * @return
     * @throws ARException
     */
    private static String formatFieldIdsFromNames(Form form, Matcher m) throws ARException {
        // The text before the first '.' is tried as a numeric id, then as a field name. The result
        // is null when neither resolves, since fid stays 0. A numeric id with no field on the form
        // still yields "$id$".
        String match = m.group();
        int fid = 0;
        Field field = null;
        String resultString = null;
        if (match != null) {
            int dotIdx = match.indexOf('.');

            // Without a dot, only the closing '$' is cut off. With a dot, the name ends at the
            // first dot.
            String fieldName = match.substring(1, dotIdx > -1 ? dotIdx : match.length() - 1);

            try {
                fid = Integer.parseInt(fieldName);
                field = form.getField(fid);
                if (field != null) {
                    // An id that already exists on the form returns the match untouched, including
                    // any dotted suffix.
                    return match;
                }
            } catch (NumberFormatException e) {
                field = form.getField(fieldName);
                if (field != null) {
                    fid = field.getId();
                }
            }
            // check if we have th field ID in number format and the form does
            // not contain a field with ID as field name.
            if (fid > 0) {
                // check if it is a status history field and we need to handle
                // this case
                if (field != null && field.getId() == CoreField.STATUS_HISTORY.id() && dotIdx != -1) {
                    String fieldStr = match.substring(dotIdx + 1, match.length() - 1);
                    // replace the '.' with the '\'
                    fieldStr = fieldStr.replace(".", "\\") + "\\";
                    // validate if rest of the string is in format S\<VALUE>\<TIME>\<TYPE>\
                    Decoder fieldDecoder = new Decoder(fieldStr);
                    String enumValue = null;
                    StatusHistoryValueIndicator shFieldIndicator = null;
                    try {
                        shFieldIndicator = fieldDecoder.decodeStatusHistory();
                        // all checks succeed so lets go ahead and substitute
                        // the string
                        // we get the enum string from the string
                        fieldDecoder = new Decoder(fieldStr);
                        enumValue = fieldDecoder.getEnumValue();
                        SelectionField selectionField = (SelectionField) form.getField(CoreField.STATUS.id());
                        if (enumValue != null && selectionField != null) {
                            int enumNumber = selectionField.getEnumNumber(enumValue);
                            // All input values are fine, lets go ahead and get
                            // the enum number
                            resultString = "$" + field.getId() + "." + enumNumber + "."
                                    + shFieldIndicator.getType().getType() + "$";
                            return resultString;
                        } else {
                            return null;
                        }
                    } catch (ARException e) {
                        // decoding failed, resolve the enum type from the string instead
                        fieldDecoder = new Decoder(fieldStr);
                        enumValue = fieldDecoder.getEnumValue();
                        SelectionField selectionField = (SelectionField) form.getField(CoreField.STATUS.id());
                        if (enumValue != null && selectionField != null) {
                            int enumNumber = selectionField.getEnumNumber(enumValue);
                            fieldDecoder = new Decoder(fieldStr);
                            String enumType = fieldDecoder.getEnumType();
                            // Without an enum type the entry cannot be resolved, so the null
                            // result leaves the match unchanged.
                            if (enumType == null) {
                                return null;
                            }
                            shFieldIndicator = fieldDecoder.decodeStatusHistory(enumNumber, enumType);
                            resultString = "$" + field.getId() + "." + enumNumber + "."
                                    + shFieldIndicator.getType().getType() + "$";
                            return resultString;
                        } else {
                            return null;
                        }
                    }
                }
                // the mapping is fully resolved
                resultString = "$" + fid + "$";
            }
        }
        return resultString;
    }

}
