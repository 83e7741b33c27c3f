/*
 * Serializable record of one pending change: the changed object's id, whether it is a schema or a
 * group, the action to take, a sequence number and a trace id. Each enum keeps a string value and
 * turns stored strings back into constants through a lookup map that a static block fills once,
 * when the enum class loads. The default constructor sets id to 99999999 and leaves type, command
 * and traceId null. The four-argument constructor fills everything except seqNum, which stays 0
 * until setSeqNum is called.
 */
package com.zaldetra.arsys.server.domain.hg;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class HGPending implements Serializable {

	private static final long serialVersionUID = 121562469554675440L;
	
	public enum HGPendingCommand {
		CHANGE("CHANGE"),
		CHILD_CHANGE("CHILD_CHANGE"),
		REMOVE("REMOVE"),
		COMPUTE("COMPUTE");
		
		/**
		 * Keyed by getVal(). Every value here equals its constant's name, so get("CHILD_CHANGE")
		 * returns CHILD_CHANGE.
		 */
		private static final Map<String, HGPendingCommand> LOOK_UP = new HashMap<>();

		static {
	        for (final HGPendingCommand actionType : EnumSet.allOf(HGPendingCommand.class)) {
	            LOOK_UP.put(actionType.getVal(), actionType);
	        }
	    }
		
		private String val;
		
		HGPendingCommand(String val) {
			this.val = val;
		}
		
		public String getVal() {
			return val;
		}
		
		/**
		 * Returns null for any string that is not one of the four values. Matching is
		 * case-sensitive, so "remove" gives null.
		 */
		public static HGPendingCommand get(String actionType) {
	        return LOOK_UP.get(actionType);
	    }
	}
	
	public enum HGPendingType {
		SCHEMA("SCHEMA"),
		GROUP("GROUP");
		
		/**
		 * Same lookup scheme as HGPendingCommand: "SCHEMA" and "GROUP" map to their constants.
		 */
		private static final Map<String, HGPendingType> LOOK_UP = new HashMap<>();

		static {
	        for (final HGPendingType actionType : EnumSet.allOf(HGPendingType.class)) {
	            LOOK_UP.put(actionType.getVal(), actionType);
	        }
	    }
		
		private String val;
		
		HGPendingType(String val) {
			this.val = val;
		}
		
		public String getVal() {
			return val;
		}
		
		/**
		 * Returns null for unknown strings, including null itself, since HashMap.get(null) finds
		 * no key.
		 */
		public static HGPendingType get(String actionType) {
	        return LOOK_UP.get(actionType);
	    }
	}
	
	/**
	 * Neither constructor sets this field, so it is 0 until setSeqNum is called.
	 */
	protected int seqNum;
	// The id of the changed object
	protected int id;
	protected HGPendingType type;
	protected HGPendingCommand command;
	protected String traceId;
	
	/**
	 * traceId is not assigned here and stays null.
	 */
	public HGPending() {
		this.id = 99999999;
		this.type = null;
		this.command = null;
	}

	public HGPending(int id, HGPendingType type, HGPendingCommand command, String traceId) {
		super();
		this.id = id;
		this.type = type;
		this.command = command;
		this.traceId = traceId;
	}

	/**
	 * @return the seqNum
	 */
	public int getSeqNum() {
		return seqNum;
	}
	/**
	 * @param seqNum the seqNum to set
	 */
	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * @return the type
	 */
	public HGPendingType getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(HGPendingType type) {
		this.type = type;
	}
	/**
	 * @return the command
	 */
	public HGPendingCommand getCommand() {
		return command;
	}
	/**
	 * @param command the command to set
	 */
	public void setCommand(HGPendingCommand command) {
		this.command = command;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	/**
	 * @return the traceId
	 */
	public String getTraceId() {
		return this.traceId;
	}

}
