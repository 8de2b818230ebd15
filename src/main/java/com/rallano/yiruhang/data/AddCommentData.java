/*
 * Holds the server's reply to adding a comment: a status code, a message and the added comment.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class AddCommentData implements Serializable {
	public int code;
	public String msg;
	public CommentListData.CommentData data;
}
