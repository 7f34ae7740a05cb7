/*
 * One upload queue row held as plain fields, one per column of e_upFile, most with a getter and
 * setter. Every string starts as "", so an entity with no row loaded reads as empty instead of
 * null. fthumb is an int, matching that table's INTEGER column.
 */
package com.zalvozo.ent7cbox.entity;

/*
 * 上传队列实体，对应表 e_upFile 的一行
 */
public class UpFile {
	// 未查到记录时返回空实体：字符串默认"" ，上传服务以 savedir 为""判断队列为空
	private int id;
	private String userId = "";
	private String fileID = "";
	// 已上传的字节数
	private long fileallreadup;
	// 文件大小
	private long filelength;
	private String md5 = "";
	// "0"未完成，"1"已完成
	private String isup = "";
	// 上传状态，见 MyUpFileAdapter
	private String flag = "";
	private String filename = "";
	private String uptime = "";
	// 本地文件路径
	private String savedir = "";
	private String filemime = "";
	// 媒体库缩略图id
	private int fthumb;
	// 目标文件夹id
	private String fpid = "";
	// 目标空间id
	private String spaceid = "";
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

	/**
	 * Write-only: this class has no getter for fileID, md5 or uptime.
	 */
	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public long getFileallreadup() {
		return fileallreadup;
	}

	public void setFileallreadup(long fileallreadup) {
		this.fileallreadup = fileallreadup;
	}

	public long getFilelength() {
		return filelength;
	}

	public void setFilelength(long filelength) {
		this.filelength = filelength;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getIsup() {
		return isup;
	}

	public void setIsup(String isup) {
		this.isup = isup;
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

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getSavedir() {
		return savedir;
	}

	public void setSavedir(String savedir) {
		this.savedir = savedir;
	}

	public String getFilemime() {
		return filemime;
	}

	public void setFilemime(String filemime) {
		this.filemime = filemime;
	}

	public int getFthumb() {
		return fthumb;
	}

	public void setFthumb(int fthumb) {
		this.fthumb = fthumb;
	}

	public String getFpid() {
		return fpid;
	}

	public void setFpid(String fpid) {
		this.fpid = fpid;
	}

	public String getSpaceid() {
		return spaceid;
	}

	public void setSpaceid(String spaceid) {
		this.spaceid = spaceid;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}
}
