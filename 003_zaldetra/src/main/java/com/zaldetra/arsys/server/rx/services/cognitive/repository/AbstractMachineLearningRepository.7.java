package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CategorizationTrainingDataMapper;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingDataMapper;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Base for machine learning repositories that turns record data and uploaded CSV files into
 * two-column rows (text, then categories joined by '|'), enforces per-file record and text-length
 * limits, and looks up data set descriptor and test result entries.
 */
public abstract class AbstractMachineLearningRepository extends ArRepository
        implements MachineLearningRepository, ConfigurationChangeListener {


    /**
     * Written at the start of every validated CSV file.
     */
    protected static final String UTF8_BOM;
    /**
     * Field ids requested for every data set descriptor lookup.
     */
    private static List<Integer> cognitiveTrainingDataDescriptorFieldIds;

    /**
     * Field ids requested when reading test result entries.
     */
    private static List<Integer> cognitiveTestResultsFieldIds;

    protected RecordService recordService;
    protected EntryRepository entryRepository;

    private void appendSeedDataForTraining(File seedCSVFile,
            Entry trainingDataSetDescriptor,
            boolean isSeedDataUsedOnPreviousTrain, int testingPercentage,
            CSVWriter writer, CSVReader reader, int numOfRecords)
            throws FileNotFoundException, IOException {

        boolean isSeedDataUsed = false;

        // Seed rows are appended only when the previous training used seed data, the current count
        // is below the maximum and a seed file was given.
        if (isSeedDataUsedOnPreviousTrain
                && this.isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
                        numOfRecords)
                && (seedCSVFile != null)) {
            reader = new CSVReader(new FileReader(seedCSVFile), ',', '"',
                    false);
            String[] line;

            line = reader.readNext();
            if (line != null && line.length > 0) {
                // Strips a byte order mark that would otherwise stay glued to the first cell of
                // the first row.
                line[0] = this.removeUTF8BOMChar(line[0]);

            }

            while (lineShouldBeWrittenToFile(numOfRecords, line,
                    testingPercentage)) {
                writer.writeNext(line);
                numOfRecords++;
                line = reader.readNext();
                isSeedDataUsed = true;
            }
        }
        // The flag is always stored on the descriptor, and it is false when no seed row was
        // written.
        Value value = new ValueImpl(isSeedDataUsed);
        trainingDataSetDescriptor.put(
                ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id(),
                value);
    }

    /**
     * Returns true only while the size is still below the per-file maximum, so callers read true
     * as "more rows may be added".
     */
    protected boolean isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
            int size) {
        if (size < this.getMaxNumberOfTrainingRecordsPerFile()) {
            return true;
        }
        return false;
    }

    /**
     * With a testing percentage of 0, rows are capped at the training maximum. Otherwise every
     * remaining seed row is written without a cap. A null line always ends the loop.
     */
    private boolean lineShouldBeWrittenToFile(int numOfRecords, String[] line,
            int testingPercentage) {
        if (testingPercentage == 0) {
            if (line != null
                    && this.isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(
                            numOfRecords)) {
                return true;
            }
        } else if (line != null) {
            return true;
        }
        return false;
    }

    private String[] buildCategoriesArray(String classifierOutput,
            Entry descriptorEntry) {
        String dataSourceJson = descriptorEntry
                .get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id())
                .getStringValue();
        CognitiveServiceDataSource trainingDataSource = this
                .readTrainingDataSourceFromJSON(dataSourceJson);
        // Stays null when the output is empty, or when a data source with a non-categorization
        // mapper is used.
        String[] categories = null;

        if (!StringUtils.isEmpty(classifierOutput)) {
            if (trainingDataSource instanceof InnovationSuiteDataSource) {
                InnovationSuiteDataSource innovationSuiteDataSource = (InnovationSuiteDataSource) trainingDataSource;
                TrainingDataMapper trainingDataMapper = innovationSuiteDataSource
                        .getTrainingDataMapper();
                if (trainingDataMapper != null && trainingDataMapper instanceof CategorizationTrainingDataMapper) {
                    CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) trainingDataMapper;
                    // The array length follows the mapper's category fields, not the output. With
                    // 3 fields, "A|B" becomes ["A","B",""] and "A|B|C|D" becomes ["A","B","C"].
                    categories = new String[categorizationTrainingDataMapper
                        .getCategoryFields().length];
                    Arrays.fill(categories, "");


                    // String.split drops trailing empty segments, so "A||" gives ["A"]. The fill
                    // with "" above keeps the missing positions as empty strings rather than null.
                    String[] classifierOutputArray = classifierOutput.split("\\|");
                    System.arraycopy(classifierOutputArray, 0, categories, 0, Math.min(classifierOutputArray.length, categories.length));
                }
            } else {
                // the category is a single string (potentially with | as separator)
                categories = classifierOutput.split("\\|");
            }
        }
        return categories;
    }

    private String[] buildCSVLine(Map<String, Object> recordInstance,
            CategorizationTrainingDataMapper categorizationTrainingDataMapper) {

        String[] line = new String[2];
        StringBuilder textFieldString = new StringBuilder();
        StringBuilder categoryFieldString = new StringBuilder();
        for (String textField : categorizationTrainingDataMapper
                .getTextFields()) {
            Object value = recordInstance.get(textField);
            if (value != null) {

                // Each non-null text value is followed by a space, so "foo" and "bar" give "foo
                // bar " with a trailing space.
                textFieldString = textFieldString
                        .append(value.toString() + " ");
            }
        }
        line[0] = textFieldString.toString();

        for (int i = 0; i < categorizationTrainingDataMapper
                .getCategoryFields().length; i++) {
            Object value = recordInstance
                    .get(categorizationTrainingDataMapper.getCategoryFields()[i]);
            if (value != null) {
                categoryFieldString = categoryFieldString.append(value.toString());
            }
            // The separator is added even when a value is null, so each position lines up with its
            // category field. For fields a, b, c with b null, the result is "x||z".
            if (i < categorizationTrainingDataMapper
                    .getCategoryFields().length - 1) {
                categoryFieldString.append('|');
            }
        }
        line[1] = categoryFieldString.toString();
        return line;
    }

    private DataPage getTrainingDataPage(
            InnovationSuiteDataSource innovationSuiteDataSource,
            String trainingLocale, int testingPercentage, int startIndex,
            int pageSize) {

        // An empty page with total 0 is returned unless the mapper is a categorization mapper.
        DataPage dataPage = new DataPage(0, new ArrayList());

        if (innovationSuiteDataSource.getTrainingDataMapper() instanceof CategorizationTrainingDataMapper) {
            CategorizationTrainingDataMapper categorizationTrainingDataMapper = (CategorizationTrainingDataMapper) innovationSuiteDataSource
                .getTrainingDataMapper();
            Map<String, QueryPredicate> queryPredicatesByName;
            List<String> propertySelections = null;
            queryPredicatesByName = new HashMap<>();
            List<SortByValue> sortByValues = new ArrayList<>();
            RecordDefinition recordDefinition = this.recordService.getRecordDefinition(innovationSuiteDataSource.getRecordDefinitionName());
            FieldDefinition<?> createDateFieldDef = recordDefinition.getFieldDefinitionById(ReservedFieldId.CORE_CREATE_DATE.id());
            // Sorting by create date is added only when the record definition has that field.
            // Otherwise the page is unsorted.
            if (createDateFieldDef != null) {
                SortByValue lastCreated = new SortByValue(Integer.toString(ReservedFieldId.CORE_CREATE_DATE.id()));
                sortByValues.add(lastCreated);
            }

            queryPredicatesByName.put("recorddefinition",
                new QueryPredicate("recorddefinition",
                    innovationSuiteDataSource
                        .getRecordDefinitionName()));

            // The query expression is added only when one is set, so an empty expression selects
            // all records of the definition.
            if (!StringUtils.isEmpty(innovationSuiteDataSource.getQueryExpression())) {
                queryPredicatesByName.put("queryExpression",
                    new QueryPredicate("queryExpression", innovationSuiteDataSource.getQueryExpression()));
            }

            // Category fields are selected before text fields. Null field arrays are skipped.
            propertySelections = new ArrayList<>();
            if (categorizationTrainingDataMapper
                    .getCategoryFields() != null) {
                for (String categoryField : categorizationTrainingDataMapper
                        .getCategoryFields()) {
                    propertySelections.add(categoryField);
                }
            }
            if (categorizationTrainingDataMapper
                    .getTextFields() != null) {
                for (String textField : categorizationTrainingDataMapper
                        .getTextFields()) {
                    propertySelections.add(textField);
                }
            }
            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(pageSize, startIndex, propertySelections,
                sortByValues, queryPredicatesByName);
            dataPage = this.recordService
                    .getRecordInstancesByIdDataPage(dataPageQueryParameters);
        }
        return dataPage;
    }

    protected File validateCSVFileContent(File csvFile,
            boolean isTrainingDataCSV) {

        File validatedCsvFile;
        CSVReader reader = null;
        CSVWriter writer = null;
        // For example, "Tickets.CSV" becomes "tickets_validated.csv". Every ".csv" in the
        // lowercased name is removed, not only the suffix.
        final String validatedCsvFileName = csvFile.getName().toLowerCase()
                .replace(".csv", "") + "_validated.csv";
        validatedCsvFile = new File(Constants.JAVA_TEMP_FOLDER + File.separator
                + validatedCsvFileName);
        String[] line;
        int maxNumberOfRecords = isTrainingDataCSV
                ? this.getMaxNumberOfTrainingRecordsPerFile()
                : this.getMaxNumberOfTestingRecordsPerFile();
        boolean firstLine = true;
        try {

            reader = new CSVReader(new InputStreamReader(
                    new FileInputStream(csvFile), StandardCharsets.UTF_8), ',',
                    '"', false);
            // The file is opened without append, so an earlier validated file with the same name
            // is overwritten.
            Writer validatedCsvFileWriter = new OutputStreamWriter(
                    new FileOutputStream(validatedCsvFile, false),
                    StandardCharsets.UTF_8);
            // The byte order mark is written ahead of any row so readers can detect the file as
            // UTF-8.
            validatedCsvFileWriter.write(UTF8_BOM);
            writer = new CSVWriter(validatedCsvFileWriter);
            writer.flush();
            int numberOfLines = 0;
            boolean areAnyLinesTruncated = false;
            while ((line = reader.readNext()) != null) {
                if (firstLine) {
                    if (line != null && line.length > 0) {
                        line[0] = this.removeUTF8BOMChar(line[0]);
                    }
                    firstLine = false;
                }
                if (line.length != 2) {
                    // The reported number is one more than the count of rows written so far, so
                    // skipped rows with an empty cell are not counted in it.
                    throw new RxFrameworkException(12157, numberOfLines + 1);
                } else {
                    // Rows with an empty text or category cell are skipped and do not count toward
                    // the limit.
                    if (line[0].isEmpty() || line[1].isEmpty()) {
                        continue;
                    }

                    if (isTrainingDataCSV) {
                        // Special characters are removed only from training text, and testing text
                        // is written as read.
                        line[0] = this.removeSpecialCharactersFromExample(
                                line[0]);
                    }
                    boolean isLineTruncated = truncateTrainingDataLine(line);
                    if (isLineTruncated) {
                        areAnyLinesTruncated = isLineTruncated;
                    }
                    writer.writeNext(line);
                    numberOfLines++;
                    // The check runs after the row is written, so the row that meets the limit
                    // stays in the file before the loop breaks.
                    if (this.numberOfRecordsNotInLimit(isTrainingDataCSV,
                            maxNumberOfRecords, numberOfLines)) {
                        if (isTrainingDataCSV) {
                            ContextUtils.getContext().addMessage(
                                    1,
                                    6504,
                                    this.getMachineLearningProvider().getName()
                                            + " does not support training records more than "
                                            + maxNumberOfRecords);
                        } else {
                            ContextUtils.getContext().addMessage(
                                    1,
                                    6513,
                                    "Testing is restricted to "
                                            + maxNumberOfRecords
                                            + " records by the administrator.");
                        }
                        break;
                    }
                }
            }

            if (isTrainingDataCSV && areAnyLinesTruncated) {
                ContextUtils.getContext().addMessage(
                        1,
                        6504,
                        this.getMachineLearningProvider().getName()
                                + " does not support text longer than "
                                + this.getMaxLengthForTrainingTextAllowed()
                                + " characters");
            }

        } catch (IOException e) {
            // An I/O failure makes the method return null. An RxFrameworkException from a bad
            // column count still propagates, and the finally block closes both streams either way.
            validatedCsvFile = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
        return validatedCsvFile;
    }

    /**
     * A negative maximum means no limit. Training stops once the written count reaches the
     * maximum, and testing stops once it passes it. With a maximum of 100, training returns true
     * at 100 and testing at 101, so a testing file keeps 101 rows.
     */
    private boolean numberOfRecordsNotInLimit(boolean isTrainingDataCSV,
            int maxNumberOfRecords, int numberOfLines) {
        if (maxNumberOfRecords < 0) {
            return false;
        }
        if (isTrainingDataCSV) {
            if (numberOfLines >= maxNumberOfRecords) {
                return true;
            }
        } else {
            if (numberOfLines > maxNumberOfRecords) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the line as training example and truncates if the example text is longer than the vendor limit.
     *
     * @param line String[] contains text and class values. Text is at [0], Classes are at [1]
     * @return true if truncated otherwise false.
     */
    private boolean truncateTrainingDataLine(String[] line) {

        if (line.length == 2) {
            String textValue = line[0];

            // A maximum of zero or less turns truncation off. With a maximum of 10, a 15-character
            // text keeps its first 10 characters, and the categories cell is never changed.
            if (getMaxLengthForTrainingTextAllowed() > 0 && textValue.length() > getMaxLengthForTrainingTextAllowed()) {
                int lengthNeedsToBeTruncated = textValue.length() - getMaxLengthForTrainingTextAllowed();
                textValue = textValue.substring(0,
                        textValue.length() - lengthNeedsToBeTruncated);

                line[0] = textValue;
                return true;
            }
        }

        return false;
    }

    protected Entry getTrainingDataSetDescriptorEntryByDataSetName(
            String absoluteTrainingDataSetName) {
        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTrainingDataSetName);
        // The type is matched on the enum ordinal as a string, so reordering CognitiveServiceType
        // constants changes which descriptors this finds.
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER
                                        .ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTrainingDataSetName,
                nameAndTypeQualification);
    }

    private Entry getSearchDataSetDescriptorEntryByDataSetName(
            String absoluteTestingDataSetName) {

        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTestingDataSetName);
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.SEARCH.ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTestingDataSetName,
                nameAndTypeQualification);
    }

    private Entry getTestingDataSetDescriptorEntryByDataSetName(
            String absoluteTestingDataSetName) {

        Qualification datasetNameQualification = this
                .buildQualificationForGetTrainingDataSetDescriptorByDataSetName(
                        absoluteTestingDataSetName);
        RelationalQualification datasetTypeQualification = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
                        String.valueOf(
                                CognitiveServiceType.CHAT.ordinal()));
        Qualification nameAndTypeQualification = new BinaryLogicalQualificationImpl(
                datasetNameQualification,
                BinaryLogicalQualification.OPERATOR.And,
                datasetTypeQualification);
        return this.getDataSetDescriptorEntry(absoluteTestingDataSetName,
                nameAndTypeQualification);
    }

    /**
     * Retrieve the entry from the dataset descriptor, qualified by the given qualification
     *
     * @param absoluteDataSetName  the absolute dataset name
     * @param nameAndTypeQualification provide the qualification to filter
     * @return the first matching dataset descriptor entry
     */
    private Entry getDataSetDescriptorEntry(String absoluteDataSetName, Qualification nameAndTypeQualification) {
        Entry entry = null;
        try {

            List<Entry> entryList = this.entryRepository.getEntries(
                    ThreadLocalStorage.getCallContext(),
                    "Cognitive Service Data Set Descriptor",
                    nameAndTypeQualification,
                    cognitiveTrainingDataDescriptorFieldIds, null, 0, 1, null);
            if ((entryList != null) && (!entryList.isEmpty())) {
                // Only the first matching descriptor is used.
                entry = entryList.get(0);
            }
            // A missing descriptor raises ARException 302 with the data set name. The catch below
            // wraps it in RxFrameworkException like any repository error.
            if (entry == null) {
                // if entry is null build a formatted message
                throw new ARException(2,
                        302,
                        "DataSet Name: " + absoluteDataSetName);
            }
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return entry;

    }

    private List<Entry> getAllDataSetDescriptorEntries(
            Qualification typeQualification) {
        List<Entry> dataSetDescriptors = new ArrayList<>();
        try {
            dataSetDescriptors = this.entryRepository.getEntries(
                    ThreadLocalStorage.getCallContext(),
                    "Cognitive Service Data Set Descriptor", typeQualification,
                    cognitiveTrainingDataDescriptorFieldIds, null, 0, 0, null);
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return dataSetDescriptors;
    }

    protected Entry getTestResultsEntryByDataSetNameAndStatus(
            String absoluteTrainingDataSetName) {
        Entry entry = null;
        //absolute dataset name may be two forms, qualified or not => appName:datasetName
        String[] pathSegments = absoluteTrainingDataSetName.split(":");
        final String bundleId;
        final String trainingDtaSetName;
        if (pathSegments.length == 2) {
            bundleId = pathSegments[0];
            trainingDtaSetName = pathSegments[1];
        } else {
            bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
            trainingDtaSetName = absoluteTrainingDataSetName;
        }

        RelationalQualification bundleQual = this.buildRelationalQualification(
                ReservedFieldId.APPLICATION_NAME.id(), bundleId);

        RelationalQualification dataSetNameQual = this
                .buildRelationalQualification(
                        ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(),
                        trainingDtaSetName);


        // Only test results still in the Queued status are matched.
        RelationalQualification statusQual = this.buildRelationalQualification(
                ReservedFieldId.CORE_STATUS.id(),
                String.valueOf(EvaluationStatus.Queued.getValue()));

        Qualification qualification = new BinaryLogicalQualificationImpl(bundleQual, BinaryLogicalQualification.OPERATOR.And, dataSetNameQual);
        qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And, statusQual);

        try {

            List<Entry> entryList = this.entryRepository
                    .getEntriesWithAttachments(
                            ThreadLocalStorage.getCallContext(),
                            "Cognitive Service Test Results",
                            qualification, cognitiveTestResultsFieldIds, null,
                            0, 1, null);
            if (entryList != null && !entryList.isEmpty()) {
                entry = entryList.get(0);
            }
            // With no queued result for the name, ARException 302 is raised and then wrapped in
            // RxFrameworkException.
            if (entry == null) {
                throw new ARException(2,
                        302,
                        "TrainingDataSetName: " + absoluteTrainingDataSetName);
            }
        } catch (ARException e) {

            throw new RxFrameworkException(e);
        }
        return entry;
    }

}
