/*
 * Stages rows from external vendor data sources in pooled temporary database tables, so that
 * queries joining those sources can read them through SQL. For each vendor form it lazily creates
 * a pool of vendor tables keyed by form id. handleVendorSource walks a query-source tree, fetches
 * entries through the vendor's ARDBC extension, reserves a table and bulk-inserts the rows.
 * cleanVendorSources clears the reserved tables and returns them to their pools. Form-change
 * callbacks discard or resize a vendor form's pool when its definition changes. A nested
 * configuration listener keeps the server-wide table limit current.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.VendorQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrarImpl;
import com.zaldetra.arsys.server.logger.ApiLogger;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.impl.BulkingInsertDAOHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pools are created lazily on first reservation and removed when a vendor form's definition
 * changes. The pool map is shared between query threads and the form-change callbacks.
 */
public class DynamicJoinHelper extends AbstractJoinHelper {
    private final static ApiLogger LOGGER = new ApiLogger(DynamicJoinHelper.class);
    private final Configurator configurator;
    private final FormRepository formRepository;
    /**
     * Form id to pool. The short constructor supplies a Hashtable. The other constructor accepts
     * any map, so the null checks below allow a caller to pass none.
     */
    private final Map<Integer,VendorTablePool> vendorTablePools;
	/**
	 * Null until init runs. getMaxVendorTables reads it, so init must be called before any pool is
	 * created or any vendor form is updated.
	 */
	private DynamicJoinHelperConfiguration dynamicJoinHelperConfiguration;

    public DynamicJoinHelper(SQLHelper sqlHelper, FormServiceListenerRegistrarImpl formServiceListenerRegistrar, ExtensionFactory extensionFactory, Configurator configurator, FormRepository formRepository) {
    	this(sqlHelper, formServiceListenerRegistrar, extensionFactory, configurator, formRepository, new Hashtable<Integer, VendorTablePool>());        
    }

    /**
     * Accepts the pool map from the caller so that pools can be shared or preset.
     */
    public DynamicJoinHelper(SQLHelper sqlHelper, FormServiceListenerRegistrarImpl formServiceListenerRegistrar, ExtensionFactory extensionFactory, Configurator configurator, FormRepository formRepository, Map<Integer,VendorTablePool> vendorTablePools) {
        super(sqlHelper, formServiceListenerRegistrar, extensionFactory);
        this.configurator = configurator;
        this.formRepository = formRepository;
        this.vendorTablePools = vendorTablePools;
    }

    public void init(){
    	// Reads the server-wide vendor table limit and registers for later changes to it.
    	dynamicJoinHelperConfiguration = new DynamicJoinHelperConfiguration(configurator);		
	}

	protected DynamicJoinHelperConfiguration getDynamicJoinHelperConfiguration() {
		return dynamicJoinHelperConfiguration;
	}
	
    /**
     * Synchronized, so two threads cannot both see a missing pool and each create one for the same
     * form. A pool is built on first use; the thread then waits in getVendorTable until a table is
     * free.
     */
    public synchronized VendorTable reserveVendorTable(Form form) throws ARException {

        VendorTablePool pool = vendorTablePools.get(form.getId());

        if (pool == null) {
            addVendorPool(form);
            pool = vendorTablePools.get(form.getId());

            // addVendorPool puts nothing when the pool map is null, so the second lookup finds
            // nothing and the reservation fails with an ARException.
            if (pool == null){
                LogContext logContext = ThreadLocalStorage.getLogContext();
                if (LOGGER.isInfoEnabled(logContext))
                    LOGGER.info(logContext, "Failed to create a new pool for the vendor form: " +  form.getName());
                throw new ARException(2, 8728,
                        "Failed to create a new pool for the vendor form" + form.getName());
            }
        }

        // The thread blocks here, still holding this object's lock, until the pool hands out a
        // table.
        return getVendorTable(pool);
    }

    /**
     * The table is always cleared, even when its pool has since been removed by deleteVendorPool.
     * In that case the cleared table is not checked back into any pool.
     */
    private void releaseVendorTable(VendorTable table, int formId) {

        table.clear(sqlHelper);

        if (vendorTablePools != null && vendorTablePools.get(formId) != null) {
            vendorTablePools.get(formId).checkIn(table);
        }
    }

    /**
     * A positive MAX_VENDOR_TEMP_TABLES form property overrides the server setting. For example,
     * with a server value of 5, a property of 8 gives 8, while a property of 0, a negative value
     * or no property gives 5.
     */
    private int getMaxVendorTables(Form form) {
        ObjectPropertyMap formProperties = form.getProperties();
        Value property = null;
        if(formProperties != null){
            property = formProperties.getProperty(ObjectPropertyName.MAX_VENDOR_TEMP_TABLES);
        }
  
        int maxTables = dynamicJoinHelperConfiguration.getMaxVendorTempTables();
        if (property != null && property.getIntValue() > 0) maxTables = property.getIntValue();
        return maxTables;
    }

    /**
     * Replaces any pool already stored under the form id. It is called only from
     * reserveVendorTable when no pool exists.
     */
    private void addVendorPool(Form form) {

        int maxTables = getMaxVendorTables(form);
        if (vendorTablePools != null)
            vendorTablePools.put(form.getId(), new VendorTablePool(form.getId(), maxTables, sqlHelper, formRepository));

    }

    /**
     * Loops until checkOut returns a table. While the pool is inactive it logs and retries without
     * checking out, so the method returns only with a non-null table.
     */
    private VendorTable getVendorTable(VendorTablePool pool) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        VendorTable  table = null;
        
        while(table == null) {
            if(!pool.isActive()) {
                if (LOGGER.isInfoEnabled(logContext))
                    LOGGER.info(logContext, pool.toString() + " is currently inactive.");
                continue;
            }
            
            table = pool.checkOut();

            if (table == null && LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, pool.toString() + " does not contain a free table. Wait for a free table.");
            }
        }
        
        return table;
    }

    /**
     * Deactivates the pool first so that a thread in getVendorTable stops checking tables out. The
     * pool then drops its tables and is unmapped. The next reservation for this form builds a
     * fresh pool from the current form definition.
     */
    private synchronized void deleteVendorPool(Form form) {
        int formId = form.getId();
        
        if (vendorTablePools != null && vendorTablePools.containsKey(formId)) {
            VendorTablePool pool = vendorTablePools.get(formId);
            
            // This vendor pool should not be used by any thread.
            pool.setActive(false);
            pool.removeAll();
            vendorTablePools.remove(formId);
        }
        
        // A failure to read the server group configuration counts as "not a member", and no drop
        // statements are queued.
        boolean isServerGroup = false;
        try {
            ServerGroupConfiguration serverGroupConfiguration = configurator.getConfiguration(ServerGroupConfiguration.class);
            isServerGroup = serverGroupConfiguration.isServerGroupMember();
        } catch (ARException e) {
            // treated as not being a server group member
        }
        

        // For server group members, drop statements are generated for every possible table name of
        // the form, indexes 1 through the limit. For example, a limit of 3 yields drops for the
        // names built from indexes 1, 2 and 3, whether or not those tables were ever created
        // locally.
        if (isServerGroup) {
            int maxTables = getMaxVendorTables(form);
            List<String> dropSqls = new ArrayList<String>(maxTables);
            String tableName;
            String sql;
            // One builder is reused for every statement; setTable changes only the target name
            // before each generateSQL.
            DropTableSqlBuilder dropTableSqlBuilder = sqlHelper.getSqlBuilderFactory().getDropTableSqlBuilder();
            for( int i=1; i<=maxTables; i++ ) {
                tableName = VendorTablePool.buildVendorTableName(formId, i);
                dropTableSqlBuilder.setTable(tableName);
                sql = dropTableSqlBuilder.generateSQL(sqlHelper);
                dropSqls.add(sql);
            }
            
            // The drops are not run here. They are queued on the thread's deferred DDL list, and
            // they are skipped when the thread has no such list.
            DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
            if (deferredSQLs != null)
                deferredSQLs.addSQLs(dropSqls);
        }
    }

    /**
     * This method handles a list of data sources. It checks if there are any data sources in this list
     * that are instances of VendorQuerySource. If this is the case, the data in the VendorQuerySource
     * will be put in the appropriate VendorTable
     * @param context call context
     * @param dataStores list of dataStores
     * @param vendorFormToTableMap structure which holds for each vendor form a vendor table
     * @param startEntry start entry in the vendor source query
     * @param maxEntries max amount of entries returned by the vendor source query
     * @throws ARException
     */
    public void handleVendorSources(CallContext context,
            List<FieldAwareDataStore> dataStores,
            Map<Integer, VendorTable> vendorFormToTableMap, int startEntry, int maxEntries) throws ARException {
        // The list is shared across all top-level sources, so a vendor form that appears more than
        // once is fetched and staged only once per call.
        List<VendorQuerySource> vendorSources = new ArrayList<VendorQuerySource>(dataStores.size());
        for (FieldAwareDataStore src : dataStores) {
            handleVendorSource(context, (QuerySource) src, vendorSources, vendorFormToTableMap,  startEntry,  maxEntries);
        }

    }


    /**
     * After query execution is complete, all vendor tables should be cleaned from all data.
     * @param vendorFormToTableMap structure which holds for each vendor form a vendor table
     * @param sqlHelper sqlhelper for sql execution
     */
    public void cleanVendorSources(Map<Integer, VendorTable> vendorFormToTableMap, SQLHelper sqlHelper) {
        // Every table recorded by handleVendorSource goes back through releaseVendorTable, keyed
        // by its form id.
        Set<Integer> vendorFormIds = vendorFormToTableMap.keySet();
        for (Integer id : vendorFormIds) {
            this.releaseVendorTable(vendorFormToTableMap.get(id), id);
        }
    }


    /**
     * This method handles one datasource. It checks if this datasource is an instance of VendorQuerySource.
     * If this is the case, the data in the VendorQuerySource will be put in the appropriate VendorTable
     * @param context call context
     * @param src quersource
     * @param vendorSources list of vendor sources
     * @param vendorFormToTableMap structure which holds for each vendor form a vendor table
     * @param startEntry start entry in the vendor source query
     * @param maxEntries max amount of entries returned by the vendor source query
     * @throws ARException
     */
    public void handleVendorSource(CallContext context, QuerySource src,
            List<VendorQuerySource> vendorSources, Map<Integer, VendorTable> vendorFormToTableMap, int startEntry, int maxEntries) throws ARException {

        // Only vendor sources are fetched and staged. Recursive and join sources are descended
        // into, and any other source type is ignored.
        if (src instanceof VendorQuerySource) {
            List<Entry> entries = null;
            // Sources are matched by form name against those already staged in this call. When a
            // match is found, this source is neither fetched nor given a table; the table stored
            // under the form id by the first source serves both.
            for(int i = 0; i < vendorSources.size(); i++) {
                if (vendorSources.get(i).getFormName().equals(((VendorQuerySource)src).getFormName())) {
                    entries = vendorSources.get(i).getEntries();
                    break;
                }
            }

            if (entries == null) {
                VendorForm form = (VendorForm) ((VendorQuerySource) src).getForm();
                int formId = form.getId();
                VendorQuery vendorQuery =((VendorQuerySource) src).getVendorQuery();
                String vendorName = form.getVendorName();
                ARDBCExtension extension = (ARDBCExtension) extensionFactory.getExtension(
                        vendorName, ARDBCExtension.class, form.getBundleScope());

                if (extension == null) throw new ARException(2, 8755, vendorName);

                // The vendor runs under an internal call context. Its messages are copied back to
                // the caller's context after the fetch.
                InternalCallContext icc = extensionFactory.getInternalCallContext(context);

                // a max entries value of 0 is passed to the vendor as Integer.MAX_VALUE
                maxEntries = EntryDAOHelper.getAdjustedMaxEntries(context, form, maxEntries, extensionFactory.getConfigurator());


                // Without a vendor query, every field of the form is requested with no qualifier,
                // so the whole table can be staged. Otherwise only the query's fields and
                // qualifier are passed.
                if (vendorQuery == null) { // vendor: was not explicitly defined: we get all fields to store them in the vendor table
                    entries = extension.getListEntryWithFields(icc, form, null, null, form.getUnmodifiableFields().keySet(), startEntry, (maxEntries == 0 ? Integer.MAX_VALUE : maxEntries), null);
                } else{
                    entries = extension.getListEntryWithFields(icc, form, vendorQuery.getQualifier(), null, vendorQuery.getFieldIds(), startEntry, (maxEntries == 0 ? Integer.MAX_VALUE : maxEntries), null);
                }

                //add vendor messages to the context
                context.setMessages(icc.getMessages());

                ((VendorQuerySource) src).setEntries(entries);

                // The table is reserved only after the vendor fetch succeeds, so a failing vendor
                // call never holds a pooled table.
                final VendorTable table = this.reserveVendorTable(((VendorQuerySource) src).getForm());
                final SqlBuilderFactory sqlBuilderFactory = this.sqlHelper.getSqlBuilderFactory();
                final UpsertSqlBuilder insertSqlBuilder = sqlBuilderFactory.getInsertSqlBuilder();
                final BulkingInsertDAOHelper bulkingDAOHelper = new BulkingInsertDAOHelper(sqlBuilderFactory);

                // The column list is taken from the first entry's field ids, so every entry is
                // expected to carry the same fields. With no entries, no columns are added, but
                // the insert step below still runs.
                if (entries != null && !entries.isEmpty()) {
                    final Set<Integer> fieldIds = entries.get(0).getFieldIds();

                    for (final Integer fieldId : fieldIds) {
                        // Status history, display-only and attachment fields get no column in the
                        // vendor table.
                        if (form.getField(fieldId).getId() == CoreField.STATUS_HISTORY.id()){
                            continue;
                        }
                        
                        if (form.getField(fieldId).getFieldOption() == Field.FieldOption.DISPLAY){
                            continue;
                        }                            
                            
                        if (form.getField(fieldId).getDataType().equals(DataType.ATTACHMENT)) {
                            continue;
                        }
                        
                        // A currency field becomes several columns: the non-specific ones plus one
                        // column per functional currency code. For example, functional currencies
                        // USD and EUR add two columns to the non-specific set.
                        if (form.getField(fieldId).getDataType().equals(DataType.CURRENCY)) {
                            List<Column> currencyColumns = MainDataTableSQLConvertor.convertToCurrencyNonSpecificColumns(form.getId(), fieldId);
                            List<CurrencyField.CurrencyDetail> functionalInfos = ((CurrencyField) form.getField(fieldId)).getFunctionalInfos();
                            if (functionalInfos != null) {
                                for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
                                    String currencyCode = currencyDetail.getCurrencyCode();
                                    Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(form.getId(), form.getField(fieldId).getId(), currencyCode);
                                    currencyColumns.add(funcCurrencyInfoColumn);

                                }
                            }
                            for (final Column currCol : currencyColumns) {
                                insertSqlBuilder.addColumn(currCol);
                            }
                            continue;
                        }
                        
                        
                        // widen the Request ID column when the vendor values are longer than the temp table column
                        if (fieldId == CoreField.REQUEST_ID.id()) {
                            modifyRequestIdLength(table, form, entries);
                        }
                        final Column column = MainDataTableSQLConvertor.convertToFieldColumn(table, fieldId);
                        insertSqlBuilder.addColumn(column);
                    }
                }
                // If filling or inserting fails, the table is released before the exception is
                // rethrown. Otherwise it would stay checked out and would never be recorded for
                // cleanVendorSources.
                try {

                    bulkingDAOHelper.fillTempTableWithValues(insertSqlBuilder, form, entries, table);

                    // use inserSql builder to insert data into table..
                    table.insert(insertSqlBuilder, sqlHelper);
                } catch(ARException e){
                    this.releaseVendorTable(table, formId);
                    throw e;
                }
                // The table and source are recorded only after a successful insert. This makes
                // later duplicates reuse the table and lets cleanVendorSources release it.
                vendorFormToTableMap.put(((VendorQuerySource)src).getForm().getId(), table);
                vendorSources.add((VendorQuerySource)src);
            }

        } else if (src instanceof RecursiveQuerySource) {
            // Iterates over a copy of the child list, recursing into each child with the same
            // shared list, map and paging values.
            final List<FieldAwareDataStore> recursiveDataStores = new ArrayList<FieldAwareDataStore>(((RecursiveQuerySource) src).getSources().size());
            recursiveDataStores.addAll(((RecursiveQuerySource) src).getSources());
            for (FieldAwareDataStore recursiveSrc : recursiveDataStores) {
                this.handleVendorSource(context, (QuerySource) recursiveSrc, vendorSources, vendorFormToTableMap, startEntry, maxEntries);
            }
        } else if (src instanceof JoinQuerySource) {
            // left source evaluation
            if(((JoinQuerySource) src).getLeftSource() != null)
                this.handleVendorSource(context, ((JoinQuerySource) src).getLeftSource(), vendorSources, vendorFormToTableMap,  startEntry,  maxEntries);
            // right source evaluation
            if(((JoinQuerySource) src).getRightSource() != null)
                this.handleVendorSource(context, ((JoinQuerySource) src).getRightSource() , vendorSources, vendorFormToTableMap,  startEntry,  maxEntries);
        }
    }


    /**
     * This function aims at fixing the TempTable column length for the column under question.
     * In case there is a vendor with request_id values of a size larger than the current length of the Vendor Temp table, we need to modify the schema.
     * Find the maximum required size for the given entries, and set it up to that length.
     * @param vendorTable the tempdb table handler
     * @param  entries the entries being inserted into this tempTable.
     */
    private void modifyRequestIdLength(final VendorTable vendorTable, final VendorForm form, final List<Entry> entries) {

        // Starts at -1 so that entries whose Request ID is null leave the maximum unchanged. With
        // no non-null values it stays -1, and no column is ever widened.
        int maxValLength = -1;
        for (final Entry entry : entries) {
            int idValueLength = -1;
            final Value value = entry.get(CoreField.REQUEST_ID.id());
            if (value != null && value.getValue() != null) {
                idValueLength = value.getStringValue().length();
            }
            // For example, Request ID values of lengths 10 and 20 give a maximum of 20.
            maxValLength = Math.max(maxValLength, idValueLength);
        }

        // look up the Request ID column by its name in the vendor table columns
        if (vendorTable.getColumns() != null) {
            Column requestIdCol = null;
            // The Request ID column is found by its generated name, "C" followed by the core field
            // id. If no column has that name, nothing is changed.
            for (Column column : vendorTable.getColumns()) {
                String colName = column.getName();
                String requIdMatchColumn = new StringBuilder().append("C").append(CoreField.REQUEST_ID.id()).toString();
                if (requIdMatchColumn.equals(colName)) {
                    requestIdCol = column;
                    break;
                }
            }

            // The column is widened only, never narrowed. With a size of 15 and a maximum of 20 it
            // becomes 20; with a size of 25 it stays 25. The table name is set on the column so
            // that the alter statement targets this vendor table.
            if (requestIdCol != null && requestIdCol.getSize() < maxValLength) {
                requestIdCol.setSize(maxValLength);
                requestIdCol.setTable(vendorTable.getName());
                vendorTable.modifyColumnLength(sqlHelper, requestIdCol);
            }

        }
    }   
    
    /**
     * New fields change the vendor form's shape, so its staged tables no longer match and the pool
     * is discarded.
     */
    @Override
    public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
        if(form instanceof VendorForm) deleteVendorPool(form);

    }

    @Override
    public void afterCreateForm(CallContext context, Form form) throws ARException {
    	// no implementation required for now
    }
    
    @Override
    public void afterCreateVui(CallContext context, Form form, Vui vui)
            throws ARException {
        
    }

    /**
     * For VendorForm We need to delete the vendor pool becuase the form definition will change.
     */
    @Override
    public void afterDeleteFields(CallContext context, String fromName, Set<Field> fields) throws ARException {
        // Each deleted field is checked on its own, and fields for which isOverlayPropertySet(2)
        // is true are skipped. When several fields belong to one vendor form, later calls find no
        // pool to remove; on server group members they queue the drop statements again.
        for(Field f : fields){
            if(f.isOverlayPropertySet(2)){
                continue;
            }
            Form form = f.getForm();
            if(form instanceof VendorForm){
                deleteVendorPool(form);
            }
        }
    }

    @Override
    public void afterDeleteForm(CallContext context, Form form)
            throws ARException {
        // Removing a vendor form drops its pool and, on server group members, queues drops for its
        // table names.
        if (form instanceof VendorForm){
            deleteVendorPool(form);
        }
    }
    
    @Override
    public void afterDeleteVui(CallContext context, Form form, Vui deletedVui)
            throws ARException {
    }    

    @Override
    public void afterFieldIdChange(CallContext context, Form form,
            int oldFieldId, int newFieldId) throws ARException {
        
    }
    

    @Override
    public void afterVuiIdChange(CallContext context, Form form, int oldVuiId,
            int newVuiId) throws ARException {
        
    }

    /**
     * For VendorForm We need to delete the vendor pool becuase the form definition will change
     */
    @Override
    public void afterSetField(CallContext context, Form form, Field field,
                              FieldSetCriteria criteria) throws ARException {
        if(form instanceof VendorForm){
            deleteVendorPool(form);
        }
    }


    /* For VendorForm We need to delete the vendor pool becuase the form definition will change
     */
    @Override
    public void afterSetFields(CallContext context, Form form,
            Map<Integer, Field> newFields,
            Map<Integer, FieldSetCriteria> criterias) throws ARException {
        if(form instanceof VendorForm){
            deleteVendorPool(form);
        }
    }

    @Override
    public void afterSetForm(CallContext context, Form currentForm, FormSetCriteria criteria)
            throws ARException {
        // The pool size is updated before any deletion. When fields are also set, the pool is then
        // discarded entirely, and the next reservation builds a new one using the updated limit.
        if(currentForm instanceof VendorForm) {
            
            // update the vendor pool size from the maxVendorTempTables property
            if (currentForm.getProperties() != null) updateVendorPool(currentForm);
            
            // delete vendor pool when the fields are set
            if(criteria.shouldSetFields()){
                deleteVendorPool(currentForm);
            }
        }
    }

	/**
	 * Changes only an existing pool, and only when the form carries the MAX_VENDOR_TEMP_TABLES
	 * property. The raw property value is stored on the pool so that later server-wide changes can
	 * tell whether the form has its own limit. For example, a property of 0 is stored as 0, and
	 * the pool size falls back to the server value through getMaxVendorTables.
	 */
	private void updateVendorPool(Form currentForm) {
		VendorTablePool pool = null;
        if (vendorTablePools != null) {
        	pool = vendorTablePools.get(currentForm.getId());
        }
        
        if (pool != null) {
        	Value propValue = currentForm.getProperties().getProperty(ObjectPropertyName.MAX_VENDOR_TEMP_TABLES);
        	if (propValue != null) {
        		int maxTables = getMaxVendorTables(currentForm);
        		pool.setFormMaxVendorTempTablesProperty(propValue.getIntValue());
        		pool.setMaxPoolSize(maxTables);
        	}        	
        } 
	}

    @Override
    public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria)
            throws ARException {
    }

    @Override
    public void beforeCreateFields(CallContext context, String formName,
            List<Field> fields, List<FieldMapping> fieldMappings,
            boolean[] isReservedRangeIdOK) throws ARException {

    }
    
    @Override
    public void beforeCreateForm(CallContext context, Form form)
            throws ARException {
        
    }

    @Override
    public void beforeDeleteFields(CallContext context, Form form, Set<Integer> fieldIds, int deleteOption) throws ARException {
    }

    @Override
    public void beforeDeleteForm(CallContext context, String formName,
            int deleteOption) throws ARException {
    }

    @Override
    public void beforeSetForm(CallContext context, Form form,
            FormSetCriteria setCriteria, Set<Integer> newFieldIds,
            Set<Integer> deletedFieldIds,
            Map<Integer, FieldSetCriteria> modifiedFieldCriteria)
            throws ARException {       
    }

    /**
     * Holds the server-wide vendor table limit and listens for changes to it. On a change it
     * resizes every pool that has no form-level limit of its own.
     */
    protected final class DynamicJoinHelperConfiguration implements ConfigurationChangeListener {
        
        private int maxVendorTempTables;

        
    	/**
    	 * On any failure, whether reading the database configuration or registering the listener,
    	 * the limit falls back to the configuration key's default. In that case later
    	 * configuration changes are not received.
    	 */
    	private DynamicJoinHelperConfiguration(Configurator configurator){
    		try {
                final DBConfiguration dbConfig = configurator.getConfiguration(DBConfiguration.class);
                maxVendorTempTables = dbConfig.getMaxVendorTempTables();
                final boolean isTrxRequired = false;
                final boolean isSynch = true;
                // The listener is registered as synchronous and without a transaction.
                configurator.registerConfigurationChangeListener(DBConfiguration.class, this, isTrxRequired, isSynch);
            }
            catch (final Exception e) {
            	maxVendorTempTables = ServerConfigKey.MaxVendorTempTables.getIntDefaultValue();
            }
    	}        
        
        @Override
        public void update(final ConfigurationInfo configurationInfo) throws ARException {
            // Nothing happens unless the changed keys include MAX_VENDOR_TEMP_TABLES. The new
            // value is then taken from the updated database configuration, not from the change
            // map. Each changed tag is cast to ServerInfo before the switch.
            final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
            Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
            ARConfiguration config = configurationInfo.getConfiguration();
            
            if (config instanceof DBConfiguration) {
                DBConfiguration dbConfig = (DBConfiguration) config;
                if (changedConfiguration.contains(ServerInfo.MAX_VENDOR_TEMP_TABLES)) {
                    for (ServerInfoTag serverInfoTag : changedConfiguration) {
                        switch ((ServerInfo) serverInfoTag) {
                        case MAX_VENDOR_TEMP_TABLES:
                            setMaxVendorTempTables(dbConfig.getMaxVendorTempTables());
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        
        /**
         * The stored limit changes first, so pools created later use the new value. Existing pools
         * whose recorded form property is zero or negative are resized. A pool for a form with a
         * positive property keeps that form's limit; for example, a server change from 5 to 10
         * resizes a pool with property 0 but not one with property 3.
         */
        private void setMaxVendorTempTables(int maxTables) {
        	maxVendorTempTables = maxTables;
            
            // change pool size for vendor forms which do not have pool specific property set
            Set<Integer> poolNames = vendorTablePools.keySet();
            // Iterates over the live key set of the shared pool map, so a pool added or removed by
            // another thread during the loop changes what is visited.
            for (Integer formId : poolNames) {
            	VendorTablePool pool = vendorTablePools.get(formId);
            	int formMaxVendorTempTablesProperty = pool.getFormMaxVendorTempTablesProperty();
            	if (formMaxVendorTempTablesProperty <= 0) {
            		pool.setMaxPoolSize(maxTables);
            	}
            }
        }
        
        /**
         * Read by getMaxVendorTables whenever a pool is created, resized or dropped.
         */
        int getMaxVendorTempTables() {
            return maxVendorTempTables;
        }
    }

    @Override
    public void beforeFieldIdChange(CallContext context, Form form,
            int oldFieldId, int newFieldId) throws ARException {
    }

    @Override
    public void beforeVuiIdChange(CallContext context, Form form,
            int oldVuiId, int newVuiId) throws ARException {
    }
}
