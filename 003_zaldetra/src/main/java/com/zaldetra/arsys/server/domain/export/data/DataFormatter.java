package com.zaldetra.arsys.server.domain.export.data;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;

/**
 * There is one method per data type, each turning a stored value into the text written to an
 * export. formatTimeData takes a raw Long instead of a Value. Only formatDiaryData needs the call
 * context and may throw ARException. The character and encrypted-password formatters also take a
 * display width, and the attachment formatter takes an attachment index. The interface does not
 * fix how a missing value is handled, so callers must not assume one behaviour across
 * implementations.
 */
public interface DataFormatter {

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatIntegerData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatCharData(Value value, int displayWidth);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatRealData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatCurrencyData(Value value);

    /**
     * Converts provided value into String representation.
     * @param context
     * @param value provided value
     * @return String representation of the value
     */
    String formatDiaryData(CallContext context, Value value) throws ARException;

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatAttachementData(Value value, int attachmentIndex);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatEncryptedPassword(Value value, int displayWidth);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatEnumData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatTimeData(Long value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatTimeOfDayData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatDecimalData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatNullData(Value value);

    /**
     * Converts provided value into String representation
     * @param value provided value
     * @return String representation of the value
     */
    String formatDate(Value value);

}
