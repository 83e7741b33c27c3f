/*
 * Stores, reads and deletes data source configurations by converting them to and from the
 * DataSource objects kept by the AR data source service. It also lists a data source's tables and
 * fields through the ARDBC extension registered under the source's type. Writes pass the
 * configuration through validate and then the extension's encrypt before conversion, and reads
 * decrypt it after conversion. A lookup can use a GUID, a name, or an alias resolved through the
 * alias mapping service in a bundle scope. The collaborators are set through setters and must all
 * be set before use, and each call takes its context from ContextUtils and its default bundle
 * scope from a thread-local. ARException is mostly rethrown wrapped in RxFrameworkException,
 * sometimes after its status has been rewritten by translate.
 */
package com.zaldetra.arsys.server.rx.services.datasource.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.datasource.repository.DataSourceRepository;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.datasource.DataSourceService;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.datasource.converter.DataSourceConfigurationToDataSourceConverter;
import com.zaldetra.arsys.server.rx.services.datasource.converter.DataSourceToDataSourceConfigurationConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.ArFieldToStorageTypeConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.rx.services.record.converter.FieldConverterUtil;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class ArDataSourceRepository extends ArDefinitionRepository implements DataSourceRepository {

    protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArDataSourceRepository.class);

    /**
     * Performs all storage of DataSource objects: create, set, delete, and lookups by GUID or
     * name; it also supplies the alias mapping type and the system form name.
     */
    private DataSourceService arDataSourceService;
    /**
     * Resolves ARDBC extensions by type name, lists the registered type names, and builds the
     * internal call context handed to extensions.
     */
    private ExtensionFactory extensionFactory;
    private AliasMappingService aliasMappingService;
    private RecordService recordService;
    private BundleService bundleService;

    public void setArDataSourceService(DataSourceService arDataSourceService) {
        this.arDataSourceService = arDataSourceService;
    }

    public void setExtensionFactory(ExtensionFactory extensionFactory) {
        this.extensionFactory = extensionFactory;
    }

    public void setAliasMappingService(AliasMappingService aliasMappingService) {
        this.aliasMappingService = aliasMappingService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    /**
     * Sets the bundle service.
     *
     * @param bundleService the new bundle service
     */
    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }


    /**
     * Validates and then encrypts the caller's configuration in place, so the stored source holds
     * the extension's encrypted form. The id is then copied back from the converted DataSource's
     * GUID, which gives the caller the id it needs for get, update and delete.
     */
    @Override
    public void create(DataSourceConfiguration dataSourceConfiguration) {
        try {
            validate(dataSourceConfiguration);
            encrypt(dataSourceConfiguration);
            DataSourceConfigurationToDataSourceConverter converter = new DataSourceConfigurationToDataSourceConverter(dataSourceConfiguration, null);
            DataSource dataSource = converter.convert();
            arDataSourceService.create(getCallContext(), dataSource);
            dataSourceConfiguration.setId(dataSource.getGUID());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Resolves the GUID to a DataSource first because the service deletes by name, not by GUID.
     */
    @Override
    public void delete(String dataSourceId) {
        try {
            DataSource dataSource = arDataSourceService.getByGUID(getCallContext(), dataSourceId);
            arDataSourceService.delete(getCallContext(), dataSource.getName());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Decrypts only after conversion, undoing the encrypt done in create and update. A lookup
     * error with status 302 is rewritten to 5151 carrying the requested id before it is wrapped.
     */
    @Override
    public DataSourceConfiguration get(String dataSourceId)  {
        try {
            DataSource dataSource = arDataSourceService.getByGUID(getCallContext(), dataSourceId);
            DataSourceToDataSourceConfigurationConverter converter = new DataSourceToDataSourceConfigurationConverter(dataSource);
            DataSourceConfiguration dataSourceConfiguration = converter.convert();
            decrypt(dataSourceConfiguration);
            return dataSourceConfiguration;
        } catch (ARException e) {
            translate(e, 302, 5151, dataSourceId);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Validation and encryption change the caller's object before the stored source is fetched, so
     * the configuration stays encrypted even when the GUID lookup fails. The stored DataSource
     * goes to the converter with the new configuration, and the result replaces the stored source
     * through set.
     */
    @Override
    public void update(DataSourceConfiguration dataSourceConfiguration) {
        try {
            validate(dataSourceConfiguration);
            encrypt(dataSourceConfiguration);
            DataSource existingDataSource = arDataSourceService.getByGUID(getCallContext(), dataSourceConfiguration.getId());
            DataSourceConfigurationToDataSourceConverter converter = new DataSourceConfigurationToDataSourceConverter(dataSourceConfiguration, existingDataSource);
            DataSource dataSource = converter.convert();
            arDataSourceService.set(getCallContext(), dataSource);
        } catch (ARException e) {
            translate(e, 302, 5151, dataSourceConfiguration.getId());
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Each name returned by the extension factory for ARDBCExtension is a valid data source type,
     * and validate forbids data source names that match one of them.
     */
    @Override
    public List<String> getTypes() {
        return extensionFactory.getAllExtensionNames(ARDBCExtension.class);
    }

    /**
     * The service is already asked for mappings of the data source alias type, and the stream
     * filters on that type again, so only aliases whose type matches exactly are returned.
     */
    @Override
    public List<String> getAliases() {
        List<String> dataSourceAliasNames = new ArrayList<>();
        try {
            List<AliasMapping> aliasMappings = aliasMappingService.getAliasMappings(getCallContext(), arDataSourceService.getAliasMappingType(), getDefaultBundleScope());
            aliasMappings.stream()
                    .filter(aliasMapping -> arDataSourceService.getAliasMappingType().equals(aliasMapping.getAliasType()))
                    .forEach(aliasMapping -> dataSourceAliasNames.add(aliasMapping.getAliasName()));
            return dataSourceAliasNames;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * A null or blank type returns an empty list without any lookup. Otherwise every name from
     * getNameList(0L) costs one more service lookup through getDataSourceType, and a name whose
     * source is missing gives null, which never equals the requested type.
     */
    @Override
    public List<String> getByType(String dataSourceType) {
        List<String> dataSourceNames = new ArrayList<>();
        try {
            if (dataSourceType == null || dataSourceType.isBlank()) {
                return dataSourceNames;
            }
            List<String> tempDataSourceNames = arDataSourceService.getNameList(0L);
            if (tempDataSourceNames == null || tempDataSourceNames.isEmpty()) {
                return dataSourceNames;
            }
            dataSourceNames = tempDataSourceNames.stream()
                 .filter(dataSourceName -> dataSourceType.equals(getDataSourceType(dataSourceName)))
                 .collect(Collectors.toList());
            return dataSourceNames;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Uses the name-based lookup instead of the GUID lookup; apart from that the flow and the
     * 302-to-5151 rewrite match get.
     */
    @Override
    public DataSourceConfiguration getByName(String name) {
        try {
            DataSource dataSource = arDataSourceService.get(name);
            DataSourceToDataSourceConfigurationConverter converter = new DataSourceToDataSourceConfigurationConverter(dataSource);
            DataSourceConfiguration dataSourceConfiguration = converter.convert();
            decrypt(dataSourceConfiguration);
            return dataSourceConfiguration;
        } catch (ARException e) {
            translate(e, 302, 5151, "datasource name:" + name);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * A blank bundle scope falls back to the thread-local default. A missing mapping raises an
     * ARException that this method's own catch translates and wraps. A mapping with no value
     * raises RxFrameworkException 6721 directly, after logging the alias name, type and
     * application id.
     */
    @Override
    public DataSourceConfiguration getByAlias(String dataSourceAlias, String bundleScope) {
        try {
            DataSourceConfiguration dataSourceConfiguration = null;
            if (StringUtils.isBlank(bundleScope)) {
                bundleScope = getDefaultBundleScope();
            }
            AliasMapping aliasMapping = aliasMappingService.getAliasMapping(getCallContext(), arDataSourceService.getAliasMappingType(), bundleScope, dataSourceAlias);
            if (aliasMapping == null) {
                throw new ARException(2, 5151, "Alias Name:" + dataSourceAlias);
            }
            if (aliasMapping.getAliasValue() == null) {
                String errorMessage = String.format("Alias Name: %s,Alias Type: %s,Bundle Id: %s", aliasMapping.getAliasName(), aliasMapping.getAliasType(), aliasMapping.getApplicationId());
                LOGGER.error("Alias Mapping Value not found:" + errorMessage);
                throw new RxFrameworkException(6721, errorMessage);
            }
            DataSource dataSource = arDataSourceService.getByGUID(getCallContext(), aliasMapping.getAliasValue());
            DataSourceToDataSourceConfigurationConverter converter = new DataSourceToDataSourceConfigurationConverter(dataSource);
            dataSourceConfiguration = converter.convert();
            decrypt(dataSourceConfiguration);
            return dataSourceConfiguration;
        } catch (ARException e) {
            translate(e, 302, 5151, "for datasource alias:" + dataSourceAlias);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The argument may be a name or an alias. Fields are fetched with the resolved source's real
     * name, but the returned definition keeps the argument as given for its data source name.
     */
    @Override
    public RecordDefinition getRecordDefinition(String dataSourceName, String tableName) {
        try {
            DataSource dataSource = getDataSourceByNameOrAlias(dataSourceName);
            List<Field> fields = getFields(dataSource.getName(), tableName);
            ExternalRecordDefinition externalRecordDefinition = convertToRecordDefinition(dataSourceName, tableName, fields);
            return externalRecordDefinition;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Narrows the query to the system form that holds data sources, then pages through record
     * instances of that form via the record service.
     */
    @Override
    public DataPage getDataSourceDataPage(DataPageQueryParameters dataPageQueryParameters) {
        addRecordDefinitionParameter(dataPageQueryParameters);
        return recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    }


    /**
     * The ValueImpl(0) goes to the extension as the match count. After the call it carries the
     * total used for the page, so it stays 0 when the source has no resolvable type and no
     * extension is called.
     */
    @Override
    public DataPage getTableDataPage(String dataSourceName, String tableName, int startIndex, int pageSize){
        try {
            Value numMatches = new ValueImpl(0);
            DataSource dataSource = getDataSourceByNameOrAlias(dataSourceName);
            List<String> tableNames = getTableNames(dataSource.getName(), tableName, startIndex, pageSize, numMatches);
            return getDataPage(numMatches.getIntValue(), tableNames);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Sorting happens after the extension has cut out the page, so isAscending orders only the
     * names inside this page and not the whole result set. For example, a page of "b", "a" becomes
     * "a", "b" when ascending and "b", "a" when descending.
     */
    @Override
    public DataPage getTableDataPage(String dataSourceName, String tableName, int startIndex, int pageSize, boolean isAscending) {
        try {
            Value numMatches = new ValueImpl(0);
            DataSource dataSource = getDataSourceByNameOrAlias(dataSourceName);
            List<String> tableNames = getTableNames(dataSource.getName(), tableName, startIndex, pageSize, numMatches);

            if (isAscending) {
                tableNames.sort(Comparator.naturalOrder());
            }
            else {
                tableNames.sort(Comparator.reverseOrder());
            }
            return getDataPage(numMatches.getIntValue(), tableNames);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Pairs the total match count with the per-name property maps built by the inherited
     * getDefinitionNamesDataPage. The page's size can therefore differ from totalSize.
     */
    public DataPage getDataPage(int totalSize, List<String> tableNames) throws ARException {
        List<Map<String, Object>> propertyValuesByName = getDefinitionNamesDataPage(tableNames);
        DataPage tableNamesDataPage = new DataPage(totalSize, propertyValuesByName);
        return tableNamesDataPage;
    }

    /**
     * Data sources are not held in definition containers, so this hook and the three overrides
     * after it do nothing.
     */
    @Override
    protected void setDefinitionToContainer(String arName, Container container) {

    }

    @Override
    protected void removeDefinitionFromContainer(String definition, Container container) throws ARException {

    }

    @Override
    public void reCacheDefinition(Definition arName) throws ARException {
    }

    @Override
    protected void restrictAllOverlays(Definition rxDefinition) {
    }

    /**
     * Gets the call context
     *
     * @return the call context
     */
    CallContext getCallContext() {
        // Read fresh on each call, so every service call uses the context of the current thread.
        return ContextUtils.getContext();
    }

    /**
     * Built from the current call context on each call; extension methods take this internal form
     * rather than the plain call context.
     */
    InternalCallContext getInternalCallContext() {
        return extensionFactory.getInternalCallContext(getCallContext());
    }

    /**
     * The cast assumes the thread-local entry under "default-bundle-scope" was stored as a String.
     */
    String getDefaultBundleScope() {
        return (String)ThreadLocalContext.getValue("default-bundle-scope");
    }

    /**
     * Does its own name-based lookup and wraps a failure in RxFrameworkException, so callers that
     * declare ARException still receive the unchecked wrapper from here.
     */
    String getDataSourceType(String dataSourceName) {
        try {
            String dataSourceType = null;
            DataSource dataSource = arDataSourceService.get(dataSourceName);
            if (dataSource != null) {
                dataSourceType = dataSource.getDataSourceType();
            }
            return dataSourceType;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Puts the predicate into the map from getQueryPredicatesByName; an existing
     * "recorddefinition" entry there is replaced.
     */
    private void addRecordDefinitionParameter(DataPageQueryParameters dataPageQueryParameters) {
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        QueryPredicate queryPredicate = new QueryPredicate("recorddefinition", arDataSourceService.getSystemFormName());
        queryPredicatesByName.put("recorddefinition", queryPredicate);
    }

    /**
     * numMatches is an output argument filled by the extension. If the source's type is null the
     * extension is skipped and an empty, mutable list is returned.
     */
    private List<String> getTableNames(String dataSourceName, String tableName, int startIndex, int pageSize, Value numMatches) throws ARException {
        List<String> tableNames = new ArrayList<>();
        String dataSourceType = getDataSourceType(dataSourceName);
        if (dataSourceType != null) {
            ARDBCExtension extension = getExtension(dataSourceType);
            tableNames = extension.getListFormNames(getInternalCallContext(), dataSourceName, tableName, startIndex, pageSize, numMatches);
        }
        return tableNames;
    }

    /**
     * Fetches the table's columns by naming the table as a VendorForm of the given data source; a
     * source with no type yields an empty list.
     */
    private List<Field> getFields(String dataSourceName, String tableName) throws ARException {
        List<Field> fields = new ArrayList<>();
        String dataSourceType = getDataSourceType(dataSourceName);
        if (dataSourceType != null) {
            ARDBCExtension extension = getExtension(dataSourceType);
            VendorForm vendorForm = new VendorFormImpl(dataSourceName, tableName);
            fields = extension.getMultipleFields(getInternalCallContext(), vendorForm);
        }
        return fields;
    }


    /**
     * The type name is the key under which the extension factory registered the ARDBC extension,
     * and the result is cast to that interface.
     */
    private ARDBCExtension getExtension(String dataSourceType) throws ARException {
        ARDBCExtension extension = (ARDBCExtension)extensionFactory.getExtensionByName(dataSourceType, ARDBCExtension.class);
        return extension;
    }

    /**
     * The table name serves as both the definition's name and its table name.
     */
    private ExternalRecordDefinition convertToRecordDefinition(String dataSourceName, String tableName, List<Field> fields) {
        List<FieldDefinition<? extends StorageType>> fieldDefinitions = convertToFieldDefinitions(fields);
        ExternalRecordDefinition externalRecordDefinition = new ExternalRecordDefinition();
        externalRecordDefinition.setName(tableName);
        externalRecordDefinition.setDataSourceName(dataSourceName);
        externalRecordDefinition.setTableName(tableName);
        externalRecordDefinition.setFieldDefinitions(fieldDefinitions);
        return externalRecordDefinition;
    }

    /**
     * Null or empty input gives an empty list. Each field is skipped, with only a debug log, when
     * ArSupportedFields marks it ignored or no storage-type converter exists for it, so the result
     * can be shorter than the input.
     */
    private List<FieldDefinition<? extends StorageType>> convertToFieldDefinitions(List<Field> arFields) {
        List<FieldDefinition<? extends StorageType>> fieldDefinitions = new ArrayList<>();
        if (arFields == null || arFields.isEmpty()) {
            return fieldDefinitions;
        }
        for (Field arField : arFields) {
            if (ArSupportedFields.isFieldIgnored(arField)) {
                LOGGER.debug(String.format("Unsupported field, hence skipping - '%s (%d)' with data type '%s'.", arField.getName(), arField.getId(), arField.getDataType()));
                continue;
            }

            ArFieldToStorageTypeConverter converter = ArFieldToStorageTypeConverter.create(arField);
            if (converter == null) {
                LOGGER.debug(String.format("Missing convertor for field '%s (%d)' with data type '%s'.", arField.getName(), arField.getId(), arField.getDataType()));
                continue;
            }

            StorageType storageType = converter.convert();
            // The storage type decides which FieldDefinition subtype is built; the bundle service
            // is passed through to the builder.
            FieldDefinition<? extends StorageType> fieldDefinition = FieldConverterUtil.buildFieldDefinition(bundleService, storageType);
            fieldDefinition.setName(arField.getName());
            ExternalRecordDefinitionFieldMapping recordDefinitionFieldMapping = new ExternalRecordDefinitionFieldMapping();
            // Links the definition back to the external column by the AR field id turned into a
            // string; a field with id 7 maps to external id "7".
            recordDefinitionFieldMapping.setExternalFieldId(String.valueOf(arField.getId()));
            fieldDefinition.setFieldMapping(recordDefinitionFieldMapping);

            fieldDefinitions.add(fieldDefinition);
        }
        return fieldDefinitions;
    }

    /**
     * The extension for the configuration's own type does the encryption, so the type must name a
     * registered extension before create or update can proceed.
     */
    private void encrypt(DataSourceConfiguration dataSourceConfiguration) throws ARException {
        ARDBCExtension ardbcExtension = getExtension(dataSourceConfiguration.getType());
        ardbcExtension.encrypt(dataSourceConfiguration);
    }

    private void decrypt(DataSourceConfiguration dataSourceConfiguration) throws ARException {
        ARDBCExtension ardbcExtension = getExtension(dataSourceConfiguration.getType());
        ardbcExtension.decrypt(dataSourceConfiguration);
    }

    /**
     * Returns without error when there are no registered types, the configuration is null, or the
     * name is null, blank or not a type name. It only throws, with ARException 5150, when the data
     * source name equals a registered type name; for example, a source named the same as an
     * installed extension type is rejected.
     */
    private void validate(DataSourceConfiguration dataSourceConfiguration) throws ARException {
        List<String> extensionTypes = getTypes();
        if (extensionTypes == null || extensionTypes.isEmpty() || dataSourceConfiguration == null) {
            return;
        }
        String dataSourceName = dataSourceConfiguration.getDataSourceName();
        if(dataSourceName == null || dataSourceName.isBlank() || !extensionTypes.contains(dataSourceName)) {
            return;
        }
        throw new ARException(2, 5150, "Data Source Name: " + dataSourceName);
    }

    /**
     * Builds a status with severity 2, the target code and the extra text, and hands it to
     * ExceptionUtil.convertARException along with the source code 302 passed by callers. The
     * exception is still rethrown by the caller afterward.
     */
    private void translate(ARException e, int sourceError, int targetError, String appendMessage) {
        StatusInfo updatedStatusInfo = new StatusInfo(2, targetError,appendMessage);
        ExceptionUtil.convertARException(e, sourceError, updatedStatusInfo);
    }

    /**
     * Gets the data source by name or alias.
     *
     * @param name the name
     * @return the data source by name or alias
     * @throws ARException the AR exception
     */
    private DataSource getDataSourceByNameOrAlias(String name) throws ARException {
        // The name lookup comes first; alias resolution only runs when that lookup yields null or
        // fails with an error that ExceptionUtil.isExceptionIgnorable accepts for 302.
        DataSource dataSource = null;
        try {
            dataSource = arDataSourceService.get(name);
        } catch (ARException e) {
            // Any other lookup error propagates unchanged to the caller.
            if (!ExceptionUtil.isExceptionIgnorable(e, 302))
                throw e;
        }
        if (dataSource != null) {
            return dataSource;
        }
        AliasMapping aliasMapping = null;
        // Not found by name, so look the name up as an alias in the default bundle scope
        try {
            // Any failure here, ARException or RxFrameworkException, is replaced by ARException
            // 5151 with just the name, and the original cause is dropped.
            aliasMapping = aliasMappingService.getAliasMapping(getCallContext(), arDataSourceService.getAliasMappingType(), getDefaultBundleScope(), name);
        } catch (ARException | RxFrameworkException e) {
            throw new ARException(2, 5151, name);
        }
        if (aliasMapping != null) {
            // Built before the null check because both the missing-value error and the GUID lookup
            // failure report the alias name, type and application id.
            String errorMessage = String.format("Alias Name: %s,Alias Type: %s,Bundle Id: %s", aliasMapping.getAliasName(), aliasMapping.getAliasType(), aliasMapping.getApplicationId());
            if (aliasMapping.getAliasValue() == null) {
                LOGGER.error("Alias Mapping Value not found:" + errorMessage);
                throw new RxFrameworkException(6721, errorMessage);
            }
            try {
                // The mapping's value is the data source GUID, so the final lookup goes through
                // getByGUID and not through the name.
                dataSource = arDataSourceService.getByGUID(getCallContext(), aliasMapping.getAliasValue());
                return dataSource;
            } catch (ARException e) {
                translate( e, 302, 5151, "for datasource alias:" + errorMessage);
                throw new RxFrameworkException(e);
            }
        }
        // Reached when neither a data source nor an alias mapping matched, and raised with the
        // same code and text as a failed alias lookup.
        throw new ARException(2, 5151, name);
    }


    /**
     * Validate connection.
     *
     * @param dataSourceConfiguration the data source configuration
     */
    @Override
    public void validateConnection(DataSourceConfiguration dataSourceConfiguration) {
        try {
            // Uses getExtension rather than getExtensionByName, and checks the result for null so
            // an unregistered type fails with status 5757 naming the type.
            Extension extension = extensionFactory.getExtension(dataSourceConfiguration.getType(), ARDBCExtension.class);
            if (extension == null) {
                // The RxFrameworkException is not an ARException, so it passes through the catch
                // below unchanged.
                throw new RxFrameworkException(new ARException(2, 5757, dataSourceConfiguration.getType()));
            }
            ARDBCExtension ardbcExtension = (ARDBCExtension)extension;
            // The extension tests the connection with the configuration as given; nothing here
            // encrypts or decrypts it first.
            ardbcExtension.validateConnection(getInternalCallContext(), dataSourceConfiguration);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }
}
