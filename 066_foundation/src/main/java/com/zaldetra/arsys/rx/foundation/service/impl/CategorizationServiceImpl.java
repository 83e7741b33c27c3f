/*
 * Lists and fetches categorization records of four kinds (product, operational, resolution and
 * root cause) through the record service, converting each record instance into its domain class.
 * The category type selects a record definition, and that definition selects the converter's
 * target class through FoundationUtil.domainClassByDomainType. Each converted item then gets its
 * related records through one self-association: children from the "nodeB" side when requested, and
 * the parent from the "nodeA" side. A list request may carry search texts, which become OR-joined
 * LIKE clauses over two field ids. Requested property selections are widened with two mandatory
 * ids before the query runs.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import com.zaldetra.arsys.rx.foundation.converter.FoundationDomainConverter;
import com.zaldetra.arsys.rx.foundation.domain.Categorization;
import com.zaldetra.arsys.rx.foundation.domain.OperationalCategory;
import com.zaldetra.arsys.rx.foundation.domain.ProductCategory;
import com.zaldetra.arsys.rx.foundation.domain.ResolutionCategory;
import com.zaldetra.arsys.rx.foundation.domain.RootCauseCategory;
import com.zaldetra.arsys.rx.foundation.domain.types.CategorizationTypes;
import com.zaldetra.arsys.rx.foundation.service.CategorizationService;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class CategorizationServiceImpl implements CategorizationService, Service {
		
	/**
	 * The same association name serves both the child lookup and the parent lookup; only the side
	 * ("nodeB" or "nodeA") passed to getAssociatedRecords differs.
	 */
	private final String categorization_children_association = "com.zaldetra.arsys.rx.foundation:Categorization to Categorization";
	/**
	 * These ids are added to any requested property selection that lacks either of them, and they
	 * also head the defaultSelection used for associated records.
	 */
	private final String[] categorization_mandatory_property_selections = new String[] {
			"379", "304410911" };
	
	private static final String SEARCH_TEXT = "searchText";

	@Override
	public DataPage getCategorizationList(CategorizationTypes categoryType, boolean includeChildren,
			Map<String, List<String>> queryParameters) {

		List<Categorization> categorizationList = new ArrayList<Categorization>();

		String strCategoryRecordDef = getRecordDefinitionForCategoryType(categoryType);

		List<String> propertySelectionsFromRequestAsPropertyID = new ArrayList<String>();
		List<String> listFinalTobePassedForGet = new ArrayList<String>();
		boolean isMandatoryPropertySeleAdded = false;
		// Without a propertySelection parameter the translated list stays empty, so the widening
		// step below is skipped and queryParameters is left unchanged.
		if (queryParameters.get("propertySelection") != null) {
			propertySelectionsFromRequestAsPropertyID= FoundationUtil
					.replacePropertyNamesToId(queryParameters, strCategoryRecordDef);
		}
		if (propertySelectionsFromRequestAsPropertyID.size() > 0) {
			// If the request holds only one of the two ids, it ends up twice in the final list.
			// For example, requested ["379","x"] becomes ["379","x","379","304410911"].
			if(!propertySelectionsFromRequestAsPropertyID
					.containsAll(Arrays.asList(categorization_mandatory_property_selections))){
				listFinalTobePassedForGet.addAll(propertySelectionsFromRequestAsPropertyID);
				listFinalTobePassedForGet.addAll(Arrays.asList(categorization_mandatory_property_selections));
				// queryParameters is reassigned here so that both the search expression and the
				// DataPageQueryParameters built below use the widened selection.
				queryParameters=FoundationUtil
						.updateQueryParametersWithPropertySelections(queryParameters, listFinalTobePassedForGet);
				isMandatoryPropertySeleAdded = true;
			}
		}

		String sSearchExpression = getSearchExpression(queryParameters);
		DataPageQueryParameters dataPageQueryParameters = FoundationUtil.getDataPageQueryParameters(queryParameters,
				strCategoryRecordDef, sSearchExpression);

		RecordService recordService = FoundationUtil.getRecordService();
		DataPage categorizationDataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		FoundationDomainConverter converter = new FoundationDomainConverter();
		if(categorizationDataPage.getData() != null && categorizationDataPage.getData().size()>0)
		{
		for (Object categorizationData : categorizationDataPage.getData())
		{
			Categorization categorizationItem = null;
			// The class depends only on the record definition; when no class is mapped, the item
			// stays null and that record is not added to the list.
			Class<?> classType = FoundationUtil.domainClassByDomainType.get(strCategoryRecordDef);
			
			if(classType != null){
				categorizationItem = (Categorization) converter.convert(classType, categorizationData);	
			}
		
			if (categorizationItem != null)
			{
				String id = categorizationItem.getId();
				
				categorizationList.add(categorizationItem);
				//Populate Parents and Children 
				populateParentAndChildren(categorizationItem,includeChildren, id);
				// This reset runs after the parent and children are filled in, using the
				// difference between the requested and the widened selections.
				if (isMandatoryPropertySeleAdded) {
					List<String> additionalPropertySelection = FoundationUtil.getDifference(
							propertySelectionsFromRequestAsPropertyID, listFinalTobePassedForGet);
					converter.reset(categorizationItem, additionalPropertySelection);
				}
			}
		}
		}

		// The total size comes from the record query, not from the number of items converted here.
		DataPage dataPage = new DataPage(categorizationDataPage.getTotalSize(), categorizationList);
		return dataPage;
	}

	@Override
	public Categorization getCategorization(CategorizationTypes categoryType, String id, boolean includeChildren) {

		Categorization category = null;

		String strCategoryRecordDef = getRecordDefinitionForCategoryType(categoryType);
		RecordService recordService = FoundationUtil.getRecordService();
		RecordInstance product = recordService.getRecordInstance(strCategoryRecordDef, id);
		FoundationDomainConverter converter = new FoundationDomainConverter();
		Class<?> classType = FoundationUtil.domainClassByDomainType.get(strCategoryRecordDef);
		
		if(classType != null){
			category = (Categorization) converter.convert(classType, product);	
		}
		
		if (category != null) {
			// Populate Parents and Children 
			populateParentAndChildren(category,includeChildren,category.getGuid());
		}

		return category;
	}

	/**
	 * A fresh domain object of the matching kind supplies the qualified record definition. Any
	 * other constant leaves the result null, and a null categoryType makes the enum switch throw
	 * NullPointerException.
	 */
	private String getRecordDefinitionForCategoryType(CategorizationTypes categoryType) {
		Categorization category = null;
		String sRecordDef = null;
		switch (categoryType) {
		
		case PRODUCT: {
			category = new ProductCategory();
			break;
		}
		case OPERATIONAL: {
			category = new OperationalCategory();
			break;
		}
		case RESOLUTION: {
			category = new ResolutionCategory();
			break;
		}
		case ROOTCAUSE: {
			category = new RootCauseCategory();
			break;
		}

		}
		if (category != null) {
			sRecordDef = category.getQualifiedRecordDefinition();
		}
		return sRecordDef;
	}

	
	private void populateParentAndChildren(Categorization category, boolean includeChildren, String categoryGuid)
	{
		List<String> defaultSelection = Arrays.asList("379",
				"304410911", "304405421",
				"1000000000");
		FoundationDomainConverter converter = new FoundationDomainConverter();
		Class<?> classType = null;
		
		// The target class follows the category selection stored on the record itself, not the
		// type requested by the caller. A null selection throws NullPointerException at the first
		// equals call.
		CategorizationTypes categorySelection = category.getCategorySelection();
		
		//Based on the selected Category Type choose the appropriate bean class to map
		if (categorySelection.equals(CategorizationTypes.PRODUCT)) {
			classType = ProductCategory.class;
		} else if (categorySelection.equals(CategorizationTypes.OPERATIONAL)) {
			classType = OperationalCategory.class;
		} else if (categorySelection.equals(CategorizationTypes.RESOLUTION)) {
			classType = ResolutionCategory.class;
		} else if (categorySelection.equals(CategorizationTypes.ROOTCAUSE)) {
			classType = RootCauseCategory.class;
		}
		
		// Validate.notNull throws NullPointerException with this message when no branch above
		// matched.
		Validate.notNull(classType, "Could not populate the parent and children for category ["
				+ category.getCategorizationName() + "] as the category selection ["+categorySelection+"] is not a valid category selection.");
		
		if (includeChildren) {
			// Children are fetched only on request, and the property selection is fixed to
			// defaultSelection, whatever selection the caller asked for.
			DataPage childrenDataPage = FoundationUtil.getAssociatedRecords(categorization_children_association,
					categoryGuid, "nodeB", defaultSelection);

			if (childrenDataPage.getData() != null && childrenDataPage.getData().size() > 0) {

				List<Categorization> children = new ArrayList<Categorization>();

				for (Object childCategorizationData : childrenDataPage.getData()) {
					Categorization childCategory = (Categorization)converter.convert(classType, childCategorizationData);
					children.add(childCategory);
				}
				category.setChildCategories(children);
			}
		}
		// The parent lookup runs whether or not children are included, and only the first returned
		// record is used as the parent.
		DataPage parentDatapage = FoundationUtil.getAssociatedRecords(categorization_children_association,
				categoryGuid, "nodeA", defaultSelection);
		
		if (parentDatapage != null){
			List<?> parentDatapageData = parentDatapage.getData();
			if(parentDatapageData != null && parentDatapageData.size() > 0){
				Object parentDatapageObject = parentDatapageData.get(0);
				category.setParentCategory((Categorization)converter.convert(classType, parentDatapageObject));
			}
		}
			
	}
	
	/**
	 * Returns null when searchText is absent or empty. For ["a","b"] it yields ('1000000000' LIKE
	 * "%a%" OR '304405421' LIKE "%a%" OR '1000000000' LIKE "%b%" OR '304405421' LIKE "%b%").
	 */
	private String getSearchExpression(Map<String, List<String>> queryParamsMap)
	{
		String sSearchExpression = null;
		//Check the incoming query parameter has Search Text. 
		if(queryParamsMap.containsKey(SEARCH_TEXT)){
			
			List<String> strSearchTexts = queryParamsMap.get(SEARCH_TEXT);
			//Check the Search Text list is not null or empty
			if (strSearchTexts != null && strSearchTexts.size() > 0) {
				//Default define the field id's to search
				final String NAME = "\'1000000000\'";
				final String DESCRIPTION = "\'304405421\'";

				StringBuilder sb = new StringBuilder();
				sb.append("(");
				for (int i = 0; i < strSearchTexts.size(); i++)
				{
					String searchText = quoteLiteralContent(strSearchTexts.get(i));
					sb.append(NAME);
					sb.append(" LIKE \"%");
					sb.append(searchText);
					sb.append("%\"");
					sb.append(" OR ");
					sb.append(DESCRIPTION);
					sb.append(" LIKE \"%");
					sb.append(searchText);
					// Only the last text's clause omits the trailing OR, which keeps the closing
					// parenthesis valid.
					if (i != strSearchTexts.size() - 1)
						sb.append("%\"").append(" OR ");
					else
						sb.append("%\"");
				}
				sb.append(")");
				sSearchExpression = sb.toString();
				
			}
			
		}
		return sSearchExpression;
	}

	/**
	 * Doubles each double quote so the text cannot close the quoted LIKE literal; ab"c becomes
	 * ab""c. A null element becomes empty, giving LIKE "%%".
	 */
	private static String quoteLiteralContent(String value)
	{
		if (value == null) {
			return "";
		}
		return value.replace("\"", "\"\"");
	}
	
}
