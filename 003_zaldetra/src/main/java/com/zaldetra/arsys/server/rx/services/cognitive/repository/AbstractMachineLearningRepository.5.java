package com.zaldetra.arsys.server.rx.services.cognitive.repository;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.server.domain.cognitive.CategoryInfo;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Runs classification tests on datasets and builds per-category and total metrics. Bot
 * configuration and locale are read through the chat services.
 */
public abstract class AbstractMachineLearningRepository extends ArRepository
		implements MachineLearningRepository, ConfigurationChangeListener {

	protected static final Logger LOGGER;

	protected static final String UTF8_BOM;

	private ChatbotConfigurationService chatbotConfigurationService;

	private ChatbotLocaleService chatbotLocaleService;

	protected TranslationRepositoryFactory translationRepositoryFactory;

	/**
	 * 
	 * Performs classification on the testingDataCSV and returns the last failed classification exception message if any.
	 * 
	 * The results are written back to testingDataCSV with the "Predicted Category" and "Match" columns.
	 * 
	 */
	private String performClassification(String absoluteTrainingDataSetName,
										 String dataSetLocale,
										 File testingDataCSV, 
										 boolean isNLClassification,
										 SortedMap<String, CategoryInfo> categoryInfoMap,
										 ChatbotConfiguration chatbotConfiguration) throws IOException {
		try {
			CSVReader splittedTestingDataReader = null;
			CSVWriter  classificationResultsWriter = null;
			String lastErrorMessage = null;
			FileWriter fileWriter = null;
			FileReader fileReader = null;
			try{
				
				    fileReader = new FileReader(testingDataCSV);
					splittedTestingDataReader = new CSVReader(fileReader, ',', '"', false);
		
					List<String[]> linesToBeWrittenToTestCSV = new ArrayList<>();
					
					List<ClassifiedClass> classifiedClasses = new ArrayList<>();
					
					// Output columns: the input text, the expected category, the prediction, and
					// Y/N for an exact match.
					String[] testCSVHeaderLine = {"Text", "Category", "Predicted Category", "Match"};
		
					linesToBeWrittenToTestCSV.add(testCSVHeaderLine);
					
					// The first row is read here and never classified, so it is taken as the
					// header and data rows start from the second row. Only this row's first cell
					// has the BOM removed.
					String[] line = splittedTestingDataReader.readNext();
					
					if (line != null && line.length > 0) {
						line[0] = removeUTF8BOMChar(line[0]);
					}
					
					// Column 0 holds the text to classify and column 1 the expected category.
					while ((line = splittedTestingDataReader.readNext()) != null) {
						
						String[] lineToBeWritten = new String[4];
						
						String predictedClassName = null;
						
						String expectedClassName = null;
						
						String match = null;
					 			
						if (isNLClassification) {
							try {
								classifiedClasses = suggestCategoriesForPerformanceMatrices(absoluteTrainingDataSetName, null, line[0]);
								if (classifiedClasses.isEmpty()) {
									predictedClassName = "No matching Class";
								} else {
									predictedClassName = classifiedClasses.get(0).getClassName();
								}
							} catch(Exception e) {
								// The exception message stands in for the predicted class, so the
								// row normally scores "N". Only the last such message is returned
								// to the caller.
								predictedClassName = e.getMessage();
								lastErrorMessage = e.getMessage();
								LOGGER.info("This exception can be ignored as we are in test cycle of classification dataset : {} ", absoluteTrainingDataSetName, e);
							}
						} else {
							try {
								String textToClassify = line[0];
								// Text is translated into the bot's chat locale only when the
								// dataset locale is set and differs from it. This path requires a
								// configuration whose chatbot locale is not null.
								if (StringUtils.isNotBlank(dataSetLocale) && !StringUtils.equals(dataSetLocale, chatbotConfiguration.getChatbotLocale().getChatLocale())) {
									textToClassify = getTranslatedText(textToClassify, dataSetLocale, chatbotConfiguration.getChatbotLocale().getChatLocale());
								}
								ClassifiedClass classifiedClass = suggestChatCategory(textToClassify, chatbotConfiguration);
								predictedClassName = classifiedClass.getClassName();
							} catch(Exception e) {
								predictedClassName = e.getMessage();
								lastErrorMessage = e.getMessage();
								LOGGER.info("This exception can be ignored as we are in test cycle of chatbot dataset : {} ", absoluteTrainingDataSetName, e);
							}
						}
						
						expectedClassName = line[1];
							
						lineToBeWritten[0] = line[0];
						
						lineToBeWritten[1] = expectedClassName;
						
						lineToBeWritten[2] = predictedClassName;
						
						// Every data row needs at least two columns. A null predicted class always
						// gives "N".
						match = expectedClassName.equals(predictedClassName) ? "Y" : "N"; 
						lineToBeWritten[3] = match;
						
						linesToBeWrittenToTestCSV.add(lineToBeWritten);
						
						updateCategoryInfoCounts(categoryInfoMap, expectedClassName, predictedClassName, match);
		
						}
					// The test file is rewritten in place, not appended to. This happens only
					// after every row has been read into memory, because the reader is still open
					// on the same file.
					fileWriter = new FileWriter(testingDataCSV, StandardCharsets.UTF_8, false);
					// The BOM goes out as the first characters of the rewritten file, ahead of the
					// CSV header.
					fileWriter.write(UTF8_BOM);
					classificationResultsWriter = new CSVWriter(fileWriter);
					// Flushing here pushes the BOM to the file before any row is written.
					classificationResultsWriter.flush();
					for (String[] classificationResultLine : linesToBeWrittenToTestCSV) {
						classificationResultsWriter.writeNext(classificationResultLine);
					}
			return lastErrorMessage; 
			}
			finally {
				// Some of these may still be null if an earlier step threw; they are closed
				// whether or not classification finished.
				closeResources(Arrays.asList(new Closeable[]{fileReader, fileWriter, splittedTestingDataReader, classificationResultsWriter}));
			}
		} catch (Throwable thrown) {
			// Any throwable, including IOException from the reader or writer, is passed to
			// rethrow$.
			throw rethrow$(thrown);
		}
	}

	private String getTranslatedText(String text, String sourceLanguage, String targetLanguage) {

		String translatedText = text;

		List<TranslationResult> translateResults = translationRepositoryFactory.getTranslationRepositoryUsingConfiguration().translate(Arrays.asList(new String[]{text}), sourceLanguage, new String[]{targetLanguage});

		// The original text is kept when the translation service returns no result or no
		// translation.
		if (translateResults.size() > 0 && translateResults.get(0).getTranslations().size() > 0) {
			translatedText = ((Translation) translateResults.get(0).getTranslations().get(0)).getTranslatedText();
		}

		return translatedText;
	}

	private ChatbotConfiguration getChatbotConfigurationForDataset(Entry dataSetDescriptorEntry) {
		String chatWorkspaceId = "";

		ChatbotConfiguration chatbotConfiguration;

		String dataSetLocale = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id()).getStringValue();

		String botConfigId = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id()).getStringValue();

		chatbotConfiguration = getChatbotConfiguration(botConfigId, dataSetLocale);

		if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null) {
			chatWorkspaceId = chatbotConfiguration.getChatbotLocale().getWorkspaceId();
		}

		// A blank workspace id or the configuration placeholder text means the bot locale was
		// never set up, giving error 12137.
		if (StringUtils.isBlank(chatWorkspaceId) || "<Please enter valid configuration>".equals(chatWorkspaceId)) {
			throw new RxFrameworkException(12137, new Object[0]);
		}

		// Classification is only allowed against a workspace whose status is TRAINED.
		checkIsChatWorkspaceTrained(chatbotConfiguration);

		return chatbotConfiguration;
	}

	/**
	 * Resolves the bot configuration for the dataset locale, with "en" as the fallback.
	 */
	private ChatbotConfiguration getChatbotConfiguration(String botConfigId, String locale) {
		try {
			com.zaldetra.arsys.domain.chat.ChatbotConfiguration configurationEbo = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), botConfigId);
			ChatbotConfiguration chatbotConfiguration = getChatbotLocale(configurationEbo.getGUID(), locale, "en");

			// A locale that differs from the requested one means the lookup fell back to "en". The
			// dataset locale has no bot locale of its own, so this is reported as error 12135.
			if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null && locale != null && !locale.equals(chatbotConfiguration.getChatbotLocale().getChatLocale())) {
				throw new RxFrameworkException(12135, new Exception(""), new Object[]{locale});
			}

			return chatbotConfiguration;

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale, String defaultLocale) throws ARException {
		ChatbotConfiguration chatbotConfiguration;

		boolean useDefault = false;
		chatbotConfiguration = null;
		try {
			// A blank locale is looked up as "en".
			chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, StringUtils.isNotBlank(locale) ? locale : "en");
			if (chatbotConfiguration == null) {
				useDefault = true;
			}
		} catch (ARException ex) {
			// Only message 6500 falls back to the default locale; any other failure is passed on
			// to the caller. A null result also falls back.
			if (((StatusInfo) ex.getLastStatus().last()).getMessageNum() != 6500) {
				throw ex;
			} else {
				useDefault = true;
			}
		}
		if (useDefault) {
			chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, defaultLocale);
		}
		return chatbotConfiguration;
	}

	private ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale) throws ARException {

		ChatbotConfiguration chatbotConfiguration = null;

		ChatbotLocale chatbotLocale = null;

		// An empty configuration id is rejected with error 6509. A configuration that is not found
		// gives null.
		if (!StringUtils.isEmpty(chatbotConfigurationId)) {
			com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService
					.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);

			if (chatbotConfigurationEBO != null) {

				chatbotConfiguration = new ChatbotConfiguration();
				chatbotConfiguration.setBundleId(chatbotConfigurationEBO
						.getRxBundleId());

				chatbotConfiguration.setChatbotConfigurationId(chatbotConfigurationEBO.getGUID());

				chatbotConfiguration.setName(chatbotConfigurationEBO
						.getName());

				chatbotConfiguration.setChatBubbleColor(chatbotConfigurationEBO.getChatBubbleColor());

				chatbotConfiguration
						.setMaxNumberOfKnowledgeArticles(chatbotConfigurationEBO.getMaxNumberOfKnowledgeArticles());

				chatbotConfiguration
						.setMaxPassagesCharacters(chatbotConfigurationEBO.getMaxPassagesCharacters());

				chatbotConfiguration.setMaxNumberOfStatusRequests(
						chatbotConfigurationEBO.getMaxNumberOfStatusRequests());

				chatbotConfiguration.setHeaderColor(chatbotConfigurationEBO.getHeaderColor());

				chatbotConfiguration
						.setFooterColor(chatbotConfigurationEBO.getFooterColor());

				chatbotConfiguration.setBrandName(chatbotConfigurationEBO.getBrandName());

				chatbotConfiguration.setName(chatbotConfigurationEBO.getName());

				chatbotConfiguration.setHeaderBorderColor(chatbotConfigurationEBO.getHeaderBorderColor());

				chatbotConfiguration.setHeaderTextColor(chatbotConfigurationEBO.getHeaderTextColor());

				chatbotConfiguration.setEnableChatbotAnimation(chatbotConfigurationEBO.getEnableChatbotAnimation());

				chatbotConfiguration.setNumberOfButtonsToDisplay(chatbotConfigurationEBO.getNumberOfButtonsToDisplay());

				chatbotConfiguration.setSelectedTheme(chatbotConfigurationEBO.getSelectedTheme());

				com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
						ContextUtils.getContext(), chatbotConfigurationId, locale);
				if (chatbotLocaleEBO != null) {
					chatbotLocale = new ChatbotLocale();
					chatbotLocale.setChatbotName(chatbotLocaleEBO.getLocalizedChatbotName());
					chatbotLocale.setWorkspaceId(chatbotLocaleEBO.getChatbotWorkspace());
					chatbotLocale.setFooterMessage(chatbotLocaleEBO.getChatbotFooterMessage());
					chatbotLocale.setWelcomeMessage(chatbotLocaleEBO.getChatbotWelcomeMessage());
					chatbotLocale.setChatbotConfigurationId(chatbotLocaleEBO.getChatbotConfigurationId());
					chatbotLocale.setChatLocale(chatbotLocaleEBO.getChatbotLocale());
					chatbotLocale.setCredentialType(chatbotLocaleEBO.getCredentialType());
					chatbotLocale.setUserName(chatbotLocaleEBO.getUserName());
					String secret = null;
					try {
						// The stored secret is decrypted before it is placed on the returned
						// locale.
						secret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
					} catch (ARException e) {
						throw new RxFrameworkException(e);
					}
					chatbotLocale.setSecret(secret);
				}

				chatbotConfiguration.setChatbotLocale(chatbotLocale);

				chatbotConfiguration.setEnableTranslation(chatbotConfigurationEBO.getEnableTranslation());

				chatbotConfiguration.setTranslationSkillLocale(chatbotConfigurationEBO.getTranslationSkillLocale());

				chatbotConfiguration.setRatingScalePresentationDefaultOrder(chatbotConfigurationEBO.getRatingScalePresentationDefaultOrder());

				chatbotConfiguration.setUserNamePresentation(chatbotConfigurationEBO.getUserNamePresentation());

				chatbotConfiguration.setEnableLookupTranslation(chatbotConfigurationEBO.getEnableLookupTranslation());

				// The web API key is always returned masked, never the stored value.
				chatbotConfiguration.setFirebaseWebApiKey("*****");

				chatbotConfiguration.setFirebaseDomain(chatbotConfigurationEBO.getFirebaseDomain());

				chatbotConfiguration.setEnableNotifications(chatbotConfigurationEBO.getEnableNotifications());

			}

			return chatbotConfiguration;
		} else {
			throw new RxFrameworkException(6509, new Object[0]);
		}
	}

	private void checkIsChatWorkspaceTrained(ChatbotConfiguration chatbotConfiguration) {
		TrainingStatus chatWorkspaceStatus = getChatWorkspaceStatus(chatbotConfiguration);

		if (chatWorkspaceStatus != TrainingStatus.TRAINED) {
			throw new RxFrameworkException(12136, new Exception(""),
					new Object[]{chatbotConfiguration.getChatbotLocale().getWorkspaceId()});
		}
	}

	private void updateCategoryInfoCounts(SortedMap<String, CategoryInfo> categoryInfoMap, 
										   String expectedClassName,
			                               String predictedClassName,
			                               String match) {
		
		// Only a row where all three values are null is skipped; a row with any value set is
		// counted.
		if (isEmptyCategoryRow(expectedClassName, predictedClassName, match)) {
			return;
		}
		
		CategoryInfo expectedCategoryInfo = getCategoryInfo(categoryInfoMap, expectedClassName);
		
		// Every row adds one gold sample to its expected class.
		expectedCategoryInfo.incrementTotalGold();
		
		boolean isMatch = match.equals("Y");
		
		if (isMatch) {
			// A hit counts as both a prediction and a true positive for the expected class.
			expectedCategoryInfo.incrementTotalPredicted();
			expectedCategoryInfo.incrementTotalTruePositives();
		} else {
			// On a miss the prediction is counted under the predicted class. That can be "No
			// matching Class" or an exception message, which then get entries of their own with a
			// gold count of zero.
			CategoryInfo predictedCategoryInfo = getCategoryInfo(categoryInfoMap, predictedClassName);
			predictedCategoryInfo.incrementTotalPredicted();
		}
	}

	private CategoryInfo getCategoryInfo(SortedMap<String, CategoryInfo> categoryInfoMap, String className) {
		CategoryInfo categoryInfo = categoryInfoMap.get(className);
		if (categoryInfo == null) {
			categoryInfo = new CategoryInfo();
			categoryInfoMap.put(className, categoryInfo);
		}
		return categoryInfo;
	}

	private boolean isEmptyCategoryRow(String expectedClassName, String predictedClassName, String match) {
		if (expectedClassName == null
				&& predictedClassName == null
				&& match == null) {
			return true;
		}
		return false;
	}

	private void computeMatrices(SortedMap<String, CategoryInfo> categoryInfoMap) {
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			computeCategoryMatrix(categoryInfoEntry.getValue());
		}
		
		CategoryInfo totalMatricesCategoryInfo = new CategoryInfo();
		totalMatricesCategoryInfo.setAccuracy(0.0d);
		totalMatricesCategoryInfo.setRecall(0.0d);
		totalMatricesCategoryInfo.setPrecision(0.0d);
		totalMatricesCategoryInfo.setFscore(0.0d);
		
		// The totals are computed before the total row is inserted, so that row never counts
		// toward its own sums.
		computeTotalMatrices(categoryInfoMap, totalMatricesCategoryInfo);
		
		//the "1-" prefix places the total row near the start of the sorted map
		categoryInfoMap.put("1-Total Metrics", totalMatricesCategoryInfo);
	}

	private void computeCategoryMatrix(CategoryInfo categoryInfo) {
		
		// Per category, accuracy and recall are both true positives over gold rows, so they always
		// hold the same value.
		categoryInfo.setAccuracy(computeCategoryAccuracy(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalGold()));
		categoryInfo.setRecall(computeCategoryRecall(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalGold()));
		categoryInfo.setPrecision(computeCategoryPrecision(categoryInfo.getTotalTruePositives(), categoryInfo.getTotalPredicted()));
		categoryInfo.setFscore(computeCategoryFscore(categoryInfo.getPrecision(), categoryInfo.getRecall()));
	}

	private double computeCategoryAccuracy(int totalTruePositives, int totalGold) {
		double accuracy = totalGold == 0? 0.0d : ((double)totalTruePositives/totalGold);
		return accuracy;
	}

	private double computeCategoryRecall(int totalTruePositives, int totalGold) {
		double recall = totalGold == 0? 0.0d : ((double)totalTruePositives/totalGold);
		return recall;
	}

	private double computeCategoryPrecision(int totalTruePositives, int totalPredicted) {
		
		// A class that was never predicted gets precision 0.0 rather than a division by zero.
		double precision = totalPredicted == 0? 0.0d : ((double)totalTruePositives/totalPredicted);
		return precision;
	}
		
	private double computeCategoryFscore(double precision, double recall) {
		
		//the zero checks are done on BigDecimal values
		BigDecimal bprecision = BigDecimal.valueOf(precision);
		BigDecimal brecall = BigDecimal.valueOf(recall);
		
		// This is the harmonic mean of precision and recall. It is zero when both are zero, since
		// 0/0 would give NaN. For example, P=0.5 and R=1.0 give 2*0.5/1.5 ≈ 0.667.
		double fscore =  bprecision.compareTo(BigDecimal.ZERO) == 0 && brecall.compareTo(BigDecimal.ZERO) == 0? 0.0d : (2*((precision*recall)/(precision+recall)));
		return fscore;
	}
	
	private void computeTotalMatrices(SortedMap<String, CategoryInfo> categoryInfoMap, CategoryInfo totalMatricesCategoryInfo) {
		int totalSamples = 0;
		totalSamples = computeTotalSamples(categoryInfoMap);
		// With no gold rows at all, the totals keep the 0.0 values set in computeMatrices.
		if (totalSamples != 0) {
			computeTotalAccuracyPrecisionRecall(categoryInfoMap, totalMatricesCategoryInfo, totalSamples);
		}
	}

	private void computeTotalAccuracyPrecisionRecall(SortedMap<String, CategoryInfo> categoryInfoMap,
													 CategoryInfo totalMatricesCategoryInfo,
													 int totalSamples) {
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			CategoryInfo categoryInfo = categoryInfoEntry.getValue();
			// Each category is weighted by its share of gold rows. For example, A has 3 gold rows
			// with recall 1.0 and B has 1 with recall 0.0, giving 0.75*1.0 + 0.25*0.0 = 0.75.
			// Categories with no gold rows add nothing.
			double categoryWeight = categoryInfo.getTotalGold()/((double)totalSamples);
			
			double totalAccuracy = totalMatricesCategoryInfo.getAccuracy();
			totalAccuracy += (categoryWeight * categoryInfo.getAccuracy());
			totalMatricesCategoryInfo.setAccuracy(totalAccuracy);
			
			double totalRecall = totalMatricesCategoryInfo.getRecall();
			totalRecall += (categoryWeight * categoryInfo.getRecall());
			totalMatricesCategoryInfo.setRecall(totalRecall);
			
			double totalPrecision = totalMatricesCategoryInfo.getPrecision();
			totalPrecision += (categoryWeight * categoryInfo.getPrecision());
			totalMatricesCategoryInfo.setPrecision(totalPrecision);
		}
		
		// The total F-score comes from the weighted precision and recall, not from averaging the
		// per-category F-scores.
		double totalFscore = computeCategoryFscore(totalMatricesCategoryInfo.getPrecision(), totalMatricesCategoryInfo.getRecall());
		totalMatricesCategoryInfo.setFscore(totalFscore);
	}
	
	private int computeTotalSamples(SortedMap<String, CategoryInfo> categoryInfoMap) {
		int totalSamples = 0;
		for (Map.Entry<String, CategoryInfo> categoryInfoEntry : categoryInfoMap.entrySet()) {
			totalSamples += categoryInfoEntry.getValue().getTotalGold();
		}
		return totalSamples;
	}

}
