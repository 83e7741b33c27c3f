package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

public class DDEAssignmentValidator implements AssignmentValidator {

  @Override
  public int validate(FieldAssignmentPair fieldAssignmment, Field field, ValidationContext validationContext,
                      boolean topLevel) {
    // Checks run in order and the first failure wins; service name and topic share code 237.
    DDEResult ddeAssignment = (DDEResult) fieldAssignmment.getAssignment();
    // Same 255 limit as the program path, but it applies to the optional custom command.
    final int MAX_CUSTOM_COMMAND_LENGTH = 255;
    final String serviceName = ddeAssignment.getServiceName();
    final String topic = ddeAssignment.getTopic();
    final String item = ddeAssignment.getItem();
    final long action = ddeAssignment.getAction();
    final String pathToProgram = ddeAssignment.getPathToProgram();
    final String customCommand = ddeAssignment.getCommand();

    /**
     * The service name is the DDE program that will service the DDE request.
     */
    if (serviceName == null || serviceName.length() == 0 || serviceName.length() > 64)
      return 237;
    // The topic is the data file that the program will work with.
    if (topic == null || topic.length() == 0 || topic.length() > 64)
      return 237;
    // The item is the location within the data file specified by the topic.
    if (item == null || item.length() == 0 || item.length() > 32767)
      return 238;
    // action code must be within 1..3
    if (action < 1L || action > 3L)
      return 239;
    // Path to the application program.
    if (pathToProgram == null || pathToProgram.length() == 0 || pathToProgram.length() > 255)
      return 244;
    // The custom command is optional: null passes and only its length is limited, unlike the other
    // fields.
    if (customCommand != null && customCommand.length() > MAX_CUSTOM_COMMAND_LENGTH)
      return 117;
    return 0;
  }
}
