package com.zaldetra.arsys.artools.rkm.kmpermission;

/**
 * The name of one person of the People form, kept by person id while the permission entries are
 * reported.
 */
public class PeopleFormData {

	private final String peopleId;
	private final String firstName;
	private final String lastName;

	public PeopleFormData(String peopleId, String firstName, String lastName) {
		this.peopleId = peopleId;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getPeopleId() {
		return peopleId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	@Override
	public String toString() {
		return peopleId + "," + firstName + "," + lastName;
	}
}
