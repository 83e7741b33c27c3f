/*
 * Turns incoming application-pending messages into ApplicationPending records and hands them to
 * the listener on a background thread. handleMessage drops messages of other categories and copies
 * the rest field by field. It then queues a task on a single-thread executor, so the listener is
 * called one record at a time in submission order and never on the caller's thread. shutdown stops
 * the executor from accepting further tasks.
 */
package com.zaldetra.arsys.companion.client.applicationpending.impl;

import com.zaldetra.arsys.companion.client.applicationpending.ApplicationPending;
import com.zaldetra.arsys.companion.client.applicationpending.ApplicationPendingListener;
import com.zaldetra.arsys.companion.client.impl.Base64MessageEncoderImpl;
import com.zaldetra.arsys.companion.client.impl.MessageEncoder;
import com.zaldetra.arsys.companion.remote.ApplicationPendingMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationPendingControllerImpl implements ApplicationPendingController {

  private static ARLogger logger = ARLogger.getLogger(ApplicationPendingControllerImpl.class);

  private final ExecutorService executor;
  private final ApplicationPendingListener listener;
  private final MessageEncoder messageEncoder;
  private final String category;


  public ApplicationPendingControllerImpl(ApplicationPendingListener listener, String category) {
    this.listener = listener;
    this.category = category;
    // One worker thread means listener calls never overlap.
    executor = Executors.newSingleThreadExecutor();
    messageEncoder = new Base64MessageEncoderImpl();
  }

  @Override
  public void initialize() {}

  /**
   * With no listener, the record is dropped without queuing a task.
   */
  private void update(ApplicationPending ApplicationPending) {
    if (listener != null) {
      executor.execute(new UpdateInvoker(ApplicationPending));
    }
  }

  @Override
  public void shutdown() {
    try {
      // Queued tasks still run after this call, but the executor rejects any later update.
      executor.shutdown();
    } catch (Throwable t) {
      logger.warn("Unable to shut down activate/suspend executor thread pool.");
    }
  }

  private class UpdateInvoker implements Runnable {

    ApplicationPending applicationPending = null;

    public UpdateInvoker(ApplicationPending applicationPending) {
      this.applicationPending = applicationPending;
    }

    @Override
    public void run() {
      // Catching Throwable keeps a listener failure inside the task, where it is logged instead of
      // reaching the executor.
      try {
        listener.process(this.applicationPending);
      } catch (Throwable t) {
        logger.error("Error thrown from update listener", t);
      }
    }

  }

  /**
   * Unlike the query path, this copies sigNum as well; a null message gives null.
   */
  private ApplicationPending populateApplicationPending(ApplicationPendingMessage message) {
    ApplicationPending applicationPending = null;
    if (message != null) {
      applicationPending = new ApplicationPending(message.getCategory());
      applicationPending.setSigNum(message.getSigNum());
      applicationPending.setPendingId(message.getPendingId());
      applicationPending.setCommand(message.getCommand());
      applicationPending.setForm(message.getForm());
      applicationPending.setSourceId(message.getSourceId());
      applicationPending.setTag(message.getTag());
      applicationPending.setOtherShort(message.getOtherShort());
      applicationPending.setOtherLong(message.getOtherLong());
      applicationPending.setFieldId1(message.getFieldId1());
      applicationPending.setFieldId2(message.getFieldId2());
      applicationPending.setFieldId3(message.getFieldId3());
    }
    return applicationPending;
  }

  @Override
  public void poll() {
  }

  @Override
  public void handleMessage(Serializable serializedMessage) {
    // The cast fails for any other Serializable type; a null message, or one whose category
    // differs from this controller's, is ignored.
    ApplicationPendingMessage message = (ApplicationPendingMessage) serializedMessage;
    if (message != null && message.getCategory().equals(category)) {
      ApplicationPending applicationPending = populateApplicationPending(message);
      update(applicationPending);
    }
  }
}
