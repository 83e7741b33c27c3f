/*
 * Static checks for notification configuration input. Each method tests one parameter, or a pair
 * of parameters, against a single rule. On failure it throws RxFrameworkException with code 6701
 * and the caller's message. The methods share no state, so they can be called in any order.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class NotificationConfigParamValidator {

    /**
     * Upper bound used by validateThresholds: a set of 3 passes, a set of 4 throws.
     */
    public static final int MAX_NUM_OF_THRESHOLDS_SUPPROTED = 3;
    /**
     * Upper bound used by validateEmailIds: 10 addresses pass, 11 throw.
     */
    public static final int MAX_NUM_OF_EMAIL_IDS_SUPPORTED = 10;

    /**
     * A null or empty list passes, and so does a list whose elements are all non-empty. Only a
     * null or "" element fails, so ["a", ""] throws while a null list does not. Whitespace such as
     * " " counts as non-empty.
     */
    public static void validateNotNullOrEmptyStringParams(List<String> parameters, String errorMsg) {
        Predicate<List<String>> isNotNullOrEmpty = params -> params == null || params.isEmpty() || params.stream().noneMatch(param -> param == null || param.isEmpty());
        if (!isNotNullOrEmpty.test(parameters)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    public static void validateNonEmptyCollection(Collection<?> collection, String errorMsg) {
        Predicate<Collection<?>> nonEmptyCollection = collec -> (collec != null && !collec.isEmpty());
        if (!nonEmptyCollection.test(collection)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    /**
     * Only a non-null value above zero passes: 0 and -5 throw, 1 passes.
     */
    public static void validateNonZeroCapacity(Integer capacity, String errorMsg) {
        Predicate<Integer> nonZeroCapacity = cap -> (cap != null && cap > 0);
        if (!nonZeroCapacity.test(capacity)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    /**
     * The set must be non-null and hold one to three values, each within range. {50, 80, 100}
     * passes, while {0} and {10, 20, 30, 40} throw.
     */
    public static void validateThresholds(Set<Integer> thresholds, String errorMsg) {
        // thresholds are percentages between 1 and 100
        Predicate<Set<Integer>> thresholdsCheck = values -> (values != null &&
                !values.isEmpty() &&
                values.size() <= MAX_NUM_OF_THRESHOLDS_SUPPROTED &&
                values.stream()
                        .noneMatch(threshold -> threshold < 1 || threshold > 100));
        if (!thresholdsCheck.test(thresholds)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    /**
     * One invalid address fails the whole list, as do a null list, an empty list or more than ten
     * entries.
     */
    public static void validateEmailIds(List<String> emailIds, String errorMsg) {
        Predicate<List<String>> emailIdsCheck = ids -> (ids != null &&
                !ids.isEmpty() &&
                ids.size() <= MAX_NUM_OF_EMAIL_IDS_SUPPORTED &&
                ids.stream()
                        .noneMatch(id -> !EmailValidator.getInstance().isValid(id)));
        if (!emailIdsCheck.test(emailIds)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    /**
     * DISTINCT needs a period other than UNLIMITED, and COUNT needs UNLIMITED. For COUNT, a null
     * period is not UNLIMITED and throws. Any other operation, including null, passes.
     */
    public static void validateOperation(NotificationConfiguration.Period period, NotificationConfiguration.Operation operation, String errorMsg) {
        if (operation == NotificationConfiguration.Operation.DISTINCT && period == NotificationConfiguration.Period.UNLIMITED) {
            throwInvalidInputRuntimeException(errorMsg);
        } else if (operation == NotificationConfiguration.Operation.COUNT && period != NotificationConfiguration.Period.UNLIMITED) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    /**
     * Only DISTINCT requires a guid. StringUtils.isBlank rejects null, "" and whitespace-only
     * strings.
     */
    public static void validateEventStatisicsGuid(NotificationConfiguration.Operation operation, String eventStatisticsGuid, String errorMsg) {
        if (operation == NotificationConfiguration.Operation.DISTINCT && StringUtils.isBlank(eventStatisticsGuid)) {
            throwInvalidInputRuntimeException(errorMsg);
        }
    }

    private static void throwInvalidInputRuntimeException(String errorMsg) {
        throw new RxFrameworkException(6701, errorMsg);
    }

}
