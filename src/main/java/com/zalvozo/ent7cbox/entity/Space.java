/*
 * One space from the menus reply, with read-only fields: id, name, role type, and the used and
 * total sizes as ready-to-show text.
 */
package com.zalvozo.ent7cbox.entity;

/*
 * 空间实体（/author/menus 返回的数组元素）
 */
public class Space {
	// 空间id
	private String spid;
	// 空间名称
	private String spname;
	// 角色类型，"9999"为个人空间
	private String roletype;
	// 已用空间（显示文本）
	private String usedspacestr;
	// 总空间（显示文本）
	private String totalspacestr;

	public String getSpid() {
		return spid;
	}

	public String getSpname() {
		return spname;
	}

	public String getRoletype() {
		return roletype;
	}

	public String getUsedspacestr() {
		return usedspacestr;
	}

	public String getTotalspacestr() {
		return totalspacestr;
	}
}
