/*
 * Holds the numeric field ids and the form name used to read approval records, grouped by the form
 * they belong to. The class is final with a private constructor, so it serves only as a holder for
 * its constants.
 */
package com.zaldetra.arsys.rx.approval.business;

import com.zaldetra.arsys.domain.field.ReservedFieldId;

@SuppressWarnings( "squid:S1170" )
public final class ApprovalFormFieldConstants {
    public static final String AP_FORM = "AP:Form";
    public static final int FORM_NAME_FIELD = 12000;
    public static final int LOOKUP_FIELD = 12001;
    public static final int USED_BY_FIELD = 12002;

    // *** Summary Form constants
    public static final int APPLICATION_REQUEST_ID = 10014;
    public static final int APPLICATION_BUNDLE_ID = 61001;

    public static final int REQUESTOR_FIELD = 10015;
    public static final int ASSIGNEE_FIELD = 112;

    public static final int REQUEST_ASSOC_LINK_FIELD = 12011;

    public static final int SUMMARY_FIELD = 10002;
    public static final int TOOLTIP_FIELD = 10008;
    public static final int NOTES_FIELD = 10009;
    public static final int FIELD3_FIELD = 10004;
    public static final int FIELD4_FIELD = 10005;
    public static final int FIELD5_FIELD = 10006;
    public static final int FIELD6_FIELD = 10007;

    /**
     * This is a boxed Integer rather than an int, so unlike the int constants it is not a
     * compile-time constant and cannot be used as a switch case label.
     */
    public static final Integer JUSTIFICATION_REQUIRED_FIELD_ID = 14014;
    
    public static final int PERMISSIONS_FROM_SECURITY_LABELS_FIELD = 14850;

    public static final int APPROVAL_CONFIGURATION_TYPE_FIELD = 14860;

    // *** Dynamic Label form
    public static final int DYNAMIC_LABEL_APPLICATION = 13900;
    /**
     * Ids are per form: 10007 is also FIELD6_FIELD and 10002 is also SUMMARY_FIELD, so a number
     * names a field only together with its form.
     */
    public static final int DYNAMIC_LABEL_PROCESS = 10007;
    public static final int DYNAMIC_LABEL_LOCALE = 160;
    /**
     * The value comes from a method call, so it is fixed when the class loads and is not a
     * compile-time constant either.
     */
    public static final int DYNAMIC_LABEL_GUID = ReservedFieldId.RECORD_ID.id();
    public static final int DYNAMIC_LABEL_FIELD3_LABEL = 10000;
    public static final int DYNAMIC_LABEL_FIELD4_LABEL = 10001;
    public static final int DYNAMIC_LABEL_FIELD5_LABEL = 10002;
    public static final int DYNAMIC_LABEL_FIELD6_LABEL = 10003;
    public static final int DYNAMIC_LABEL_PROCESS_GUID = 10012;

    private ApprovalFormFieldConstants() {}
}
