/*
 * Fetches pending application records of one category from the server and also receives them as
 * pushed messages. The constructor wires a controller, which holds the listener and category, to a
 * message subscriber. getTopic, getListener and getController expose the topic name, subscriber
 * and controller to the inherited background-client base. On demand, getAllApplicationPending
 * queries the Application Pending form, restricted to the client's category, pending status and a
 * modification-time bound. It turns each returned entry into an ApplicationPending.
 */
package com.zaldetra.arsys.companion.client.applicationpending.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.applicationpending.ApplicationPending;
import com.zaldetra.arsys.companion.client.applicationpending.ApplicationPendingClient;
import com.zaldetra.arsys.companion.client.applicationpending.ApplicationPendingListener;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;

import java.util.ArrayList;
import java.util.List;

public class ApplicationPendingClientImpl extends AbstractBackgroundClient
    implements ApplicationPendingClient {

  private static final String TOPIC_NAME = "APPLICATION_PENDING";

  private final ApplicationPendingController controller;
  private final String category;
  private final Object subscriber;
  private final ARServerUser serverUser;
  private final String serverName;

  /**
   * Field IDs on the Application Pending form; the same constants select the fields to read and
   * key the values in each returned entry.
   */
  private static final Integer CATEGORY = 8;
  private static final String APPLICATION_PENDING = "Application Pending";
  private static final Integer STATUS = 7;
  private static final Integer PENDING = 0;
  private static final Integer LAST_MODIFIED = 6;
  private static final Integer PENDING_ID = 1;
  private static final Integer COMMAND = 501;
  private static final Integer FORM = 502;
  private static final Integer SOURCE_ID = 503;
  private static final Integer TAG = 504;
  private static final Integer FIELDID1 = 505;
  private static final Integer FIELDID2 = 506;
  private static final Integer FIELDID3 = 507;
  private static final Integer OTHER_SHORT = 508;
  private static final Integer OTHER_LONG = 509;

  public ApplicationPendingClientImpl(String serverName,
      ARServerUser serverUser,
      ApplicationPendingListener listener,
      int initialActivateTimeInSeconds,
      String category) {
    super(serverName, initialActivateTimeInSeconds, serverUser);
    this.serverName = serverName;
    this.category = category;
    this.serverUser = serverUser;
    // The controller must be created first because getMessageSubscriber takes it as an argument,
    // together with the inherited serverConfiguration value stored under key 987.
    this.controller = new ApplicationPendingControllerImpl(listener, category);
    this.subscriber = MessagingFactory.getMessageSubscriber(controller,
        serverConfiguration.get(987));
  }

  @Override
  public String getTopic() {
    return TOPIC_NAME;
  }

  @Override
  public Object getListener() {
    return subscriber;
  }

  @Override
  public Controller getController() {
    return controller;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public List<ApplicationPending> getAllApplicationPending(long since) throws ARException {
    // Delegates to the protected query method, so a subclass can change the lookup without
    // changing the public entry point.
    return getApplicationPending(since);
  }

  protected List<ApplicationPending> getApplicationPending(long since) throws ARException {
    List<Entry> entries = null;
    // Condition matching the CATEGORY field against this client's category, so other categories on
    // the same form are excluded.
    QualifierInfo categoryQualInfo =
        new QualifierInfo(new RelationalOperationInfo(1,
            new ArithmeticOrRelationalOperand(CATEGORY.intValue()),
            new ArithmeticOrRelationalOperand(new Value(category))));
    // Condition matching the STATUS field against the PENDING value.
    QualifierInfo statusQualInfo =
        new QualifierInfo(
            new RelationalOperationInfo(1,
                new ArithmeticOrRelationalOperand(STATUS.intValue()),
                new ArithmeticOrRelationalOperand(new Value(PENDING.intValue()))));
    // Condition comparing LAST_MODIFIED with the since argument using relational code 3, unlike
    // the code 1 of the two matches above.
    QualifierInfo timeQualInfo =
        new QualifierInfo(new RelationalOperationInfo(3,
            new ArithmeticOrRelationalOperand(LAST_MODIFIED.intValue()),
            new ArithmeticOrRelationalOperand(new Value(since))));

    // The three conditions are joined pairwise with code 1: category with status first, then that
    // pair with the time bound.
    QualifierInfo qual1 =
        new QualifierInfo(1, categoryQualInfo, statusQualInfo);
    QualifierInfo qual2 =
        new QualifierInfo(1, qual1, timeQualInfo);

    // Only these eleven fields are requested, and they are exactly the ones
    // populateApplicationPending reads.
    int[] fieldIds = {PENDING_ID, CATEGORY, COMMAND, FORM, SOURCE_ID, TAG, FIELDID1, FIELDID2,
        FIELDID3, OTHER_SHORT, OTHER_LONG};
    entries = serverUser.getListEntryObjects(APPLICATION_PENDING, qual2,
        0, 0, null, fieldIds, false, null);
    return populateApplicationPending(entries);
  }

  /**
   * Maps entries in order to ApplicationPending objects and skips null entries, so an empty list
   * yields an empty list. Text fields are taken through toString. Each of the three field IDs
   * becomes null when the entry lacks the field or its value is null. sigNum is left at 0.
   */
  private List<ApplicationPending> populateApplicationPending(List<Entry> entries) {
    List<ApplicationPending> allApplicationPending = new ArrayList<>();
    for (Entry entry : entries) {
      ApplicationPending applicationPending = null;
      if (entry != null) {
        applicationPending = new ApplicationPending(entry.get(CATEGORY).toString());
        applicationPending.setPendingId(entry.get(PENDING_ID).toString());
        applicationPending.setCommand(entry.get(COMMAND).toString());
        applicationPending.setForm(entry.get(FORM).toString());
        applicationPending.setSourceId(entry.get(SOURCE_ID).toString());
        applicationPending.setTag(entry.get(TAG).toString());
        applicationPending.setOtherShort(entry.get(OTHER_SHORT).toString());
        applicationPending.setOtherLong(entry.get(OTHER_LONG).toString());
        applicationPending.setFieldId1(
            entry.get(FIELDID1) != null && entry.get(FIELDID1).getValue() != null
                ? entry.get(FIELDID1).getIntValue()
                : null);
        applicationPending.setFieldId2(
            entry.get(FIELDID2) != null && entry.get(FIELDID2).getValue() != null
                ? entry.get(FIELDID2).getIntValue()
                : null);
        applicationPending.setFieldId3(
            entry.get(FIELDID3) != null && entry.get(FIELDID3).getValue() != null
                ? entry.get(FIELDID3).getIntValue()
                : null);
        allApplicationPending.add(applicationPending);
      }
    }
    return allApplicationPending;
  }

}
