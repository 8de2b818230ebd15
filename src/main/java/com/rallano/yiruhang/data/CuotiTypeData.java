/*
 * Server reply holding a code, a message and a list of CuotiType entries with id, name and nums.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CuotiTypeData implements Serializable {
	public int code;
	public String msg;
    public ArrayList<CuotiType> data;

    /**
     * CuotiType is a non-static inner class, so this hands outside callers a new one that uses
     * this object as its enclosing instance.
     */
    public CuotiType getTypeIns() {
    	return new CuotiType();
    }
    
    public class CuotiType implements Serializable {
    	public String id;
        public String name;
        public int nums;
    }
    
}
