package com.zaldetra.arsys.server.rx.services.definitionhistory;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.ObjectModificationLogDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.ObjectType;
import com.zaldetra.arsys.rx.services.definitionhistory.DefinitionHistoryService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.record.converter.EntryToObjectModificationLogDescriptorConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements the definition history data page management operations.
 */
public class DefinitionHistoryServiceImpl implements DefinitionHistoryService, Service {

    private ObjectModificationLogService objectModificationLogService;

    /*
     * FormService and GroupService are passed to the entry converter. BundleService resolves the bundles to query
     * when no object name is given.
     */
    private FormService formService;
    private GroupService groupService;
    private BundleService bundleService;

    /**
     * Parse pattern for stringToDate: 24-hour clock, seconds precision, no time zone, so text is
     * read in the JVM default zone.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Sets the objectModificationLogService on this object.
     * 
     * @param objectModificationLogService
     *            The object modification log service.
     */
    public void setObjectModificationLogService(final ObjectModificationLogService objectModificationLogService) {
        this.objectModificationLogService = objectModificationLogService;
    }

    /**
     * Sets the formService on this object.
     * 
     * @param formService
     *            The form service.
     */
    public void setFormService(final FormService formService) {
        this.formService = formService;
    }

    /**
     * Sets the groupService on this object.
     * 
     * @param groupService
     *            The group service.
     */
    public void setGroupService(final GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * Sets the bundleService on this object.
     * 
     * @param bundleService
     *            The bundle service.
     */

    public void setBundleService(final BundleService bundleService) {
        this.bundleService = bundleService;
    }

    /**
     * Retrieves the modification entries recorded by the server based on the specified parameters and returns them
     * converted to modification log descriptors.
     * 
     * @param dataPageQueryParameters
     *            The data page query parameters which consist of name, requireDependent, recursive, objectType,
     *            fromOperationTime, toOperationTime, operationType, user and requireLatestVersion. Note: In case the
     *            name parameter is null or empty, the service returns the modification log entries of the bundles
     *            resolved from the default bundle scope.
     * @return the data page object which contains the total modification log descriptors that are retrieved based on the
     *         input parameters.
     * @throws RxFrameworkException
     *             if the retrieval of the definition history log entries based on the given parameters fail.
     */

    @Override
    public DataPage getDefinitionHistoryDataPage(DataPageQueryParameters dataPageQueryParameters)
            throws RxFrameworkException {
        DataPage definitionHistoryDataPage = null;
        try {

            String objectName = dataPageQueryParameters.getQueryPredicateValue("name");
            List<String> objectNames = null;
            /*
             * In case the name parameter is not empty, one object name is inserted to a list. Otherwise the bundle id
             * is fetched from the default bundle scope and the bundles are fetched by passing the requireDependent
             * and recursive parameters to the bundleService.getBundles method
             */
            if (objectName != null && !objectName.isEmpty()) {
                // A given name skips the bundle lookup, so requireDependent and recursive are
                // ignored in this case.
                objectNames = Arrays.asList(objectName);

            } else {
                String defaultBundleScope = Definition.getBundleIdFromDefaultBundleScope();
                String requireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
                String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
                // Boolean.valueOf yields false for null or any text other than "true" (case
                // ignored), so absent flags mean false.
                objectNames = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(requireDependent),
                        Boolean.valueOf(recursive));
            }

            String objectTypeParameter = dataPageQueryParameters.getQueryPredicateValue("objectType");

            ObjectVersionType objectType = null;
            // When objectType is absent, the type stays null and is passed on as such.
            if (objectTypeParameter != null) {
                int objectTypeValue = ObjectType.getValueByType(objectTypeParameter);
                objectType = ObjectVersionType.getRxType(objectTypeValue);
            }

            String fromDateString = dataPageQueryParameters.getQueryPredicateValue("fromOperationTime");
            String toDateString = dataPageQueryParameters.getQueryPredicateValue("toOperationTime");
            Date fromDate = null;
            Date toDate = null;
            // Each bound is optional and stays null when its parameter is absent; an unparsable
            // value fails the whole request.
            if (fromDateString != null) {
                fromDate = DateTimeConversionUtil.stringToDate(fromDateString);
            }
            if (toDateString != null) {
                toDate = DateTimeConversionUtil.stringToDate(toDateString);
            }
            String operationType = dataPageQueryParameters.getQueryPredicateValue("operationType");
            String submitter = dataPageQueryParameters.getQueryPredicateValue("user");

            // Unlike requireDependent and recursive, this flag is passed on as the raw string.
            String requireLatestVersion = dataPageQueryParameters.getQueryPredicateValue("requireLatestVersion");

            CallContext context = ContextUtils.getContext();
            // The overlay group comes from the current call context, not from the query
            // parameters.
            List<Entry> objectModificationLogEntries = objectModificationLogService.getObjectModificationLogEntries(
                    context, objectNames, objectType, operationType, context.getOverlayGroup(), fromDate, toDate,
                    submitter, requireLatestVersion);
            List<ObjectModificationLogDescriptor> result = getObjectModificationLogDescriptorsFromEntries(objectModificationLogEntries);
            // The total count is the size of the full converted list. No paging is applied here,
            // so the page holds every matching entry.
            definitionHistoryDataPage = new DataPage(result.size(), result);
        } catch (ARException e) {
            // Only ARException is wrapped; RxFrameworkException and other runtime exceptions
            // propagate unchanged.
            throw new RxFrameworkException(e);
        }
        return definitionHistoryDataPage;
    }

    /*
     * This method iterates the entries fetched from server, converts them into the object modification descriptor and
     * returns a list of modification descriptor objects corresponding to the entries.
     */
    private List<ObjectModificationLogDescriptor> getObjectModificationLogDescriptorsFromEntries(
            List<Entry> objectModificationLogEntries) {
        // One new converter per entry, and source order is kept; an empty entry list gives an
        // empty result.
        List<ObjectModificationLogDescriptor> result = new ArrayList<>();
        for (Entry entry : objectModificationLogEntries) {
            final EntryToObjectModificationLogDescriptorConverter entryToObjectModificationLogDescriptorConverter = new EntryToObjectModificationLogDescriptorConverter(
                    formService, groupService, entry);
            final ObjectModificationLogDescriptor objectModificationLogDescriptor = entryToObjectModificationLogDescriptorConverter
                    .convert();
            result.add(objectModificationLogDescriptor);

        }
        return result;
    }

    /**
     * Converts the date present in string format to date type.
     * 
     * @param dateString
     *            The input param date, present in yyyy-MM-dd HH:mm:ss string format.
     * @return the date object that is converted from string.
     * @throws RxFrameworkException
     *             if the parsing of the date fails.
     */
    public static Date stringToDate(String dateString) throws RxFrameworkException {
        // SimpleDateFormat is not thread-safe, so a new instance is built per call. It is lenient
        // by default, so out-of-range fields roll over instead of failing, and trailing text after
        // a valid prefix is ignored.
        DateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            List<String> invalidParameters = new ArrayList<>();
            invalidParameters.add(dateString);
            // Error 12095 carries the rejected string, wrapped in a one-element list, as its
            // message argument.
            throw new RxFrameworkException(12095, e, new Object[] { invalidParameters });
        }
        return date;
    }

}
