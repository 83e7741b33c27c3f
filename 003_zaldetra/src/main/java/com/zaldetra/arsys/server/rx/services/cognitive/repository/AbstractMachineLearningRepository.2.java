package com.zaldetra.arsys.server.rx.services.cognitive.repository;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.FileDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingDataMapper;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This Abstract class is implemented for common functionality across all Natural Language Classifier providers.
 */

public abstract class AbstractMachineLearningRepository extends ArRepository
      implements MachineLearningRepository, ConfigurationChangeListener {

   protected static final String UTF8_BOM;

   protected static final Logger LOGGER;

   private int getMaxEntriesPerQueryFromConfiguration() {
      // 2000 is used when the configuration cannot be read; the configured maximum is narrowed
      // from long to int.
      int entriesChunkSize = 2000;

      try {
         CommonConfiguration commonConf = arConfigurator.getConfiguration(CommonConfiguration.class);

         entriesChunkSize = (int) commonConf.getServerMaxEntries();
      } catch (ARException arException) {
         LOGGER.debug("Ignoring exception while getting server max entry configuration.", arException);
      }
      return entriesChunkSize;
   }

   /**
    * This Method construct the CSV file from InnovationSuite Data source.
    * 
    * @param trainingDataSetDescriptorEntry
    * @param testingPercentage
    * @param trainingDataSource
    * @param trainingDataOrSeedDataCSV
    * @param trainingLocale
    * @return CSV file
    */
   protected File getTrainingFileFromInnovationSuiteDataSource(Entry trainingDataSetDescriptorEntry,
         int testingPercentage, CognitiveServiceDataSource trainingDataSource, File trainingDataOrSeedDataCSV,
         String trainingLocale) {

      File innovationSuiteTrainingDataCSV = null;
      if (trainingDataSource instanceof InnovationSuiteDataSource) {
         InnovationSuiteDataSource innovationSuiteDataSource = (InnovationSuiteDataSource) trainingDataSource;
         TrainingDataMapper trainingDataMapper = innovationSuiteDataSource.getTrainingDataMapper();
         if (trainingDataMapper != null) {

            // A stored value of 1 means seed data was used on the previous training.
            boolean isSeedDataUsedOnPreviousTrain = trainingDataSetDescriptorEntry
                  .get(ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id()).getIntValue() == 1;

            // This call asks only for the total record count, which decides between paged and
            // single-fetch loading.
            DataPage dataPageWithPageCount = getTrainingDataPage(innovationSuiteDataSource, trainingLocale,
                  testingPercentage, 0, DataPage.RETRIEVE_PAGE_COUNT_ONLY);// Get total record count only

            int entriesChunkSize = getMaxEntriesPerQueryFromConfiguration();

            DataPage dataPage = null;
            int totalRecordProcessed = 0;
            int startIndex = 0;

            StringBuilder fileName = new StringBuilder();
            // Colons in the record definition name become dashes so the name can be used as a file
            // name, for example "app:Rec" becomes "app-Rec-training-data.csv".
            fileName.append(innovationSuiteDataSource.getRecordDefinitionName().replace(":", "-"));
            fileName.append("-training-data.csv");

            innovationSuiteTrainingDataCSV = new File(
                  Constants.JAVA_TEMP_FOLDER + File.separator + fileName.toString());
            CSVWriter writer = null;
            CSVReader reader = null;
            try {
               // The file is opened for appending, so the BOM and new rows are added after any
               // content already in the file.
               FileWriter innovationSuiteTrainingDataFileWriter = new FileWriter(innovationSuiteTrainingDataCSV,
                     StandardCharsets.UTF_8, true);
               innovationSuiteTrainingDataFileWriter.write(UTF8_BOM);
               writer = new CSVWriter(innovationSuiteTrainingDataFileWriter);
               // Flushing pushes the BOM out to the file before any CSV rows are written.
               writer.flush();

               // Pages through the records in chunks. For example, 4500 records with a chunk size
               // of 2000 fetch pages at start indexes 0, 2000 and 4000, and the loop ends once the
               // counted rows reach the total.
               if (dataPageWithPageCount.getTotalSize() > entriesChunkSize) {

                  while (totalRecordProcessed < dataPageWithPageCount.getTotalSize()) {
                     dataPage = getTrainingDataPage(innovationSuiteDataSource, trainingLocale, testingPercentage,
                           startIndex, entriesChunkSize);// fetch the next chunk of records
                     totalRecordProcessed += dataPage.getData().size();
                     buildTrainingDataCSVFile(dataPage, innovationSuiteDataSource, writer);
                     startIndex = startIndex + entriesChunkSize;
                  }
               } else {
                  dataPage = getTrainingDataPage(innovationSuiteDataSource, trainingLocale, testingPercentage, 0,
                        entriesChunkSize);
                  totalRecordProcessed += dataPage.getData().size();
                  buildTrainingDataCSVFile(dataPage, innovationSuiteDataSource, writer);
               }
               // Seed rows go after the record rows, and the record count so far is passed along
               // with them.
               appendSeedDataForTraining(trainingDataOrSeedDataCSV, trainingDataSetDescriptorEntry,
                     isSeedDataUsedOnPreviousTrain, testingPercentage, writer, reader, totalRecordProcessed);
            } catch (IOException e) {
               // Any I/O failure while writing is reported as framework error 301; errors while
               // closing are ignored.
               throw new RxFrameworkException(301);
            } finally {
               if (writer != null) {
                  try {
                     writer.close();
                  } catch (IOException ex) {
                  }
               }
               if (reader != null) {
                  try {
                     reader.close();
                  } catch (IOException ex) {
                  }
               }
            }
         }
         // Returns the new CSV only for InnovationSuite sources; if the mapper is null this is
         // still null. Other source types get trainingDataOrSeedDataCSV back unchanged.
         return innovationSuiteTrainingDataCSV;
      }
      return trainingDataOrSeedDataCSV;
   }

   /** {@inheritDoc} */
   @Override
   public void globalRetrainCognitiveService() {

      CallContext callContext = ThreadLocalStorage.getCallContext();

      // A SaaS admin retrains under the internal admin user; every other caller retrains under its
      // own context.
      if (callContext.isSaasAdmin()) {
         // Switch to the internal admin user.
         CallContext tadminContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

         retrainCognitiveService(tadminContext);
      } else {
         retrainCognitiveService(callContext);
      }
   }

   @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
   private void retrainCognitiveService(CallContext context) {

   };

   private Qualification getNaturalLanguageClassifierQualification() {
      // The service type is stored as the enum ordinal in text form, so reordering
      // CognitiveServiceType changes which entries match.
      Qualification qual = buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
            String.valueOf(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.ordinal()));
      return qual;
   }

   /**
    * This method generates the file Name.
    * 
    * @param fileNamePrefix
    * @param datasetName
    * @param fileNameExtension
    * @return
    */
   protected String getFileName(String fileNamePrefix, String datasetName, String fileNameExtension) {
      LocalDateTime date = LocalDateTime.now();
      // The timestamp has a resolution of one second, so two names built in the same second with
      // the same prefix and dataset are equal. The extension must carry its own dot.
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
      String timestamp = date.format(formatter);

      StringBuilder fileName = new StringBuilder(fileNamePrefix).append("-").append(datasetName).append("-")
            .append(timestamp).append(fileNameExtension);

      return fileName.toString();
   }

   /**
    * This method creates the file for specific file Name.
    * 
    * @param fileNamePrefix
    * @param datasetName
    * @param fileNameExtension
    * @return
    */
   protected File createFile(String fileNamePrefix, String datasetName, String fileNameExtension) {
      // Only the file path is built here; the file itself is not created. mkdir creates just the
      // last folder, and deleteOnExit removes the folder at JVM exit only if it is empty then.
      String folderPath = DataLoadConstants.JAVA_TEMP_FOLDER + File.separator + "cognitivetraining" + File.separator;
      File folderFile = new File(folderPath);
      if (!folderFile.exists()) {
         folderFile.mkdir();
         folderFile.deleteOnExit();
      }
      String filename = getFileName(fileNamePrefix, datasetName, fileNameExtension);
      return new File(folderPath + filename);
   }

   /**
    * This method if dataset type is file return the File name of CSV.
    * 
    * @param dataSetGuid
    * @param csvFileName
    * @return
    */
   protected String getFileNameFromFileDataSource(String dataSetGuid, String csvFileName) {
      ObjectMapper mapper = new ObjectMapper();

      Entry descriptorEntry = getTrainingDataSetDescriptorEntry(dataSetGuid);
      if (descriptorEntry != null) {
         String dataSourceJson = descriptorEntry.getAsString(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
         if (dataSourceJson != null) {
            CognitiveServiceDataSource trainingDataSource = readTrainingDataSourceFromJSON(dataSourceJson);
            if (trainingDataSource instanceof FileDataSource) {
               try {
                  // The name is read from the raw JSON "fileName" member; a JSON parse failure
                  // becomes error 12085.
                  String trainingDataFileName = mapper.readTree(dataSourceJson).get("fileName").textValue();
                  return trainingDataFileName;
               } catch (IOException e) {
                  throw new RxFrameworkException(12085, dataSourceJson, e);
               }
            }
         }
      }
      // Falls back to the given name when there is no descriptor, no data source, or the source is
      // not a file source.
      return csvFileName;
   }

   /**
    * This method takes the CSV data set and split it into testing and training dataset by generating random lines based
    * on the testingPercentage.
    * 
    * @param completeDataCSV
    * @param splittedTrainingDataCSV
    * @param splittedTestingDataCSV
    * @param testingPercentage
    * @throws IOException
    */
   private void splitTrainingDataForTesting(File completeDataCSV, File splittedTrainingDataCSV,
         File splittedTestingDataCSV, int testingPercentage) throws IOException {
      CSVWriter splittedTrainingDataWriter = null;
      CSVWriter splittedTestingDataWriter = null;
      CSVReader completeDataReader = null;

      FileWriter trainingFileWriter = null;
      FileWriter testingFileWriter = null;
      FileReader fileReader = null;
      // Nothing is written unless a non-zero testing percentage and both target files are given.
      if (testingPercentage != 0 && splittedTrainingDataCSV != null && splittedTestingDataCSV != null) {
         try {
            // Unlike the InnovationSuite export, both split files are overwritten rather than
            // appended to.
            trainingFileWriter = new FileWriter(splittedTrainingDataCSV, StandardCharsets.UTF_8, false);
            trainingFileWriter.write(UTF8_BOM);
            splittedTrainingDataWriter = new CSVWriter(trainingFileWriter);
            splittedTrainingDataWriter.flush();

            testingFileWriter = new FileWriter(splittedTestingDataCSV, StandardCharsets.UTF_8, false);
            testingFileWriter.write(UTF8_BOM);
            splittedTestingDataWriter = new CSVWriter(testingFileWriter);
            splittedTestingDataWriter.flush();

            fileReader = new FileReader(completeDataCSV);
            // This uses a comma separator and double-quote quoting, with strict quotes off.
            completeDataReader = new CSVReader(fileReader, ',', '"', false);

            // This counts physical lines, not CSV records, so a quoted field that spans lines
            // makes the count larger than the number of rows readNext returns.
            int totalNumberOfLinesToBeSplitted = getNumberOfLines(completeDataCSV);

            createTestAndTrainCSV(testingPercentage, splittedTrainingDataWriter, splittedTestingDataWriter,
                  completeDataReader, totalNumberOfLinesToBeSplitted);
         } finally {
            closeResources(Arrays.asList(
                  // file writers closed before their wrapping CSV writers
                  trainingFileWriter, testingFileWriter,

                  // file reader closed before its wrapping CSV reader
                  fileReader, completeDataReader,

                  // CSV writers closed last
                  splittedTestingDataWriter, splittedTrainingDataWriter));
         }
      }
   }

   /**
    * method deletes a file from the file system
    * 
    * @param file
    */
   protected void deleteFile(File file) {
      if (file != null) {
         file.delete();
      }
   }

   /**
    * This method closes all resources in the order that is passed to the function.
    * 
    * @param closeables
    */
   protected void closeResources(List<Closeable> closeables) {
      // Resources are closed in list order; null entries are skipped, and a failed close is logged
      // at debug level without stopping the rest.
      for (Closeable closeable : closeables) {
         if (closeable != null) {
            try {
               closeable.close();
            } catch (IOException e) {
               LOGGER.debug("This IO exception is ignored", e);
            }
         }
      }
   }

   private void createTestAndTrainCSV(int testingPercentage, CSVWriter splittedTrainingDataWriter,
         CSVWriter splittedTestingDataWriter, CSVReader completeDataReader, int totalNumberOfLinesToBeSplitted)
         throws IOException {
      if (totalNumberOfLinesToBeSplitted != 0) {
         int numOfTrainingRecords = 0;
         int numOfTestingRecords = 0;
         int lineNumber = 0;
         // Integer division truncates; for example 250 lines at 10% gives 25 test lines, but 7
         // lines at 10% gives 0, so every row then goes to training.
         int numberOfLinesToBeTested = (totalNumberOfLinesToBeSplitted * testingPercentage) / 100;
         // Picks the test rows as line numbers drawn from 1 to the total inclusive, while
         // lineNumber below starts at 0, so the first row read always goes to the training file.
         List<Integer> randomLineNumbers = getRandomNumbers(totalNumberOfLinesToBeSplitted, numberOfLinesToBeTested);

         String[] testCSVHeaderLine = { "Text", "Category" };
         // The test file always gets this fixed header before any rows, even when no row is picked
         // for testing.
         splittedTestingDataWriter.writeNext(testCSVHeaderLine);
         String[] line = completeDataReader.readNext();
         if (line != null && line.length > 0) {
            // The source file may start with the BOM, so it is stripped from the first cell of the
            // first row only.
            line[0] = removeUTF8BOMChar(line[0]);
         }

         boolean trainingFileNoOfRecordsExceededWarningAdded = false;
         boolean testingFileNoOfRecordsExceededWarningAdded = false;
         while (line != null) {

            if (randomLineNumbers.contains(lineNumber)) {
               if (numOfTestingRecords < getMaxNumberOfTestingRecordsPerFile()) {
                  splittedTestingDataWriter.writeNext(line, false);
                  numOfTestingRecords++;
               } else {
                  testingFileNoOfRecordsExceededWarningAdded = isTestingRecordsLimitAlreadyExceeded(
                        testingFileNoOfRecordsExceededWarningAdded);
               }
            } else {
               if (numOfTrainingRecords < getMaxNumberOfTrainingRecordsPerFile()) {
                  splittedTrainingDataWriter.writeNext(line, false);
                  numOfTrainingRecords++;
               } else {
                  trainingFileNoOfRecordsExceededWarningAdded = isTrainingRecordsLimitAlreadyExceeded(
                        trainingFileNoOfRecordsExceededWarningAdded);
               }
            }
            lineNumber++;
            // Reading stops early only once both the testing and training caps have been hit; rows
            // past one cap are still read and dropped while the other file keeps filling.
            if (testingFileNoOfRecordsExceededWarningAdded && trainingFileNoOfRecordsExceededWarningAdded) {
               return;
            }
            line = completeDataReader.readNext();
         }
      }
   }

   private boolean isTrainingRecordsLimitAlreadyExceeded(boolean trainingFileNoOfRecordsExceededWarningAdded) {
      // The limit message is added only on the first overflow; after that the flag stays true.
      if (!trainingFileNoOfRecordsExceededWarningAdded) {
         ContextUtils.getContext().addMessage(1, 6504,
               getMachineLearningProvider().getName() + " does not support training records more than "
                     + getMaxNumberOfTrainingRecordsPerFile());
         trainingFileNoOfRecordsExceededWarningAdded = true;
      }
      return trainingFileNoOfRecordsExceededWarningAdded;
   }

   private boolean isTestingRecordsLimitAlreadyExceeded(boolean testingFileNoOfRecordsExceededWarningAdded) {
      if (!testingFileNoOfRecordsExceededWarningAdded) {
         ContextUtils.getContext().addMessage(1, 6513, "Testing is restricted to "
               + getMaxNumberOfTestingRecordsPerFile() + " records by the administrator.");
         testingFileNoOfRecordsExceededWarningAdded = true;
      }
      return testingFileNoOfRecordsExceededWarningAdded;
   }

   private List<Integer> getRandomNumbers(long totalNumberOfLinesToBeSplitted, int numberOfLinesToBeTested) {
      Random random = new Random();
      Set<Integer> randomNumbers = new HashSet<Integer>();

      // This loop only ends if numberOfLinesToBeTested is at most the line count; a
      // testingPercentage above 100 would ask for more distinct numbers than exist.
      while (randomNumbers.size() < numberOfLinesToBeTested) {
         Integer next = random.nextInt((int) totalNumberOfLinesToBeSplitted) + 1;
         randomNumbers.add(next);
      }
      List<Integer> sortedRandomNumbers = new ArrayList<Integer>(randomNumbers);
      // Returned in ascending order.
      Collections.sort(sortedRandomNumbers);
      return sortedRandomNumbers;
   }

   protected int getNumberOfLines(File trainingDataCSV) throws IOException {
      int numberOfLines = 0;
      LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(trainingDataCSV));
      lineNumberReader.skip(Long.MAX_VALUE);
      numberOfLines = lineNumberReader.getLineNumber();
      lineNumberReader.close();
      return numberOfLines;
   }

   protected Entry createCognitiveServiceTestResultsEntry(Entry cognitiveServiceDatasetDescriptorEntry,
         File splittedTrainingDataCSV, File splittedTestingDataCSV, MachineLearningProvider machineLearningProvider)
         throws ARException, IOException {

      // The new entry copies dataset name, id, type and application from the descriptor, starts in
      // Queued status, and stores the provider by ordinal.
      Entry cognitiveServiceTestResultsEntry = new EntryImpl("Cognitive Service Test Results", null);

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()));
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()));
      cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id()));

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.APPLICATION_NAME.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.APPLICATION_NAME.id()));

      if (splittedTrainingDataCSV != null) {
         // The whole split file is read into memory as the attachment, and its length on disk is
         // recorded as the original size.
         AttachmentValue attachmentValue = new AttachmentValueImpl(splittedTrainingDataCSV.getName(),
               FileUtil.readBytesFromFile(splittedTrainingDataCSV), true);
         attachmentValue.setOriginalSize(splittedTrainingDataCSV.length());
         cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TRAINING_DATA_CSV.id(),
               new ValueImpl(attachmentValue));
      }

      if (splittedTestingDataCSV != null) {
         AttachmentValue attachmentValue = new AttachmentValueImpl(splittedTestingDataCSV.getName(),
               FileUtil.readBytesFromFile(splittedTestingDataCSV), true);
         attachmentValue.setOriginalSize(splittedTestingDataCSV.length());
         cognitiveServiceTestResultsEntry.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_CSV.id(),
               new ValueImpl(attachmentValue));
      }

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_STATUS.id(),
            new ValueImpl(EvaluationStatus.Queued.getValue()));

      cognitiveServiceTestResultsEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
            cognitiveServiceDatasetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()));

      cognitiveServiceTestResultsEntry.put(
            ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(),
            new ValueImpl(machineLearningProvider.ordinal()));
      // create classification test results entry for testing
      arEntryService.createEntry(createFilterExecutorContext(), cognitiveServiceTestResultsEntry);
      return cognitiveServiceTestResultsEntry;
   }

   /**
    * This method will check if committed training data set entry is of Search type or not
    * 
    * @param trainingDataSetDescriptor
    * @return
    */
   protected boolean isSearchDataSet(RecordInstance trainingDataSetDescriptor) {
      String trainingDataSourceType = trainingDataSetDescriptor
            .getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
      return isSearchDataSet(trainingDataSourceType);
   }

   /**
    * This method will check if committed training data set entry is of Search type or not
    * 
    * @param trainingDataSourceType
    * @return
    */
   protected boolean isSearchDataSet(String trainingDataSourceType) {
      // A null type is not a search type; otherwise the text must equal the SEARCH ordinal.
      if (trainingDataSourceType != null && trainingDataSourceType
            .equalsIgnoreCase(String.valueOf(CognitiveServiceType.SEARCH.ordinal()))) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * This method will check if committed training data set entry is of ChatBot type or not
    * 
    * @param trainingDataSetDescriptor
    * @return
    */
   protected boolean isChatbotDataSet(RecordInstance trainingDataSetDescriptor) {
      String trainingDataSourceType = trainingDataSetDescriptor
            .getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
      return isChatbotDataSet(trainingDataSourceType);
   }

}
