/*
 * Builds a RemoteActionType from a connector's action descriptor so the action can be run through
 * the remoting path. convert assembles a connection instance id input followed by one parameter
 * per declared input, and a single output parameter nesting one typed field per declared output.
 * It also builds a name of the form type:action, a path joining connector and action paths, and a
 * service name prefixed with "remoteconnector.", which
 * RemoteCustomActionManager.isExecutionAuthority looks for. Null descriptors and unknown input or
 * output types raise RxException.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.remoting.domain.ActionDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.InputDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.OutputDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemotingActionOutput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Converter class converts action descriptor to Remote Action Type
 *
 */

public class ActionDescriptorToRemoteActionTypeConverter
{

    private static final String REMOTE_SERVICE = "com.zaldetra.arsys.server.rx.services.remoting.Remoting";

    /**
     * Set at construction without checks; convert rejects a null descriptor, so a converter built
     * with null fails only when used.
     */
    private final ActionDescriptor actionDescriptor;


    public ActionDescriptorToRemoteActionTypeConverter(ActionDescriptor actionDescriptor)
    {
        this.actionDescriptor = actionDescriptor;
    }

    /**
     * Builds the remote action name from the connector type and the name of the action
     *
     * @return this method will return unique remote action name
     */
    public static String getRemoteActionName(ConnectorDescriptor connectorDescriptor,
        ActionDescriptor actionDescriptor)
    {
        // String.valueOf takes any type object and gives "null" for a null type; a connector of
        // type X with action sendMail yields "X:sendMail".
        return new StringBuilder(String.valueOf(connectorDescriptor.getType())).append(":")
                .append(actionDescriptor.getName()).toString();
    }

    public RemoteActionType convert(ConnectorDescriptor connectorDescriptor)
    {
        if (actionDescriptor == null || connectorDescriptor == null)
        {
            throw new RxException("Either null actionDescriptor or null connectorDescriptor");
        }
        List<ServiceParameter> paramIn = new ArrayList<>();
        // connectorDescriptor is non-null here, so this test always passes and
        // connectionInstanceId, a required String, is always the first input parameter.
        if(connectorDescriptor instanceof ConnectorDescriptor)
        {
            ServiceParameter connectionInstanceID = new ServiceParameter("connectionInstanceId", true, String.class,
                    String.class, false, null, null);
            paramIn.add(connectionInstanceID);
        }
        for (InputDescriptor inputDes : actionDescriptor.getInputs())
        {
            paramIn.add(buildRemoteActionInputParam(inputDes));
        }
        ServiceParameter paramOut = buildRemoteActionOutputParam(actionDescriptor.getOutputs());
        String actionName = getRemoteActionName(connectorDescriptor,actionDescriptor);
        // Joined with a slash: connector path conn and action path send give conn/send.
        String path = connectorDescriptor.getPath() + "/" + actionDescriptor.getPath();
        // This prefix is what RemoteCustomActionManager.isExecutionAuthority matches to route the
        // action to the remote executor.
        String actionServiceName="remoteconnector."+connectorDescriptor.getName();
        RemoteActionType action = new RemoteActionType(connectorDescriptor.getType(), path, actionName, null, false,
                null, null, null, actionServiceName, paramIn, paramOut,false);
        return action;
    }

    /**
     * Maps a declared input to a ServiceParameter whose Java type follows the descriptor's type
     * and whose required flag is copied as given; only string inputs keep the descriptor's
     * localizable flag, all others are non-localizable.
     */
    private ServiceParameter buildRemoteActionInputParam(InputDescriptor inputDes)
    {
        if (inputDes == null)
        {
            throw new RxException("Null Input Descriptor");
        }
        ServiceParameter inParam;
        switch (inputDes.getType())
        {
        case STRING:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), String.class, String.class,
                    inputDes.isLocalizable(), null, null);
            break;
        case INTEGER:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), Integer.class, Integer.class,
                    false, null, null);
            break;
        case DATETIME:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), Date.class, Date.class, false,
                    null, null);
            break;
        case DOUBLE:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), Double.class, Double.class,
                    false, null, null);
            break;
        case BOOLEAN:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), Boolean.class, Boolean.class,
                    false, null, null);
            break;
        case OBJECT:
            inParam = new ServiceParameter(inputDes.getName(), inputDes.getRequired(), Object.class, Object.class,
                    false, null, null);
            break;
        // A type with no case above is rejected with RxException.
        default:
            throw new RxException(
                    "Failed to detect type of remote action param : " + inputDes + ", expected String, Integer or Date.");
        }
        return inParam;
    }

    /**
     * Each declared output becomes a required field of the matching Java type; the fields are
     * attached as type detail of one optional parameter named output of type RemotingActionOutput.
     * An empty list gives an empty detail array, and a null list is rejected.
     */
    private ServiceParameter buildRemoteActionOutputParam(List<OutputDescriptor> outputs)
    {
        if (outputs == null)
        {
            throw new RxException("Null Output descriptor");
        }
        List<ServiceParameter> result = new ArrayList<>();
        for (OutputDescriptor output : outputs)
        {
            ServiceParameter fieldParameter = null;
            switch (output.getType())
            {
            case STRING:
                fieldParameter = new ServiceParameter(output.getName(), true, String.class, String.class, false, null,
                        null);
                break;
            case INTEGER:
                fieldParameter = new ServiceParameter(output.getName(), true, Integer.class, Integer.class, false, null,
                        null);
                break;
            case DATETIME:
                fieldParameter = new ServiceParameter(output.getName(), true, Date.class, Date.class, false, null,
                        null);
                break;
            case DOUBLE:
                fieldParameter = new ServiceParameter(output.getName(), true, Double.class, Double.class, false, null,
                        null);
                break;
            case BOOLEAN:
                fieldParameter = new ServiceParameter(output.getName(), true, Boolean.class, Boolean.class, false, null,
                        null);
                break;
            case OBJECT:
                fieldParameter = new ServiceParameter(output.getName(), true, Object.class, Object.class, false, null,
                        null);
                break;
            default:
                throw new RxException("Failed to detect type of remote action param : " + outputs
                        + ", expected String, Integer or Date.");

            }
            result.add(fieldParameter);
        }
        ServiceParameter outParam = new ServiceParameter("output", false, RemotingActionOutput.class,
                RemotingActionOutput.class, false, null, null);
        outParam.setTypeDetail(result.toArray(new ServiceParameter[result.size()]));
        return outParam;
    }

}
