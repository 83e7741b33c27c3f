/*
 * Serves the group tree page by calling GroupService directly with the query's parameters, with no
 * design-call, access-control or transaction layers around it. Failures go to the REST error
 * advice along with a join point built from the static part prepared at class load, and are then
 * rethrown.
 */
package com.zaldetra.arsys.rx.application.group.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.group.GroupService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupTreeDataPageQuery extends DataPageQuery {
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}
	
	public GroupTreeDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	public DataPage execute() {
		// Created before the try so that the catch block can hand it to the error advice.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
		try {
			GroupService groupService = ServiceLocator.getGroupService();
			DataPage dataPage = groupService.getGroupTreeDataPage(this.getDataPageQueryParameters());
			return dataPage;
		} catch (Throwable exception) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(thisJoinPoint, exception);
			throw exception;
		}

	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("GroupTreeDataPageQuery.java", GroupTreeDataPageQuery.class);
		// Describes the public no-argument execute returning DataPage, the method whose failures
		// the error advice receives.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.group.datapage.GroupTreeDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 32);
	}

}
