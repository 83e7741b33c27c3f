/*
 * Runs classification training, evaluation and prediction on Google Cloud. A descriptor's CSV is
 * uploaded to Cloud Storage, an AI Platform training job is submitted, and the job is polled for
 * its state. Result CSVs are then downloaded to compute scores, and predictions are requested from
 * the deployed model. Storage, model and job calls all use the tenant's configured project id; the
 * same id is used as the bucket name. Each job id names the storage folders, the training job and
 * the model, and it is kept in the descriptor's data-set-id field. That shared id is how training,
 * status checks, evaluation, prediction and cleanup find the same cloud resources. The setup
 * checks report each problem as a context message and then throw once at the end.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.EvaluationStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.cognitive.CategoryInfo;
import com.zaldetra.arsys.server.domain.cognitive.ClassifierDetail;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.iam.v1.Iam;
import com.google.api.services.iam.v1.model.ServiceAccount;
import com.google.api.services.ml.v1.model.GoogleCloudMlV1Job;
import com.google.api.services.ml.v1.model.GoogleCloudMlV1TrainingInput;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Class for Machine Learning Cognitive Services Provider
 */
public class NativeMachineLearningRepository extends AbstractMachineLearningRepository {
	/**
	 * Pieces joined in isServiceAccountIAMPolicy into the member string
	 * "serviceAccount:<account>@<projectId>.iam.gserviceaccount.com" that must appear in the
	 * project's IAM bindings.
	 */
	private static final String IAM_GSERVICEACCOUNT_COM = ".iam.gserviceaccount.com";
	private static final String BMC_GCP_SERVICEACCOUNT = "bmc-gcp-serviceaccount";
	private static final String SERVICE_ACCOUNT = "serviceAccount";
	private static final String SYMBOL_COLON = ":";
	private static final String SYMBOL_AT_THE_RATE = "@";

	/**
	 * IAM resource name filled with project id and the service account's client_email in ping.
	 */
	private static final String GOOGLEAPIS_GET_SERVICE_ACCOUNT_OF_PROJECT = "projects/%s/serviceAccounts/%s";
	/**
	 * Prediction endpoint filled with project id, model name (the job id) and MODEL_VERSION.
	 */
	private static final String GOOGLEAPIS_GET_PREDICTIONS_URL = "https://ml.googleapis.com/v1/projects/%s/models/%s/versions/%s:predict";
	private static final String GOOGLEAPIS_CREATE_JOB_URL = "https://ml.googleapis.com/v1/projects/%s/jobs";
	private static final String GOOGLEAPIS_GET_JOB_URL = "https://ml.googleapis.com/v1/projects/%s/jobs/%s";
	/**
	 * Media upload endpoint. The object name becomes data/<jobId>/<jobId>.csv, the same path that
	 * prepareJob passes as --train-file and releaseGcpResources deletes.
	 */
	private static final String GOOGLEAPIS_UPLOAD_STORAGE_URL = "https://www.googleapis.com/upload/storage/v1/b/%s/o?uploadType=media&name=data/%s/%s";
	/**
	 * The object name is placed in a single path segment, so callers pass it with slashes already
	 * encoded as %2F.
	 */
	private static final String GOOGLEAPIS_GET_OBJECT_FROM_STORAGE_URL = "https://www.googleapis.com/storage/v1/b/%s/o/%s?alt=media";
	private static final String GOOGLEAPIS_AUTH_CLOUD_PLATFORM_URL = "https://www.googleapis.com/auth/cloud-platform";
	private static final String GOOGLEAPIS_DELETE_OBJECT_FROM_STORAGE_URL = "https://www.googleapis.com/storage/v1/b/%s/o/%s";
	/**
	 * The version segment is fixed to v1, matching MODEL_VERSION, so only that version is deleted.
	 */
	private static final String GOOGLEAPIS_DELETE_MODEL_VERSION_URL = "https://ml.googleapis.com/v1/projects/%s/models/%s/versions/v1";
	private static final String GOOGLEAPIS_DELETE_MODEL_URL = "https://ml.googleapis.com/v1/projects/%s/models/%s";
	private static final String GOOGLEAPIS_GET_MODEL_VERSION_URL = "https://ml.googleapis.com/v1/projects/%s/models/%s/versions";

	/**
	 * Object paths for one job, all formatted with the job id. releaseGcpResources URL-encodes and
	 * deletes each of them, so a job's data, results and saved model folders are all named after
	 * its id.
	 */
	private static final String GCP_STORAGE_DATA_FOLDER_CSV_PATH = "data/%s/%s.csv";
	private static final String GCP_STORAGE_RESULTS_FOLDER_TRAIN_FILE_PATH = "results/%s/train.csv";
	private static final String GCP_STORAGE_RESULTS_FOLDER_TEST_FILE_PATH = "results/%s/test.csv";
	private static final String GCP_STORAGE_RESULTS_FOLDER_RESULTS_FILE_PATH = "results/%s/results.csv";
	private static final String GCP_STORAGE_JOB_VARIABLES_FOLDER_VARIABLES_PATH = "job-dir/%s/TFSavedModel/variables/variables.data-00000-of-00001";
	private static final String GCP_STORAGE_JOB_VARIABLES_FOLDER_INDEX_PATH = "job-dir/%s/TFSavedModel/variables/variables.index";
	private static final String GCP_STORAGE_JOB_FOLDER_SAVED_MODEL_PATH = "job-dir/%s/TFSavedModel/saved_model.pb";
	private static final String GCP_STORAGE_JOB_FOLDER_VARIABLES_PATH = "job-dir/%s/TFSavedModel/variables/";
	private static final String GCP_STORAGE_JOB_FOLDER_TFS_MODEL_PATH = "job-dir/%s/TFSavedModel/";
	private static final String GCP_STORAGE_JOB_FOLDER_PATH = "job-dir/%s/";
	private static final String CHARSET = "UTF-8";
	private static final String PACKAGE_NAME = "sequential-tokenizer-0.1.tar.gz";
	private static final String PYTHON_MODULE = "trainer.sequential_with_tokenizer";
	private static final String MODEL_VERSION = "v1";
	private static final String JOB_ID = "job_%s";
	private static final String DATE_FORMAT_PATTERN = "yyyyMMddHHmmss";
	/**
	 * An encoded slash, used to build object names for the download endpoint without calling
	 * URLEncoder.
	 */
	private static final String SLASH = "%2F";
	private static final String RESULTS_PATH = "results";
	private static final String PREDICTION_RESPONSE_ERROR_PROPERTY_NAME = "error";
	private static final String GCP_URL_INITIALS = "gs://";
	/**
	 * Matches every character that is not a letter, digit, hyphen or underscore; getLabel strips
	 * these from the job label.
	 */
	private static final String LABEL_NAME_PATTERN = "[^a-zA-Z0-9-_]";
	/**
	 * Per-text length limit returned to the base class by getMaxLengthForTrainingTextAllowed.
	 */
	private static final int MAX_LENGTH_FOR_TRAINING_TEXT_ALLOWED = 1024;

	/**
	 * Setup-check endpoints. Each has exactly one %s, which getNode and getNodePost fill with the
	 * configured project id. For the storage URL that id is used as the bucket name.
	 */
	private static final String GOOGLEAPIS_GET_BILLING_URL = "https://cloudbilling.googleapis.com/v1/projects/%s/billingInfo";
	private static final String GOOGLEAPIS_GET_RESTAPI_URL = "https://servicemanagement.googleapis.com/v1/services?consumerId=project:%s";
	private static final String GOOGLEAPIS_GET_IAMPOLICY_URL = "https://cloudresourcemanager.googleapis.com/v1/projects/%s:getIamPolicy";
	private static final String GOOGLEAPIS_GET_REGION_URL = "https://www.googleapis.com/compute/v1/projects/%s/regions";
	private static final String GOOGLEAPIS_GET_STORAGE_BUCKET_URL = "https://www.googleapis.com/storage/v1/b/%s/o";
	private static final String GOOGLEAPIS_ERROR_INVALID = " is invalid";
	private static final String GOOGLEAPIS_ERROR_NOT_ENABLED = " not enabled";

	/**
	 * Runtime and Python versions written into every training job's input by prepareJob.
	 */
	private static final String GCP_JOB_RUNTIME_VERSION = "1.14";
	private static final String GCP_JOB_PYTHON_VERSION = "3.5";

	/**
	 * Domain used by the consumption measurement annotations on the two classify methods.
	 */
	public static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.native";
	
	public NativeMachineLearningRepository() {
	}

	/**
	 * Runs the base CSV and percentage validations before anything is stored. It then marks a new
	 * descriptor UNTRAINED and tags it with the NATIVE provider, so later training and deletion
	 * logic can read its state.
	 */
	@Override
	public void onCreateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor, List<Attachment> attachments) {
		validateTrainingDataCSVFile(trainingDataSetDescriptor, attachments);
		validateCombinedPercentage(trainingDataSetDescriptor);
		String statusValue = Integer.toString(TrainingStatus.UNTRAINED.getValue());
		trainingDataSetDescriptor.setFieldValue(ReservedFieldId.CORE_STATUS.id(), statusValue);
		setClassificationServiceProviderValue(trainingDataSetDescriptor, MachineLearningProvider.NATIVE);
	}

	/***
	 * Validates the csv file content using the base implementation
	 */
	@Override
	protected File validateCSVFileContent(File csvFile, boolean isTrainingDataCSV) {
		// Delegates unchanged to the base validation and returns the file it gives back, which may
		// differ from the argument.
		csvFile = super.validateCSVFileContent(csvFile, isTrainingDataCSV);
		return csvFile;
	}
	
	/**
	 * Wraps the base line counter so an IOException surfaces as an RxFrameworkException with code
	 * 8954, letting callers avoid checked exceptions.
	 */
	protected long getNumberOfLinesOfCsvFile(File csvFile) {
		try {
			return super.getNumberOfLines(csvFile);
		}catch(IOException e){
			throw new RxFrameworkException(8954, new Object[]{});
		}
	}

	/**
	 * Builds "job_" plus a 14-digit local timestamp in yyyyMMddHHmmss form. The id has second
	 * resolution, so two trainings started in the same second get the same id, and it is reused
	 * for storage paths and the model name.
	 */
	private String createNewJobId() {
		LocalDateTime date = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_FORMAT_PATTERN);
		String timestamp = date.format(formatter);
		String jobId = String.format(JOB_ID, timestamp);
		return jobId;
	}

	/**
	 * Runs the training-status guard before the CSV and percentage validations. Unlike creation,
	 * it leaves the stored status and provider unchanged.
	 */
	@Override
	public void onUpdateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor, String trainingDataSetDescriptorDeveloperID, List<Attachment> attachments, String trainingDataSetName, String trainingDataSetType, String bundleID) {
		validateUpdateIfStatusTraining(trainingDataSetDescriptor.getId());
		validateTrainingDataCSVFile(trainingDataSetDescriptor, attachments);
		validateCombinedPercentage(trainingDataSetDescriptor);
	}

	/**
	 * Best-effort cleanup of cloud resources when a descriptor is deleted. Every exception,
	 * including missing fields or failed HTTP calls, is logged at info level and swallowed, so
	 * deletion of the record is never blocked by Google Cloud errors.
	 */
	@Override
	public void onDeleteTrainingDataSetDescriptor(String trainingDataSetDescriptorID, String trainingDataSetDescriptorDeveloperID, String trainingDataSetType) {
		try {
			Entry dataSetDescriptorEntry = getTrainingDataSetDescriptorEntry(trainingDataSetDescriptorID);
			if (dataSetDescriptorEntry != null) {
				String projectId = getGcpProjectIdConfigValue();
				String jobId = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()).toString();
				int trainingStatus = dataSetDescriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
				// No cloud resources exist yet without a job id or while the descriptor is
				// untrained. A descriptor still in TRAINING is also skipped, which leaves its
				// resources in place.
				if ((jobId == null || jobId.isEmpty()) || trainingStatus == TrainingStatus.UNTRAINED.getValue() || trainingStatus == TrainingStatus.TRAINING.getValue()) {
					return;
				}
				releaseGcpResources(projectId, jobId);
			}
			return;
		}catch(Exception e){
			LOGGER.info("Releasing Gcp resources of deleted dataset encountered issues and exception is as below : ",e);
		}
	}

	/**
	 * Deletes the model version first, then each storage object of the job, then the model. Each
	 * object name is URL-encoded, so "data/job_X/job_X.csv" becomes "data%2Fjob_X%2Fjob_X.csv" for
	 * the single-segment delete URL. The order matters because deleteModel waits for the version
	 * list to be empty before it deletes the model.
	 */
	private void releaseGcpResources(String projectId, String jobId) throws UnsupportedEncodingException {
		//delete model version
		deleteModelVersion(projectId, jobId);
		//Delete folders, files and sub folders in bucket
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_DATA_FOLDER_CSV_PATH, jobId, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_RESULTS_FOLDER_TRAIN_FILE_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_RESULTS_FOLDER_TEST_FILE_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_RESULTS_FOLDER_RESULTS_FILE_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_VARIABLES_FOLDER_VARIABLES_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_VARIABLES_FOLDER_INDEX_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_FOLDER_SAVED_MODEL_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_FOLDER_VARIABLES_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_FOLDER_TFS_MODEL_PATH, jobId), CHARSET ));
		deleteObjectFromStorage(projectId, URLEncoder.encode(String.format(GCP_STORAGE_JOB_FOLDER_PATH, jobId), CHARSET ));

		//delete model
		deleteModel(projectId, jobId);
	}

	/**
	 * Deletes one object from the bucket named bucketName, which callers set to the project id. A
	 * 404 is logged and ignored, so deleting paths that the job never created does not abort
	 * releaseGcpResources. Any other failure is converted and rethrown.
	 */
	private void deleteObjectFromStorage(String bucketName, String objectName) {
		try {
			// build credential from the tenant configured service account credentials.
			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();

			// Each call builds a fresh credential and trusted transport. Nothing is cached between
			// Google calls in this class.
			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);

			String deleteObjectFromBucketUri = String.format(GOOGLEAPIS_DELETE_OBJECT_FROM_STORAGE_URL, bucketName, objectName);
			GenericUrl url = new GenericUrl(new URI(deleteObjectFromBucketUri));
			HttpRequest httpRequest = httpRequestFactory.buildDeleteRequest(url);
			HttpResponse response = httpRequest.execute();
			checkResponseStatus(response);

			LOGGER.info("deleteObjectFromStorage Response received : ", response );
		}catch (Exception e) {
			// if resource not found that also can be ignored.
			if (e instanceof HttpResponseException && ((HttpResponseException)e).getStatusCode() == 404) {
				LOGGER.info("Resource not found " + objectName, e);
			} else {
				throw convertException(e);
			}
		}
	}

	/**
	 * Deletes version v1 of the model named after the job id. Any failure, including a 404, is
	 * converted to RxFrameworkException and stops releaseGcpResources before the storage deletes
	 * run.
	 */
	private void deleteModelVersion(String projectId, String jobId) {
		try {
			// build credential from the tenant configured service account credentials.
			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();

			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);

			String deleteModelVersionUri = String.format(GOOGLEAPIS_DELETE_MODEL_VERSION_URL, projectId, jobId);
			GenericUrl url = new GenericUrl(new URI(deleteModelVersionUri));
			HttpRequest httpRequest = httpRequestFactory.buildDeleteRequest(url);
			HttpResponse response = httpRequest.execute();
			checkResponseStatus(response);

			LOGGER.info("deleteModelVersion Response received : ", response );
		}catch (Exception e) {
			throw convertException(e);
		}
	}

	/**
	 * Polls the model's version list up to five times, sleeping 3 seconds before each poll, so it
	 * waits at least 15 seconds when versions remain. The model is deleted on the first poll that
	 * shows no "versions" array or an empty one. If versions still exist after five polls, the
	 * method returns without deleting the model and without an error.
	 */
	private void deleteModel(String projectId, String jobId) {
		try {
			// build credential from the tenant configured service account credentials.
			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();

			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);

			// to know whether model versions has been deleted. If deleted start deleting model. To check the status get version call has to be made
			String getModelVersionsUri = String.format(GOOGLEAPIS_GET_MODEL_VERSION_URL, projectId, jobId);
			GenericUrl getModelVersionsUrl = new GenericUrl(new URI(getModelVersionsUri));
			HttpRequest getModelVersionsRequest = httpRequestFactory.buildGetRequest(getModelVersionsUrl);
			for (int retryLoop = 0; retryLoop < 5; retryLoop++) {
				Thread.sleep(3000);
				HttpResponse getModelVersionsResponse = getModelVersionsRequest.execute();
				checkResponseStatus(getModelVersionsResponse);
				String modelVersions = getModelVersionsResponse.parseAsString();

				Gson gson = new Gson();
				// The list response is parsed as a map of arrays. A response without "versions",
				// which Gson yields for an empty JSON object, counts as no versions left.
				HashMap<String, ArrayList<Object>> jobPropertiesByName = gson.fromJson(modelVersions, new TypeToken<HashMap<String, ArrayList<Object>>>() {
				}.getType());
				ArrayList versions = jobPropertiesByName.get("versions");
				if(versions == null || versions.isEmpty()){
					String deleteModelUri = String.format(GOOGLEAPIS_DELETE_MODEL_URL, projectId, jobId);
					GenericUrl url = new GenericUrl(new URI(deleteModelUri));
					HttpRequest httpRequest = httpRequestFactory.buildDeleteRequest(url);
					HttpResponse response = httpRequest.execute();
					checkResponseStatus(response);

					LOGGER.info("deleteModel Response received : ", response);
					break;
				}
			}
		}catch (Exception e) {
			throw convertException(e);
		}
	}

	/**
	 * Called to advance a descriptor out of TRAINING. It reads the job state from AI Platform and
	 * records success or failure on the descriptor and, when a test split exists, on its
	 * test-results entry. Any exception, such as an HTTP error or a missing state, is also
	 * recorded as a training failure instead of being thrown.
	 */
	@Override
	public void checkTrainingStatus(String recordInstanceId) {
		Entry dataSetDescriptorEntry = getTrainingDataSetDescriptorEntry(recordInstanceId);
		if (dataSetDescriptorEntry != null) {
			String datasetAbsoluteName = getDatasetAbsoluteName(dataSetDescriptorEntry);
			String jobId = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()).toString();
			// A missing test-percentage field or a null value both mean 0, which disables all
			// test-results handling below.
			int testingPercentage = 0;
			if (dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
				testingPercentage = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null
						? dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
			}
			try {
				String projectId = getGcpProjectIdConfigValue();
				String jobResponse = getGCPMLJobStatus(projectId, jobId);
				Gson gson = new Gson();
				HashMap<String, Object> jobPropertiesByName = gson.fromJson(jobResponse, new TypeToken<HashMap<String, Object>>() {
				}.getType());
				// If the job JSON has no "state", status is null and the switch throws a
				// NullPointerException, which the catch turns into a training failure.
				String status = (String)jobPropertiesByName.get("state");

				// Only SUCCEEDED and FAILED change anything. CANCELLED and every in-progress or
				// unknown state leave the descriptor as it is, so it stays in its current status
				// until a later check.
				switch (status ) {
					case "SUCCEEDED" :
						handleTrainingSuccess(dataSetDescriptorEntry, testingPercentage);
						break;
					case "FAILED" :
						String errorMessage = "Dataset training job has failed : datasetAbsoluteName : " + datasetAbsoluteName + " job ID :" + jobId;
						handleTrainingFailure(dataSetDescriptorEntry, datasetAbsoluteName, testingPercentage, errorMessage);
						break;
					case "CANCELLED" :
					case "RUNNING" :
					case "CANCELLING" :
					case "QUEUED" :
					case "PREPARING" :
					default:
						break;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in training dataset : datasetAbsoluteName : " + datasetAbsoluteName + " recordInstanceId : " + recordInstanceId, e);
				handleTrainingFailure(dataSetDescriptorEntry, datasetAbsoluteName, testingPercentage, e.getMessage());
			}
		}
	}

	/**
	 * Marks the descriptor TRAINED with the current time and persists it. With a non-zero test
	 * split, it moves the test-results entry to Running with the data set id, which is the only
	 * status computeClassificationMatrices accepts for downloading results.
	 */
	private void handleTrainingSuccess(Entry dataSetDescriptorEntry, int testingPercentage) {
		dataSetDescriptorEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(TrainingStatus.TRAINED.getValue()));
		dataSetDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(), new ValueImpl(new Date()));
		persistTrainingDataSetDescriptorEntry(dataSetDescriptorEntry);
		if (testingPercentage != 0) {
			//Mark the test results as running evaluation if testing percentage is not zero.
			updateCognitiveTrainingTestResultsEntryStatusAndDatasetID(dataSetDescriptorEntry, EvaluationStatus.Running);
		}
	}

	/**
	 * Persists FAILED, the time and the error text on the descriptor first. With a non-zero test
	 * split, it looks up the test-results entry by dataset name and copies the same error there.
	 */
	private void handleTrainingFailure(Entry dataSetDescriptorEntry, String datasetAbsoluteName, int testingPercentage, String errorMessage) {
		dataSetDescriptorEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(TrainingStatus.FAILED.getValue()));
		dataSetDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(), new ValueImpl(new Date()));
		dataSetDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(errorMessage));
		persistTrainingDataSetDescriptorEntry(dataSetDescriptorEntry);
		if (testingPercentage != 0) {
			//Update error onto test results
			Entry cognitiveServiceTestResultsEntry = getTestResultsEntryByDataSetNameAndStatus(datasetAbsoluteName);
			updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, errorMessage);
		}
	}

	/**
	 * Downloads the train, test and results CSVs the training job left under results/<jobId>/ and
	 * stores them with scores on the test-results entry. This only happens while the entry's
	 * status is Running; any other status just records an error. Failures are recorded on the
	 * entry, not thrown, and the three local files are always deleted.
	 */
	@Override
	public void computeClassificationMatrices(String trainingDataTestResultsInstanceID) {
		Entry cognitiveServiceTestResultsEntry = getCognitiveTrainingTestResultsEntryByGUID(trainingDataTestResultsInstanceID);
		String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry );
		String datasetName = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).getStringValue();
		int evaluationStatus = cognitiveServiceTestResultsEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
		String jobId = cognitiveServiceTestResultsEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()).getStringValue();
		// Provide slash as %2F is required as per the API specification
		String trainFileName = RESULTS_PATH+SLASH+jobId+SLASH+"train"+".csv";
		String testFileName = RESULTS_PATH+SLASH+jobId+SLASH+"test"+".csv";
		String resultsFileName = RESULTS_PATH+SLASH+jobId+SLASH+"results"+".csv";

		File trainDataCSV = createFile("train", datasetName, ".csv");
		File testDataCSV = createFile("test", datasetName, ".csv");
		File resultsCSV = createFile("results", datasetName, ".csv");

		try {
			String bucketName = getGcpProjectIdConfigValue();
			if (evaluationStatus == EvaluationStatus.Running.getValue()) {
				downloadFileFromStorage(bucketName, trainFileName, trainDataCSV);
				downloadFileFromStorage(bucketName, testFileName, testDataCSV);
				downloadFileFromStorage(bucketName, resultsFileName, resultsCSV);

				// validateFiles records its own error on the entry when a download is empty, so
				// the update is skipped without a second message.
				if (validateFiles(cognitiveServiceTestResultsEntry, trainDataCSV, testDataCSV, resultsCSV)) {
					CategoryInfo categoryInfo = getScores(resultsCSV);
					updateCognitiveServiceTestResultsEntryWithTestCSVAndResults(cognitiveServiceTestResultsEntry, trainDataCSV,
							testDataCSV, resultsCSV, categoryInfo.getAccuracy(), categoryInfo.getRecall(),
							categoryInfo.getPrecision(), categoryInfo.getFscore(), null, null);
				}
			} else {
				updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, "Dataset's evaluation status : " + EvaluationStatus.get(evaluationStatus)
						+ " for dataset : " + datasetAbsoluteName);
			}
		} catch(Exception e){
			LOGGER.error("Exception in evaluating dataset : datasetName : " + datasetAbsoluteName+" trainingDataTestResultsInstanceID :" + trainingDataTestResultsInstanceID, e);
			updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, e.getMessage());
		} finally{
			// Delete the created files
			deleteFile(trainDataCSV);
			deleteFile(testDataCSV);
			deleteFile(resultsCSV);
		}
	}



	/**
	 * Trains a descriptor by absolute dataset name. It rejects a descriptor already in TRAINING
	 * and prepares the CSV, using an external data source if configured. It then uploads the file
	 * under a new job id, submits the job, and persists TRAINING with the new job id and a cleared
	 * error. On any exception the descriptor is updated with the error and the exception is
	 * rethrown, so the previous job's resources are released only after a successful submission.
	 */
	@Override
	public void trainCognitiveService(String absoluteTrainingDataSetName) {
		Entry dataSetDescriptorEntry = null;
		File trainingDataCSV = null;
		File originalTrainingDataCSV = null;
		CognitiveServiceDataSource trainingDataSource = null;
		String projectId = null;
		String previousJobId = null;
		try{
			dataSetDescriptorEntry = getTrainingDataSetDescriptorEntryByDataSetName(absoluteTrainingDataSetName);
			if (dataSetDescriptorEntry != null) {
				Value dataSource = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
				if (dataSource != null) {
					trainingDataSource = readTrainingDataSourceFromJSON(dataSource.getStringValue());
				}
				int trainingStatus = dataSetDescriptorEntry.get(ReservedFieldId.CORE_STATUS.id()).getEnumValue();
				if (trainingStatus == TrainingStatus.TRAINING.getValue()) {
					throw new RxFrameworkException(12127,new Object[]{});
				} else if (trainingStatus == TrainingStatus.TRAINED.getValue() || trainingStatus == TrainingStatus.PENDING_RETRAINING.getValue()) {
					// The old job id is remembered only for TRAINED or PENDING_RETRAINING
					// descriptors; those are the states whose cloud resources are released after
					// the new job starts.
					previousJobId = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()).toString();
				}
				String relativeDatasetName = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id()).toString();
				String jobId = createNewJobId();
				String locale = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id()).toString();
				int testingPercentage = 0;
				if (dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()) != null) {
					testingPercentage = dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getValue() != null
							? dataSetDescriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id()).getIntValue() : 0;
				}
				projectId = getGcpProjectIdConfigValue();
				String region = getGcpRegionConfigValue();
				// Get the training data file of the descriptor
				trainingDataCSV = getTrainingDataFile(dataSetDescriptorEntry.getEntryId());
				// With a data source, the attached CSV is replaced by a generated file; the
				// original is kept in originalTrainingDataCSV so the finally block deletes both
				// temporary files.
				if (trainingDataSource != null) {
					originalTrainingDataCSV = trainingDataCSV;
					// Get the dataset's locale.
					String trainingLocale = getValidatedLocale(dataSetDescriptorEntry);
					trainingDataCSV = getTrainingFileFromInnovationSuiteDataSource(dataSetDescriptorEntry, testingPercentage, trainingDataSource, trainingDataCSV, trainingLocale);
				}
				String dataSetGuid = dataSetDescriptorEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
				String csvFileName = getFileNameFromFileDataSource(dataSetGuid, trainingDataCSV.getName());

				// The row count is checked against the minimum required for the test split before
				// the upload, so a too-small file fails without creating cloud resources.
				long numberOfRowsInCSV = getNumberOfLinesOfCsvFile(trainingDataCSV);
				validateFileForMinimumNumberOfRecords(csvFileName, numberOfRowsInCSV, testingPercentage);
				// Upload the file to the storage
				uploadFileToStorage(projectId, jobId, trainingDataCSV);
				// Submit job to create model
				GoogleCloudMlV1Job job = prepareJob(relativeDatasetName, jobId, locale, testingPercentage, projectId, region);
				submitGCPMLTrainingJob(projectId, job);

				// Update the training data set descriptor with Training status.
				Entry modifiedDescriptorEntry = changeStatusOfTrainingDataSetDescriptor(dataSetDescriptorEntry, TrainingStatus.TRAINING);
				modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl(""));
				modifiedDescriptorEntry.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(), new ValueImpl(jobId));
				persistTrainingDataSetDescriptorEntry(modifiedDescriptorEntry);
				if(testingPercentage != 0){
					createTestResultsEntry(dataSetDescriptorEntry);
				}
			}
		}catch (Exception e) {
			LOGGER.error("Exception in trainCognitiveService ", e);
			updateTrainingDataSetDescriptorEntryOnError(ContextUtils.getContext(), dataSetDescriptorEntry, e.getLocalizedMessage());
			throw e;
		} finally {
			// Delete the created file
			deleteFile(trainingDataCSV);
			// Delete the intermediate file if any
			deleteFile(originalTrainingDataCSV);
		}

		// Cleanup of the previous job runs outside the main try so its failures are logged at info
		// level and never undo or fail the new training.
		try {
			//delete cloud storage and ML resources for previous dataset if exists
			if (previousJobId != null && !previousJobId.isEmpty()) {
				releaseGcpResources(projectId, previousJobId);
			}
		}catch(Exception e){
			LOGGER.info("Releasing Gcp resources of previously created dataset encountered issues and exception is as below : ",e);
		}
	}

	/**
	 * Creates the test-results entry for the NATIVE provider, wrapping ARException as is and
	 * IOException with code 301 so trainCognitiveService sees only unchecked exceptions.
	 */
	private void createTestResultsEntry(Entry dataSetDescriptorEntry) {
		try {
			createCognitiveServiceTestResultsEntry(dataSetDescriptorEntry, null, null, MachineLearningProvider.NATIVE);
		} catch(ARException e){
			throw new RxFrameworkException(e);
		} catch(IOException e){
			throw new RxFrameworkException(301,e,new Object[]{});
		}
	}

	private GoogleCloudMlV1Job prepareJob(String relativeDatasetName, String jobId, String locale, int testingPercentage, String projectId, String region) {

		GoogleCloudMlV1Job job = new GoogleCloudMlV1Job();
		job.setJobId(jobId);
		GoogleCloudMlV1TrainingInput trainingInput = new GoogleCloudMlV1TrainingInput();
		// Set python module
		trainingInput.setPythonModule(PYTHON_MODULE);
		StringBuilder packageUri = new StringBuilder().append(GCP_URL_INITIALS).append(projectId).append("/").append("model-code").append("/").append(PACKAGE_NAME);
		trainingInput.setPackageUris(Collections.singletonList(packageUri.toString()));
		// Prepare args to add in training input
		StringBuilder trainFileUri = new StringBuilder().append(GCP_URL_INITIALS).append(projectId).append("/")
				.append("data").append("/").append(jobId).append("/").append(new StringBuilder(jobId).append(".csv").toString());
		// The list grows beyond its initial capacity of 2. Flags and values alternate, so each
		// flag must be followed immediately by its value.
		List<String> args = new ArrayList<>(2);
		args.add("--train-file");
		args.add(trainFileUri.toString());
		args.add("--model-name");
		args.add(jobId);
		args.add("--project-id");
		args.add(projectId);
		args.add("--testing-percentage");
		args.add(String.valueOf(testingPercentage));
		args.add("--job-id");
		args.add(jobId);
		args.add("--dataset-name");
		args.add(relativeDatasetName);
		args.add("--locale");
		args.add(locale);
		trainingInput.setArgs(args);

		trainingInput.setRegion(region);

		StringBuilder jobDirUri = new StringBuilder().append(GCP_URL_INITIALS).append(projectId).append("/").append("job-dir").append("/").append(jobId);
		trainingInput.setJobDir(jobDirUri.toString());
		trainingInput.setPythonVersion(GCP_JOB_PYTHON_VERSION);
		trainingInput.setRuntimeVersion(GCP_JOB_RUNTIME_VERSION);
		job.setTrainingInput(trainingInput);

		// The dataset name is reduced to a valid label value by getLabel, so names with spaces or
		// symbols do not break job submission.
		Map<String, String> labels = new HashMap<>();
		labels.put("name", getLabel(relativeDatasetName));
		job.setLabels(labels);
		return job;
	}

	/**
	 * Drops every character outside letters, digits, hyphen and underscore, then lowercases. For
	 * example "Sales Tickets_v2!" becomes "salestickets_v2".
	 */
	private String getLabel(String relativeDatsetName) {
		String label = relativeDatsetName.replaceAll(LABEL_NAME_PATTERN, "");
		return label.toLowerCase();
	}

	/**
	 * POSTs the job to the project's jobs endpoint. The model is serialized with Gson and read
	 * back as a plain map, so Jackson's JsonHttpContent sends the keys Gson produced from the
	 * model's fields. Any failure becomes RxFrameworkException 12123 through convertException.
	 */
	protected void submitGCPMLTrainingJob(String projectId, GoogleCloudMlV1Job job) {
		try {
			// Build URL
			String createJobUrl = String.format(GOOGLEAPIS_CREATE_JOB_URL, projectId);
			GenericUrl url = new GenericUrl(new URI(createJobUrl));

			// build credential from the tenant configured service account credentials.
			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();
			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);

			// Build request instance
			Gson gson = new Gson();
			//Converting the datamodel object to JSON
			Type sourceType = new TypeToken<GoogleCloudMlV1Job>() {}.getType();
			String jsonObj = gson.toJson(job, sourceType);
			// Convert the JSON string to a map which is sent as request content
			Type destinationType = new TypeToken<HashMap<String, Object>>() {}.getType();
			HashMap<String, Object> valueByKeyObject = gson.fromJson(jsonObj, destinationType);
			HttpContent httpContent = new JsonHttpContent(new JacksonFactory(), valueByKeyObject);

			HttpRequest httpRequest = httpRequestFactory.buildPostRequest(url, httpContent);
			HttpResponse response = httpRequest.execute();
			checkResponseStatus(response);
			LOGGER.info("submitGCPMLTrainingJob Response received : ", response );
			return;
		} catch (Exception e) {
			throw convertException(e);
		}
	}

	/**
	 * All three files are checked in order with short-circuit evaluation, so at most one error
	 * message is written: the one for the first empty or null file.
	 */
	private boolean validateFiles(Entry cognitiveServiceTestResultsEntry, File trainDataCSV, File testDataCSV, File resultsCSV) {
		if (isValidFile(cognitiveServiceTestResultsEntry, trainDataCSV, "Train data") 
				&& isValidFile(cognitiveServiceTestResultsEntry, testDataCSV, "Test data")
				&& isValidFile(cognitiveServiceTestResultsEntry, resultsCSV, "Results")) {
			return true;
		}
		return false;
	}

	/**
	 * A file counts as invalid when it is null or has zero length, which is what a failed or empty
	 * download leaves behind. The error names the file's role and the dataset.
	 */
	private boolean isValidFile(Entry cognitiveServiceTestResultsEntry, File csvFile, String fileUsage) {
		boolean isValidFile = true;
		if (csvFile == null || csvFile.length() == 0) {
			String datasetAbsoluteName = getDatasetAbsoluteName(cognitiveServiceTestResultsEntry);
			updateCognitiveTestResultsEntryStatusAndError(cognitiveServiceTestResultsEntry, "" + fileUsage + " file is null or empty for dataset : " + datasetAbsoluteName);
			isValidFile = false;
		}
		return isValidFile;
	}

	/**
	 * Scans the results CSV for the first row whose first column is exactly "1-Total Metrics". It
	 * reads columns 1 to 4 as accuracy, precision, recall and F-score. A null or empty file, or no
	 * such row, returns a CategoryInfo with its default values. A non-numeric cell throws
	 * NumberFormatException to the caller.
	 */
	private CategoryInfo getScores(File resultsDataCSV) throws IOException {
		CSVReader dataReader = null;
		FileReader fileReader = null;
		CategoryInfo categoryInfo = new CategoryInfo();

		try {
			if (resultsDataCSV != null && resultsDataCSV.length() != 0) {
				fileReader = new FileReader(resultsDataCSV);
				dataReader = new CSVReader(fileReader, ',', '"', false);

				String[] line;

				while ((line = dataReader.readNext()) != null) {

					String firstColumn = line[0];

					// Find the line which holds the total metrics
					if (firstColumn.equals("1-Total Metrics")) {
						categoryInfo.setAccuracy(Double.valueOf(line[1]));
						categoryInfo.setPrecision(Double.valueOf(line[2]));
						categoryInfo.setRecall(Double.valueOf(line[3]));
						categoryInfo.setFscore(Double.valueOf(line[4]));
						break;
					}
				}
			}
		} finally {
			closeResources(Arrays.asList(fileReader, dataReader));
		}
		return categoryInfo;
	}

	/**
	 * Returns the raw JSON of the training job named jobId, which checkTrainingStatus parses for
	 * "state". Errors are converted to RxFrameworkException 12123.
	 */
	protected String getGCPMLJobStatus(String projectId, String jobId) {
		String jobResponse = null;
		try {
			String getJobUrl = String.format(GOOGLEAPIS_GET_JOB_URL, projectId, jobId);
			GenericUrl url = new GenericUrl(new URI(getJobUrl));

			// build credential from the tenant configured service account credentials.
			GoogleCredential credentials = getGoogleCredentialUsingTenantConfigurationValue();
			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory requestFactory = httpTransport.createRequestFactory(credentials);

			HttpRequest request = requestFactory.buildGetRequest(url);
			HttpResponse response = request.execute();
			checkResponseStatus(response);

			jobResponse = response.parseAsString();
			LOGGER.info("GCPML getJobStattus Response : ", jobResponse);
		}catch (Exception e) {
			throw convertException(e);
		}
		return jobResponse ;
	}

	/**
	 * Streams an object from the bucket into the given file, overwriting it. fileName must already
	 * be URL-encoded with %2F for slashes. The output stream is closed even when the request
	 * fails, and the partial file is left for the caller to delete.
	 */
	protected void downloadFileFromStorage(String bucketName, String fileName, File file) throws IOException {
		try {
			String getObjectUrl = String.format(GOOGLEAPIS_GET_OBJECT_FROM_STORAGE_URL, bucketName, fileName);
			GenericUrl url = new GenericUrl(new URI(getObjectUrl));

			// build credential from the tenant configured service account credentials.
			GoogleCredential credentials = getGoogleCredentialUsingTenantConfigurationValue();

			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory requestFactory = httpTransport.createRequestFactory(credentials);

			HttpRequest request = requestFactory.buildGetRequest(url);
			OutputStream outputStream = new FileOutputStream(file);
			try {
				HttpResponse response = request.execute();
				checkResponseStatus(response);
				response.download(outputStream);
				LOGGER.info("downloadFileFromStorage Response received : ", response );
			}finally {
				outputStream.close();
			}
		}catch (Exception e) {
			throw convertException(e);
		}
	}

	/**
	 * Uploads the CSV as a simple media upload named data/<jobId>/<jobId>.csv in the bucket named
	 * after projectId. Content type and length are set on a new headers object, which replaces the
	 * request's headers. Failures are logged and rethrown as RxFrameworkException.
	 */
	protected void uploadFileToStorage(String projectId, String jobId, File csvFile) {
		try {
			// build credential from the tenant configured service account credentials.
			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();

			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);

			String uploadToBucketUri = String.format(GOOGLEAPIS_UPLOAD_STORAGE_URL, projectId, jobId, new StringBuilder(jobId).append(".csv").toString());
			GenericUrl url = new GenericUrl(new URI(uploadToBucketUri));
			HttpContent httpContent = new FileContent("text/csv", csvFile);
			HttpRequest httpRequest = httpRequestFactory.buildPostRequest(url, httpContent);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType("text/csv");
			headers.setContentLength(csvFile.length());
			httpRequest.setHeaders(headers);
			HttpResponse response = httpRequest.execute();
			checkResponseStatus(response);

			LOGGER.info("uploadDatasetCSVToStorage Response received : ", response );
		}catch (Exception e) {
			LOGGER.error("uploadDatasetCSVToStorage exception : ", e);
			throw convertException(e);
		}
	}

	/**
	 * Only 200 and 204 pass. The Google HTTP client already throws HttpResponseException for
	 * non-success codes by default, so this mainly rejects other 2xx codes such as 201, using the
	 * response body as the message.
	 */
	private void checkResponseStatus(HttpResponse response) throws IOException {
		if (response.getStatusCode() != 200 && response.getStatusCode() != 204) {
			String message = response.parseAsString();
			throw new RxFrameworkException(12123, new Object[]{message});
		}
	}

	/**
	 * RxFrameworkException passes through unchanged so codes set earlier survive. Anything else is
	 * logged and wrapped as 12123, using the exception's message or, when that is null, its
	 * cause's message. If both are null, the message is null.
	 */
	private RxFrameworkException convertException(Exception exception) {
		if (exception instanceof RxFrameworkException) {
			return (RxFrameworkException)exception;
		} else {
			String message = exception.getMessage();
			if (message == null) {
				message = exception.getCause() != null ? exception.getCause().getMessage() : message;
			}
			LOGGER.error("Call to external cognitive service failed", exception);
			return new RxFrameworkException(12123, new Object[]{message});
		}
	}

	/**
	 * Reads the tenant's service credential JSON from configuration on every call and turns it
	 * into a cloud-platform-scoped credential. A missing or empty value throws with code 442
	 * first.
	 */
	protected GoogleCredential getGoogleCredentialUsingTenantConfigurationValue() {
		String gcpServiceCredentials = getGcpServiceCredentialsConfigValue();
		GoogleCredential googleCredential = createGoogleCredentialUsingServiceAccountCredentials(gcpServiceCredentials);
		return googleCredential;
	}

	/**
	 * The credential JSON is re-serialized into a temporary file and loaded with
	 * GoogleCredential.fromStream, then scoped to the cloud-platform URL. The finally block
	 * deletes the file and closes both streams, and any IOException there is logged and ignored.
	 * Malformed JSON surfaces as RxFrameworkException through convertException.
	 */
	private GoogleCredential createGoogleCredentialUsingServiceAccountCredentials(String gcpServiceCredentials) {
		FileInputStream stream = null;
		FileWriter fileWriter = null;
		File file = null;
		GoogleCredential googleCredential = null;
		try{
			JsonObject gcpServiceCredentialsJson = new JsonParser().parse(gcpServiceCredentials).getAsJsonObject();

			file = File.createTempFile("gcp-credential", ".json");
			fileWriter = new FileWriter(file);
			fileWriter.write(gcpServiceCredentialsJson.toString());
			fileWriter.flush();
			fileWriter.close();

			stream = new FileInputStream(file);
			googleCredential = GoogleCredential.fromStream(stream).createScoped(Lists.newArrayList(GOOGLEAPIS_AUTH_CLOUD_PLATFORM_URL));

			LOGGER.info("getGoogleCredentialUsingServiceAccount Response received ");
			return googleCredential;
		} catch (Exception e) {
			throw convertException(e);
		} finally {
			//delete the created file after use
			try{
				if (file != null) {
					file.delete();
				}
				if (stream != null) {
					stream.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			}catch(IOException ioe){
				LOGGER.info("getGoogleCredentialUsingServiceAccount IOException is ignored : ",ioe);
			}
		}
	}

	/**
	 * Configuration is re-read on each call. An ARException is wrapped, and a null or empty
	 * credential throws code 442 with a message naming the missing parameter.
	 */
	private String getGcpServiceCredentialsConfigValue() {
		String gcpServiceCredentials =	null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			gcpServiceCredentials = cognitiveServiceConfiguration.getGcpServiceCredential();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		if (gcpServiceCredentials == null || gcpServiceCredentials.isEmpty()) {
			String errorMessage = "Google cloud account service credentials are not set or empty as tenant configuration parameter.";
			throw new RxFrameworkException(442, errorMessage);
		}
		return gcpServiceCredentials;
	}

	/**
	 * Returns the tenant's project id, which this class also uses as the Cloud Storage bucket
	 * name. Null or empty throws code 442.
	 */
	private String getGcpProjectIdConfigValue() {
		String gcpProjectId = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			gcpProjectId = cognitiveServiceConfiguration.getGcpProjectId();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		if (gcpProjectId == null ||gcpProjectId.isEmpty()) {
			String errorMessage = "Google cloud project ID is not set or it is empty as tenant configuration parameter.";
			throw new RxFrameworkException(442, errorMessage);
		}
		return gcpProjectId;
	}

	/**
	 * Returns the region passed to training jobs and used as the default in the region check. Null
	 * or empty throws code 442.
	 */
	private String getGcpRegionConfigValue()	{
		String gcpRegion = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
			gcpRegion = cognitiveServiceConfiguration.getGcpRegion();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		if (gcpRegion == null || gcpRegion.isEmpty()) {
			String errorMessage = "Google cloud region is not set or it is empty as tenant configuration parameter.";
			throw new RxFrameworkException(442, errorMessage);
		}
		return gcpRegion;
	}

	/**
	 * Returns false when a non-negative limit is set and size is at or above it, and true
	 * otherwise. With limit 1000, size 1500 gives false and size 10 gives true; a negative limit
	 * always gives true.
	 */
	@Override
	protected boolean isDataSizeExceedsMaxNumberOfTrainingRecordsLimit(int size) {
		if (getMaxNumberOfTrainingRecordsPerFile() >= 0 && size >= getMaxNumberOfTrainingRecordsPerFile()) {
			return false;
		}
		return true;
	}

	@Override
	protected int getMaxLengthForTrainingTextAllowed() {
		return MAX_LENGTH_FOR_TRAINING_TEXT_ALLOWED;
	}

	@Override
	public MachineLearningProvider getMachineLearningProvider() {
		return MachineLearningProvider.NATIVE;
	}

	/**
	 * Verifies supplied credentials, not the tenant-stored ones, by reading the project's service
	 * account named by their client_email. Success means only that no exception was thrown; any
	 * failure is rethrown as RxFrameworkException. The project id still comes from tenant
	 * configuration, so it must be set.
	 */
	@Override
	@ServiceLicense(service = ServiceType.CLASSIFICATION)
	public void ping(String userName, String serviceCredentials, CognitiveServiceType serviceType) {
		final GoogleCredential googleCredential = createGoogleCredentialUsingServiceAccountCredentials(serviceCredentials);
		try {
			//Obtain google project id from configuration
			final String gcpProjectId = getGcpProjectIdConfigValue();
			// Get email address of service account
			Gson gson = new Gson();
			HashMap<String, String> serviceCredentialPropertyValueByName = gson.fromJson(serviceCredentials, new TypeToken<HashMap<String, String>>() {
			}.getType());
			final String gcpServiceAccountEmail = serviceCredentialPropertyValueByName.get("client_email");
			// Fetch the service account of the project to verify the credentials
			final Iam iamService = new Iam.Builder(GoogleNetHttpTransport.newTrustedTransport(),
					JacksonFactory.getDefaultInstance(), googleCredential).build();
			String name = String.format(GOOGLEAPIS_GET_SERVICE_ACCOUNT_OF_PROJECT, gcpProjectId, gcpServiceAccountEmail);
			final ServiceAccount account = iamService.projects().serviceAccounts().get(name).execute();
		} catch(Exception e){
			throw convertException(e);
		}
	}

	/**
	 * Chat, workspace, document and search operations from here on have no behavior for this
	 * provider: lookups return null and updates or deletes do nothing, so callers must tolerate
	 * null results.
	 */
	@Override
	public CognitiveChatResponse message(ChatbotConfiguration chatbotConfiguration, String channel, CognitiveChatRequest cognitiveChatRequest) {
		return null;
	}

	@Override
	public String createChatWorkspace(String workspaceJson, Properties properties) {
		return null;
	}

	public String getChatWorkspace(ChatbotApplicationConfiguration applicationConfiguration) {
		return null;
	}

	@Override
	public String getChatWorkspace(String workspaceId) {
		return null;
	}

	@Override
	public void updateChatWorkspace(ChatbotApplicationConfiguration applicationConfiguration, String workspaceJson) {
	}

	@Override
	public void deleteChatWorkspace(ChatbotApplicationConfiguration applicationConfiguration) {
	}

	/**
	 * Data set methods here also do nothing: creation returns null and update or delete change
	 * nothing.
	 */
	public String createDataSet(String dataSetName, String locale) {
		return null;
	}

	public void updateDataSet(String dataSetId, String newDataSetName) {
	}

	public void deleteDataSet(String dataSetId) {
	}

	@Override
	public String createDocument(String dataSetName, String datasetId, Map<String, String> documentMetadata, InputStream documentStream) {
		return null;
	}

	@Override
	public void updateDocument(String dataSetName, String datasetId, String documentId, Map<String, String> documentMetadata, InputStream documentStream) {
	}

	@Override
	public void deleteDocument(String dataSetName, String datasetId, String documentId) {
	}

	@Override
	public DataPage search( DataPageQueryParameters searchDataPageQueryParameters, String collectionId, String naturalLanguageQuery) {
		return null;
	}

	/**
	 * Classifier lifecycle hooks from the base class do nothing here; training and status go
	 * through trainCognitiveService and checkTrainingStatus instead.
	 */
	@Override
	protected ClassifierDetail createClassifier(String dataSetName, String dataSetGuid, String locale, File trainingDataCSV) {
		return null;
	}

	@Override
	protected void deleteClassifier(String classifierID, String classifierGUID, String serviceInstanceGUID, boolean shouldDeleteIntentMappings) {
	}

	@Override
	protected TrainingStatus getClassifierStatus(String classifierID, String serviceInstanceGUID) {
		return null;
	}

	@Override
	protected TrainingStatus getChatWorkspaceStatus(String workspaceId) {
		return null;
	}

	/**
	 * Returns the first class of the first prediction, or "" when there are no predictions or no
	 * classes. A response with an "error" key is logged and thrown as RxFrameworkException 12123.
	 * Each call is measured under the classify operation.
	 */
	@Override
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = "classify", serviceType = "Classification")
	protected String classifyIntoCategory(String jobId, String absoluteTrainingDataSetName, String textToClassify) {
		try{
			String projectId = getGcpProjectIdConfigValue();
			String predictionResponse = getPredictions(projectId, jobId, textToClassify);
			Gson gson = new Gson();
			HashMap<String, Object> errorResponse = gson.fromJson(predictionResponse, new TypeToken<HashMap<String, Object>>() {
			}.getType());
			// If response contains error property
			if (errorResponse.containsKey(PREDICTION_RESPONSE_ERROR_PROPERTY_NAME)) {
				String errorMessage = (String)errorResponse.get(PREDICTION_RESPONSE_ERROR_PROPERTY_NAME);
				LOGGER.error("classifyIntoCategory error response: ", errorMessage);
				throw new RxFrameworkException(12123, new Object[]{errorMessage});
			}
			// The response is parsed twice: first as a loose map to detect the error key, then in
			// the typed shape {"predictions":[{"classes":[...],...}]}.
			HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> predictionPropertiesByName = gson.fromJson(predictionResponse, new TypeToken<HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>>() {
			}.getType());
			ArrayList<HashMap<String,ArrayList<String>>> predictions = predictionPropertiesByName.get("predictions");
			// Only the first prediction is considered
			if (!predictions.isEmpty()) {
				HashMap<String,ArrayList<String>> predictionPropertiesByNameKey = predictions.get(0);
				ArrayList<String> classes = predictionPropertiesByNameKey.get("classes");
				if(classes != null && !classes.isEmpty()){
					return classes.get(0);
				}
			}
			return "";
		} catch (Exception exception) {
			LOGGER.error("classifyIntoCategory exception: ", exception);
			throw convertException(exception);
		}
	}

	/**
	 * Flattens every prediction into ClassifiedClass items, pairing classes and scores by
	 * position. For classes [a,b] and scores [0.7,0.3] it yields (a,0.7) and (b,0.3). A missing or
	 * shorter scores list throws, and the exception is converted like any other failure.
	 */
	@Override
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = "classify", serviceType = "Classification")
	protected List<ClassifiedClass> classifyIntoCategories(String jobId, String absoluteTrainingDataSetName, String textToClassify) {
		try{
			List<ClassifiedClass> categories = new ArrayList<>();
			String projectId = getGcpProjectIdConfigValue();
			String predictionResponse = getPredictions(projectId, jobId, textToClassify);
			Gson gson = new Gson();
			HashMap<String, Object> errorResponse = gson.fromJson(predictionResponse, new TypeToken<HashMap<String, Object>>() {
			}.getType());
			// If response contains error property
			if (errorResponse.containsKey(PREDICTION_RESPONSE_ERROR_PROPERTY_NAME)) {
				String errorMessage = (String)errorResponse.get(PREDICTION_RESPONSE_ERROR_PROPERTY_NAME);
				LOGGER.error("classifyIntoCategories error response: ", errorMessage);
				throw new RxFrameworkException(12123, new Object[]{errorMessage});
			}
			HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> predictionPropertiesByName = gson.fromJson(predictionResponse, new TypeToken<HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>>() {
			}.getType());
			ArrayList<HashMap<String,ArrayList<String>>> predictions = predictionPropertiesByName.get("predictions");
			for(HashMap<String,ArrayList<String>> predictionPropertiesByNameKey: predictions){
				ArrayList<String> classes = predictionPropertiesByNameKey.get("classes");
				ArrayList<String> scores = predictionPropertiesByNameKey.get("scores");
				int i = 0;
				for(String className: classes){
					categories.add(new ClassifiedClass(className, Double.valueOf(scores.get(i++))));
				}
			}
			return categories;
		} catch (Exception exception) {
			LOGGER.error("classifyIntoCategories exception: ", exception);
			throw convertException(exception);
		}
	}

	/**
	 * The descriptor is looked up by jobId, and the model name is taken from its stored data-set
	 * id, which is the job id of its last submitted training. The request body is
	 * {"instances":[text]} sent to version v1. The body is returned raw so callers can check it
	 * for an error key.
	 */
	protected String getPredictions(String projectId, String jobId, String textToClassify) {
		String response = null;
		try {
			// get model name
			Entry descriptorEntry = getTrainingDataSetDescriptorEntryByClassifier(jobId);
			String modelName = descriptorEntry.get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id()).toString();
			String getPredictionsUrl = String.format(GOOGLEAPIS_GET_PREDICTIONS_URL, projectId, modelName, MODEL_VERSION);
			GenericUrl url = new GenericUrl(new URI(getPredictionsUrl));

			GoogleCredential googleCredential = getGoogleCredentialUsingTenantConfigurationValue();

			HttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();
			HttpRequestFactory httpRequestFactory = httpTransport.createRequestFactory(googleCredential);
			HashMap<String, Object> valueByKeyObject = new HashMap<>();
			valueByKeyObject.put("instances", Collections.singletonList(textToClassify));
			HttpContent httpContent = new JsonHttpContent(new JacksonFactory(), valueByKeyObject);
			HttpRequest httpRequest = httpRequestFactory.buildPostRequest(url, httpContent);
			response = httpRequest.execute().parseAsString();

			LOGGER.info("getPredictions response received : ", response);
		}catch (Exception e) {
			throw convertException(e);
		}
		return response;
	}

	/**
	 * The credential, admin, tenant init and removal hooks have nothing to do because every call
	 * reads its credential and project from tenant configuration.
	 */
	@Override
	protected void setCognitiveServiceCredential() {
		// Nothing to do for this provider
	}

	@Override
	protected void setCognitiveAdminCredential(ServerInfoMap changed) {
		// Nothing to do for this provider
	}

	@Override
	protected void initCognitiveServiceForTenant() {
		// Nothing to do for this provider
	}

	@Override
	protected void removeCognitiveServiceForTenant() {
		// Nothing to do for this provider
	}

	/**
	 * Search data set lifecycle hooks do nothing for this provider.
	 */
	@Override
	public void onPostCreateSearchDataSet(RecordInstance searchDataSetDescriptor) {
	}

	@Override
	public void onPostUpdateSearchDataSet(String recordId, String searchDataSetName, String locale, String bundleID) {
	}

	@Override
	public void onPostDeleteSearchDataSet(String searchDataSetName, String searchDataSetId, String bundleID) {
	}

	/**
	 * The search and document-id methods in this block also return null or do nothing.
	 */
	@Override
	public DataPage search(DataPageQueryParameters searchDataPageQueryParameters, List<String> collectionIds, String naturalLanguageQuery) {
		return null;
	}

	public void validateDataSetByCollectionId(String collectionId) {
	}

	@Override
	public void onPostDeleteSearchDataSet(String searchDataSetName, String searchDataSetId, String searchDataSetType, String bundleID) {
	}

	@Override
	public String getDocumentId(String dataSetName, String datasetId, String recordId) {
		return null;
	}

	@Override
	public List<String> getDocumentIds(String datasetId, String recordDefinitionGuid) {
		return null;
	}


	public Map<String, List<String>> getDocumentIdsByDataSetId(String recordDefinitionGuid, List<String> allDataSetIds) {
		return null;
	}

	/**
	 * The chat definition, import, intent, entity and variable methods below return null or do
	 * nothing, like the earlier chat methods.
	 */
	@Override
	public String createChatWorkspace(ChatDefinition chatDefinition) {
		return null;
	}

	@Override
	public void updateChatWorkspace(ChatDefinition chatDefinition) {

	}

	@Override
	public void deleteChatWorkspace(String workspaceId) {

	}

	@Override
	public List<ChatImportServiceInfo> getImportStatus(String workspaceId, List<ChatImportServiceInfo> chatImportServiceInfos, Properties properties) {
		return null;
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId) {
		return null;
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId) {
		return null;
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId) {
		return null;
	}

	@Override
	public String importChatDefinition(String workspaceId, ChatDefinition chatDefinition, Properties properties) {
		return null;
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String chatWorkspaceId) {
		return null;
	}

	@Override
	public List<IntentDefinition> getIntents(String workspaceId, Properties properties) {
		return null;
	}

	@Override
	public List<EntityDefinition> getEntities(String workspaceId, Properties properties) {
		return null;
	}

	@Override
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId, Properties properties) {
		return null;
	}

	@Override
	public ChatDefinition getChatWorkspaceInfo(String chatWorkspaceId, Properties properties) {
		return null;
	}

	@Override
	public String getLocaleFromWorkspace(String chatWorkspaceId, Properties properties) {
		return null;
	}

	/**
	 * Status and classification for chat configurations return null here, so chat classification
	 * through this provider yields null.
	 */
	@Override
	protected TrainingStatus getChatWorkspaceStatus(ChatbotConfiguration chatbotConfiguration) {
		return null;
	}

	@Override
	protected ClassifiedClass classifyIntoChatCategory(ChatbotConfiguration chatbotConfiguration, String textToClassify) {
		return null;
	}

	@Override
	public String getChatWorkspace(String workspaceId, Properties properties) {
		return null;
	}

	@Override
	public String createChatWorkspace(String workspaceJson) {
		return null;
	}

	/**
	 * Runs all eight setup checks without stopping at the first failure, so every problem adds its
	 * own message to the request context. If any check fails, or one throws, those messages are
	 * raised together as one ARException inside an RxFrameworkException. A true result is only
	 * returned when every check passed.
	 */
	@Override
	public boolean checkCognitiveServiceProviderSetup() {
		boolean returnValue = true;
		try {
			if (! isGcpProjectIdSet()) {
				returnValue = false;
			}
			if (! isGcpServiceCredentialsSet()) {
				returnValue = false;
			}
			if (! isGcpRegionSet()) {
				returnValue = false;
			}
			if (! isGCPRestAPIEnabled()) {
				returnValue = false;
			}
			if (! isProjectBillingEnabled()) {
				returnValue = false;
			}
			if (! isServiceAccountIAMPolicy()) {
				returnValue = false;
			}
			if (! isStorageBucketRegionValid(null)) {
				returnValue = false;
			}
			if (! isStorageBucketFolderStructValid()) {
				returnValue = false;
			}
		}catch (Exception e) {
			ContextUtils.getContext().addMessage(2,  1, e.getMessage());
			throw new RxFrameworkException(new ARException(ContextUtils.getContext().getMessages()));
		}
		if(! returnValue) {
			throw new RxFrameworkException(new ARException(ContextUtils.getContext().getMessages()));
		}
		return returnValue;
	}

	/**
	 * The config getter already throws on a null or empty id, so a missing value reaches the
	 * catch, which adds its message under code 442 and returns false.
	 */
	protected boolean isGcpProjectIdSet() {
		boolean returnValue = true;
		try {
			String gcpProjectId = getGcpProjectIdConfigValue();
			returnValue = gcpProjectId != null && ! gcpProjectId.isEmpty();
		} catch (Exception  e) {
			ContextUtils.getContext().addMessage(2,  442, e.getMessage());
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Same pattern as the project id check: a missing credential ends in the catch, a 442 message
	 * and false.
	 */
	protected boolean isGcpServiceCredentialsSet() {
		boolean returnValue = true;
		try {
			String gcpServiceCredentials = getGcpServiceCredentialsConfigValue();
			returnValue = gcpServiceCredentials != null && ! gcpServiceCredentials.isEmpty();
		} catch (Exception  e) {
			ContextUtils.getContext().addMessage(2,  442, e.getMessage());
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Same pattern for the region: a missing value throws inside the getter and is reported under
	 * code 442.
	 */
	protected boolean isGcpRegionSet() {
		boolean returnValue = true;
		try {
			String gcpRegion = getGcpRegionConfigValue();
			returnValue = gcpRegion != null && ! gcpRegion.isEmpty();
		} catch (Exception  e) {
			ContextUtils.getContext().addMessage(2,  442, e.getMessage());
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Requires the billing info response to contain the configured project id, a
	 * billingAccountName field and no billingEnabled value of false. An absent billingEnabled
	 * field passes. A null node, meaning a non-200 response or parse failure, is reported as an
	 * invalid URL.
	 */
	protected boolean isProjectBillingEnabled() {
		boolean returnValue = true;
		try {
			JsonNode jsonNode = getNode(GOOGLEAPIS_GET_BILLING_URL);
			if (jsonNode == null) {
				ContextUtils.getContext().addMessage(2,  6548, GOOGLEAPIS_GET_BILLING_URL + GOOGLEAPIS_ERROR_INVALID);
				returnValue = false;
			} else {
				// check for projectId, billingAccountName & billingEnabled fields
				String inputValue = getGcpProjectIdConfigValue();
				if (!jsonNode.findValues("projectId").contains(new TextNode(inputValue)) ||
					jsonNode.findValues("billingAccountName").isEmpty() ||
					jsonNode.findValues("billingEnabled").contains(BooleanNode.getFalse())) {
					ContextUtils.getContext().addMessage(2, 6548, inputValue + GOOGLEAPIS_ERROR_INVALID);
					returnValue = false;
				}
			}
		} catch (Exception  e) {
			// Exceptions from the config getters or converted HTTP failures are
			// RxFrameworkException and get a prefix naming the check. Other exceptions keep their
			// raw message. Either way the check fails with code 6548.
			String errorMessage = e.getMessage();
			if (e instanceof RxFrameworkException) {
				errorMessage = "Could not check GCP Billing status due to issue : " + e.getMessage();
			}
			ContextUtils.getContext().addMessage(2,  6548, errorMessage);
			returnValue = false;
		}
		return returnValue;
	}


	/**
	 * Each required API name is looked up among every serviceName in the response, and each
	 * missing one adds its own 6528 message. For example, if only ml.googleapis.com is absent,
	 * exactly one message is added.
	 */
	protected boolean isGCPRestAPIEnabled() {
		boolean returnValue = true;
		try {
			JsonNode jsonNode = getNode(GOOGLEAPIS_GET_RESTAPI_URL);
			if (jsonNode != null) {
				List<String> googleAPIs = Arrays.asList("cloudbilling.googleapis.com", "servicemanagement.googleapis.com",
						"compute.googleapis.com", "cloudresourcemanager.googleapis.com", "iam.googleapis.com",
						"ml.googleapis.com", "storage-api.googleapis.com", "storage-component.googleapis.com");
				for(String inputValue : googleAPIs) {
					if (! jsonNode.findValues("serviceName").contains(new TextNode(inputValue))) {
						ContextUtils.getContext().addMessage(2,  6528, inputValue + GOOGLEAPIS_ERROR_NOT_ENABLED);
						returnValue = false;
					}
				}
			} else {
				ContextUtils.getContext().addMessage(2,  6528, GOOGLEAPIS_GET_RESTAPI_URL + GOOGLEAPIS_ERROR_INVALID);
				returnValue = false;
			}
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			if (e instanceof RxFrameworkException) {
				errorMessage = "Could not check GCP REST api status due to issue : " + e.getMessage();
			}
			ContextUtils.getContext().addMessage(2,  6528, errorMessage);
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * For each of three roles, finds any binding in the first "bindings" array whose role contains
	 * that role text. The binding's first members array must contain
	 * "serviceAccount:<account>@<projectId>.iam.gserviceaccount.com". Every role that fails adds a
	 * 6529 message. A response without bindings throws from get(0) and fails the check through the
	 * catch.
	 */
	protected boolean isServiceAccountIAMPolicy() {
		boolean returnValue = true;
		try {
			String projectId = getGcpProjectIdConfigValue();
			JsonNode jsonNode = getNodePost(GOOGLEAPIS_GET_IAMPOLICY_URL);
			if (jsonNode != null) {
				String serviceAccountEmail = SERVICE_ACCOUNT + SYMBOL_COLON + BMC_GCP_SERVICEACCOUNT + SYMBOL_AT_THE_RATE + projectId + IAM_GSERVICEACCOUNT_COM;
				List<JsonNode> bindingNodes = jsonNode.findValues("bindings");
				List<String> roles = Arrays.asList("roles/owner", "roles/ml.admin", "roles/storage.admin");
				for(String inputValue : roles) {
					Iterable<JsonNode> iterable = () -> bindingNodes.get(0).elements();
					Optional<JsonNode> roleNodes = StreamSupport.stream(iterable.spliterator(), false)
							.filter(role -> role.findValue("role").asText().contains(inputValue)).findAny();

					if (roleNodes.isEmpty() || roleNodes.get().findValues("members").get(0) == null || ! roleNodes.get().findValues("members").get(0).toString().contains(serviceAccountEmail)) {
						ContextUtils.getContext().addMessage(2,  6529, serviceAccountEmail + ": " + inputValue + GOOGLEAPIS_ERROR_NOT_ENABLED);
						returnValue = false;
					}
				}
			} else {
				ContextUtils.getContext().addMessage(2,  6529, GOOGLEAPIS_GET_IAMPOLICY_URL + GOOGLEAPIS_ERROR_INVALID);
				returnValue = false;
			}
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			if (e instanceof RxFrameworkException) {
				errorMessage = "Could not check GCP service account IAM policy due to issue : " + e.getMessage();
			}
			ContextUtils.getContext().addMessage(2,  6529, errorMessage);
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * With a null region the configured region is checked; checkCognitiveRegion passes a
	 * caller-supplied one. The region list must have kind compute#regionList and id
	 * projects/<projectId>/regions. It also needs an item whose name equals the region exactly.
	 * Each failed condition adds its own 6530 message.
	 */
	protected boolean isStorageBucketRegionValid(String region) {
		boolean returnValue = true;
		try {
			String projectId = getGcpProjectIdConfigValue();
			if(region == null) {
				region = getGcpRegionConfigValue();
			}
			JsonNode jsonNode = getNode(GOOGLEAPIS_GET_REGION_URL);
			if (jsonNode == null) {
				ContextUtils.getContext().addMessage(2,  6530, GOOGLEAPIS_GET_REGION_URL + GOOGLEAPIS_ERROR_INVALID);
				returnValue = false;
			} else {
				// validate 'kind', 'id' & 'items'
				String inputValue = "compute#regionList";
				if (! jsonNode.findValues("kind").contains(new TextNode(inputValue))) {
					ContextUtils.getContext().addMessage(2,  6530, inputValue + GOOGLEAPIS_ERROR_NOT_ENABLED);
					returnValue = false;
				}
				inputValue = "projects/" + projectId + "/regions";
				if (! jsonNode.findValues("id").contains(new TextNode(inputValue))) {
					ContextUtils.getContext().addMessage(2,  6530, inputValue + GOOGLEAPIS_ERROR_NOT_ENABLED);
					returnValue = false;
				}

				List<JsonNode> itemNodes = jsonNode.findValues("items");
				// Check if selected region exists in Google Cloud regions 
				Iterable<JsonNode> iterable = () -> itemNodes.get(0).elements();
				// Copied into a local variable that is never reassigned, because region is
				// reassigned above and the lambda needs an effectively final value.
				String regionValue = region;
				List<JsonNode> regionNames = StreamSupport.stream(iterable.spliterator(), false)
						.filter(name -> name.findValue("name").asText().equals(regionValue))
						.collect(Collectors.toList());
				if (regionNames.isEmpty()) {
					ContextUtils.getContext().addMessage(2,  6530, region + GOOGLEAPIS_ERROR_INVALID);
					returnValue = false;
				}
			}
		} catch (Exception  e) {
			String errorMessage = e.getMessage();
			if (e instanceof RxFrameworkException) {
				errorMessage = "Could not check GCP Region due to issue : " + e.getMessage();
			}
			ContextUtils.getContext().addMessage(2,  6530, errorMessage);
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Lists the bucket named after the project id and requires an object whose bucket contains the
	 * project id and whose name contains each required path. Matching is by substring, so
	 * "results" is satisfied by any object under results/. Each missing path adds a 6547 message.
	 * Only the items of the first listing response are examined.
	 */
	protected boolean isStorageBucketFolderStructValid() {
		boolean returnValue = true;
		try {
			String projectId = getGcpProjectIdConfigValue();
			JsonNode jsonNode = getNode(GOOGLEAPIS_GET_STORAGE_BUCKET_URL);
			if (jsonNode != null) {
				String inputValue = "storage#objects";
				if (! jsonNode.findValues("kind").contains(new TextNode(inputValue))) {
					ContextUtils.getContext().addMessage(2,  6528, inputValue + GOOGLEAPIS_ERROR_NOT_ENABLED);
					returnValue = false;
				}

				List<JsonNode> itemNodes = jsonNode.findValues("items");
				// check that the required objects exist in the project's bucket
				List<String> names = Arrays.asList("credential/" + projectId + "-key.json", "data/", "job-dir/", "results", "model-code/sequential-tokenizer-0.1.tar.gz");
				for (String input : names) {
					Iterable<JsonNode> iterable = () -> itemNodes.get(0).elements();
					List<JsonNode> bucketNodes = StreamSupport.stream(iterable.spliterator(), false)
							.filter(role -> role.findValue("bucket").asText().contains(projectId))
							.filter(name -> name.findValue("name").asText().contains(input))
							.collect(Collectors.toList());
					if (bucketNodes.isEmpty()) {
						ContextUtils.getContext().addMessage(2,  6547, input + GOOGLEAPIS_ERROR_INVALID);
						returnValue = false;
					}
				}
			} else {
				ContextUtils.getContext().addMessage(2,  6547, GOOGLEAPIS_GET_STORAGE_BUCKET_URL + GOOGLEAPIS_ERROR_INVALID);
				returnValue = false;
			}
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			if (e instanceof RxFrameworkException) {
				errorMessage = "Could not check GCP Storage due to issue : " + e.getMessage();
			}
			ContextUtils.getContext().addMessage(2,  6547, errorMessage);
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * GETs a setup-check URL after filling its single %s with the project id, using a fresh
	 * transport and tenant credential. Non-200 and unparsable responses come back as null. HTTP
	 * errors thrown by execute propagate to the calling check.
	 */
	protected JsonNode getNode(String googleAPIUrl) throws IOException, GeneralSecurityException, URISyntaxException {
		HttpResponse response = GoogleNetHttpTransport.newTrustedTransport()
				.createRequestFactory(getGoogleCredentialUsingTenantConfigurationValue())
				.buildGetRequest(new GenericUrl(new URI(String.format(googleAPIUrl, getGcpProjectIdConfigValue())))).execute();
		return getJsonNodeFromResponse(response);
	}

	/**
	 * Same as getNode but POSTs an empty JSON object, as the getIamPolicy method expects a POST.
	 */
	protected JsonNode getNodePost(String googleAPIUrl) throws IOException, GeneralSecurityException, URISyntaxException {
		HttpContent httpContent = new JsonHttpContent(new JacksonFactory(), new HashMap<String, Object>());
		HttpResponse response = GoogleNetHttpTransport.newTrustedTransport().createRequestFactory(getGoogleCredentialUsingTenantConfigurationValue())
				.buildPostRequest(new GenericUrl(new URI(String.format(googleAPIUrl, getGcpProjectIdConfigValue()))), httpContent).execute();
		return getJsonNodeFromResponse(response);
	}

	/**
	 * Turns a 200 response into a Jackson tree. Any other status, or any read or parse error,
	 * which is logged, returns null, and callers report null as an invalid endpoint.
	 */
	protected JsonNode getJsonNodeFromResponse(HttpResponse response) {
		try {
			if (response.getStatusCode() != 200) {
				return null;
			} else {
				ObjectMapper mapper = new ObjectMapper();
				return mapper.readTree(response.parseAsString());
			}
		}catch(Exception e) {
			LOGGER.error("Exception in getJsonNodeFromResponse ", e);
			return null;
		}
	}

	/**
	 * Validates a caller-chosen region with the same checks as setup. Failures are added as
	 * context messages and returned as false, not thrown.
	 */
	@Override
	public boolean checkCognitiveRegion(String region) {
		return isStorageBucketRegionValid(region);
	}

	@Override
	protected void updateCognitiveServiceRegionForTenant(ServerInfoMap changed) throws ARException {
		// Nothing to do for this provider
	}

	/**
	 * Returns US_EAST for every service type; the configured GCP region plays no part here.
	 */
	@Override
	public CognitiveServiceRegionName getChatbotWorkspaceRegion(CognitiveServiceType cognitiveServiceType) {
		return CognitiveServiceRegionName.US_EAST;
	}
}
