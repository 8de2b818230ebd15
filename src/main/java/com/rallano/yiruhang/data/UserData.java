/*
 * Account fields carried inside LoginData: user id, user name and password, all strings.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class UserData implements Serializable {
    public String userid;
    public String username;
    public String password;
}
