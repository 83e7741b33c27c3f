/*
 * Builds the location part of error messages as "form : <id>" strings, optionally followed by a
 * field name. The list variant joins several ids inside one pair of angle brackets.
 */
package com.zaldetra.arsys.common.utils;

import java.util.List;

public class ARMessageFormatter {

    private ARMessageFormatter() {
    }

    public static String createFormErrMsg(String formName) {
        return formName;
    }

    public static String createFormAndFieldIdErrMsg(String formName, int fieldId) {
        return formName + " : <" + fieldId + ">";
    }

    public static String createFormAndFieldIdErrMsg(String formName, int fieldId, String fieldName) {
        return formName + " : <" + fieldId + "> : " + fieldName;
    }

    public static String createFormAndFieldNameErrMsg(String formName, String fieldName) {
        return formName + " : " + fieldName;
    }

    public static String createFormAndIdErrMsg(String formName, int id) {
        return formName + " : <" + id + ">";
    }

    /**
     * Appends each id with a trailing comma, then swaps the last comma for ">". For example, form
     * "F" with ids [3, 7] gives "F : <3,7>", and an empty list gives "F : <>".
     */
    public static String createFormFieldsErrMsg(String formName, List<Integer> fieldIds) {
        StringBuilder msgBuf = new StringBuilder(formName + " : <");
        for (int id : fieldIds) {
            msgBuf.append(id).append(",");
        }
        if (fieldIds.isEmpty()) {
            msgBuf.append(">");
        } else {
            // Safe to cut one character here because the non-empty loop always left a trailing
            // comma.
            msgBuf.replace(msgBuf.length() - 1, msgBuf.length(), ">");
        }
        return msgBuf.toString();
    }
}
