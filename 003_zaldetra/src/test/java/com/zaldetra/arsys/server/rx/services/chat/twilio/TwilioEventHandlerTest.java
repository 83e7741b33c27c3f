/*
 * Checks that the Twilio and WhatsApp chat handlers accept a request only when its
 * X-Twilio-Signature header matches an HMAC-SHA1 signature made with the channel's authentication
 * token. The test stores the token encrypted in the channel descriptor and computes the expected
 * signature itself from the URL and form body. It then runs each handler through
 * convertToChatEvent and validateRequest three times: with the correct signature, with an altered
 * one and with none.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.chat.twilio.whatsapp.WhatsAppEventHandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.glassfish.jersey.internal.util.collection.StringKeyIgnoreCaseMultivaluedMap;
import org.junit.Test;

/**
 * The X-Twilio-Signature check of the Twilio and WhatsApp handlers.
 */
public class TwilioEventHandlerTest {

	/**
	 * The same string goes into the encrypted descriptor and into the HMAC key, so the two sides
	 * can only agree if the handler recovers this exact token.
	 */
	private static final String TOKEN = "0123456789abcdef0123456789abcdef";
	private static final String URL = "https://example.com/api/rx/application/chat/event/Twilio/tenant/bot";
	/**
	 * Form parameters are already in name order (Body, From, To), and %2B decodes to '+', which is
	 * why the signed string below carries +15550100.
	 */
	private static final String BODY = "Body=Hello&From=%2B15550100&To=%2B15550199";

	@Test
	public void onlyRequestSignedWithChannelTokenPasses() throws Exception {
		ChatbotChannelConfiguration channel = new ChatbotChannelConfiguration();
		// The descriptor holds the token only in encrypted form, so a passing check shows the
		// handler gets the plain token back from it.
		channel.setDescriptor(Collections.singletonMap("twilioAuthenticationToken", EncryptionUtil.encryptData(TOKEN, 0)));
		// HMAC-SHA1 over the URL followed by each form parameter name and value, sorted by name
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(TOKEN.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(
				mac.doFinal((URL + "BodyHelloFrom+15550100To+15550199").getBytes(StandardCharsets.UTF_8)));

		for (ChatEventHandler<?> handler : new ChatEventHandler<?>[] {new TwilioEventHandler(null, null, null),
				new WhatsAppEventHandler(null, null, null)}) {
			assertTrue(isValid(handler, channel, signature));
			// Prefixing 'wrong' keeps the header present but changes its value, so this case
			// covers a mismatch rather than a missing header.
			assertFalse(isValid(handler, channel, "wrong" + signature));
			assertFalse(isValid(handler, channel, null));
		}
	}

	private static <E extends ChatEvent> boolean isValid(ChatEventHandler<E> handler,
			ChatbotChannelConfiguration channel, String signature) {
		// Jersey's case-insensitive map, so the header lookup does not depend on how the name is
		// capitalised.
		MultivaluedMap<String, String> headers = new StringKeyIgnoreCaseMultivaluedMap<>();
		// A null signature leaves the header out entirely, which gives the missing-header case.
		if (signature != null) {
			headers.putSingle("X-Twilio-Signature", signature);
		}
		ChatEventRequest request = new ChatEventRequest(BODY, headers, new MultivaluedHashMap<>(), URL);
		// The event is converted from the same request before validation, because validateRequest
		// takes both the event and the raw request.
		return handler.validateRequest(handler.convertToChatEvent(request), request, channel);
	}
}
