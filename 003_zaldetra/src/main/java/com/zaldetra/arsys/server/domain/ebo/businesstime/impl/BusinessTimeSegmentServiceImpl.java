/*
 * Looks up business time segments by name and records segment changes against the current
 * transaction. For the segment's own system form, lookup goes through the inherited get. For any
 * other form, it queries raw entries with a name qualification and a trimmed field list, then
 * adapts the first entry and fills defaults for fields that form lacks. After create, delete and
 * set, the entry ID is marked in ThreadLocalStorage under a fixed type string, and
 * addToCacheForGetOperation checks that mark to pick the cache path.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegment;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimeCalendarDate;
import com.zaldetra.arsys.server.domain.util.businesstime.BusinessTimePeriod;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BusinessTimeSegmentServiceImpl is an implementation of
 * {@link BusinessTimeSegmentService}
 * 
 */
public class BusinessTimeSegmentServiceImpl extends EBOServiceImpl<BusinessTimeSegment> implements BusinessTimeSegmentService {

    /**
     * Used as the object type both when marking entries as locked and when checking for the lock,
     * so the two calls only match if they share this exact string.
     */
    private static final String BUSINESS_SEGMENT_TYPE_STRING = "Business Time Segment";

    public BusinessTimeSegmentServiceImpl(EBOCache<BusinessTimeSegment> cache) {
        super(cache, SystemFormType.BUS_TIME_SEGM);
    }

    /**
     * Gets the {@link BusinessTimeSegment} for a given name.
     * 
     */
    @Override
    public BusinessTimeSegment getSegmentByName(String name) throws ARException {
        BusinessTimeSegment segment = null;
        try {
            // The parent get looks the segment up by name; the result can be null or an empty
            // entry, and both cases are handled below.
            segment = super.get(name);
        } catch (ARException e) {
            // Exceptions that ExceptionUtil treats as ignorable for 302 are swallowed and leave
            // segment null, so they end in the ARException below instead of reaching the caller.
            if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                throw e;
            }
        }

        // A missing segment and an empty entry raise the same ARException, with the requested name
        // as its argument.
        if (segment == null || segment.isEmptyEntry()) {
            throw new ARException(2, 644, name);
        }
        return segment;
    }

    /**
     * Gets the {@link BusinessTimeSegment} for a given name.
     * 
     */
    @Override
    public BusinessTimeSegment getSegmentByName(String name, String formName, WorkflowExecutorContext context) throws ARException {
        String eboFormName = getEboFormName();
        // formName must be non-null, since equals is called on it; when it names the segment's own
        // form, the cached lookup path is used instead of a raw query.
        if (formName.equals(eboFormName)) {
            return getSegmentByName(name);
        }

        BusinessTimeSegment segment = null;
        // The query asks for up to 999999999 entries starting at 0, but only the first one is
        // used, so when several rows share the name the result depends on the order the entry
        // service returns.
        List<Entry> entries = entryService.getEntries(getContext(), formName, buildNameQualifier(formName, name), getDataFields(formName), null, 0, 999999999, null);
        if (entries != null && !entries.isEmpty()) {
            Entry entry = entries.get(0);
            // An entry that already is a BusinessTimeSegment is returned unchanged, without
            // setDefaults; only adapted entries get defaults filled.
            if (entry instanceof BusinessTimeSegment) {
                segment = (BusinessTimeSegment) entry;
            } else {
                segment = (BusinessTimeSegment) systemFormService.adaptEntryFor(eboFormName, entry);
                setDefaults(formName, segment);
            }
        }

        if (segment == null || segment.isEmptyEntry()) {
            throw new ARException(2, 644, name);
        }

        return segment;
    }

    /**
     * Fills segment fields that the source form does not define, so an adapted entry from a
     * reduced form still has every value the segment needs; status is overwritten with 1 whatever
     * the form holds.
     */
    private void setDefaults(String formName, BusinessTimeSegment segment) throws ARException {

        // Set values if fields do not exist on the form
        Form form = formRepository.get(formName);
        EBOProperties properties = getSystemFormType().getEboProperties();
        // On a form without the name field, the name is copied from field 2300, which
        // getDataFields always requests, so the value has been loaded.
        if (!form.containsField(properties.getNameField())) {
            // Name field takes the value of field 2300
            segment.put(properties.getNameField(), segment.get(2300));
        }
        if (!form.containsField(2401)) {
            // enabled = yes
            segment.setEnable(1L);
        }
        if (!form.containsField(2403)) {
            // availability = available
            segment.setAvailability(1L);
        }
        // Status is always set to 1
        segment.setStatus(1L);

        if (!form.containsField(2402)) {
            segment.setLevel(1);
        }

        if (!form.containsField(2418)) {
            // The start date is assigned twice, and the second assignment decides the result: if
            // the earliest supported date were 1 January of year Y, the final start date is 1
            // January of Y+1.
            segment.setStartDate(BusinessTimePeriod.EARLIEST_SUPPORTED_DATE.toDateInfo());
            BusinessTimeCalendarDate date = BusinessTimePeriod.EARLIEST_SUPPORTED_DATE;
            // One year after the earliest supported date
            segment.setStartDate(new DateInfo(date.getYear() + 1, date.getMonth(), date.getDayOfMonth()));
        }
        if (!form.containsField(2422)) {
            segment.setStartTime(new Time(0L));
        }
        if (!form.containsField(2419)) {
            segment.setEndDate(BusinessTimePeriod.LAST_SUPPORTED_DATE.toDateInfo());
        }
        if (!form.containsField(2423)) {
            segment.setEndTime(new Time(86399L /* 23:59:59 */));
        }
        if (!form.containsField(2425)) {
            // The duration type depends on another field: 1 when the form has field 2301, 0
            // otherwise.
            long durationType = form.containsField(2301) ? 1L : 0L;
            segment.setDurationType(durationType);
        }
    }

    /**
     * On the segment's own form, the parent's name qualifier is used; on other forms the match is
     * on the EBO name field, or on field 2300 when the form lacks it.
     */
    private Qualification buildNameQualifier(String formName, String name) throws ARException {
        if (formName.equals(getEboFormName())) {
            return super.buildNameQualifier(name);
        }

        // query by the name field, or by field 2300 if the form lacks the name field
        Form form = formRepository.get(formName);
        EBOProperties properties = getSystemFormType().getEboProperties();
        int nameField = properties.getNameField();
        // A null form keeps the EBO name field, so a missing form does not fail here.
        if (form != null && !form.containsField(nameField)) {
            nameField = 2300;
        }

        FieldOperand leftOperand = new FieldOperand(nameField);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(name));

        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    /**
     * Keeps only the data fields present on the form and then adds field 2300, which setDefaults
     * reads for the name; for example, base fields [A, B, C] on a form that has A and C give [A,
     * C, 2300].
     */
    private List<Integer> getDataFields(String formName) throws ARException {
        List<Integer> businessimeDataFields = getDataFields();
        Form form = formRepository.get(formName);
        if (form != null && businessimeDataFields != null && businessimeDataFields.size() > 0) {
            List<Integer> dataFields = new ArrayList<Integer>();
            for (Integer fieldId : businessimeDataFields) {
                if (form.containsField(fieldId)) {
                    dataFields.add(fieldId);
                }
            }

            // always load field 2300
            dataFields.add(2300);
            return dataFields;
        }

        // With no form, or a null or empty base list, the base list is returned unchanged and
        // field 2300 is not added.
        return businessimeDataFields;
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        // The parent's create handling runs first and supplies the entry ID that gets marked.
        String entryId = super.afterCreateEntry(resp, context, entry);
        // Marks the new segment as locked in the current transaction, so later cache additions for
        // it in the same thread take the current-transaction path in addToCacheForGetOperation.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, BUSINESS_SEGMENT_TYPE_STRING, 0);
        return entryId;
    }

    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        super.afterDeleteEntry(context, locator);
        // The deleted entry's ID is taken from the locator, since there is no entry object, and
        // marked the same way as for create and set.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(), BUSINESS_SEGMENT_TYPE_STRING, 0);
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        super.afterSetEntry(context, entry, timestamp, origEvent);
        // Uses the entry's own getEntryId after the parent handling has run.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), BUSINESS_SEGMENT_TYPE_STRING, 0);
    }

    @Override
    protected void addToCacheForGetOperation(BusinessTimeSegment in) throws ARException {
        // The check uses the same type string as the after-hooks, so only segments marked by a
        // create, set or delete on this thread are seen as locked.
        boolean isObjectIsLockedinCurrentTransaction = ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), BUSINESS_SEGMENT_TYPE_STRING);
        if (isObjectIsLockedinCurrentTransaction) {
            // A segment changed in this transaction is cached within it, while any other segment
            // is cached in a separate transaction.
            addToCache(in);
        } else {
            addToCacheInNewTransaction(in);
        }
    }

}
