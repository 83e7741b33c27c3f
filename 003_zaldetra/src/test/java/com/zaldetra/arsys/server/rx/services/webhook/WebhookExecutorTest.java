/*
 * Drives a webhook retry against a callback that always answers 503, with sleeps cut to zero and
 * the hand-off to the queue made to throw. Each overridden method bumps its own counter. The test
 * expects three calls to the callback, then exactly one queueing attempt, whose exception reaches
 * the caller.
 */
package com.zaldetra.arsys.server.rx.services.webhook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiAsyncExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A webhook whose callback keeps answering 503 is retried in process, then handed to the queue.
 */
public class WebhookExecutorTest {

	private int callsSent;
	private int attemptsQueued;

	@Before
	public void caller() {
		ContextUtils.setCallContext(new CallContext("Demo", ""));
	}

	@After
	public void resetCaller() {
		ContextUtils.resetCallContext();
	}

	@Test
	public void failedQueueingEndsTheRetriesAfterThreeCalls() {
		WebhookExecutor executor = new WebhookExecutor() {
			@Override
			protected long calculateSleepTime(int retryCount) {
				return 0;
			}

			@Override
			protected void retryWebHookExecutionThroughHandler(WebhookDefinition webhookDefinition, RequestInstance requestInstance) {
				attemptsQueued++;
				throw new IllegalStateException("queue unavailable");
			}
		};
		executor.setWebApiAsyncExecutor(new WebApiAsyncExecutor() {
			@Override
			public ResponseInstance execute(CallContext callContext, RequestInstance requestInstance) {
				callsSent++;
				return new ResponseInstance(503);
			}
		});
		WebhookDefinition definition = new WebhookDefinition();
		definition.setName("com.example.helpdesk:Ticket Changed");

		try {
			// Called with 1 as the last argument; the assertions below expect three calls to go
			// out from there before the queue is tried.
			executor.retryWebHookExecution(new RequestInstance("POST", "/hooks/ticket"), definition, 1);
			fail("the queueing failure reaches the caller");
		} catch (IllegalStateException expected) {
			// thrown once, by the single attempt to queue
		}

		assertEquals(3, callsSent);
		assertEquals(1, attemptsQueued);
	}
}
