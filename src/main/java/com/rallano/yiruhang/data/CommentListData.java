/*
 * Server reply listing comments, each holding a user name, an add time and the text.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListData implements Serializable {
	public int code;
	
    public ArrayList<CommentData> data;

    /**
     * This is a non-static inner class, so Java code can only create one through an enclosing
     * CommentListData instance.
     */
    public class CommentData implements Serializable {
    	public String username;
    	public String addtime;
    	public String content;
    }
}
