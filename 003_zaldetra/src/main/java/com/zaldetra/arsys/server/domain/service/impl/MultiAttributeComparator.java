package com.zaldetra.arsys.server.domain.service.impl;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements Comparator to handle multiple attributes. The comparators are applied in order and
 * the first non-zero result is returned; if all of them report equality the result is 0.
 * 
 * @param <T> compared entity
 */
public class MultiAttributeComparator<T> implements Comparator<T> {

  private final List<Comparator<T>> comparators;

  /**
   * The list is kept by reference. An empty list makes every pair compare as equal.
   */
  public MultiAttributeComparator(List<Comparator<T>> comparators) {
    this.comparators = comparators;
  }

  @Override
  public int compare(T o1, T o2) {
    Iterator<Comparator<T>> iterator = comparators.iterator();
    while (iterator.hasNext()) {
      Comparator<T> comparator = iterator.next();
      int result = comparator.compare(o1, o2);
      if (result != 0) {
        return result;
      }
    }

    return 0;
  }

}
