/*
 * Mutable box that lets parseConfigLine return a name and value through its parameters.
 */
package com.zaldetra.arsys.artools.gdpr;

public class Holder<T>
{
  private T item;
  
  public Holder(T item)
  {
    set(item);
  }
  
  public T get()
  {
    return this.item;
  }
  
  public void set(T item)
  {
    this.item = item;
  }
}
