package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;

import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Logger;

/**
 * Walks the Abstract Syntax Tree of a computed group expression and generates 
 * a Qualification
 */
public class ASTComputedGroupTreeWalker extends ARASTTreeWalker
{
  private static final Logger LOGGER = PlatformLogFactory.getLogger(ASTComputedGroupTreeWalker.class);
  
  final private static int UNKNOWN = 0;
  final private static int AND = 1;
  final private static int OR = 2;
  final private static int NOT = 3;
  final private static int OPERATION = 4;
  
  private ASTComputedGroupQualificationGenerator  qualificationGenerator;
  
  public ASTComputedGroupTreeWalker(ParseFormatInfo in)
  {
    super(in);
  }

  public ASTComputedGroupTreeWalker(CommonTree root, ParseFormatInfo in)
  {
    super(root, in);
  }

  public void setQualificationGenerator(ASTComputedGroupQualificationGenerator qualificationGenerator)
  {
    this.qualificationGenerator = qualificationGenerator;
  }

  /**
   * Traverses the Syntax Tree from the root and creates a Qualification.
   * 
   * @return Qualification for the tree, or null if the tree is empty
   * @throws ARException
   *           if the tree is invalid
   */
  public Qualification createQualification() throws ARException
  {
    return createQualification(root);
  }
  
  /**
   * Recursively turns a node into a Qualification. Leaves become user or group qualifications, and
   * logical nodes combine their children.
   */
  public Qualification createQualification(CommonTree tree) throws ARException
  {
    // Every call, recursive ones included, overwrites root. After a walk, root holds the last
    // subtree visited.
    root = tree;
    if (tree == null)
    {
      LOGGER.info("Qualification String length is zero returning null.");
      return null;
    }

    // Any token type not listed keeps OPERATION, which getQualificationForOp rejects with 1582.
    int operation = OPERATION;
    switch ( tree.getType() )
    {
      case 5:
        operation = AND;
        break;
      case 4:
        operation = OR;
        break;
      case 6:
        operation = NOT;
        break;
      case 11:
      {
        // a plain integer names a group, anything else a user
        String unquotedString = tree.getText();
        try
        {
          int intValue = Integer.parseInt(unquotedString);
          // Only canonical integer text names a group. "42" is a group, but "042" or "+42" parse
          // to 42 with a different length and are treated as users.
          if (String.valueOf(intValue).length() == unquotedString.length())
              return getGroupQualification( tree );
          else
              return getUserQualification( tree ); 
        }
        catch (NumberFormatException  e )
        {
          return getUserQualification( tree ); 
        }
      } 
      case 9:
      {  
        return getUserQualification( tree );
      }
      case 10:
      {  
        return getGroupQualification( tree );
      }
    }
    return getQualificationForOp(operation, tree);
  }

  
  /**
   * 
   * @param tree
   * @return Qualification for the group represented in the tree
   * @throws ARException
   */
  private Qualification  getGroupQualification( CommonTree tree ) throws ARException
  {
    // Without a generator this returns null instead of failing.
    if (( tree!=null) && (qualificationGenerator !=null))
    {
      return qualificationGenerator.getGroupQualification( tree.getText() );
    }
    return null;
  }

  /**
   * 
   * @param tree
   * @return Qualification for the user name represented in the tree
   * @throws ARException
   */
  private Qualification  getUserQualification( CommonTree tree ) throws ARException
  {
    if (( tree!=null) && (qualificationGenerator !=null))
    {
      return qualificationGenerator.getUserQualification( tree.getText() );
    }
    return null;
  }

  /**
   * 
   * @return Qualification for the right and left children of the given tree  
   * @throws ARException
   */
  private Qualification getQualificationForOp(int operation,CommonTree tree)
      throws ARException
  {
    Qualification qualInfo = null;
    switch ( operation )
    {
      case UNKNOWN:
        break;
      case AND:
      case OR:
      {
        BinaryLogicalQualification qual = new BinaryLogicalQualificationImpl();
        if( operation == AND )
        {
          qual.setOperator(BinaryLogicalQualification.OPERATOR.And);
        }
        else
        {
          qual.setOperator(BinaryLogicalQualification.OPERATOR.Or);
        }
        // A missing child comes back as null, so that operand of the qualification is null.
        CommonTree leftChild = (CommonTree) tree.getChild(0);
        CommonTree rightChild = (CommonTree) tree.getChild(1);
        qual.setLeftOperand(createQualification(leftChild));
        qual.setRightOperand(createQualification(rightChild));
        qualInfo = qual;
        break;
      }
      case NOT:
      {
       NegateQualification notInfo = new NegateQualificationImpl();
        notInfo.setOperand(createQualification((CommonTree) tree.getChild(0)));
        qualInfo = notInfo;
        break;
      }
      default:
        throw new ARException(2, 1582
            , new StringBuilder(" position ").append(tree.getCharPositionInLine()).toString());
    }

    return qualInfo;
  }

}
