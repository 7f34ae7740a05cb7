/*
 * Reply of a file list request: the base code plus the files array, which stays null when the
 * reply has no files key.
 */
package com.zalvozo.ent7cbox.entity;

import com.zalvozo.ent7cbox.entity.base.BaseBean;

import java.util.List;

/*
 * 文件列表实体 {"files":[...]}
 */
public class FileListBean extends BaseBean {
	// Gson 默认生成 ArrayList，调用处会强转为 ArrayList
	private List<FileBean> files;

	public List<FileBean> getFiles() {
		return files;
	}
}
