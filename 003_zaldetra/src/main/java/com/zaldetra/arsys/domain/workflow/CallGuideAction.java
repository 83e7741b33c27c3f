package com.zaldetra.arsys.domain.workflow;

import java.util.List;

/**
 * An interface for the Call Guide action.
 */
public interface CallGuideAction extends ActiveLinkAction, FilterAction {

   /**
    * Server paired with getGuideName. getSampleServer and getSampleGuide form a separate pair, so
    * setting one pair leaves the other unchanged. This type is both an active link action and a
    * filter action, so it can sit in either action list. It must also supply getActionPhase from
    * FilterAction.
    */
   public String getServerName();

   /**
    * Usually changed together with setGuideName, since the server and the guide name are held as
    * separate values with no link between them here.
    */
   public void setServerName(String serverName);
   
   /**
    * Get the name of the guide to call.
    * @return the guide name.
    */
   public String getGuideName();

   /**
    * Set the name of the guide to call.
    * @param guideName the guide name.
    */
   public void setGuideName(String guideName);

   /**
    * Get the assignment/guide parameter list.
    * @return list of assignment/guide parameter pairs.
    */
   public List<VariableAssignmentPair> getGuideParameters();
   
   /**
    * Set the assignment/guide parameter list.
    * @param guideParameters list of assignment/guide parameter pairs.
    */
   public void setGuideParameters(List<VariableAssignmentPair> guideParameters);
   
   /**
    * Get the guide mode used for parameter field types.
    * Value combinations are for example :
    * GUIDE__MODE__READ_ONLY +
    * GUIDE__FIELD_TYPE__KEYWORD.
    * @return the guide mode value.
    */
   public int getGuideMode();

   /**
    * Set the guide mode used for parameter field types.
    * Value combinations are for example :
    * GUIDE__MODE__READ_ONLY +
    * GUIDE__FIELD_TYPE__KEYWORD.
    * @param guideMode the guide mode value.
    */
   public void setGuideMode(int guideMode);
   
   /**
    * Get the guide table used as a parameter for AR System V6.
    * The table is used to map field ids to guide ids. Before
    * calling the guide variables are set in the guide table
    * created in the guide. On exit of the guide the variables
    * are copies back to the ARSystem table and copied back
    * to the fields specified in the guide/table association.
    * @return the guide field assignment table id.
    */
   public int getGuideTableId();
   
   /**
    * Set the guide table used as a parameter for AR System V6.
    * The table is used to map field ids to guide ids. Before
    * calling the guide variables are set in the guide table
    * created in the guide. On exit of the guide the variables
    * are copies back to the ARSystem table and copied back
    * to the fields specified in the guide/table association.
    * @param guideTableId the guide field assignment table id.
    */
   public void setGuideTableId(int guideTableId);
   
   /**
     * Get the sample (test) Server.
     */
   public String getSampleServer();

    /**
     * Set the sample (test) Server.
     */
   public void setSampleServer(String sampleServer);

    /**
     * Get the sample (test) Guide.
     */
   public String getSampleGuide();

    /**
     * Set the sample (test) Guide.
     */
   public void setSampleGuide(String sampleGuide);
    
}
