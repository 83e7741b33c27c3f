/*
 * Turns a set of process type names into the monitor types stored for them, working on
 * DeploymentProcessType entries of the DEPLOYMENT_PROCESS_TYPE system form. It builds one
 * qualification testing PROCESS_TYPE against the list of names with the In operator. It then
 * fetches the matching objects through the inherited getObjects and gathers their monitor types.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.spd.DeploymentProcessType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentProcessTypeService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class DeploymentProcessTypeServiceImpl extends EBOServiceImpl<DeploymentProcessType> implements DeploymentProcessTypeService
{
	private static final Logger logger = PlatformLogFactory.getLogger(DeploymentProcessTypeServiceImpl.class);
	
	public DeploymentProcessTypeServiceImpl()
	{
		super(null, SystemFormType.DEPLOYMENT_PROCESS_TYPE);
	}

	@Override
	public boolean usesEBOCache()
	{
		return true;
	}	
	
	@Override
	public Set<String> getMonitorTypes(Set<String> processTypes) throws ARException 
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(DeploymentProcessTypeImpl.Fields.PROCESS_TYPE);
		// A null processTypes throws NullPointerException at size(). Each name becomes one
		// ValueImpl in the right-hand list of the In test.
		List<Value> values = new ArrayList<Value>(processTypes.size());
		for (String processType : processTypes)
		{
			values.add(new ValueImpl(processType));	
		}	
		ArithmeticOrRelationalOperand rightOperand = new ValueListOperand(values);
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, rightOperand);
		// A single query covers all names; the order of the returned list sets the order of the
		// result.
		List<DeploymentProcessType> processes = this.getObjects(qualification);
		
		// LinkedHashSet keeps the first-seen order and drops repeats. Example: if two process
		// types both have monitor type M, M appears once. If getMonitorType returns null, the set
		// holds one null element.
		Set<String> monitorTypes = new LinkedHashSet<String>(processes.size());
		for (DeploymentProcessType processType : processes)
		{
			monitorTypes.add(processType.getMonitorType());
		}	
		return monitorTypes;
	}	
}
