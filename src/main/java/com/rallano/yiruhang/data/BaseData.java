/*
 * The smallest server reply, with only a message and a status code.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class BaseData implements Serializable {
	public String msg;
	public int code;
}
