/*
 * Combines two child SQL builders with a set operator into one statement of the form " ( left ) OP
 * ( right ) ", optionally wrapped in a row-count query. Callers set the left and right builders
 * and the operator code, plus sort orders, a limit or the count flag if needed, and then call one
 * of the two generateSQL overloads. A side that is itself a set-operator builder renders
 * recursively, so a tree like (A UNION B) INTERSECT C comes out as nested parentheses. The
 * first-query accessors walk down the left side of such a tree to reach its first plain select.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSetOperatorSqlBuilder extends AbstractPreparedStatementSqlBuilder implements SetOperatorSqlBuilder
{
      
   protected SqlBuilder leftSqlBuilder;
   protected SqlBuilder rightSqlBuilder;
   /**
    * Operator code read by getSetOperatorString: 0 is UNION, 1 is UNION ALL, 2 is INTERSECT and 3
    * is MINUS. Any other value falls back to UNION.
    */
   protected int setOperator;
   /**
    * When true, the generated SQL is wrapped in the count prefix and suffix, but only while no
    * limit has been set.
    */
   protected boolean bGenerateCountQuery = false;
   protected List<Order> sortOrderList;
   /**
    * Set to true by either setLimit overload and never reset here. It suppresses the count wrapper
    * in both generateSQL overloads.
    */
   protected boolean selectWithLimit = false;
   protected int limitStartIndex;
   protected int limitNumOfRows;
 
   public AbstractSetOperatorSqlBuilder( SQLHelper sqlHelper )
   {
      super( sqlHelper );
      // Sort orders are emitted only by the context-based generateSQL, in insertion order.
      this.sortOrderList = new LinkedList<Order>();
   }
   
   public int getSetOperator()
   {
      return this.setOperator;
   }
   
   public void setSetOperator( int setOperator )
   {
      this.setOperator = setOperator;
   }
   
   public SqlBuilder getRightSqlBuilder()
   {
      return rightSqlBuilder;
   }

   public void setRightSqlBuilder( SqlBuilder rightSqlBuilder )
   {
      this.rightSqlBuilder = rightSqlBuilder;
   }

   public SqlBuilder getLeftSqlBuilder()
   {
      return leftSqlBuilder;
   }

   public void setLeftSqlBuilder( SqlBuilder leftSqlBuilder )
   {
      this.leftSqlBuilder = leftSqlBuilder;
   }
   
   /**
    * Renders both sides without ORDER BY. A side that is an AbstractSelectSqlBuilder gets a fresh
    * context with alias appending for non-column select operands switched on. Any other builder,
    * including a nested set-operator builder, renders from the helper passed in. A null side
    * leaves its parentheses empty.
    */
   @Override
   public String generateSQL( final SQLHelper sqlHelper )
   {
      final StringBuilder sb = new StringBuilder();
      // With the count flag on and no limit, the result reads "Select count(*) from (  ( left ) OP
      // ( right )  ) ". Once a limit is set, the wrapper is dropped even if the flag is true.
      if ( !selectWithLimit )
      {
         if ( bGenerateCountQuery )
         {
            sb.append( getPreSelectForCount() );
         }
      }
      sb.append( " ( " );

      if ( leftSqlBuilder != null )
      {
         SqlBuilderContext context = new SqlBuilderContext( sqlHelper, false );
         context.setAppendAliasForNonColumnSelectOperands( true );
         if ( leftSqlBuilder instanceof AbstractSelectSqlBuilder )
         {
            sb.append( ((AbstractSelectSqlBuilder) leftSqlBuilder).generateSQL( context ));
         }
         else
         {
            sb.append( leftSqlBuilder.generateSQL( sqlHelper ));
         }
      }
      sb.append( " ) " );

      sb.append( getSetOperatorString() );

      sb.append( " ( " );

      if ( rightSqlBuilder != null )
      {
         SqlBuilderContext context = new SqlBuilderContext( sqlHelper, false );
         context.setAppendAliasForNonColumnSelectOperands( true );
         if ( rightSqlBuilder instanceof AbstractSelectSqlBuilder )
         {
            sb.append( ((AbstractSelectSqlBuilder) rightSqlBuilder).generateSQL( context ));
         }
         else
         {
            sb.append( rightSqlBuilder.generateSQL( sqlHelper ));
         }
      }
      sb.append( " ) " );

      if ( !selectWithLimit )
      {
         if ( bGenerateCountQuery )
         {
            sb.append( getPostSelectForCount() );//close parenthesis for count query
         }
      }

      return sb.toString();
   }

   /**
    * Maps the operator code to its keyword. For example, setOperator 2 yields " INTERSECT ", and 7
    * yields the default " UNION ".
    */
   protected String getSetOperatorString()
   {
      String op = " UNION ";
      
      switch ( setOperator )
      {
         case 2:
            op = " INTERSECT ";
            break;
         case 0:
            op = " UNION ";
            break;
         case 1:
            op = " UNION ALL";
            break;
         case 3:
            op = " MINUS ";
      }
      return op;
   }
    
   /**
    * Uses the same layout as the helper-based overload, but also appends ORDER BY from
    * sortOrderList before closing the count wrapper. A nested set-operator side renders from this
    * builder's sqlHelper field. Every other side is cast to SelectSqlBuilder and rendered with a
    * fresh alias-enabled context built from that same field.
    */
   public String generateSQL( final SqlBuilderContext context )
   {
      
      final StringBuilder sb = new StringBuilder();
      if ( !selectWithLimit )
      {
         if ( bGenerateCountQuery )
         {
            sb.append( getPreSelectForCount());
         }
      }
      sb.append( " ( ");
      
      if ( leftSqlBuilder != null )
      {
         if ( leftSqlBuilder instanceof SetOperatorSqlBuilder )
         {
            sb.append( leftSqlBuilder.generateSQL( sqlHelper ));
         }
         else
         {
            SqlBuilderContext newContext = new SqlBuilderContext( sqlHelper, false );
            newContext.setAppendAliasForNonColumnSelectOperands( true );
            sb.append( ((SelectSqlBuilder) leftSqlBuilder).generateSQL( newContext ));
         }
      }
      sb.append( " ) ");
      
      sb.append( getSetOperatorString() );
      
      sb.append( " ( " );
      
      if ( rightSqlBuilder != null )
      {
         if ( rightSqlBuilder instanceof SetOperatorSqlBuilder )
         {
            sb.append( rightSqlBuilder.generateSQL( sqlHelper ));
         }
         else
         {
            SqlBuilderContext newContext = new SqlBuilderContext( sqlHelper, false );
            newContext.setAppendAliasForNonColumnSelectOperands( true );
            sb.append( ((SelectSqlBuilder) rightSqlBuilder).generateSQL( newContext ));
         }
      }
      sb.append( " ) ");

      // Orders are joined with ", ", and each is rendered by Order.generateSQL with the sqlHelper
      // field. For example, two orders give " ORDER BY o1, o2".
      if ( sortOrderList != null && !sortOrderList.isEmpty() )
      {
         sb.append( " ORDER BY " );

         boolean firstOrder = true;
         for ( Order order : sortOrderList )
         {
            if ( !firstOrder )
            {
               sb.append( ", " );
            }
            sb.append( order.generateSQL( sqlHelper ));
            firstOrder = false;
         }
      }
      // The count suffix is appended after ORDER BY, so the sort sits inside the count subquery.
      if ( !selectWithLimit )
      {
         if( bGenerateCountQuery )
         {
            sb.append( getPostSelectForCount() );//close parenthesis for count query
         }
      }

      return sb.toString();
   }
   
    protected String getPreSelectForLimit()
   {
      return "Select * from ( ";
   }

   protected String getPostSelectForLimit()
   {
         return " ) ";
   }

   
   protected String getLimitWhereClause()
   {
      return " ";
   }
   
   protected String getPreSelectForCount()
   {
      return "Select count(*) from ( ";
   }
   
  protected String getPostSelectForCount()
   {
      return " ) ";
   }

   /**
    * Only stores the row window. getTopValue reads it, and the stored flag disables count
    * wrapping.
    */
   @Override
   public void setLimit( int startIndex, int numOfRecords )
   {
      this.selectWithLimit = true;
      this.limitStartIndex = startIndex;
      this.limitNumOfRows = numOfRecords;
   }

   /**
    * Delegates with a row count of 0, which getTopValue returns unchanged as 0.
    */
   @Override
   public void setLimit( int startIndex )
   {
      setLimit( startIndex, 0 );
   }

   /**
    * Returns the end bound of the window, startIndex + numOfRows, clamped against int overflow.
    * Start 20 with 10 rows gives 30. Start 10 with Integer.MAX_VALUE - 5 rows fails the range
    * check (MAX - rows = 5 < 10) and returns Integer.MAX_VALUE - 10. A row count of 0 returns 0
    * whatever the start.
    */
   protected int getTopValue()
   {
      if ( limitNumOfRows == 0 )
      {
         return limitNumOfRows;
      }
      if ( Integer.MAX_VALUE - limitNumOfRows < limitStartIndex )
      {
         return Integer.MAX_VALUE - limitStartIndex;
      }
      return limitStartIndex + limitNumOfRows;
   }

   @Override
   /**
    * @param flag
    *            the flag to set
    */
   public void setCountQuery( boolean flag )
   {
      this.bGenerateCountQuery = flag;
   }

   /**
    * Wraps the table and column name in a Column, then an Order, and appends it to the sort list.
    */
   @Override
   public void addOrder( Table table, String columnName, Order.OrderType orderType )
   {
      addOrder( new Order( new Column( columnName, table ), orderType ) );
   }

   @Override
    public void addOrder( Order order )
    {
         sortOrderList.add( order );
       }

   /**
    * Appends the given orders after any existing ones. A null list makes addAll throw
    * NullPointerException.
    */
   @Override
   public void addOrderList( List<Order> orders )
   {
      this.sortOrderList.addAll( orders );
   }
   
   /**
    * Descends the left side until it finds a builder that is not a set-operator builder. It then
    * casts that builder to AbstractSelectSqlBuilder and returns its select operand list. A null
    * left builder at any level yields a new empty list.
    */
   @Override
   public List<Operand> getFirstQuerySelectionList()
   {
      List<Operand> operands = null;
      if( this.leftSqlBuilder != null )
      {
         if( !( leftSqlBuilder instanceof SetOperatorSqlBuilder ) )
         {
            operands = ((AbstractSelectSqlBuilder) leftSqlBuilder).getSelectOperandList();
         }
         else
         {
            operands = ((SetOperatorSqlBuilder) leftSqlBuilder).getFirstQuerySelectionList();
         }
      }
      else
      {
         operands = new ArrayList<Operand>();
      }
      return operands;
   }
   
   /**
    * Follows the same left-side descent as getFirstQuerySelectionList but returns the select
    * builder itself. It returns null when a left builder is missing at any level.
    */
   @Override
   public SelectSqlBuilder getFirstQuerySelectBuilder()
   {
      SelectSqlBuilder builder = null;
      if( this.leftSqlBuilder != null )
      {
         if( leftSqlBuilder instanceof SetOperatorSqlBuilder )
         {
            builder = ((SetOperatorSqlBuilder) leftSqlBuilder).getFirstQuerySelectBuilder();
         }
         else
         {
            builder = (SelectSqlBuilder) leftSqlBuilder;
         }
      }
      return builder;
   }

}
