/*
 * Maps the timer event node, discriminator 11, which extends the flow node type directly rather
 * than the activity type. Its three fields live in process_element_timerevent, joined on guid,
 * processId and overlayGroup. They hold the node it is attached to and a time assignment, which is
 * split into a Short column and a Long column that passes through LobConverter.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@SecondaryTable(name = "process_element_timerevent", pkJoinColumns = {
    @PrimaryKeyJoinColumn(name="guid", referencedColumnName="guid"),
    @PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
    @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("11")

public class ProcessFlowNodeTimerEntity extends ProcessFlowNodeEntity {

    // Held as a String, so the attached node is not a mapped relationship, and JPA neither loads
    // nor checks it.
    @Column(name = "attachedToNode", table = "process_element_timerevent")
    protected String attachedToNode;

    @Column(name = "timeAssignShort", table = "process_element_timerevent")
    protected String timeAssignShort;

    // Only this Long variant goes through LobConverter; nothing here keeps it in step with
    // timeAssignShort.
    @Column(name = "timeAssignLong", table = "process_element_timerevent")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    protected String timeAssignLong;

	public String getAttachedToNode() {
		return attachedToNode;
	}

	public void setAttachedToNode(String attachedToNode) {
		this.attachedToNode = attachedToNode;
	}

	public String getTimeAssignShort() {
		return timeAssignShort;
	}

	public void setTimeAssignShort(String timeAssignShort) {
		this.timeAssignShort = timeAssignShort;
	}

	public String getTimeAssignLong() {
		return timeAssignLong;
	}

	public void setTimeAssignLong(String timeAssignLong) {
		this.timeAssignLong = timeAssignLong;
	}
	
	@Override
	public String toString() {
		// Prints all three fields, and null values print as null.
		return new StringBuilder("TimerEventEntity [attachedToRef=")
				.append(attachedToNode).append(", timeAssignShort=").append(timeAssignShort)
				.append(", timeAssignLong=").append(timeAssignLong).append("]").toString();
	}
}
