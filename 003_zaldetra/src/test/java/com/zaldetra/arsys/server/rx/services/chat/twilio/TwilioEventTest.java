package com.zaldetra.arsys.server.rx.services.chat.twilio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Parsing of the form-encoded body that Twilio posts for an incoming SMS.
 */
public class TwilioEventTest {

	@Test
	public void bodyKeepsEncodedAmpersandAndEqualsSign() {
		TwilioEvent event = new TwilioEvent("Body=Tom+%26+Jerry+%3D+fun&From=%2B15550100");

		assertEquals("Tom & Jerry = fun", event.getInputText());
		assertEquals("+15550100", event.getFromPhoneNumber());
	}
}
