/*
 * Wraps a single Action, whose only constant is FORGET with code 0. Action.valueOf(int) maps a
 * code back through a static map filled after the constants exist, and returns null for any other
 * code.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

import java.util.HashMap;
import java.util.Map;

public class PiiJobOperationAction {

	public enum Action{
		FORGET(0);
		
		private int code;
		
		private static Map<Integer, Action> map = new HashMap<Integer, Action>();
		
		static {
			for (Action type : Action.values()) {
				map.put(type.code, type);
			}
		}
		
		Action(int code){
			this.code=code;			
		}

		public int getCode() {
			return code;
		}		

		public static Action valueOf(int code) {
			return map.get(code);
		}
	}
	
	private Action action;

	public void setAction(Action action) {
		this.action = action;
	}
	
	public Action getAction() {
		return action;
	}
}
