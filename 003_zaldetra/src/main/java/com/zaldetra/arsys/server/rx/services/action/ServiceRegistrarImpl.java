/*
 * Tracks platform services through OSGi and keeps a registry of the actions they expose, so
 * actions can be looked up by absolute name or listed per bundle. When the tracker reports a new
 * service, a single background thread scans its class hierarchy for methods carrying the Action
 * annotation. Each such method becomes a LocalActionType with parameter metadata read from
 * annotations, cached in three concurrent maps shared by load, unload and lookup. Removal and
 * modification unload a service's actions at once; modification then queues a fresh load. At
 * lookup, outputs tied to a named record definition are expanded into one parameter per field,
 * using the RecordService captured during loading.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterDataConverter;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterPersistenceConverter;
import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.LocalActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.businesstime.BusinessTimeService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveConsumptionReportService;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.email.EmailService;
import com.zaldetra.arsys.rx.services.event.EventStatisticsDataService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.pin.PinService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.WatsonMachineLearningRepository;
import com.zaldetra.arsys.server.rx.services.process.action.ListOperationsService;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiAttachmentService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.validation.Constraint;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;

/**
 * Acts as the service tracker itself: the tracker calls addingService, removedService and
 * modifiedService, and each non-null service returned stays tracked, so the later callbacks
 * receive that same instance.
 */
public class ServiceRegistrarImpl
        extends ServiceTracker<Service, Service>
        implements ServiceRegistrar {

  /**
   * Used to obtain the service instance behind each reference in addingService.
   */
  private final BundleContext bundleContext;

  /**
   * Runs every loadService scan; with the pool settings below it holds at most one thread, so
   * scans run one at a time in submission order.
   */
  private final ExecutorService executor;

  /**
   * Set from the load thread when a RecordService is loaded and read during output expansion;
   * until then it stays null.
   */
  private RecordService recordService;

  /**
   * Bundle map key (the empty string for services without a bundle id) to absolute action name to
   * action type; used to list actions per bundle.
   */
  private final Map<String, Map<String, ActionType>> actionsByBundleId;

  /**
   * Absolute action name to action type across all bundles, for single lookups; kept in step with
   * actionsByBundleId by cacheActionType and unloadService.
   */
  private final Map<String, ActionType> actionsByName;

  /**
   * Bundle map key to service class name to the action names that service registered, so
   * unloadService knows which actions to drop.
   */
  private final Map<String, Map<String, Set<String>>> serviceActionsByBundleId;

  /**
   * Only an ActionResultProperty with this name links a RecordInstance output to a record
   * definition.
   */
  private static final String ACTION_RESULT_PROP_NAME_RECORD_DEF = "recordDefinitionName";

  /**
   * Stands in for a null bundle id as a map key, since ConcurrentHashMap rejects null keys.
   */
  private static final String ROOT_SCOPE_MAP_KEY = "";

  /**
   * LDAP-style OR filter that matches a service registered under any of the 21 listed interface
   * names in its objectClass property.
   */
  public static final String SERVICE_FILTER = String.format(
          "(|(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s)(%s=%s))",
          "objectClass", Service.class.getName(),
          "objectClass", RecordService.class.getName(),
          "objectClass", ActionService.class.getName(),
          "objectClass", BundleService.class.getName(),
          "objectClass", ExpressionService.class.getName(),
          "objectClass", UserMessageService.class.getName(),
          "objectClass", AssociationService.class.getName(),
          "objectClass", BusinessTimeService.class.getName(),
          "objectClass", CognitiveService.class.getName(),
          "objectClass", ChatService.class.getName(),
          "objectClass", WatsonMachineLearningRepository.class.getName(),
          "objectClass", CognitiveConsumptionReportService.class.getName(),
          "objectClass", PinService.class.getName(),
          "objectClass", DocumentService.class.getName(),
          "objectClass", EmailService.class.getName(),
          "objectClass", DataStreamingService.class.getName(),
          "objectClass", WebhookService.class.getName(),
          "objectClass", EventStatisticsDataService.class.getName(),
          "objectClass", WebhookCallbackService.class.getName(),
          "objectClass", ListOperationsService.class.getName(),
          "objectClass", WebApiAttachmentService.class.getName());

  private static Logger logger = PlatformLogFactory.getCommonLogger(ServiceRegistrarImpl.class);

  /**
   * Core size 0 with an unbounded queue means the single worker is created on demand, never more
   * than one, and ends after sixty idle seconds.
   */
  private static final int THREAD_POOL_MIN_SIZE = 0;
  private static final int THREAD_POOL_MAX_SIZE = 1;
  private static final long THREAD_POOL_KEEP_ALIVE_TIME = 60l;

  /**
   * Becomes true once the first ActionService has been handed this registrar, so any later
   * ActionService instance is scanned like any other service.
   */
  private boolean initialized;

  /**
   * Passing null as the customizer makes the tracker call this class's own addingService,
   * modifiedService and removedService.
   */
  public ServiceRegistrarImpl(BundleContext pContext, Filter filter) {
    super(pContext, filter, null);
    bundleContext = pContext;
    actionsByBundleId = new ConcurrentHashMap<String, Map<String, ActionType>>();
    actionsByName = new ConcurrentHashMap<String, ActionType>();
    serviceActionsByBundleId = new ConcurrentHashMap<String, Map<String, Set<String>>>();
    executor = new ThreadPoolExecutor(THREAD_POOL_MIN_SIZE, THREAD_POOL_MAX_SIZE, THREAD_POOL_KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
  }

  /**
   * Bundle id and version come from service properties; a missing version becomes empty, while a
   * missing id stays null and is mapped to the root key further down.
   */
  public Service addingService(ServiceReference<Service> reference) {
    String bundleId = (String) reference.getProperty("bundleId");
    String bundleVersion = getServiceBundleVersion(reference);
    Service service = bundleContext.getService(reference);
    if (service != null) {
      // The first ActionService gets this registrar instead of being scanned, so its own actions
      // are not registered here.
      if (!initialized && service instanceof ActionService) {
        ((ActionServiceImpl) service).setServiceRegistrar(this);
        initialized = true;
      }
      else {
        loadService(service, bundleId, bundleVersion);
      }
    }
    // Returning null for an unresolvable reference leaves it untracked, so removedService and
    // modifiedService are never called for it.
    return service;
  }

  public void removedService(ServiceReference<Service> reference, Service service) {
    String bundleId = (String) reference.getProperty("bundleId");
    // Unload runs on the calling thread, whereas loads are queued on the executor; a load still
    // waiting there runs after this call.
    unloadService(service, bundleId);
  }

  public void modifiedService(ServiceReference<Service> reference, Service service) {
    String bundleId = (String) reference.getProperty("bundleId");
    String bundleVersion = getServiceBundleVersion(reference);
    // The old actions go at once and the reload is only queued, so until the executor runs it the
    // service's actions are absent from every map.
    unloadService(service, bundleId);
    loadService(service, bundleId, bundleVersion);
  }

  private String buildMapKeyFromBundleId(String bundleId) {
    // A null bundle id maps to the root key, so all services outside any bundle share one entry.
    if (bundleId == null) return ROOT_SCOPE_MAP_KEY;
    return bundleId;
  }

  private String getServiceBundleVersion(ServiceReference<Service> reference) {
    String bundleVersion = (String) reference.getProperty("bundleVersion");
    if (bundleVersion == null) {
      // An absent version becomes the empty string before it is stored on each action type.
      bundleVersion = StringUtils.EMPTY;
    }
    return bundleVersion;
  }

  /**
   * Returns immediately; the scan and cache updates happen on the executor thread, and any
   * exception is logged rather than thrown, ending that service's scan.
   */
  private void loadService(final Service service, final String bundleId, final String bundleVersion) {

    executor.execute(new Runnable() {
      public void run() {

        try {

          Class<?> serviceClass = service.getClass();
          String serviceClassName = serviceClass.getName();
          logger.info("loading service " + serviceClassName);

          Set<String> actionNames = new HashSet<String>();

          // scan for actions
          List<Method> annotatedMethods = getMethodsAnnotatedWithAction(serviceClass);
          for (Method m : annotatedMethods) {
            // Each annotated method yields one action type; two methods resolving to the same
            // absolute name replace each other in the caches.
            ActionType actionType = buildMethodActionType(service, serviceClassName, m, bundleId, bundleVersion);

            // save and create the xrefs
            String absoluteActionTypeName = actionType.getActionTypeName();
            cacheActionType(actionType, absoluteActionTypeName, bundleId);
            actionNames.add(absoluteActionTypeName);
          }
          // The name set is recorded only after every method is built, keyed by class name, which
          // is the key unloadService removes by.
          cacheActionNames(actionNames, serviceClassName, bundleId);

          // Captured so later output expansion can read record definitions; the last RecordService
          // loaded is the one used.
          if (service instanceof RecordService) {
            recordService = (RecordService) service;
          }

        }
        catch (Exception e) {
          logger.error("Cannot load the service", e);
        }
      }
    });
  }

  /**
   * Both maps are keyed by the absolute name; a later action with the same name overwrites the
   * earlier entry.
   */
  private void cacheActionType(ActionType actionType, String actionTypeName, String bundleId) {
    String mapKey = buildMapKeyFromBundleId(bundleId);
    Map<String, ActionType> actionOfApp = actionsByBundleId.get(mapKey);
    if (actionOfApp == null) {
      actionOfApp = new ConcurrentHashMap<String, ActionType>();
      actionsByBundleId.put(mapKey, actionOfApp);
    }
    actionOfApp.put(actionTypeName, actionType);
    actionsByName.put(actionType.getActionTypeName(), actionType);
  }

  /**
   * Replaces any earlier name set for the same service class in that bundle, so two services of
   * one class share one entry.
   */
  private void cacheActionNames(Set<String> actionNames, String serviceClassName, String bundleId) {
    String mapKey = buildMapKeyFromBundleId(bundleId);
    Map<String, Set<String>> servicesOfApp = serviceActionsByBundleId.get(mapKey);
    if (servicesOfApp == null) {
      servicesOfApp = new ConcurrentHashMap<String, Set<String>>();
      serviceActionsByBundleId.put(mapKey, servicesOfApp);
    }
    servicesOfApp.put(serviceClassName, actionNames);
  }

  /**
   * Removes only the actions recorded for this service class under this bundle, then drops emptied
   * inner maps so per-bundle listings find no stale bundle.
   */
  private void unloadService(Service service, String bundleId) {
    String serviceClassName = service.getClass().getName();
    logger.info(String.format("unloading service %s for bundle %s", serviceClassName, bundleId));

    String mapKey = buildMapKeyFromBundleId(bundleId);
    Map<String, Set<String>> servicesOfApp = serviceActionsByBundleId.get(mapKey);
    Map<String, ActionType> actionsOfApp = actionsByBundleId.get(mapKey);
    if (servicesOfApp != null) {
      // Null when the service had no recorded names, for example the ActionService that received
      // this registrar.
      Set<String> actionNames = servicesOfApp.remove(serviceClassName);

      if (actionsOfApp != null) {

        if (actionNames != null) {
          for (String actionName : actionNames) {
            actionsOfApp.remove(actionName);
            actionsByName.remove(actionName);
          }
        }

        if (actionsOfApp.isEmpty()) {
          actionsByBundleId.remove(mapKey);
        }
      }

      if (servicesOfApp.isEmpty()) {
        serviceActionsByBundleId.remove(mapKey);
      }
    }

  }

  /**
   * Collects annotated methods declared on the class and each superclass up to Object, including
   * non-public ones; interfaces are not searched, and a method annotated at two levels of the
   * hierarchy is returned twice.
   */
  private static List<Method> getMethodsAnnotatedWithAction(Class<?> type) {

    Class<? extends Annotation> annotation = Action.class;
    List<Method> methods = new ArrayList<Method>();
    Class<?> klass = type;

    while (klass != Object.class) {
      // need to iterated thought hierarchy in order to retrieve methods from above the current object
      for (Method method : klass.getDeclaredMethods()) {
        if (method.isAnnotationPresent(annotation)) {
          methods.add(method);
        }
      }
      // move to the upper class in the hierarchy in search for more methods
      klass = klass.getSuperclass();
    }

    return methods;
  }

  /**
   * Builds the action descriptor for one annotated method: absolute name, scope, optional custom
   * manager, input parameters in declaration order and the output parameter.
   */
  private ActionType buildMethodActionType(final Service service, final String serviceName, final Method method,
          final String bundleId, final String bundleVersion) {

    Action methodAnnotation = method.getAnnotation(Action.class);
    String actionTypeName = methodAnnotation.name();
    // An empty name in the annotation falls back to the Java method name.
    if (actionTypeName.isEmpty()) {
      actionTypeName = method.getName();
    }
    String absoluteName = buildAbsoluteActionTypeName(actionTypeName, bundleId);
    // Scope is SERVICE_ONLY when so annotated; PUBLIC when annotated PUBLIC, or when the bundle id
    // is null or empty and the annotation is not PLATFORM_ONLY; otherwise BUNDLE. So a BUNDLE
    // method on a service with a null bundle id becomes PUBLIC, while a PLATFORM_ONLY one there
    // becomes BUNDLE.
    Scope scope = Scope.BUNDLE;
    if (methodAnnotation.scope() == Scope.SERVICE_ONLY) {
      scope = Scope.SERVICE_ONLY;
    }
    else if (methodAnnotation.scope() == Scope.PUBLIC || ((bundleId == null || bundleId.equals(""))
            && methodAnnotation.scope() != Scope.PLATFORM_ONLY)) {
      scope = Scope.PUBLIC;
    }

    Class<? extends CustomActionManager> manager = methodAnnotation.manager();

    CustomActionManager customActionManager = null;
    // NoCustomActionManager marks the absence of a manager; any other class needs an accessible
    // no-argument constructor, and a failure to instantiate becomes error 8790.
    if (manager != null && !manager.isAssignableFrom(Action.NoCustomActionManager.class)) {
      try {
        customActionManager = manager.newInstance();
      }
      catch (SecurityException | IllegalArgumentException | InstantiationException | IllegalAccessException e) {
        throw new RxFrameworkException(8790, e, new Object[0]);
      }
    }

    Class<?> returnType = method.getReturnType();
    Type returnGenericType = method.getGenericReturnType();
    // The return value is described as a parameter named output that is never marked required.
    ServiceParameter paramOut = new ServiceParameter("output", false, returnType, returnGenericType);

    List<ServiceParameter> paramIn = new ArrayList<ServiceParameter>();
    Annotation[][] paramAnnotations  = method.getParameterAnnotations();
    Parameter[] parameters = method.getParameters();
    Class<?>[] paramTypes = method.getParameterTypes();
    Type[] paramGenericTypes = method.getGenericParameterTypes();

    // The four reflection arrays are parallel, indexed by parameter position, so one index walks
    // them together.
    int paramIndex = 0;
    for (Annotation[] paramAnnotationsOfOne : paramAnnotations) {

      Class<?> paramType = paramTypes[paramIndex];
      Type paramGenericType = paramGenericTypes[paramIndex];
      Parameter parameter = parameters[paramIndex];

      ServiceParameter serviceParameter = convertAnnotions(paramIndex, paramType, paramGenericType,
              paramAnnotationsOfOne, parameter);

      paramIn.add(serviceParameter);
      paramIndex++;
    }

    // The expand flag is computed once here from the output's structure; the expansion itself
    // waits until lookup.
    return new LocalActionType(absoluteName, methodAnnotation.displayName(), methodAnnotation.isDeprecated(),
            methodAnnotation.deprecatedText(), bundleId, bundleVersion, serviceName, service, method, paramIn, paramOut,
            scope, isOutputParamNeedToExpandOnGet(paramOut), customActionManager);
  }

  /**
   * Reads one parameter's annotations: any Bean Validation constraint marks it required, and an
   * ActionParameter supplies its name, localizable flag and optional converters.
   */
  private ServiceParameter convertAnnotions(int currentIndex, Class<?> paramType, Type paramGenericType,
          Annotation[] annotations, Parameter parameter) {
    String paramName = null;
    boolean isLocalizable = false;
    boolean isRequiredParam = false;

    ActionParameterPersistenceConverter<?, ?> persistenceConverter = null;
    ActionParameterDataConverter<?> dataConverter = null;

    for (Annotation annotation : annotations) {

      // Any annotation whose own type carries Constraint counts, such as NotNull, not only one
      // specific annotation.
      if (isConstraintAnnotation(annotation.annotationType())) {
        isRequiredParam = true;
      }

      if (annotation instanceof ActionParameter) {

        ActionParameter actionParameter = (ActionParameter) annotation;

        paramName = actionParameter.name();
        isLocalizable = actionParameter.isLocalizable();

        Class<? extends ActionParameterPersistenceConverter<?, ?>> persistenceConverterClass = actionParameter
                .persistenceConverter();
        // Sentinel classes stand for no converter; real converters are instantiated fresh for each
        // parameter, with failures reported as error 8790.
        if (persistenceConverterClass != null
                && !persistenceConverterClass.equals(ActionParameter.NoPersistenceConverter.class)) {
          try {
            persistenceConverter = persistenceConverterClass.newInstance();
          }
          catch (SecurityException | IllegalArgumentException | InstantiationException | IllegalAccessException e) {
            throw new RxFrameworkException(8790, e, new Object[0]);
          }
        }

        Class<? extends ActionParameterDataConverter<?>> dataConverterClass = actionParameter.dataConverter();
        if (dataConverterClass != null && !dataConverterClass.equals(ActionParameter.NoDataConverter.class)) {
          try {
            dataConverter = dataConverterClass.newInstance();
          }
          catch (SecurityException | IllegalArgumentException | InstantiationException | IllegalAccessException e) {
            throw new RxFrameworkException(8790, e, new Object[0]);
          }
        }
      }

    }

    // Without an ActionParameter name, reflection supplies one, which is the source name only when
    // compiled with parameter names retained and otherwise arg0, arg1 and so on.
    if (paramName == null) {
      paramName = parameter.getName();
    }

    return new ServiceParameter(paramName, isRequiredParam, paramType, paramGenericType, isLocalizable,
            persistenceConverter, dataConverter);
  }

  /**
   * True when the annotation type is meta-annotated with the Bean Validation Constraint
   * annotation.
   */
  private boolean isConstraintAnnotation(Class<? extends Annotation> annotationType) {
    Constraint constraint = annotationType.getAnnotation(Constraint.class);
    if (constraint == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Mutates the parameter tree in place: a RecordInstance node has its type detail replaced by the
   * record definition's fields, and any other node passes the call to each member, so nested
   * record outputs are found at any depth.
   */
  private void expandParamOutOnRecordInstance(ServiceParameter paramOut, String bundleId) {

    if (paramOut.getType().equals(RecordInstance.class)) {
      // A null result, meaning no linked definition, leaves the existing detail untouched.
      ServiceParameter[] newMemberFields = rebuildServiceParameters(paramOut.getField(), bundleId);
      if (newMemberFields != null) {
        paramOut.setTypeDetail(newMemberFields);
      }
    }
    else {
      ServiceParameter[] memberFields = paramOut.getTypeDetail();
      if (memberFields != null) {
        for (ServiceParameter memberField : memberFields) {
          expandParamOutOnRecordInstance(memberField, bundleId);
        }
      }
    }

  }

  /**
   * Returns one non-required parameter per field of the linked record definition, or null when the
   * field has no usable ActionResultProperty.
   */
  private ServiceParameter[] rebuildServiceParameters(Field serviceParameterField, String bundleId) {
    if (!isRecordInstaceParameterWithRecordDefinitionName(serviceParameterField)) {
      return null;
    }

    ActionResultProperty actionResultProp = serviceParameterField.getAnnotation(ActionResultProperty.class);
    String recordDefinitionName = actionResultProp.value();

    ServiceParameter[] result = null;

    // get definition method required the bundle id in ThreadLocalContext be set
    String existingDefaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
    String bundleScope = bundleId + ":";
    ThreadLocalContext.putValue("default-bundle-scope", bundleScope);
    try {
      RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
      List<FieldDefinition<? extends StorageType>> fieldDefs = recordDefinition.getFieldDefinitions();

      result = new ServiceParameter[fieldDefs.size()];

      int i = 0;
      for (FieldDefinition<? extends StorageType> fd : fieldDefs) {

        Class<?> javaType = getJavaTypeForFieldDefinition(fd.getStorageTypeClass());
        // Field parameters are never marked required and use the mapped Java class as both the raw
        // and the generic type.
        result[i++] = new ServiceParameter(fd.getName(), false, javaType, (Type) javaType);

      }
      return result;
    }
    finally {
      ThreadLocalContext.putValue("default-bundle-scope", existingDefaultBundleScope);
    }
  }

  /**
   * Date-only and date-time storage both map to Date, real to Float and integer to Integer; any
   * storage class not listed falls back to String.
   */
  private Class<?> getJavaTypeForFieldDefinition(Class<? extends StorageType> storageTypeClass) {

    if (storageTypeClass == CharacterFieldStorageType.class) {
      return String.class;
    }
    else if (storageTypeClass == DateOnlyFieldStorageType.class || storageTypeClass == DateTimeFieldStorageType.class) {
      return Date.class;
    }
    else if (storageTypeClass == DecimalFieldStorageType.class) {
      return BigDecimal.class;
    }
    else if (storageTypeClass == IntegerFieldStorageType.class) {
      return Integer.class;
    }
    else if (storageTypeClass == RealFieldStorageType.class) {
      return Float.class;
    }
    else {
      // return String as the default type for all other field storage types
      return String.class;
    }
  }

  /**
   * Returns the action found by absolute name even when its scope blocks expansion. The output is
   * expanded only when flagged at build time and the action is PUBLIC or its bundle id, parsed
   * from the name, equals the thread's default bundle scope; expansion failures surface as error
   * 931.
   */
  public ActionType getActionType(String actionTypeName) {
    ActionType actionType = actionsByName.get(actionTypeName);
    if (actionType != null) {
      String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
      String actionBundleId = Definition.getBundleIdFromDefinitionName(actionTypeName);
      if (((actionBundleId != null && actionBundleId.equals(defaultBundleScope)) || actionType.getScope() == Scope.PUBLIC)
              && actionType.isExpandOutputParamOnGet()) {
        try {
          expandParamOutOnRecordInstance(actionType.getParamOut(), actionBundleId);
        }
        catch (Exception ex) {
          throw new RxFrameworkException(931, "invalid record definition", ex);
        }
      }
    }
    return actionType;
  }

  /**
   * With no bundle id the name is used as given; otherwise a leading colon is ensured before
   * Definition combines it with the bundle id, so send and :send yield the same absolute name.
   */
  private String buildAbsoluteActionTypeName(String actionTypeName, String bundleId) {
    String absoluteActionTypeName = null;
    if (bundleId == null) {
      absoluteActionTypeName = actionTypeName;
    }
    else {
      String relativeActionTypeNameWithPrefix = actionTypeName;
      if (actionTypeName != null && !actionTypeName.startsWith(":")) {
        relativeActionTypeNameWithPrefix = ":" + actionTypeName;
      }
      absoluteActionTypeName = Definition.buildAbsoluteName(relativeActionTypeNameWithPrefix, bundleId);
    }
    return absoluteActionTypeName;
  }

  /**
   * Sorts and deduplicates through a TreeSet with ActionTypeComparator. Ids are used directly as
   * map keys, so root actions need the empty string. An action is listed if its bundle is the
   * thread's default bundle scope or it is PUBLIC, never if SERVICE_ONLY; one whose expansion
   * fails is logged and left out instead of failing the call.
   */
  public Collection<ActionType> getAllActionTypes(List<String> bundleIds) {

    String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
    Collection<ActionType> result = new TreeSet<ActionType>(new ActionTypeComparator());

    for (String bundleId : bundleIds) {
      Map<String, ActionType> actionsOfApp = actionsByBundleId.get(bundleId);

      if (actionsOfApp != null) {
        Collection<ActionType> applicationActionTypes = actionsOfApp.values();
        for (ActionType at : applicationActionTypes) {
          // -- don't return actions for services
          if ((bundleId.equals(defaultBundleScope) || at.getScope() == Scope.PUBLIC)
                  && at.getScope() != Scope.SERVICE_ONLY) {
            try {
              if (at.isExpandOutputParamOnGet()) {
                expandParamOutOnRecordInstance(at.getParamOut(), bundleId);
              }
              result.add(at);
            }
            catch (Exception ex) {
              logger.warn(ex.toString());
            }

          }
        }
      }
    }

    return result;
  }

  /**
   * Decides at build time whether lookups must expand the output: true for a RecordInstance tied
   * to a record definition name, or for any nested member that is, stopping at the first match.
   */
  private boolean isOutputParamNeedToExpandOnGet(ServiceParameter param) {

    if (param == null || param.getType() == null) {
      return false;
    }

    boolean outputParamNeedToExpand = false;
    if (param.getType().equals(RecordInstance.class)) {
      outputParamNeedToExpand = isRecordInstaceParameterWithRecordDefinitionName(param.getField());
    }
    else {
      ServiceParameter[] memberFields = param.getTypeDetail();
      if (memberFields != null) {
        for (ServiceParameter memberField : memberFields) {
          outputParamNeedToExpand = isOutputParamNeedToExpandOnGet(memberField);
          if (outputParamNeedToExpand) {
            return outputParamNeedToExpand;
          }
        }
      }
    }
    return outputParamNeedToExpand;
  }

  /**
   * Requires a backing field whose ActionResultProperty has the name recordDefinitionName and a
   * non-blank value; a missing field or annotation yields false.
   */
  private boolean isRecordInstaceParameterWithRecordDefinitionName(Field recordInstanceParameterField) {
    if (recordInstanceParameterField != null) {

      ActionResultProperty actionResultProp = recordInstanceParameterField.getAnnotation(ActionResultProperty.class);
      String propName = actionResultProp != null ? actionResultProp.name() : null;
      String propValue = actionResultProp != null ? actionResultProp.value() : null;

      if (propName != null && propName.equals(ACTION_RESULT_PROP_NAME_RECORD_DEF) && StringUtils.isNotBlank(propValue)) {
        return true;
      }

    }
    return false;
  }

}
