/*
 * Turns system event classes into cached event types and hidden pseudo forms, and publishes event
 * instances to a message publisher. A class is reduced by reflection to those of its own fields
 * that have public accessor pairs; the type is then stored per bundle and by name, and a form is
 * built with one field per attribute. Registration runs on a one-thread executor, so a lookup made
 * right after registerEvent can miss the type and throw. Lookups by name succeed only when the
 * name carries no bundle id or the bundle id equals the tenant in the thread-local
 * "default-bundle-scope" value.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.rule.domain.EmailReceiveEvent;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventAttribute;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackSystemEvent;
import com.zaldetra.arsys.server.domain.runtime.jms.SystemEventData;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.rule.SystemEventTypeComparator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class SystemEventServiceImpl implements SystemEventService {

    /**
     * Thread pool minimum size
     */
    private static final int THREAD_POOL_MIN_SIZE = 0;

    /**
     * Thread pool maximum size
     */
    private static final int THREAD_POOL_MAX_SIZE = 1;

    /**
     * thread life in seconds
     */
    private static final long THREAD_POOL_KEEP_ALIVE_TIME = 60L;

    /**
     * logger for this class.
     */
    private static Logger logger = PlatformLogFactory.getCommonLogger(SystemEventServiceImpl.class);

    /**
     * System Event cache by bundle id
     */
    private final Map<String, Map<String, SystemEventType>> systemEventTypesByBundleId = new ConcurrentHashMap<>();

    /**
     * System Event cache by name
     */
    private final Map<String, SystemEventType> systemEventTypesByName = new ConcurrentHashMap<>();

    /**
     * System Event Forms cache by name.
     * For each system event type a dummy hidden form will be created in the background
     */
    private final Map<String, Form> systemEventFormsByName = new ConcurrentHashMap<>();


    /**
     * With a core size of 0 and an unbounded queue, the pool never grows past one worker, because
     * the maximum only matters when the queue rejects a task. Registration tasks therefore run one
     * at a time, in submission order, and the idle thread exits after 60 seconds.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(THREAD_POOL_MIN_SIZE, THREAD_POOL_MAX_SIZE, THREAD_POOL_KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());

    /**
     * Must be injected before publishEvent is called, since publishEvent uses it without a check.
     */
    private MessagePublisher systemEventPublisher;

    public void setSystemEventPublisher(MessagePublisher systemEventPublisher) {
        this.systemEventPublisher = systemEventPublisher;
    }

    /**
     * Both built-in events pass a null bundle, so their types are stored under the "" key of the
     * per-bundle cache.
     */
    public void init() {
        registerEvent(EmailReceiveEvent.class, null);
        registerEvent(WebhookCallbackSystemEvent.class, null);
    }

    @Override
    public void registerEvent(Class<? extends SystemEvent> systemEvent, final String bundleId) {
        // Returns before the type exists; the caches are filled only once the queued executor task
        // has run.
        loadSystemEvent(systemEvent, bundleId);
    }

    /**
     * Builds and caches the system event type asynchronously.
     */
    private void loadSystemEvent(final Class<? extends SystemEvent> systemEvent, final String bundleId) {
        // If building the type throws inside this task, nothing is cached for that class and
        // callers later get the not-found exception.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Build the System Event type
                SystemEventType systemEventType = buildSystemEventType(systemEvent, bundleId);
                // Cache System event type and its form
                cacheSystemEventType(systemEventType, bundleId);
            }
        });
    }

    @Override
    public void publishEvent(SystemEvent systemEvent) throws ARException {
        String tenantId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        final CallContext callContext = ThreadLocalStorage.getCallContext();
        // Every published event is tagged as a CREATE execution event, whatever the event instance
        // holds.
        SystemEventData systemEventData = new SystemEventData(callContext, systemEvent, Filter.ExecutionEvent.CREATE, tenantId);
        try {
            systemEventPublisher.sendMessage(systemEventData);
        } catch (MessagingException e) {
            // Messaging failures are not rethrown here; they are passed to ExceptionUtil with code
            // 8505 at error level.
            ExceptionUtil.handleException(e, 8505, LogLevel.ERROR, LogType.SGRP, ThreadLocalStorage.getLogContext());
        }

    }

    @Override
    public SystemEventType getSystemEventType(String systemEventName) {

        SystemEventType systemEventType = null;
        String tenantId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        String systemEventTypeBundleId = Definition.getBundleIdFromDefinitionName(systemEventName);
        // For example, with tenant "t1", a name whose bundle id is "t1" is looked up; a name with
        // another bundle id is never looked up and falls through to the not-found branch.
        if ("".equals(systemEventTypeBundleId) || systemEventTypeBundleId.equals(tenantId)) {
            systemEventType = systemEventTypesByName.get(systemEventName);
        }

        //if system event type is not found, throw exception
        if (systemEventType == null) {
            logger.error(new StringBuilder(String.valueOf(systemEventName)).append(" System Event not found.").toString());
            // Both a missing name and a name from another bundle end up here with code 1755, so
            // callers cannot tell the two cases apart.
            throw new RxFrameworkException(1755, systemEventName);
        }
        return systemEventType;
    }

    @Override
    public Collection<SystemEventType> getAllSystemEventTypes(List<String> bundleIds) {
        // Ordering and duplicate removal follow SystemEventTypeComparator, so types that it ranks
        // as equal appear only once even if they come from different bundles.
        Collection<SystemEventType> result = new TreeSet<>(new SystemEventTypeComparator());

        // Bundle ids with no cached types are skipped. Types registered with a null bundle are
        // returned only if "" is in the list.
        for (String bundleId : bundleIds) {
            Map<String, SystemEventType> eventTypesOfBundle = systemEventTypesByBundleId.get(bundleId);
            if (eventTypesOfBundle != null) {
                Collection<SystemEventType> eventTypes = eventTypesOfBundle.values();
                for (SystemEventType systemEventType : eventTypes) {
                    result.add(systemEventType);
                }
            }
        }
        return result;
    }

    @Override
    public Form getSystemEventTypeForm(String systemEventName) {
        Form systemEventTypeForm = null;
        String tenantId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        String systemEventTypeBundleId = Definition.getBundleIdFromDefinitionName(systemEventName);
        // Applies the same bundle-scope rule as getSystemEventType, against the form cache instead
        // of the type cache.
        if ("".equals(systemEventTypeBundleId) || systemEventTypeBundleId.equals(tenantId)) {
            systemEventTypeForm = systemEventFormsByName.get(systemEventName);
        }

        //if system event type is not found, throw exception
        if (systemEventTypeForm == null) {
            logger.error(new StringBuilder(String.valueOf(systemEventName)).append(" System Event not found.").toString());
            throw new RxFrameworkException(1755, systemEventName);
        }
        return systemEventTypeForm;
    }

    /**
     * Called only from tasks on the single executor thread. The get-then-put for a new bundle map
     * therefore has no competing writer.
     */
    private void cacheSystemEventType(SystemEventType systemEventType, String bundleId) {
        String mapKey = buildMapKeyFromBundleId(bundleId);

        Map<String, SystemEventType> systemEventsOfApp = systemEventTypesByBundleId.get(mapKey);
        if (systemEventsOfApp == null) {
            systemEventsOfApp = new ConcurrentHashMap<>();
            systemEventTypesByBundleId.put(mapKey, systemEventsOfApp);
        }
        // The key is the fully qualified class name. Registering the same class again replaces the
        // entry, and in the by-name cache the last registration wins across bundles.
        systemEventsOfApp.put(systemEventType.getEventTypeName(), systemEventType);

        //also, add to systemEventTypesByName cache
        systemEventTypesByName.put(systemEventType.getEventTypeName(), systemEventType);

        //create a pseudo form for this
        Form systemEventForm = buildPseudoSystemEventForm(systemEventType);
        // The form is stored after the type is visible in the by-name cache. For a moment,
        // getSystemEventType can succeed while getSystemEventTypeForm still throws.
        systemEventFormsByName.put(systemEventType.getEventTypeName(), systemEventForm);
    }

    /**
     * A null bundle is mapped to "" because ConcurrentHashMap rejects null keys.
     */
    private String buildMapKeyFromBundleId(String bundleId) {
        if (bundleId == null) {
            return "";
        }
        return bundleId;
    }

    private SystemEventType buildSystemEventType(Class<? extends SystemEvent> systemEvent, String bundleId) {
        // For EmailReceiveEvent, the type name is the fully qualified class name and the display
        // name is "EmailReceiveEvent".
        String eventTypeName = systemEvent.getName();
        String eventTypeDisplayName = systemEvent.getSimpleName();
        List<SystemEventAttribute> systemEventAttributes = new ArrayList<>();

        // getDeclaredFields returns only fields declared on this class, so inherited fields never
        // become attributes. Reflection does not guarantee their order, which also decides the
        // form field ids.
        Field[] fields = systemEvent.getDeclaredFields();
        for (Field field : fields) {
            //check if the field has get/set methods, if yes, add it to attribute list
            if (isReadWriteMethodExist(systemEvent, field)) {
                SystemEventAttribute systemEventAttribute = new SystemEventAttribute(field);
                systemEventAttributes.add(systemEventAttribute);
            }
        }
        return new SystemEventType(eventTypeName, eventTypeDisplayName, bundleId, systemEventAttributes);
    }

    /**
     * This method builds a dummy form for every system event type available
     *
     * @param systemEventType the system event type to build the form for
     * @return the dummy form
     */
    private Form buildPseudoSystemEventForm(SystemEventType systemEventType) {
        RegularForm systemEventForm = new RegularFormImpl();
        systemEventForm.setName(systemEventType.getEventTypeName());
        ((RegularFormImpl) systemEventForm).setDataFormName(systemEventType.getEventTypeName());

        if (CollectionUtils.isNotEmpty(systemEventType.getEventAttributes())) {
            List<SystemEventAttribute> systemEventAttributes = systemEventType.getEventAttributes();
            if (CollectionUtils.isNotEmpty(systemEventAttributes)) {

                // Ids are assigned 1..n in attribute order; three attributes get ids 1, 2 and 3.
                // They are unique only within this form.
                int dummyFieldId = 1;
                for (SystemEventAttribute systemEventAttribute : systemEventAttributes) {
                    // The attribute's declared type picks the field class through buildField
                    // below.
                    DataType dataType = ConversionUtil.getArDataType(systemEventAttribute.getType());
                    com.zaldetra.arsys.domain.field.Field field = buildField(dataType);
                    //frame a dummy field
                    field.setName(systemEventAttribute.getParamName());
                    field.setId(dummyFieldId);
                    dummyFieldId++;
                    systemEventForm.addField(field);
                }
                return systemEventForm;
            }
        }

        return systemEventForm;
    }

    private com.zaldetra.arsys.domain.field.Field buildField(DataType dataType) {
        com.zaldetra.arsys.domain.field.Field field;
        // Only INTEGER and TIME get dedicated field classes; every other data type, including
        // other numeric ones, becomes a character field.
        switch (dataType) {
            case INTEGER:
                field = new IntegerFieldImpl();
                break;
            case TIME:
                field = new DateTimeFieldImpl();
                break;
            default:
                field = new CharacterFieldImpl();
        }
        return field;
    }

    /**
     * Returns true only when the class itself declares a public getter (getX, or isX when getX is
     * absent) and a public setX whose single parameter has exactly the field's type. For example,
     * an int field "count" needs public getCount() and setCount(int).
     */
    private boolean isReadWriteMethodExist(Class<? extends SystemEvent> systemEvent, Field field) {
        boolean isReadMethodExist = false;
        boolean isWriteMethodExist = false;
        // capitalize only uppercases the first character, so a field "url" is matched against
        // getUrl, isUrl and setUrl.
        String capitalizedFieldName = StringUtils.capitalize(field.getName());
        String getterMethodName = new StringBuilder("get").append(capitalizedFieldName).toString();
        String getterIsMethodName = new StringBuilder("is").append(capitalizedFieldName).toString();
        String setterMethodName = new StringBuilder("set").append(capitalizedFieldName).toString();
        boolean checkIsMethodExist = false;
        try {
            Method getterMethod = systemEvent.getDeclaredMethod(getterMethodName);
            if (getterMethod != null) {
                if (Modifier.isPublic(getterMethod.getModifiers())) {
                    isReadMethodExist = true;
                }
            }
        } catch (NoSuchMethodException | SecurityException e) {
            // The isX form is tried only when getX is not declared at all. A declared but
            // non-public getX leaves the read flag false, and isX is not checked.
            checkIsMethodExist = true;
        }
        try {
            if (checkIsMethodExist) {
                Method getterIsMethod = systemEvent.getDeclaredMethod(getterIsMethodName);
                if (getterIsMethod != null) {
                    if (Modifier.isPublic(getterIsMethod.getModifiers())) {
                        isReadMethodExist = true;
                    }
                }
            }
            if (isReadMethodExist) {
                // The lookup needs an exact parameter type; setCount(Integer) does not match an
                // int field.
                Method setterMethod = systemEvent.getDeclaredMethod(setterMethodName, field.getType());
                if (setterMethod != null) {
                    if (Modifier.isPublic(setterMethod.getModifiers())) {
                        isWriteMethodExist = true;
                    }
                }
            }
        } catch (NoSuchMethodException | SecurityException e) {
            // A missing isX or setter clears both flags, so the field is left out of the
            // attributes.
            isReadMethodExist = false;
            isWriteMethodExist = false;
        }
        if (isReadMethodExist && isWriteMethodExist) {
            return true;
        }
        return false;
    }
}
