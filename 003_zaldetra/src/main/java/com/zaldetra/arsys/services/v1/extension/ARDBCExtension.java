package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A data-source extension: vendor forms backed by an outside data source, whose entries the server
 * reads and writes through the extension.
 */
public interface ARDBCExtension extends Extension {

    List<VendorForm> getListForms(InternalCallContext context) throws ARException;

    List<Field> getMultipleFields(InternalCallContext context, VendorForm form) throws ARException;

    /** @return the id of the new entry */
    String createEntry(InternalCallContext context, VendorForm form, Entry entry) throws ARException;

    Entry getEntry(InternalCallContext context, VendorForm form, String entryId, Set<Integer> fieldIds)
            throws ARException;

    void setEntry(InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp)
            throws ARException;

    void deleteEntry(InternalCallContext context, VendorForm form, String entryId) throws ARException;

    AttachmentValue getBLOB(InternalCallContext context, VendorForm form, String entryId, int fieldId)
            throws ARException;

    /** numMatches, when given, is set to the number of entries that match. */
    List<Entry> getListEntryWithFields(InternalCallContext context, VendorForm form, Qualification qualifier,
            Set<SortInfo> sortList, Set<Integer> getListFields, int startAt, int maxRetrieve, Value numMatches)
            throws ARException;

    List<EntryStatisticsResult> getEntryStatistics(InternalCallContext context, Form form, Qualification qualifier,
            List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
            throws ARException;

    /** The names of the data source's tables that match tableName, one page of them. */
    List<String> getListFormNames(InternalCallContext context, String dataSourceName, String tableName,
            int startIndex, int pageSize, Value numMatches) throws ARException;

    void validateConnection(InternalCallContext context, DataSourceConfiguration dataSourceConfiguration)
            throws ARException;

    /**
     * Encrypts the secrets of a configuration of the extension's own type before it is stored.
     * The base configuration (id, name, type) holds no secret, so an extension whose configuration
     * type carries one overrides this; the default only checks that a typed configuration is given.
     */
    default void encrypt(DataSourceConfiguration dataSourceConfiguration) throws ARException {
        requireTypedConfiguration(dataSourceConfiguration);
    }

    /** Decrypts the secrets of a stored configuration; see encrypt. */
    default void decrypt(DataSourceConfiguration dataSourceConfiguration) throws ARException {
        requireTypedConfiguration(dataSourceConfiguration);
    }

    private static void requireTypedConfiguration(DataSourceConfiguration dataSourceConfiguration) {
        if (dataSourceConfiguration == null || dataSourceConfiguration.getType() == null) {
            throw new IllegalArgumentException("A data source configuration with a type is required");
        }
    }
}
