/*
 * Server reply holding a status code and Zhaopinxinxi items, each with id, title and inputtime
 * strings.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhaopinxinxiData implements Serializable {
	public int code;
    public ArrayList<ZhaopinxinxiItemData> data;

    public class ZhaopinxinxiItemData implements Serializable {
        public String id;
        public String title;
        public String inputtime;
    }

}
