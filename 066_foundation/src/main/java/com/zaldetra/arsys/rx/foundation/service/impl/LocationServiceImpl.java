/*
 * Serves location lookups for regions, sites and site areas, and for the persons and organizations
 * linked to a site. Search methods get a raw DataPage from FoundationUtil, turn each row into a
 * domain object with FoundationDomainConverter, and wrap the list in a new DataPage with the
 * source total. By-id methods fetch one record through RecordService and then add related data:
 * parent region chains, the parent site, or named lists for address parts. Association methods
 * first run a validate helper that fetches the parent record, then query the association. No
 * instance state is kept, and each call gets the record service again.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import com.zaldetra.arsys.rx.foundation.converter.FoundationDomainConverter;
import com.zaldetra.arsys.rx.foundation.converter.OrganizationCommonField;
import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.SiteArea;
import com.zaldetra.arsys.rx.foundation.service.LocationService;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.foundation.util.OrganizationHelper;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Has no fields. Every method works only from its arguments and FoundationUtil, so one instance
 * can serve calls in any order.
 */
public class LocationServiceImpl implements LocationService,Service {
    /**
     * Default site type in getPersonsBySiteId. Any value other than primary or secondary reaches
     * the same default branch, which queries both associations.
     */
    private static final String SITE_ALL = "all";

    private static final String SITE_SECONDARY = "secondary";

    private static final String SITE_PRIMARY = "primary";

    /**
     * Query parameter read by getPersonsBySiteId. It is used only when it carries exactly one
     * value.
     */
    private static final String SITE_TYPE = "sitetype";

    //Record definition names
    private static final String FOUNDATION_REGION = "com.zaldetra.arsys.rx.foundation:Region"; 
    /**
     * Record definition names. They go to getRecordInstance, to search paging and to the
     * field-id-by-name lookups.
     */
    private static final String FOUNDATION_SITE_AREA = "com.zaldetra.arsys.rx.foundation:Site Area";
    private static final String FOUNDATION_SITE = "com.zaldetra.arsys.rx.foundation:Site";

    //Relationship form names
    private static final String FOUNDATION_ASSOCIATION_REGION_TO_SITE = "com.zaldetra.arsys.rx.foundation:Region to Site"; 
    /**
     * Association names for FoundationUtil.getAssociatedRecords. Each call pairs one of these with
     * nodeA or nodeB, and the pair decides which side the given id is matched on.
     */
    private static final String FOUNDATION_ASSOCIATION_SITE_TO_SITE_AREA = "com.zaldetra.arsys.rx.foundation:Site to Site Area";
    private static final String FOUNDATION_ASSOCIATION_PERSON_TO_PRIMARY_SITE = "com.zaldetra.arsys.rx.foundation:Person to Primary Site";
    private static final String FOUNDATION_ASSOCIATION_PERSON_TO_SECONDARY_SITE = "com.zaldetra.arsys.rx.foundation:Person to Secondary Site";
    private static final String FOUNDATION_ASSOCIATION_LOCATION_TO_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Location to Organization";

    //Query parameters	
    private static final String QUERY_PARAMETER_INCLUDE = "include";
    /**
     * Values of the include parameter. Callers compare only the first value in the list.
     */
    private static final String ALL_PARENT_REGIONS = "allParentRegions";
    private static final String PARENT_REGION = "parentRegion";

    //Relationship constants
    private static final String NODE_A = "nodeA";
    /**
     * Passed as the node argument together with an id. Person-to-primary-site uses nodeB and
     * person-to-secondary-site uses nodeA for the same site id.
     */
    private static final String NODE_B = "nodeB";



    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getRegionsBySearchText(java.util.Map)
     */
    @Override
    public DataPage getRegionsBySearchText(Map<String, List<String>> queryParametersByName) {
        // Returns null when the underlying page is null. Otherwise the new page keeps the source
        // total size, so it still reports the full match count when the page holds fewer rows.
        DataPage dataPage=  FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_REGION, "");
        DataPage resultDataPage = null;
        List<Region> result = new ArrayList<Region>();

        if(dataPage != null){

            List<? extends Object> resultData = dataPage.getData();

            if(CollectionUtils.isNotEmpty(resultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object region : resultData){

                    // The converter result is added as is, so the list keeps one entry per source
                    // row and stays in source order.
                    Region regionResult = converter.convert(Region.class, region);

                    result.add(regionResult);
                }
            }
            resultDataPage = new DataPage(dataPage.getTotalSize(),result);
        }
        return resultDataPage;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getRegionByRegionId(java.util.Map, java.lang.String)
     */
    @Override
    public Region getRegionByRegionId(Map<String, List<String>> queryParametersByName, String regionId) {
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        // RecordInstance is an AR System abstraction of a record - it provides all of the information and behaviours that a record requires
        RecordInstance                  regionRecordInstance        =   recordService.getRecordInstance(FOUNDATION_REGION, regionId);
        FoundationDomainConverter       converter                   =   new FoundationDomainConverter();
        // Conversion can yield null, and then the method returns null without looking for parent
        // regions.
        Region                          region                      =   converter.convert(Region.class, regionRecordInstance);

        if( region != null ){
            final List<String> includeParamValues = queryParametersByName.get(QUERY_PARAMETER_INCLUDE);
            // Only the first include value is checked. With allParentRegions the whole ancestor
            // chain is loaded; any other value still loads the immediate parent. Example: with
            // region A under B under C, allParentRegions gives A.parent=B and B.parent=C. Without
            // it, A.parent=B, and B keeps only its parentRegionId.
            if( includeParamValues != null && includeParamValues.get(0).equals(ALL_PARENT_REGIONS) && region.getParentRegionId() != null ){
                populateParentRegion(region,true);
            }else{
                populateParentRegion(region,false);
            }
        }
        return region;
    }

    /**
     * Builds the parent Region by hand from three fields (id, locationName, parentRegionId), not
     * through the converter, so other parent fields stay unset. When the flag is true it recurses
     * on the new parent. The walk stops at the first region whose parentRegionId is null.
     */
    private void populateParentRegion(Region region, boolean getAllParentRegions) {
        String parentRegionId = region.getParentRegionId();

        if( parentRegionId==null ){
            return;
        }

        RecordService                   recordService               =   FoundationUtil.getRecordService();
        RecordInstance                  regionRecordInstance        =   recordService.getRecordInstance(FOUNDATION_REGION, parentRegionId);

        Region parentRegion = new Region();
        // Field ids are looked up by name on each call, so each parent level costs a record fetch
        // plus three lookups.
        parentRegion.setId(regionRecordInstance.getFieldInstance(FoundationUtil.getFieldIdFromName(FOUNDATION_REGION, "id")).getValue());
        parentRegion.setLocationName(regionRecordInstance.getFieldInstance(FoundationUtil.getFieldIdFromName(FOUNDATION_REGION, "locationName")).getValue());
        parentRegion.setParentRegionId(regionRecordInstance.getFieldInstance(FoundationUtil.getFieldIdFromName(FOUNDATION_REGION, "parentRegionId")).getValue());

        region.setParentRegion(parentRegion);

        // The flag is passed on unchanged, so once the full chain is requested every ancestor
        // level is fetched.
        if( getAllParentRegions ){
            populateParentRegion(parentRegion, getAllParentRegions);
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getSiteAreaBySearchText(java.util.Map)
     */
    @Override
    public DataPage getSiteAreaBySearchText(Map<String, List<String>> queryParametersByName) {

        DataPage dataPage=  FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_SITE_AREA, "");
        DataPage resultDataPage = null;
        List<SiteArea> result = new ArrayList<SiteArea>();

        if(dataPage != null){

            List<? extends Object> resultData = dataPage.getData();

            if(CollectionUtils.isNotEmpty(resultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object siteArea : resultData){

                    // Each site area with a related site id triggers one extra record fetch for
                    // its parent site, so a page of n such rows costs n more fetches.
                    SiteArea siteAreaResult = converter.convert(SiteArea.class, siteArea);

                    //populate parentSite in siteArea
                    if( siteAreaResult != null  ){
                        if( siteAreaResult.getRelatedSiteId() != null  ){
                            populateParentSiteForSiteArea(siteAreaResult);
                        }
                    }
                    result.add(siteAreaResult);
                }
            }

            resultDataPage =  new DataPage(dataPage.getTotalSize(),result);
        }
        return resultDataPage;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getSiteAreaBySiteAreaId(java.util.Map, java.lang.String)
     */
    @Override
    public SiteArea getSiteAreaBySiteAreaId(Map<String, List<String>> queryParametersByName,String siteAreaId) {
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        // RecordInstance is an AR System abstraction of a record - it provides all of the information and behaviours that a record requires
        RecordInstance                  siteAreaRecordInstance      =   recordService.getRecordInstance(FOUNDATION_SITE_AREA, siteAreaId);
        FoundationDomainConverter       converter                   =   new FoundationDomainConverter();
        // A null conversion result is returned as null. The parent site is filled only when
        // relatedSiteId is set.
        SiteArea                        siteArea                    =   converter.convert(SiteArea.class, siteAreaRecordInstance);

        //populate parentSite in siteArea
        if( siteArea != null  ){
            if( siteArea.getRelatedSiteId() != null  ){
                populateParentSiteForSiteArea(siteArea);
            }
        }
        return siteArea;
    }

    /**
     * Sets only id and locationName on the parent Site, read from fields 379 and 260000001 of the
     * site record; the rest of that Site stays unset. Callers call this only when relatedSiteId is
     * non-null.
     */
    private void populateParentSiteForSiteArea(SiteArea siteArea){
        String siteId = siteArea.getRelatedSiteId();
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        // RecordInstance is an AR System abstraction of a record - it provides all of the information and behaviours that a record requires
        RecordInstance                  siteRecordInstance          =   recordService.getRecordInstance(FOUNDATION_SITE, siteId);

        Site parentSite = new Site();
        parentSite.setId( siteRecordInstance.getFieldInstance(379).getValue());
        parentSite.setLocationName( siteRecordInstance.getFieldInstance(260000001).getValue());

        siteArea.setParentSite(parentSite);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getSiteBySearchText(java.util.Map)
     */
    @Override
    public DataPage getSiteBySearchText(Map<String, List<String>> queryParametersByName) {

        DataPage dataPage=  FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_SITE, "");
        DataPage resultDataPage = null;
        List<Site> result = new ArrayList<Site>();

        if(dataPage != null){

            List<? extends Object> resultData = dataPage.getData();

            if(CollectionUtils.isNotEmpty(resultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object site : resultData){

                    // Each address id is resolved to its named list only when the id is non-null,
                    // so a site with no city id keeps a null city.
                    Site siteResult = converter.convert(Site.class, site);

                    if( siteResult != null ){
                        if( siteResult.getCountryId() != null ){
                            siteResult.setCountry(FoundationUtil.getCountryNamedListById(siteResult.getCountryId()));
                        }
                        if( siteResult.getStateProvinceDistrictId() != null ){
                            siteResult.setStateProvinceDistrict(FoundationUtil.getStateProvinceDistrictNamedListById(siteResult.getStateProvinceDistrictId()));
                        }
                        if( siteResult.getCityId() != null ){
                            siteResult.setCity(FoundationUtil.getCityNamedListById(siteResult.getCityId()));
                        }
                        if( siteResult.getZipPostalCodeId() != null ){
                            siteResult.setZipPostalCode(FoundationUtil.getZipPostalCodeNamedListById(siteResult.getZipPostalCodeId()));
                        }
                        // Timezone is always passed through FoundationUtil.getTimeZone, even when
                        // null, and its current value is replaced with the result.
                        siteResult.setTimezone(FoundationUtil.getTimeZone(siteResult.getTimezone()));
                    }
                    result.add(siteResult);
                }
            }

            resultDataPage = new DataPage(dataPage.getTotalSize(),result);
        }
        return resultDataPage;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getSiteBySiteId(java.util.Map, java.lang.String)
     */
    @Override
    public Site getSiteBySiteId(Map<String, List<String>> queryParametersByName,String siteId) {
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        // RecordInstance is an AR System abstraction of a record - it provides all of the information and behaviours that a record requires
        RecordInstance                  siteRecordInstance          =   recordService.getRecordInstance(FOUNDATION_SITE, siteId);
        FoundationDomainConverter       converter                   =   new FoundationDomainConverter();
        Site                            site                        =   converter.convert(Site.class, siteRecordInstance);
        if( site != null ){
            // Unlike the search path, country, state/province/district and city are resolved
            // without null checks; only the zip/postal code id is guarded.
            site.setCountry(FoundationUtil.getCountryNamedListById(site.getCountryId()));
            site.setStateProvinceDistrict(FoundationUtil.getStateProvinceDistrictNamedListById(site.getStateProvinceDistrictId()));
            site.setCity(FoundationUtil.getCityNamedListById(site.getCityId()));
            if(site.getZipPostalCodeId()!= null){
                site.setZipPostalCode(FoundationUtil.getZipPostalCodeNamedListById(site.getZipPostalCodeId()));
            }
            site.setTimezone(FoundationUtil.getTimeZone(site.getTimezone()));

            //populate region
            final List<String> includeParameterValues = queryParametersByName.get(QUERY_PARAMETER_INCLUDE);
            if( includeParameterValues != null ){
                if( includeParameterValues.get(0).equals(ALL_PARENT_REGIONS) ){
                    populateParentRegionForSite(site, false);
                }
                if( includeParameterValues.get(0).equals(PARENT_REGION) ){
                    populateParentRegionForSite(site, true);
                }
            }
        }
        return site;
    }

    private void populateParentRegionForSite(Site site, boolean onlyImmediateParentRegion) {
        // Looks up regions linked to the site's guid, not its id, in the region-to-site
        // association. Four region fields are asked for by name.
        DataPage parentRegionData = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_REGION_TO_SITE, site.getGuid(), NODE_A, FoundationUtil.getFieldIdsFromNames(FOUNDATION_REGION, Arrays.asList("locationName","id","parentRegionId","locationSelection")));
        Region parentRegion = null;
        // A parent region is set only when exactly one association row comes back. Zero or several
        // rows leave it explicitly null.
        if( parentRegionData != null && parentRegionData.getData() != null && parentRegionData.getData().size() == 1 ){

            FoundationDomainConverter converter = new FoundationDomainConverter();
            parentRegion = converter.convert(Region.class, parentRegionData.getData().get(0));

        }
        site.setParentRegion(parentRegion);

        // For the full chain, the region fetched here is the first level, and populateParentRegion
        // then walks its ancestors by record id.
        if( !onlyImmediateParentRegion ){
            if( parentRegion != null && parentRegion.getParentRegionId()!= null ){
                //populate parent region of parentRegion.
                populateParentRegion(parentRegion, true);
            }            
        }

    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.foundation.service.LocationService#getSiteAreaBySiteId(java.util.Map, java.lang.String)
     */
    @Override
    public DataPage getSiteAreaBySiteId(Map<String, List<String>> queryParametersByName,String siteId) {
        // Fetches the site record before the association query runs. The fetched instance is
        // discarded, so this step only matters for whatever getRecordInstance does with the id.
        validateSiteId(siteId);
        // Association fields are requested by numeric id given as strings. The returned page total
        // is kept in the result.
        DataPage siteAreasDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_SITE_TO_SITE_AREA, siteId, NODE_B, Arrays.asList("7", "379", "304410821", "260000001", "304410951", "1000000000"));
        DataPage resultDataPage = null;
        List<SiteArea> result = new ArrayList<SiteArea>();

        if(siteAreasDataPage != null){

            List<? extends Object> siteAreaResultData = siteAreasDataPage.getData();

            if(CollectionUtils.isNotEmpty(siteAreaResultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object siteArea : siteAreaResultData){

                    SiteArea siteAreaResult = converter.convert(SiteArea.class, siteArea);
                    result.add(siteAreaResult);
                }
            }
            resultDataPage = new DataPage(siteAreasDataPage.getTotalSize(),result);
        }
        return resultDataPage;
    }

    @Override
    public DataPage getSiteByRegionId(Map<String, List<String>> queryParametersByName, String regionId) {
        // Same pattern as getSiteAreaBySiteId, but the region record is fetched first and a wider
        // field list is asked for on sites.
        validateRegionId(regionId);
        DataPage siteAreasDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_REGION_TO_SITE, regionId, NODE_B, Arrays.asList("7", "379", "304410811", "260000001", "304410951", "1000000000", "1000000002", "1000000004", "1000000541", "1000001263"));
        DataPage resultDataPage = null;
        List<Site> result = new ArrayList<Site>();

        if(siteAreasDataPage != null){

            List<? extends Object> siteAreaResultData = siteAreasDataPage.getData();

            if(CollectionUtils.isNotEmpty(siteAreaResultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object site : siteAreaResultData){

                    // Rows are converted without address, timezone or region lookups, so these
                    // Site objects carry only the raw requested fields.
                    Site siteResult = converter.convert(Site.class, site);
                    result.add(siteResult);
                }
            }
            resultDataPage = new DataPage(siteAreasDataPage.getTotalSize(),result);
        }
        return resultDataPage;
    }

    @Override
    public DataPage getPersonsBySiteId(Map<String, List<String>> queryParametersByName, String siteId) {        
        validateSiteId(siteId);
        List<Person> personList = new ArrayList<Person>();
        DataPage primarySitePersonsDataPage = null;
        DataPage secondarySitePersonsDataPage = null;

        // The default stays all unless exactly one sitetype value is given. With two values, for
        // example primary and secondary, both associations are queried.
        List<String> siteTypeFromQueryParameter = queryParametersByName.get(SITE_TYPE);
        String siteType = SITE_ALL;
        //Only a single site type value is taken into account
        if( siteTypeFromQueryParameter!=null && siteTypeFromQueryParameter.size() == 1 ){
            siteType = siteTypeFromQueryParameter.get(0);
        }

        // The string switch compares with equals; a value such as Primary in another case falls to
        // the default branch.
        switch( siteType ){

        case SITE_PRIMARY:
            primarySitePersonsDataPage = FoundationUtil.getAssociatedRecords( FOUNDATION_ASSOCIATION_PERSON_TO_PRIMARY_SITE,siteId, NODE_B, getPersonDisplayPropertiesForSite());
            populatePersonData(personList,primarySitePersonsDataPage);
            break;

        case SITE_SECONDARY:
            secondarySitePersonsDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_PERSON_TO_SECONDARY_SITE,siteId, NODE_A, getPersonDisplayPropertiesForSite());
            populatePersonData(personList,secondarySitePersonsDataPage);
            break;

        default:
            // In the default branch, primary-site persons are appended first and secondary-site
            // persons after them. Nothing checks for duplicates, so a person linked both ways
            // appears twice.
            primarySitePersonsDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_PERSON_TO_PRIMARY_SITE,siteId, NODE_B, getPersonDisplayPropertiesForSite());
            populatePersonData(personList,primarySitePersonsDataPage);

            secondarySitePersonsDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_PERSON_TO_SECONDARY_SITE,siteId, NODE_A, getPersonDisplayPropertiesForSite());
            populatePersonData(personList,secondarySitePersonsDataPage);

            break;
        }
        // The total size is the number of persons collected across the queries, not a total
        // reported by either association page.
        DataPage resultDataPage = new DataPage(personList.size(), personList);

        return resultDataPage;
    }

    /**
     * Builds a new fixed-size list of person field ids on each call. Some ids are written through
     * String.valueOf, which gives the same decimal strings as the literals.
     */
    private List<String> getPersonDisplayPropertiesForSite(){
        return Arrays.asList("1000000017", "304411861", "1000000048", "1000000056", "4", String.valueOf(379), String.valueOf(1), "1000000026", "7", "304411011", String.valueOf(1000000025));
    }

    /**
     * Appends into the caller's list instead of returning a new one, so the primary and secondary
     * results gather in one list. A null or empty page adds nothing.
     */
    private void populatePersonData(List<Person> result, DataPage dataPage){
        if( dataPage != null ){
            List<? extends Object> resultData = dataPage.getData();
            if(CollectionUtils.isNotEmpty(resultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object data : resultData){
                    Person person = converter.convert(Person.class, data);
                    result.add(person);
                }
            }
        }
    }

    @Override
    public DataPage getOrganizationsBySiteId(Map<String, List<String>> queryParametersByName, String siteId){

        validateSiteId(siteId);
        // Four organization field ids come from OrganizationCommonField and are turned into
        // strings for the association query.
        final int[] selectedFieldIds = {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.OrganizationSelection.getFieldId(),OrganizationCommonField.Status.getFieldId()};
        DataPage organizationsDataPage = FoundationUtil.getAssociatedRecords(FOUNDATION_ASSOCIATION_LOCATION_TO_ORGANIZATION, siteId, NODE_B, FoundationUtil.toStringList(selectedFieldIds));

        List<Organization> organizationsList = getOrganizationsList(organizationsDataPage);

        // As with persons, the total is the count of converted rows.
        return new DataPage(organizationsList.size(), organizationsList);
    }
    
    /**
     * Never returns null; a null or empty page gives an empty list.
     */
    private List<Organization> getOrganizationsList(DataPage dataPage) {
    	List<Organization> result = new ArrayList<Organization>();

        if( dataPage != null ){
            List<? extends Object> resultData = dataPage.getData();
            if(CollectionUtils.isNotEmpty(resultData)) {

                FoundationDomainConverter converter = new FoundationDomainConverter();

                for(Object data : resultData){
                	// Each row is cast to a map so OrganizationHelper can choose the concrete
                	// Organization subclass from the row's values. The converter then builds that
                	// class, and the result is cast back to Organization.
                	Map<String, Object> orgData = (Map<String, Object>)data;
                	Class<?> orgClass = OrganizationHelper.getOrganizationClass(orgData);
                    Organization organization = (Organization)converter.convert(orgClass, (Object)orgData);
                    result.add(organization);
                }
            }
        }
    	
    	return result;
    }

    /**
     * Fetches the site record and discards it. Callers run this first so that the lookup of the
     * given id comes before any association query.
     */
    private void validateSiteId(String siteId){
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        recordService.getRecordInstance(FOUNDATION_SITE, siteId);
    }

    /**
     * Same as validateSiteId, but against the region record definition. getSiteByRegionId uses it.
     */
    private void validateRegionId(String regionId){
        RecordService                   recordService               =   FoundationUtil.getRecordService();
        recordService.getRecordInstance(FOUNDATION_REGION, regionId);
    }

}
