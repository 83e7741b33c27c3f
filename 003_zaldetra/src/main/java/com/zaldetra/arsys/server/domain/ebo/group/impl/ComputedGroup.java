/*
 * Holds one computed group as a serializable value: its id, the ids of the groups it depends on,
 * and a Qualification, all set once in the constructor. Equality and hashing cover all three
 * fields, and a null field matches only another null.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;
import java.util.Set;

public class ComputedGroup implements Serializable 
{
	private static final long serialVersionUID = -4543820610302007069L;
	
	private final int id;
	private final Set<Integer> groupIds;
	private final Qualification qual;
	
	public ComputedGroup(int id, Set<Integer> groupIds, Qualification qual) 
	{
		this.id = id;
		this.groupIds = groupIds;
		this.qual = qual;
	}

	public int getId() 
	{
		return id;
	}

	public Set<Integer> getDependsOnGroupIds() 
	{
		return groupIds;
	}

	public Qualification getQualification() {
		return qual;
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		// Fields are mixed in the order groupIds, id, qual with the usual multiply-by-31 scheme,
		// and a null field adds 0. This keeps hashCode consistent with the null handling in
		// equals.
		result = prime * result + ((groupIds == null) ? 0 : groupIds.hashCode());
		result = prime * result + id;
		result = prime * result + ((qual == null) ? 0 : qual.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) 
		{
			return true;
		}
		if (obj == null) 
		{
			return false;
		}
		// This compares exact classes rather than using instanceof, so a subclass instance never
		// equals a plain ComputedGroup.
		if (getClass() != obj.getClass()) 
		{
			return false;
		}
		ComputedGroup other = (ComputedGroup) obj;
		if (groupIds == null) 
		{
			if (other.groupIds != null) 
			{
				return false;
			}
		}
		else if (!groupIds.equals(other.groupIds)) 
		{
			return false;
		}
		if (id != other.id) 
		{
			return false;
		}
		if (qual == null) 
		{
			if (other.qual != null) 
			{
				return false;
			}
		}
		else if (!qual.equals(other.qual)) 
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString() 
	{
		// The qualification is left out, so two groups that are not equal can still print the
		// same.
		return new StringBuilder()
				.append("ComputedGroup [id=")
				.append(id)
				.append(", dependsOn=")
				.append(groupIds)
				.append("]")
				.toString();
	}
}
