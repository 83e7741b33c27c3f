/*
 * Maps a Processor constant to one of four shared processor instances created once when the class
 * loads. createProcessor compares the constant's name with RPA, ADOBE_SIGN, NATIVE and DOCU_SIGN
 * in turn and returns the match, or null for any other constant. Repeated calls hand out the same
 * objects, which works because none of these processors has instance fields.
 */
package com.zaldetra.arsys.server.rx.services.webhook.consumer;

import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackProcessor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.Processor;

public class WebhookCallbackProcessorFactory {

	private static final RPAWebhookCallbackProcessor rpaProcessor = new RPAWebhookCallbackProcessor();
	private static final AdobeWebhookCallbackProcessor adobeProcessor = new AdobeWebhookCallbackProcessor();
	private static final NativeWebhookCallbackProcessor nativeProcessor = new NativeWebhookCallbackProcessor();
	private static final DocuSignWebhookCallbackProcessor docusignProcessor = new DocuSignWebhookCallbackProcessor();
	
	/**
	 * Locks on the factory instance; a null argument throws NullPointerException at
	 * processor.name().
	 */
	public synchronized WebhookCallbackProcessor createProcessor(Processor processor) {
		WebhookCallbackProcessor webhookCallbackProcessor = null;
		if (processor.name().equals(Processor.RPA.name())) {
			webhookCallbackProcessor = rpaProcessor;
		} else if (processor.name().equals(Processor.ADOBE_SIGN.name())) {
			webhookCallbackProcessor = adobeProcessor;
		} else if(processor.name().equals(Processor.NATIVE.name())) {
			webhookCallbackProcessor = nativeProcessor;
		} else if(processor.name().equals(Processor.DOCU_SIGN.name())) {
			webhookCallbackProcessor = docusignProcessor;
		}
		return webhookCallbackProcessor;
	}
}
