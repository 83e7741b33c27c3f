package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

/**
 * Represents a factory implementation of ProcessEvaluator objects that are
 * related to the Approval process evaluator.
 */
public final class ApprovalProcessEvaluatorFactory extends AbstractProcEvaluatorFactory {

  private final FormRepository formRepository;
  /**
   * Set by the private constructor and cleared by destroy(). getInstance() returns null outside
   * that window.
   */
  private static ApprovalProcessEvaluatorFactory instance;
  
  private ApprovalProcessEvaluatorFactory( final FormRepository formRep, final QualAssignEvaluationService evalSvc )
  {
    formRepository = formRep;
    evalService = evalSvc;

    registerEvaluator( new ApprovalJoinProcessEvaluator() );
    registerEvaluator( new ApprovalJoin2ProcessEvaluator() );
    registerEvaluator( new DetSigJoinProcessEvaluator() );
    registerEvaluator( new DetSigJoin2ProcessEvaluator() );

    instance = this;
  }
  
  /**
   * Nils out the static factory instance.
   */
  @Override
  public void destroy()
  {
    super.destroy();
    instance = null;
  }

  /**
   * Return a static global instance of the class.
   * @return
   */
  public static ApprovalProcessEvaluatorFactory getInstance()
  {
    return instance;
  }

  /**
   * arapp information string for an approval form.
   */
  private static String arappTagDetails = "Approval Tag: Details";
  /**
   * arapp information string for a signature line form.
   */
  private static String arappTagSignatureLine = "Approval Tag: Signature Line";
  
  /**
   * Looks up the approval form carrying the given diary tag.
   * 
   * @param tag the special string used by the approval forms.
   * @return the form associated with the tag, or null if none.
   * @throws ARException
   */
  private Form getApprovalForm( final String tag ) throws ARException
  {
    return formRepository.getObjectByDiaryTag( tag );
  }
  
  /**
   * Find the join form for the parameter forms.
   * 
   * @param memberA The form name of the first form to search.
   * @param memberB The form name of the second form to search.
   * @return The join form that connects the parameter forms; if one of the
   *         names is blank, the form named by the other one.
   */
  private Form getApprovalJoinForm( final String memberA, final String memberB )
      throws ARException
  {
    // Blankness is judged on the trimmed names, but the untrimmed names are passed to the
    // repository. If both are blank, memberB is looked up. A null name throws
    // NullPointerException.
    String tmpA = memberA.trim();  
    String tmpB = memberB.trim();  
    Form result = null;       

    if( tmpA.length() > 0 && tmpB.length() > 0 )
    { 
      result = formRepository.getJoinByMembers( memberA, memberB );
    }
    else if( tmpA.length() > 0 )
    {
      result = formRepository.get( memberA );
    }
    else
    {
      result = formRepository.get( memberB );
    }  

    tmpA = null;
    tmpB = null;

    return result;
  }

  private Value getOutputForApprovalJoinCommand( final String formName, final int version ) throws ARException
  {
    // The details form is found by its diary tag, not by name, so the name returned here is the
    // one used in the output.
    final Form approval = getApprovalForm( arappTagDetails );

    if( approval != null )
    {
      final String detailName = approval.getName();

      final Form joinForm = getApprovalJoinForm( formName, detailName );

      if( joinForm != null )
      {
        String formated;
        // Version 1 pads the join name to 30 characters and version 2 pads it to 255. The padding
        // never truncates. For example, "Join" becomes "Join" plus 26 spaces, then a separator
        // space and the detail name. Names longer than the width shift the following column.
        if( version == 1 )//APPROVE_JOIN
          formated = String.format("%-30s %s", joinForm.getName(), detailName );
        else//APPROVE_JOIN_2
          formated = String.format("%-255s %s", joinForm.getName(), detailName );

        return new ValueImpl( formated );
      }
      else
      {
        // When no join form exists, a Value built by the no-arg constructor is returned rather
        // than an error.
        return new ValueImpl();
      }
    }
    else
    {
      // detail form not found
      throw new ARException( 2, 4560 );
    }
  }

  private Value getOutputForApprovalDetSigJoinCommand( final String formName, final int version ) throws ARException
  {

    final Form detail = getApprovalForm( arappTagDetails );
    if( detail != null )
    {
      final Form signature = getApprovalForm( arappTagSignatureLine );
      if( signature != null )
      {
        final String detailName = detail.getName();
        final String sigName = signature.getName();
        // The detail and signature forms are joined first. The caller's form is then joined with
        // that join form.
        final Form detSig = getApprovalJoinForm( detailName, sigName );

        if( detSig != null )
        {
          final String detSigName = detSig.getName();
          final Form joinForm = getApprovalJoinForm( formName, detSigName );

          if( joinForm != null )
          {
            String formated;
            // Four columns: the join, the detail/signature join, the detail and the signature
            // names. The first three are padded to 30 or 255 characters the same way as the
            // approval join output.
            if( version == 1 ) //DETSIG_JOIN
              formated = String.format("%-30s %-30s %-30s %s", joinForm.getName(), 
                                                       detSigName, detailName, sigName );
            else //DETSIG_JOIN_2
              formated = String.format("%-255s %-255s %-255s %s", joinForm.getName(), 
                                                               detSigName, detailName, sigName );
            return new ValueImpl( formated );
          }
          else
          {
            // This branch returns an empty string value, unlike the no-arg Value returned by the
            // approval join command.
            return new ValueImpl( "" );
          }
        }
        else
        {
          // detail/signature join form not found
          throw new ARException( 2, 4566 );
        }
      }
      else
      {
        // signature line form not found
        throw new ARException( 2, 4565 );
      }
    }
    else
    {
      // detail form not found
      throw new ARException( 2, 4560 );
    }
  }

  /**
   * Implementation of ApproveJoin process evaluator.
   */
  private class ApprovalJoinProcessEvaluator implements ProcessEvaluator
  {
    @Override
    public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
    {
      // args must hold at least one element. The form name is the only argument read.
      final String formName = args.get(0);
      return getOutputForApprovalJoinCommand( formName, 1 );
    }
    /**
     * Return the ProcessCode associated with this evaluator.
     * @return ProcessCode.
     */
    @Override
    public ProcessCode getProcessCode()
    {
      return ProcessCode.ApproveJoin;
    }
  }

  /**
   * Implementation of ApproveJoin_2 process evaluator.
   */
  private class ApprovalJoin2ProcessEvaluator implements ProcessEvaluator
  {
    @Override
    public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
    {
      final String formName = args.get(0);
      return getOutputForApprovalJoinCommand( formName, 2 );
    }
    /**
     * Return the ProcessCode associated with this evaluator.
     * @return ProcessCode.
     */
    @Override
    public ProcessCode getProcessCode()
    {
      return ProcessCode.ApproveJoin_2;
    }
  }

  /**
   * Implementation of DetsigJoin process evaluator.
   */
  private class DetSigJoinProcessEvaluator implements ProcessEvaluator
  {
    @Override
    public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
    {
      final String formName = args.get(0);
      return getOutputForApprovalDetSigJoinCommand( formName, 1 );
    }
    /**
     * Return the ProcessCode associated with this evaluator.
     * @return ProcessCode.
     */
    @Override
    public ProcessCode getProcessCode()
    {
      return ProcessCode.DetsigJoin;
    }
  }

  /**
   * Implementation of DetsigJoin_2 process evaluator.
   */
  private class DetSigJoin2ProcessEvaluator implements ProcessEvaluator
  {
    @Override
    public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
    {
      final String formName = args.get(0);
      return getOutputForApprovalDetSigJoinCommand( formName, 2 );
    }
    /**
     * Return the ProcessCode associated with this evaluator.
     * @return ProcessCode.
     */
    @Override
    public ProcessCode getProcessCode()
    {
      return ProcessCode.DetsigJoin_2;
    }
  }

}
