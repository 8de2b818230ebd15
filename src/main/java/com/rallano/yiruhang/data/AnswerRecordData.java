/*
 * Records one answer: the question id, the answer given and an int right flag.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class AnswerRecordData implements Serializable {
	public String questionid;
	public String myanswer;
	public int right;
}
