package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for the Repository pattern to AR System Entries. Classes
 * intending to be Repositories for Entries should implement their methods by using the methods
 * provided by this class.
 */
public abstract class AbstractAREntriesRepository<T> {

   /**
    * Simple class name, used as the log source in the default-value helpers below.
    */
   private static final String CLASSNAME = AbstractAREntriesRepository.class.getSimpleName();
 
   /**
    * Exception for any problems that arise.
    */
   public static class RepositoryException extends Exception {
 
      static final long serialVersionUID = 1L;
 
      /**
       * Constructs a new RepositoryException with the specified detail message.
       * 
       * @param message
       * the detail message. The detail message is saved for later retrieval by the
       * Throwable.getMessage() method.
       */
      public RepositoryException(String message) {
         super(message);
      }
 
      /**
       * Constructs a new RepositoryException with the specified detail message and cause.
       * 
       * @param message
       * the detail message (which is saved for later retrieval by the Throwable.getMessage()
       * method).
       * @param cause
       * the cause (which is saved for later retrieval by the Throwable.getCause() method).
       * (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
       */
      public RepositoryException(String message, Throwable cause) {
         super(message, cause);
      }
 
   }
 
   /**
    * Read by every server call in this class but never assigned here, so subclasses must set it
    * before searching.
    */
   protected String formName;
 
   /**
    * Server session used for parsing, searching and passed on to the entry mapper.
    */
   protected ARServerUser context;
 
   /**
    * Searches the repository for entries that match the SearchCriteria, returning a subset of the
    * matching entries.
    * 
    * @param searchCriteria
    * The criteria to be used for searching.
    * @return the SearchResult collection with the entries for the 'page' requested.
    * @throws QualificationParsingException
    * Whenever the qualification String is not valid, parsing it throws an exception.
    * @throws RepositoryException
    * When a server error is encountered, this exception is thrown.
    * 
    * @see buildQualifier
    */
   public SearchResults<T> search(SearchCriteria searchCriteria) throws RepositoryException {

      // Parsing errors surface as QualificationParsingException and escape search unwrapped, since
      // this runs before the try block.
      QualifierInfo qualifier = buildQualifier(searchCriteria, context);
      List<SortInfo> sortInfo = buildSortInfo(searchCriteria);
      int[] fieldIds = getFieldIds();
      Integer firstToRetrieve = searchCriteria.getFirstToRetrieve();
      Integer maxToRetrieve = searchCriteria.getMaxToRetrieve();
      // A missing first or max becomes 0 and is passed to the server as is.
      int first = (firstToRetrieve != null ? firstToRetrieve : 0);
      int max = (maxToRetrieve != null ? maxToRetrieve : 0);
      boolean useLocale = searchCriteria.isUseLocale();
      // Filled by the server with the total number of matching entries, independent of the page
      // size.
      OutputInteger matches = new OutputInteger();

      try {
         List<Entry> entries = context.getListEntryObjects(formName, qualifier, first, max,
               sortInfo, fieldIds, useLocale, matches);

         // Zero matches falls through to the empty result below, so the mapper never sees an empty
         // page.
         if (matches.intValue() > 0) {
            List<T> domainObjects = mapEntriesToDomainObjects(entries);

            // Count is the size after mapping, which drops null results. For example, first=20, 10
            // entries fetched, one mapped to null and 57 matches gives (20, 9, 57, list).
            return new SearchResults<T>(first, domainObjects.size(), matches.intValue(),
                  domainObjects);
         }
      } catch (ARException e) {
         String msg = String.format("Error on server getting entries for form '%s'", formName);
         throw new RepositoryException(msg, e);
      }

      // The empty result always starts at 0, whatever first was requested.
      return new SearchResults<T>(0, 0, 0, new ArrayList<T>());
   }

   /**
    * Searches the repository for entries that match with the ids provided
    * 
    * @param entryIds
    * list of string ids for the entries to be returned
    * @return the SearchResult collection with the entries that match the ids provided
    * @throws RepositoryException
    * When a server error is encountered, this exception is thrown.
    */
   public SearchResults<T> searchByIds(List<String> entryIds) throws RepositoryException {
      int[] fieldIds = getFieldIds();

      try {
         // A null or empty list from the server yields the empty result below.
         List<Entry> entries = context.getListEntryObjects(formName, entryIds, fieldIds);
         if (entries != null && !entries.isEmpty()) {
            List<T> domainObjects = mapEntriesToDomainObjects(entries);

            // Total is the number of entries the server returned, not the number of ids asked for.
            // Count can be lower when mapping drops entries.
            return new SearchResults<T>(0, domainObjects.size(), entries.size(), domainObjects);
         }
      } catch (ARException e) {
         String msg = String.format("Error on server getting entries for form '%s'", formName);
         throw new RepositoryException(msg, e);
      }

      return new SearchResults<T>(0, 0, 0, new ArrayList<T>());
   }

   /**
    * Map an Entry - an AR System Entry from a given Form - into a domain object.
    * 
    * @param entry the AR System Entry from the Form specified for the Repository.
    * @param context the context that created the Entry mapped to the domain object.
    * @return An instance of T that results from mapping the AR System Entry provided.
    */
   protected abstract T mapEntryToDomainObject(Entry entry, ARServerUser context);

   /**
    * Get the field ids that hold the data that needs to be mapped to a domain object.
    * 
    * @return field ids that hold the data that needs to be mapped to a domain object.
    */
   protected abstract int[] getFieldIds();

   /**
    * Builds a Qualifier based on the Criteria provided. By default, the QualifierInfo
    * returned by the parsing of the qualification parameter is returned directly.
    * 
    * @param searchCriteria The search criteria to build the Qualifier from.
    * @return the built Qualifier
    * @throw QualificationParsingException Raised whenever there is a problem parsing the qualification
    * in the SearchCriteria provided.
    */
   protected QualifierInfo buildQualifier(SearchCriteria searchCriteria, ARServerUser context) {
      // The qualification is parsed against formName. An ARException becomes the unchecked
      // QualificationParsingException.
      String qualString = searchCriteria.getQualification();
      QualifierInfo qualifier = null;
      try {
       qualifier = context.parseQualification(formName, qualString);
      } catch (ARException e) {
       throw new QualificationParsingException(e);
      }
      return qualifier;
   }
 
   /**
    * Builds the collection of SortInfo specifications for sorting on the retrieval of the
    * search results.
    * 
    * The default implementation will just return an empty collection of SortInfo.
    * 
    * @param searchCriteria The search criteria to build de SortInfo from.
    * @return A collection of SortInfo to be used in the sorting of the search results.
    */
   protected List<SortInfo> buildSortInfo(SearchCriteria searchCriteria) {
      // A new empty list means no sort is requested. Subclasses override this to add ordering.
      return new ArrayList<SortInfo>();
   }

   /**
    * Maps a collection of Entries into a collection of domain objects.
    * 
    * @param entries the collection of entries to map into domain objects.
    * @return the collection of domain objects.
    */
   protected List<T> mapEntriesToDomainObjects(List<Entry> entries) {
      // Entries the mapper turns into null are skipped. Input order is kept for the rest.
      List<T> domainObjects = new ArrayList<T>();

      for (Entry entry : entries) {
         T domainObject = mapEntryToDomainObject(entry, context);

         if (domainObject != null) {
            domainObjects.add(domainObject);
         }
      }

      return domainObjects;
   }

   /**
    * Utility method to extract a String from a Value object. If it's not a CHAR value, it throws a
    * exception.
    * @param value the Value to extract a String from.
    * @return the String inside or null if the Value is of NULL type
    * @throws RepositoryException if extracting the String isn't possible.
    */
   protected String valueToString(Value value) throws RepositoryException {
      // NULL-typed values pass the check, so this returns null for them as documented rather than
      // throwing.
      if (value.getDataType() != DataType.NULL && value.getDataType() != DataType.CHAR) {
         String msg = String.format("Value '%s' is not a CHAR type.", value.getValue());

         throw new RepositoryException(msg);
      }
      return (String) value.getValue();
   }

   /**
    * Utility method to extract a String from a Value object. If it's not a CHAR value, the default
    * value is returned.
    * 
    * @param value the Value to extract a String from.
    * @param defaultValue the default value, returned if the Value can't be converted into a String.
    * @return the String inside the Value.
    */
   protected String valueToString(Value value, String defaultValue) {
      try {
       // A NULL value returns null here, not defaultValue. Only a non-CHAR type falls back to the
       // default.
       return valueToString(value);
      } catch (RepositoryException e) {
       Log.writeLog(CLASSNAME, LogLevelConstants.FINE, 
                "Can't convert value to String: " + e.getMessage(), e);

         return defaultValue;
      }
   }

   /**
    * Utility method to extract an Integer from a Value object. If it's not an INTEGER value, it throws 
    * a exception.
    * 
    * @param value the Value to extract an Integer from.
    * @return the Integer inside
    * @throws RepositoryException if extracting the Integer isn't possible.
    */
   protected Integer valueToInteger(Value value) throws RepositoryException {
      // ENUM is accepted so selection values come back as integers. The cast below relies on ENUM
      // values holding an Integer.
      if (value.getDataType() != DataType.NULL && value.getDataType() != DataType.ENUM && value.getDataType() != DataType.INTEGER) {
         String msg = String.format("Value '%s' is not an INTEGER type.", value.getValue());

         throw new RepositoryException(msg);
      }
      return (Integer) value.getValue();
   }

   /**
    * Utility method to extract an Integer from a Value object. If it's not an INTEGER value, or it
    * holds no Integer, the default value is returned.
    * 
    * @param value the Value to extract an Integer from.
    * @param defaultValue the default value, returned if the Value can't be converted into an Integer.
    * @return the Integer inside the Value.
    */
   protected Integer valueToInteger(Value value, Integer defaultValue) {
      Integer i= null;

      try {
         i = valueToInteger(value);
         // Unlike the String variant, a NULL value yields defaultValue here.
         return (i != null) ? i : defaultValue;
      } catch (RepositoryException e) {
         Log.writeLog(CLASSNAME, LogLevelConstants.FINE, 
               "Can't convert value to Integer: " + e.getMessage(), e);

         return defaultValue;
      }
   }

}
