/*
 * Base of every reply bean, carrying only the result code.
 */
package com.zalvozo.ent7cbox.entity.base;

/*
 * 接口返回的基础实体 {"code":"0"}
 */
public class BaseBean {
	// 返回码，"0"为成功；数字也按字符串读入
	private String code;

	public String getCode() {
		return code;
	}
}
