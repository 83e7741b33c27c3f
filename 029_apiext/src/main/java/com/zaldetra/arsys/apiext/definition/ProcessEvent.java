package com.zaldetra.arsys.apiext.definition;

/**
 * This class overrides DefinitionEvent to add dependency rank information.
 */
public class ProcessEvent extends DefinitionEvent{
	/**
	 * Rank and sub-rank are kept only for display. toString puts them first, so rank 2 and
	 * sub-rank 1 print as "2 - 1 - event - type - name".
	 */
	public static final int EXPORT = 0;
	private int rank = 0;
	private int subRank = 0;
	/**
	 * Constructor.
	 * @param event Event information
	 * @param type Definition item type
	 * @param name Definition item name
	 * @param rank Dependency rank
	 * @param subRank Dependency sub-rank
	 */
	public ProcessEvent(int event, DefinitionItemType type, String name, int rank, int subRank){
		super(event, type, name);
		this.rank = rank;
		this.subRank = subRank;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return rank+" - "+subRank+" - "+getEvent()+" - "+getItemType()+" - "+getName();
	}
}
