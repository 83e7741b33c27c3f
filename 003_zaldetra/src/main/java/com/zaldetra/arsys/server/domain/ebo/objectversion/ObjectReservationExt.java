/*
 * Extends a reservation with request-time details: a result, changelist, transaction ID and
 * transaction number, have and latest version numbers, a new object name and three Integer flags,
 * each with a boolean reader.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

public abstract interface ObjectReservationExt extends ObjectReservation
{
  /**
   * The setter takes an Integer but the getter returns a String, so the conversion between them is
   * left to the implementation.
   */
  public abstract String getResult();

  public abstract void setResult(Integer result);

  public abstract String getChangelist();

  public abstract void setChangelist(String changelist);

  public abstract String getTransactionID();

  public abstract void setTransactionID(String transactionID);

  public abstract Integer getTransaction();

  public abstract void setTransaction(Integer transaction);

  public abstract Integer getAutoReserved();

  public abstract void setAutoReserved(Integer autoReserved);

  /**
   * Boolean view of the autoReserved Integer. isServerCall and isValidateForm pair with their
   * Integers the same way, and the mapping from Integer to boolean is up to the implementation.
   */
  public abstract boolean isAutoReserved();

  public abstract Integer getHaveVersion();

  public abstract void setHaveVersion(Integer haveVersion);

  public abstract Integer getLatestVersion();

  public abstract void setLatestVersion(Integer latestVersion);

  public abstract String getNewObjectName();

  public abstract void setNewObjectName(String newObjectName);

  public abstract Integer getIsServerCall();

  public abstract void setIsServerCall(Integer isServerCall);

  public abstract boolean isServerCall();

  public abstract Integer getValidateForm();

  public abstract void setValidateForm(Integer validateForm);

  public abstract boolean isValidateForm();
}
