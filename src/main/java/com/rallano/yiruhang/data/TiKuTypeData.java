/*
 * Server reply holding a code, a message and a list of types, each with an id and a name.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TiKuTypeData implements Serializable {
	public int code;
	public String msg;
	public ArrayList<Type> data;
	
	/**
	 * Type is a non-static inner class, so this creates one with this object as its enclosing
	 * instance.
	 */
	public Type getTypeIns() {
		return new Type();
	}
	
	public class Type implements Serializable {
		public String id;
		public String name;
	}
}
