/*
 * Server reply holding a status code and one Zhaopinxinxi item's content string.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class ZhaopinxinxiContentData implements Serializable {
	public int code;
    public ZhaopinxinxiContentItemData data;

    public class ZhaopinxinxiContentItemData implements Serializable {
    	public String content;
    }

}
