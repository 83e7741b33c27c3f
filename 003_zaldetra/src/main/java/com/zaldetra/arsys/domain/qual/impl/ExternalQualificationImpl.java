/*
 * Holds the source of an external qualification, given either as a field locator (built from a
 * field id, optionally with a query source) or as a JavaBeanExpression. Each constructor fills
 * exactly one of the two and leaves the other null. Equality compares the field locator first and
 * looks at the expression only when both locators are null.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ExternalQualification;

import java.io.Serializable;

/**
 * Default implementation of the external qualification.
 *
 */
public class ExternalQualificationImpl implements ExternalQualification, Serializable
{

  private static final long serialVersionUID = 4983029958628297746L;

  protected QueryFieldLocator sourceFieldLocator;

  protected JavaBeanExpression javaBeanExpression;

  public ExternalQualificationImpl(int sourceField)
  {
    // Wraps a bare field id in a locator that has no query source.
    this.sourceFieldLocator = new QueryFieldLocatorImpl(sourceField);
  }

  public ExternalQualificationImpl(int sourceField, QuerySourceLocator querySource)
  {
    this.sourceFieldLocator = new QueryFieldLocatorImpl(sourceField, querySource);
  }

  public ExternalQualificationImpl(QueryFieldLocator sourceFieldLocator)
  {
    this.sourceFieldLocator = sourceFieldLocator;
  }
  
  public ExternalQualificationImpl(JavaBeanExpression javaBeanExpression)
  {
    this.javaBeanExpression = javaBeanExpression;
  }

  @Override
  public int getSourceField()
  {
    // Needs a field locator; an instance built from a JavaBeanExpression has none, and this call
    // then throws NullPointerException.
    return sourceFieldLocator.getFieldId();
  }

  @Override
  public void setSourceField(int sourceField)
  {
    // Replaces the whole locator, so any query source on the previous locator is not kept.
    sourceFieldLocator = new QueryFieldLocatorImpl(sourceField);
  }
  
  @Override
  public void setSourceFieldLocator(QueryFieldLocator fieldLocator)
  {
    this.sourceFieldLocator = fieldLocator;
  }
  
  @Override
  public QueryFieldLocator getSourceFieldLocator()
  {
    return sourceFieldLocator;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Both parts are added after a single multiplication by 31; for example, a null locator with
    // an expression hashing to 7 gives 31 + 0 + 7 = 38.
    result = prime * result + ((sourceFieldLocator == null) ? 0 : sourceFieldLocator.hashCode()) + ((javaBeanExpression == null) ? 0 : javaBeanExpression.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ExternalQualificationImpl other = (ExternalQualificationImpl) obj;
    if (sourceFieldLocator == null)
    {
      if (other.sourceFieldLocator != null)
      {
        return false;
      }
      else
      {
        if (javaBeanExpression == null)
        {
          if (other.javaBeanExpression != null)
          {
            return false;
          }
        }
        else
        {
          if (!javaBeanExpression.equals(other.javaBeanExpression))
          {
            return false;
          }
        }
      }
    }
    else if (!sourceFieldLocator.equals(other.sourceFieldLocator))
    {
      return false;
    }
    return true;
  }

  @Override
  public JavaBeanExpression getJavaBeanExpression()
  {
    return javaBeanExpression;
  }

}
