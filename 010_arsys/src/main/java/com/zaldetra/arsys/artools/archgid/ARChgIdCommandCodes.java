package com.zaldetra.arsys.artools.archgid;

/**
 * This interface stores the command codes of the archgid tool.
 */
public interface ARChgIdCommandCodes
{
    /**
     * No branch handles 0, so it is rejected as a wrong command code.
     */
    final int AR_CHG_OPERATION_NONE  = 0;
    final int AR_CHG_OPERATION_FORM  = 1;
    final int AR_CHG_OPERATION_FIELD = 2;
    final int AR_CHG_OPERATION_VUI   = 3;
    final int AR_CHG_OPERATION_GROUP = 4;

    // bulk operation mark with first number 10
    final int AR_CHG_OPERATION_FIELD_BULK = 10002;
    final int AR_CHG_OPERATION_FIELD_BULK2 = 10003;

    final int AR_CHG_OPERATION_VUI_BULK   = 10012;
    final int AR_CHG_OPERATION_VUI_BULK2   = 10013;
}
