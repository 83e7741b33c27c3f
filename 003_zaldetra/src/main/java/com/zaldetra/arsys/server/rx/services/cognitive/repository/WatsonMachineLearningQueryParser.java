/*
 * Rewrites a query expression made of quoted field names, quoted values, = and != comparisons,
 * and/or words and parentheses into the metadata filter syntax, in one left-to-right scan.
 * Characters collect in a token buffer until it equals a known token. That token then emits its
 * output and clears the buffer. Quoted values are copied as they are, and quoted field names are
 * turned into field ids by searching the record definitions. A runtime failure, or text left in
 * the buffer at the end, becomes a ParseException with offset 0.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.text.ParseException;
import java.util.List;

public class WatsonMachineLearningQueryParser {

    /**
     * Checked with matches(), so the whole name must be digits, as in 700; such names are already
     * field ids and are copied unchanged.
     */
    private static final String INTEGER_REGEX = "[0-9]+";
    private static final String CATEGORY_SUFFIX = "_CAT_NAF";
    private static List<String> specialFieldNamesForIndexing = List.of("createTime", "modifiedTime");

    /* This method takes a query expression with named fields and returns a parsed expression in Watson Machine Learning syntax.
     * Field names are resolved to field ids from the record definitions, otherwise the category suffix is appended.
     * queryExpression = '700'=\"12345\" and 'Status'=\"New\" or 'Unknown'!=\"*test*\"
     * parsedExpression = metadata.700::\"12345\",metadata.<id of Status>::\"New\"|metadata.Unknown_CAT_NAF::!\"*test*\"
     */
    public static String parse(String queryExpression, List<RecordDefinition> recordDefinitionList) throws ParseException {
        StringBuilder parsedExpression = new StringBuilder();
        // Token buffer, cleared only by a matching case; unknown text keeps growing, never
        // matches, and fails the check after the loop.
        String tempString = "";
        try {
            for (int i = 0; i < queryExpression.length(); i++) {
                tempString += queryExpression.charAt(i);
                switch (tempString) {
                    case " ":
                        tempString = "";
                        break;
                    case "=":
                        parsedExpression.append("::");
                        tempString = "";
                        break;
                    // Reached in two steps: "!" matches no case and stays buffered, then the next
                    // "=" makes "!=", so the lone "=" case is not hit.
                    case "!=":
                        parsedExpression.append("::!");
                        tempString = "";
                        break;
                    case "(":
                    case ")":
                        parsedExpression.append(tempString);
                        tempString = "";
                        break;
                    // Matches only when the whole buffer spells the word, which works because
                    // spaces clear the buffer before it.
                    case "AND":
                    case "And":
                    case "and":
                        parsedExpression.append(",");
                        tempString = "";
                        break;
                    case "OR":
                    case "Or":
                    case "or":
                        parsedExpression.append("|");
                        tempString = "";
                        break;
                    case "\"":
                        // For "New" the rest starts New", the entity is New" of length 4, and i
                        // lands on the closing quote, which the loop increment then skips.
                        String tempValueString = queryExpression.substring(i + 1);
                        String valueEntity = tempValueString.substring(0, tempValueString.indexOf('\"') + 1);
                        parsedExpression.append(tempString).append(valueEntity);
                        i = i + valueEntity.length();
                        tempString = "";
                        break;
                    case "'":
                        String tempSubString = queryExpression.substring(i + 1);
                        // Without a closing apostrophe indexOf gives -1 and substring throws,
                        // which ends in a ParseException.
                        String fieldEntity = tempSubString.substring(0, tempSubString.indexOf('\''));
                        parsedExpression.append("metadata.");
                        if (!fieldEntity.matches(INTEGER_REGEX) && !specialFieldNamesForIndexing.contains(fieldEntity)) {
                            // A result of -1 means no definition knows the name, so Unknown
                            // becomes Unknown_CAT_NAF.
                            int fieldId = getFieldIdForFieldNameFromRecordDefinitionList(recordDefinitionList, fieldEntity);
                            if(fieldId != -1) {
                                parsedExpression.append(fieldId);
                            } else {
                                parsedExpression.append(fieldEntity + CATEGORY_SUFFIX);
                            }
                        } else {
                            parsedExpression.append(fieldEntity);
                        }
                        // For 'Status' i grows by 6 + 1 and lands on the closing apostrophe.
                        i = i + fieldEntity.length() + 1;
                        tempString = "";
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception from the scan, including the one a null expression causes, is reported
            // with the output built so far.
            throw new ParseException("Exception occurred while parsing queryExpression. Original Expression - " + queryExpression
                + ", Parsed Expression - " + parsedExpression.toString() + ", Exception - " + e.getLocalizedMessage(), 0);
        }
        if (!tempString.isEmpty()) {
            throw new ParseException("Exception occurred while parsing queryExpression. Original Expression - " + queryExpression
                + ", Parsed Expression - " + parsedExpression.toString(), 0);
        }
        return parsedExpression.toString();
    }

    /**
     * Returns the id from the first definition in list order that has the name, or -1 when none
     * has it or the list is empty.
     */
    private static int getFieldIdForFieldNameFromRecordDefinitionList(List<RecordDefinition> recordDefinitionList,
            String fieldName) {
        int fieldId = -1;
        for (RecordDefinition recordDefinition : recordDefinitionList) {
            if (recordDefinition.getFieldDefinitionByName(fieldName) != null) {
                fieldId = recordDefinition.getFieldDefinitionByName(fieldName).getId();
                break;
            }
        }
        return fieldId;
    }
}
