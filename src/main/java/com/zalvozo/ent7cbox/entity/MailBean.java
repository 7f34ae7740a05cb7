/*
 * One mail in the mail list, passed between screens as a Parcelable. writeToParcel writes the
 * eight strings and the tick in a fixed order, and CREATOR reads them back in that same order into
 * a new MailBean.
 */
package com.zalvozo.ent7cbox.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 邮件列表中的一封邮件
 */
public class MailBean implements Parcelable {

	private String eid;
	// "0"收件，其他为发件
	private String etype;
	private String etitle;
	private String sender;
	// 收件人，逗号分隔
	private String receivelist;
	// "0"未读
	private String readstate;
	private String sendtime;
	private String econtent;
	// 编辑时是否选中
	private boolean ischeck = false;

	public String getEid() {
		return eid;
	}

	public String getEtype() {
		return etype;
	}

	public String getEtitle() {
		return etitle;
	}

	public String getSender() {
		return sender;
	}

	public String getReceivelist() {
		return receivelist;
	}

	public String getReadstate() {
		return readstate;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getEcontent() {
		return econtent;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 读取顺序必须与写入顺序一致
		dest.writeString(eid);
		dest.writeString(etype);
		dest.writeString(etitle);
		dest.writeString(sender);
		dest.writeString(receivelist);
		dest.writeString(readstate);
		dest.writeString(sendtime);
		dest.writeString(econtent);
		// The boolean travels as 1 or 0 and is read back as true only for 1.
		dest.writeInt(ischeck ? 1 : 0);
	}

	/**
	 * Android finds this through its fixed name CREATOR, so it must stay public, static and final.
	 */
	public static final Parcelable.Creator<MailBean> CREATOR = new Creator<MailBean>() {
		@Override
		public MailBean[] newArray(int size) {
			return new MailBean[size];
		}

		@Override
		public MailBean createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and sets the private fields directly,
			// which works because the creator is declared inside the class.
			MailBean mail = new MailBean();
			mail.eid = source.readString();
			mail.etype = source.readString();
			mail.etitle = source.readString();
			mail.sender = source.readString();
			mail.receivelist = source.readString();
			mail.readstate = source.readString();
			mail.sendtime = source.readString();
			mail.econtent = source.readString();
			mail.ischeck = source.readInt() == 1;
			return mail;
		}
	};
}
