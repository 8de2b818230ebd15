/*
 * Server reply for the Fdkc list: a code and items whose title, subtitle, thumb, video time and
 * video URL are all strings.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FdkcData implements Serializable {
	public int code;
    public ArrayList<FdkcItemData> data;

    public class FdkcItemData implements Serializable {
    	public String title;
    	public String subtitle;
    	public String thumb;
    	public String videotime;
    	public String videourl;
    }

}
