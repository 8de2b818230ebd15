/*
 * Version-check reply with a status code and version details: version, code, update log, app URL
 * and number.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class DataUpdate implements Serializable {
    public int code;
    public VersionInfo data;

    public class VersionInfo implements Serializable {
        public String version;
        /**
         * This code is a String, unlike the int status code on the outer class.
         */
        public String code;
        public String updatelog;
        public String appurl;
        public String number;
    }
}
