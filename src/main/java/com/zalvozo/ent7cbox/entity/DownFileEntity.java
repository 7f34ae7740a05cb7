/*
 * One download queue row held as plain fields, one per column of e_downFile, each with a getter
 * and setter. Every string field starts as "", so an entity with nothing loaded reads as empty
 * rather than null, and callers can test its fields without null checks.
 */
package com.zalvozo.ent7cbox.entity;

/*
 * 下载队列实体，对应表 e_downFile 的一行
 */
public class DownFileEntity {
	// 未查到记录时返回空实体：字符串默认"" ，下载服务以 filemime 为""判断队列为空
	private int id;
	private String userId = "";
	private String fileID = "";
	// 已下载的字节数
	private int fileallreaddown;
	// 文件大小
	private int filelength;
	private String md5 = "";
	// "0"未完成，"1"已完成
	private String isdown = "";
	// "0"等待，"1"下载中，"2"失败，"7"等待网络
	private String flag = "";
	private String filename = "";
	private String downtime = "";
	// 保存目录（列 savedir）
	private String downdir = "";
	private String filemime = "";
	/**
	 * Stored as text here, matching the TEXT fthumb column of e_downFile, while the upload row
	 * keeps an int.
	 */
	private String fthumb = "";
	// 编辑时是否选中（列 checked）
	private String check = "";

	/**
	 * Stays 0 until set. SQLite AUTOINCREMENT ids start at 1, so 0 never matches a stored row.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public int getFileallreaddown() {
		return fileallreaddown;
	}

	public void setFileallreaddown(int fileallreaddown) {
		this.fileallreaddown = fileallreaddown;
	}

	public int getFilelength() {
		return filelength;
	}

	public void setFilelength(int filelength) {
		this.filelength = filelength;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getIsdown() {
		return isdown;
	}

	public void setIsdown(String isdown) {
		this.isdown = isdown;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDowntime() {
		return downtime;
	}

	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}

	public String getDowndir() {
		return downdir;
	}

	public void setDowndir(String downdir) {
		this.downdir = downdir;
	}

	public String getFilemime() {
		return filemime;
	}

	public void setFilemime(String filemime) {
		this.filemime = filemime;
	}

	public String getFthumb() {
		return fthumb;
	}

	public void setFthumb(String fthumb) {
		this.fthumb = fthumb;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}
}
