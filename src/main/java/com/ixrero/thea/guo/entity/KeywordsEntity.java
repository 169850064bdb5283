/*
 * Response wrapper whose result_data is a plain list of strings rather than entities.
 */
package com.ixrero.thea.guo.entity;

import java.util.ArrayList;

public class KeywordsEntity {
	
	public int result_code;		// 接口调用结果码状态 0 为成功 非零为服务器或接口带来的异常目
	public String info; 		// 返回码信息	
	public ArrayList<String> result_data;

}
