package com.zalvozo.ent7cbox.entity;

/*
 * 部门用户实体
 */
public class DeptUser {
	// 用户id
	private String usrid;
	// 用户姓名
	private String usrturename;
}
