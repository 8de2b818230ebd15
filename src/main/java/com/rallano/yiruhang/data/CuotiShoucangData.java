/*
 * One row for DBHelper's cuoti_shoucang table: a type, the user's choice and the question id that
 * serves as the row key.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class CuotiShoucangData implements Serializable {
	// 错题收藏类型
	public int cuoti_shoucang_type;
	// 用户本次选择
	public String your_chose;
	
	// 题目id
	public int id_;
}
