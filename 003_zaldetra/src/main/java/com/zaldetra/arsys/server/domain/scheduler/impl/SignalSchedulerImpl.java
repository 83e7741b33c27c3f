/*
 * Schedules signal messages for delayed publication by handing them, with the message publisher
 * given at construction, to the inherited scheduler. Scheduling failures are logged rather than
 * thrown, and unscheduleAll hands all removal of delayed messages to that scheduler in one call.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.SignalScheduler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 *
 * Implementation of signal scheduler
 * 
 *
 */
public class SignalSchedulerImpl extends AbstractScheduler implements SignalScheduler {

  private static final Logger LOGGER = PlatformLogFactory.getLogger(SignalSchedulerImpl.class);

  private final MessagePublisher messagePublisher;

  /**
   * Signal scheduler constructor
   * 
   * @param serverScheduler
   *          server scheduler
   * @param messagePublisher
   *          the broker publisher
   */
  public SignalSchedulerImpl(ARServerScheduler serverScheduler, MessagePublisher messagePublisher) {
    super(serverScheduler);
    this.messagePublisher = messagePublisher;
    STARTUP_LOGGER.info("Signal scheduler running.");
  }

  @Override
  public void scheduleSignal(final long delayTime, final TimeUnit timeUnit,
                             final SignalMessageData messageData) {
    try {
      // An ARException here is logged with the signal type and swallowed, so callers get no sign
      // that the signal was not scheduled.
      this.scheduler.scheduleDelayedMessage(messagePublisher, messageData, delayTime, timeUnit);
    } catch (ARException e) {
      LOGGER.warn(new StringBuilder("failed to schedule job ") //$NON-NLS-1$
        .append(messageData.getSignalType()).toString(), e);
    }
  }

  @Override
  public void unscheduleAll() {
    // No per-signal tracking is kept in this class; what gets removed is decided entirely by
    // unscheduleAllDelayedMessages.
    this.scheduler.unscheduleAllDelayedMessages();
  }
}
