package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryResult;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class provides public methods for processing ARSystem API methods.
 * Every call is routed through {@link ApiEventAspect#apiMethod}.
 */
public class ApiBaseImpl implements ApiBase
{
  /**
   * There is one static part for each public method below, taken in declaration order from
   * getEntryExistsList (238) through associateEntries (253). Each method passes only its own
   * static part to Factory.makeJP, and the aspect reads the called method's signature from it.
   * Adding, removing or reordering a method therefore means keeping this pairing one-to-one.
   */
  private static JoinPoint.StaticPart ajc$tjp_238;
  private static JoinPoint.StaticPart ajc$tjp_239;
  private static JoinPoint.StaticPart ajc$tjp_240;
  private static JoinPoint.StaticPart ajc$tjp_241;
  private static JoinPoint.StaticPart ajc$tjp_242;
  private static JoinPoint.StaticPart ajc$tjp_243;
  private static JoinPoint.StaticPart ajc$tjp_244;
  private static JoinPoint.StaticPart ajc$tjp_245;
  private static JoinPoint.StaticPart ajc$tjp_246;
  private static JoinPoint.StaticPart ajc$tjp_247;
  private static JoinPoint.StaticPart ajc$tjp_248;
  private static JoinPoint.StaticPart ajc$tjp_249;
  private static JoinPoint.StaticPart ajc$tjp_250;
  private static JoinPoint.StaticPart ajc$tjp_251;
  private static JoinPoint.StaticPart ajc$tjp_252;
  private static JoinPoint.StaticPart ajc$tjp_253;

  /**
   * Returns an existence map for the given entry ids on the given form.
   *
   * @param context    The invoker context.
   * @param formName   The form name to check for entry ids.
   * @param entryIds   List of entry ids to be checked for.
   * @return           Existence map of the entryIds.
   * @throws ARException
   */
  public Map<String, Boolean> getEntryExistsList(InternalCallContext context, String formName, List<String> entryIds) throws ARException {
    try {
      // The call runs as around advice. apiMethod receives a closure holding the target, the
      // arguments in parameter order and, last, the join point, and the method body runs only when
      // the advice proceeds. The same arguments also go into the join point, which is what the
      // aspect inspects, so both arrays must list them in the same order. Every method here passes
      // the same flag to linkClosureAndJoinPoint.
      return (Map<String, Boolean>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure477(new Object[] { this, context, formName, entryIds, Factory.makeJP(ajc$tjp_238, this, this, new Object[] { context, formName, entryIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      // Every Throwable from the aspect or the body lands here, checked or unchecked. The caller
      // receives whatever rethrow$ returns, and this method throws it.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns a list of entry objects of a form matching a qualification.
   *
   * @param context      The invoker context.
   * @param formName     The form name from where the entries need to be retrieved.
   * @param qual         Criteria to filter the entries that are returned.
   * @param fieldIds     List of fields to retrieve for each entry.
   * @param sortInfo     Sorting info for the results.
   * @param startEntry   The index from which to start.
   * @param maxEntries   Maximum number of entries to retrieve.
   * @param useLocale    True if Locale needs to be used.
   * @param numMatches   Receives the number of matching entries.
   * @return             List of entry objects.
   * @throws ARException
   */
  public List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // Primitive parameters are boxed with Conversions because both the closure state and the
      // join point arguments are Object arrays. numMatches goes into both arrays as the same Value
      // reference, so a count written into it inside the body reaches the caller.
      return (List<Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure479(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_239, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }


  /**
   * Returns a list of entry objects of a form matching a qualification.
   *
   * @param context        The invoker context.
   * @param formName       The form name from where the entries need to be retrieved.
   * @param qual           Criteria to filter the entries that are returned.
   * @param fieldIds       List of fields to retrieve for each entry.
   * @param sortInfo       Sorting info for the results.
   * @param startEntry     The index from which to start.
   * @param maxEntries     Maximum number of entries to retrieve.
   * @param useLocale      True if Locale needs to be used.
   * @param numMatches     Receives the number of matching entries.
   * @param useGetFilters  True if get filters are to be used.
   * @return               List of entry objects.
   * @throws ARException
   */
  public List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, boolean useGetFilters) throws ARException {
    try {
      // This has the same layout as the nine-argument overload, with useGetFilters appended in
      // both arrays. Each overload has its own closure class and static part, so the aspect can
      // tell the two apart by signature.
      return (List<Entry>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure481(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Conversions.booleanObject(useGetFilters), Factory.makeJP(ajc$tjp_240, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Conversions.booleanObject(useGetFilters) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }


  /**
   * Returns the result set of a query spanning multiple forms.
   *
   * @param context        The invoker context.
   * @param query          The TopQuery object encapsulating the query parameters.
   * @param startEntry     The index from which to start.
   * @param maxEntries     Maximum number of entries to retrieve.
   * @param useLocale      True if Locale needs to be used.
   * @param numMatches     Receives the number of matches.
   * @return               The query result set.
   * @throws ARException
   */
  public QueryResultSet getEntriesFromMultipleForms(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // apiMethod returns Object, so the result is cast here. If the advice returns something
      // other than a QueryResultSet, the ClassCastException is thrown inside the try and is handed
      // to rethrow$ like any other failure. The same holds for every cast in this class.
      return (QueryResultSet) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure483(new Object[] { this, context, query, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_241, this, this, new Object[] { context, query, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns a summary of the entries of a form matching a qualification.
   *
   * @param context      The invoker context.
   * @param formName     The form name from where the entries need to be retrieved.
   * @param qual         Criteria to filter the entries that are returned.
   * @param fieldIds     List of fields to include in the summary.
   * @param sortInfo     Sorting info for the results.
   * @param startEntry   The index from which to start.
   * @param maxEntries   Maximum number of entries to retrieve.
   * @param useLocale    True if Locale needs to be used.
   * @param numMatches   Receives the number of matching entries.
   * @return             Map of the entry summaries.
   * @throws ARException
   */
  public Map<String, String> getEntriesSummary(InternalCallContext context, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
    try {
      // The summary comes back as a Map keyed by String. The shown code makes no other promise
      // about its contents, since the cast does not check the map's key or value types at run
      // time.
      return (Map<String, String>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure485(new Object[] { this, context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, Factory.makeJP(ajc$tjp_242, this, this, new Object[] { context, formName, qual, fieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Creates an entry.
   *
   * @param context        The invoker context.
   * @param entry          input entry information
   * @return               entry id representing the created entry.
   * @throws ARException
   */
  public String createEntry(InternalCallContext context, Entry entry) throws ARException {
    try {
      // With exactly two arguments, the join point is built with the two-argument makeJP overload
      // instead of an Object array. The aspect still sees the arguments in the order context,
      // entry.
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure487(new Object[] { this, context, entry, Factory.makeJP(ajc$tjp_243, this, this, context, entry) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Deletes the entry with the given entry id from the given form.
   *
   * @param context        The invoker context.
   * @param formName       The form from where the entry needs to be deleted.
   * @param entryId        Id of the entry that needs to be deleted.
   * @param deleteOption   The delete option.
   * @throws ARException
   */
  public void deleteEntry(InternalCallContext context, String formName, String entryId, int deleteOption) throws ARException {
    try {
      // For void methods the advice result is discarded. Only failures reach the caller, through
      // the catch below.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure489(new Object[] { this, context, formName, entryId, Conversions.intObject(deleteOption), Factory.makeJP(ajc$tjp_244, this, this, new Object[] { context, formName, entryId, Conversions.intObject(deleteOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Deletes the entry with the given guid from the given form.
   *
   * @param context        The invoker context.
   * @param formName       The form from where the entry needs to be deleted.
   * @param guid           Guid of the entry that needs to be deleted.
   * @param deleteOption   The delete option.
   * @throws ARException
   */
  public void deleteEntryByGUID(InternalCallContext context, String formName, String guid, int deleteOption) throws ARException {
    try {
      // This mirrors deleteEntry but has its own static part and closure. An aspect that reacts to
      // deletions must handle both signatures.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure491(new Object[] { this, context, formName, guid, Conversions.intObject(deleteOption), Factory.makeJP(ajc$tjp_245, this, this, new Object[] { context, formName, guid, Conversions.intObject(deleteOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Merges an entry.
   *
   * @param context        The invoker context.
   * @param entry          The entry to merge.
   * @param options        How the entry should be merged.
   * @param qual           Qualification for the merge.
   * @return               Id of the entry that is created or updated.
   * @throws ARException
   */
  public String mergeEntry(InternalCallContext context, Entry entry, MergeEntryOptions options, Qualification qual) throws ARException {
    try {
      // Null values for options or qual are carried in the arrays like any other element. This
      // wrapper does no null checks of its own.
      return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure493(new Object[] { this, context, entry, options, qual, Factory.makeJP(ajc$tjp_246, this, this, new Object[] { context, entry, options, qual }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Modifies an entry.
   *
   * @param context      The invoker context.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @throws ARException
   */
  public void setEntry(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      // setEntry and setEntryByGUID share a parameter list. The aspect can tell them apart only
      // through the signature in the static part, which is why ajc$tjp_247 and ajc$tjp_248 must
      // not be swapped.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure495(new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_247, this, this, new Object[] { context, entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Modifies an entry identified by its guid.
   *
   * @param context      The invoker context.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @throws ARException
   */
  public void setEntryByGUID(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure497(new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_248, this, this, new Object[] { context, entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Services an entry.
   *
   * @param context      The invoker context.
   * @param entry        The entry to be serviced.
   * @param fieldIds     List of fields to return.
   * @return             The resulting entry.
   * @throws ARException
   */
  public Entry serviceEntry(InternalCallContext context, Entry entry, List<Integer> fieldIds) throws ARException {
    try {
      // fieldIds is passed as the same List reference to the closure and the join point. A change
      // the aspect makes to it is therefore seen by the body.
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure499(new Object[] { this, context, entry, fieldIds, Factory.makeJP(ajc$tjp_249, this, this, new Object[] { context, entry, fieldIds }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns entry statistics.
   *
   * @param context       The invoker context.
   * @param formName      The form name.
   * @param qual          Qualification to apply.
   * @param groupByList   List of field ids to group by.
   * @param statistic     The statistic to compute.
   * @param operand       The operand the statistic is computed on.
   * @return              List of EntryStatisticsResult.
   * @throws ARException
   */
  public List<EntryStatisticsResult> getEntryStatistics(InternalCallContext context, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
    try {
      // statistic and operand are passed as given. Which combinations are valid is decided past
      // the aspect, not here.
      return (List<EntryStatisticsResult>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure501(new Object[] { this, context, formName, qual, groupByList, statistic, operand, Factory.makeJP(ajc$tjp_250, this, this, new Object[] { context, formName, qual, groupByList, statistic, operand }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Updates an existing entry and returns the updated entry.
   *
   * @param context      The invoker context.
   * @param formName     The form name of the entry.
   * @param entryId      Id of the entry that needs to be updated.
   * @param fieldIds     List of field ids to return.
   * @param mask         The mask.
   * @param entry        The entry that needs to be modified.
   * @param timestamp    The timestamp for the modification.
   * @param setOption    The set option.
   * @return             The updated entry.
   * @throws ARException
   */
  public Entry setGetEntry(InternalCallContext context, String formName, String entryId, List<Integer> fieldIds, int mask, Entry entry, Date timestamp, int setOption) throws ARException {
    try {
      // mask and setOption are both boxed ints. Their positions differ in the two arrays only by
      // the leading target in the closure state, so inserting a parameter means updating both
      // arrays at matching places.
      return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure503(new Object[] { this, context, formName, entryId, fieldIds, Conversions.intObject(mask), entry, timestamp, Conversions.intObject(setOption), Factory.makeJP(ajc$tjp_251, this, this, new Object[] { context, formName, entryId, fieldIds, Conversions.intObject(mask), entry, timestamp, Conversions.intObject(setOption) }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Processes a list of bulk entry arguments.
   *
   * @param context      The invoker context.
   * @param args         List of BulkEntryArgument to be processed.
   * @return             List of BulkEntryResult.
   * @throws ARException
   */
  public List<BulkEntryResult> bulkEntry(InternalCallContext context, List<BulkEntryArgument> args) throws ARException {
    try {
      // The whole args list travels as one element rather than one element per bulk item. The
      // aspect therefore sees a single join point for the batch.
      return (List<BulkEntryResult>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure505(new Object[] { this, context, args, Factory.makeJP(ajc$tjp_252, this, this, context, args) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Associates two entries.
   *
   * @param context                  The invoker context.
   * @param nodeAEntry               Node A entry
   * @param nodeBEntry               Node B entry
   * @param associationsToFollow     The associations to follow.
   * @throws ARException
   */
  public void associateEntries(InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry, AssociationsToFollow associationsToFollow) throws ARException {
    try {
      // nodeAEntry comes before nodeBEntry in both arrays. Swapping them here would swap them for
      // both the aspect and the body.
      ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure507(new Object[] { this, context, nodeAEntry, nodeBEntry, associationsToFollow, Factory.makeJP(ajc$tjp_253, this, this, new Object[] { context, nodeAEntry, nodeBEntry, associationsToFollow }) }).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

}
