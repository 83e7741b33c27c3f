/*
 * Sends text to the native summarization provider through a web proxy and can write the result
 * back into a record field. Endpoint, username and encrypted password come from the native
 * provider's configuration. The password is decrypted just before each call, and a decryption
 * ARException is rethrown as RxFrameworkException. The record path reads the input field through
 * an inherited helper and summarizes it via summarizeText. It then stores the summary, a catalog
 * warning, or the original text in the output field.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.server.domain.cognitive.SummarizationEndpointConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.CognitiveServiceConfigurationHelper;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cognitive.NativeSummarizationWebProxy;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class NativeSummarizationRepository extends AbstractSummarizationRepository {
	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(NativeSummarizationRepository.class);
	private static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.native"; //$NON-NLS-1$
	/**
	 * One proxy instance is created per repository and reused for ping and summarize calls.
	 */
	private NativeSummarizationWebProxy nativeSummarizationWebProxy = new NativeSummarizationWebProxy();

	@Override
	public void pingSummarizationService(String summarizationEndpoint,
			String summarizationUsername, String summarizationPassword) {
		// Configuration is used only when all three arguments are blank; if any one is supplied,
		// all three are passed to the proxy as given, blanks included.
		if (StringUtils.isBlank(summarizationEndpoint)
				&& StringUtils.isBlank(summarizationUsername)
				&& StringUtils.isBlank(summarizationPassword)) {
			// These values are not provided. Get them from configuration
			SummarizationEndpointConfiguration summarizationEndpointConfiguration = getSummarizationEndpointConfiguration(SummarizationProvider.NATIVE);
			summarizationEndpoint = summarizationEndpointConfiguration.getEndpoint();
			summarizationUsername = summarizationEndpointConfiguration.getUsername();
			final String encSummarizationPassword = summarizationEndpointConfiguration.getPassword();
			try {
				summarizationPassword = CognitiveServiceConfigurationHelper
						.decryptCharData(ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION,
								encSummarizationPassword);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
		}
		nativeSummarizationWebProxy.pingSummarizationService(summarizationEndpoint,
				summarizationUsername, summarizationPassword);
	}

	@Override
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = "classify", serviceType = "Summarization")
	public List<String> summarizeText(List<String> texts, String source, int summarizationPercentage) {
		List<String> summaries = new ArrayList();
		validateSummarizationSource(source);
		SummarizationEndpointConfiguration summarizationEndpointConfiguration = getSummarizationEndpointConfiguration(SummarizationProvider.NATIVE);
		final String summarizationEndpoint = summarizationEndpointConfiguration.getEndpoint();
		final String summarizationUsername = summarizationEndpointConfiguration.getUsername();
		final String encSummarizationPassword = summarizationEndpointConfiguration.getPassword();
		String summarizationPassword = null;
		try {
			summarizationPassword = CognitiveServiceConfigurationHelper.decryptCharData(
					ServerInfo.SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION, encSummarizationPassword);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		// The validated percentage, not the raw argument, is what reaches the proxy.
		int summarizationPercentageToUse = validateSummarizationPercentage(
				summarizationPercentage);
		summaries = nativeSummarizationWebProxy.summarizeText(summarizationEndpoint,
				summarizationUsername, summarizationPassword, texts, source, summarizationPercentageToUse);
		return summaries;
	}
	
	@Override
	@ConsumptionMeasuredMethod(domain = DOMAIN, operation = "classify", serviceType = "Summarization")
	public void summarizeFromRecInst(String recordDefinitionName, 
			                         String recordID,
			                         int inputFieldId, int outputFieldId, 
			                         String source, int summarizationPercentage) {
		// These holders are passed to the helper so it can report whether summarization should run
		// and the output field's length limit, which is later used when writing the result.
		AtomicBoolean doProcessingFlag = new AtomicBoolean(false);
		AtomicInteger maxOutputTextLength = new AtomicInteger(0);
		String text = validateRecordAndgetInputFieldText(recordDefinitionName, recordID, inputFieldId, outputFieldId, maxOutputTextLength, doProcessingFlag);
		validateSummarizationSource(source);
		int summarizationPercentageToUse = validateSummarizationPercentage(summarizationPercentage);
		String summaryText = null;
		// With only one text in the batch, only the first summary is used; a null or empty result
		// falls back to a catalog warning rather than leaving the field unset.
		if (doProcessingFlag.get()) {
			List<String> texts = new ArrayList<String>();
			texts.add(text);
			List<String> summaries = summarizeText(texts, source, summarizationPercentageToUse);
			if (summaries != null && !summaries.isEmpty()) {
				summaryText = summaries.get(0);
			} else {
				summaryText = handleNoSummaryTextWarning(6555);
			}
		} else {
			// When processing is not requested, the input text is copied unchanged to the output
			// field.
			summaryText = text;
		}
		updateRecordOutputFieldText(recordDefinitionName, recordID, outputFieldId, maxOutputTextLength, summaryText);
	}
	
	/**
	 * Looks up the catalog message for the code in the caller's locale when one is set, otherwise
	 * with a null locale. It logs the message, adds the code to the call context with type 1, and
	 * returns the text so it can be stored as the output value.
	 */
	private String handleNoSummaryTextWarning(final int errorcode) {
		String localeStr = null;
		CallContext context = ContextUtils.getContext();
		if ((context.getLocalizationInfo() != null) && (
		context.getLocalizationInfo().getLocale() != null)) {
			localeStr = context.getLocalizationInfo().getLocale().toString();
		}
		String warningMessage = CatalogReader.getInstance().getMessage(errorcode, localeStr);
		LOGGER.warn(warningMessage);
		context.addMessage(1, errorcode);
		return warningMessage;
	}

}
