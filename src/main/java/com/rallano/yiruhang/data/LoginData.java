/*
 * Login reply holding a status code, a message and the returned UserData.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class LoginData implements Serializable {
	public int code;
	public String message;
    public UserData data;
}
