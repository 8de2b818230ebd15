/*
 * Server reply holding a status code and a list of TiKuData questions.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TiKuListData implements Serializable {
	public int code;
	public ArrayList<TiKuData> data;
}
