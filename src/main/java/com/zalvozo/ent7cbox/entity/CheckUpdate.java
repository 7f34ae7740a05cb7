/*
 * Holds the update check reply: the base code plus the forced-update threshold, package MD5, size
 * and download address, all read as strings.
 */
package com.zalvozo.ent7cbox.entity;

import com.zalvozo.ent7cbox.entity.base.BaseBean;

/*
 * 版本检测实体（/version/check），code 为"0"时有新版本
 */
public class CheckUpdate extends BaseBean {
	// 低于此版本号时强制更新
	private String isupdate;
	// 安装包的MD5（小写十六进制）
	private String MD5;
	// 安装包大小（字节）
	private String size;
	// 安装包下载地址
	private String vaddress;

	public String getIsupdate() {
		return isupdate;
	}

	public String getMD5() {
		return MD5;
	}

	public String getSize() {
		return size;
	}

	public String getVaddress() {
		return vaddress;
	}
}
