/*
 * Uploads the user's pending files from a background thread started in onStart, which loops while
 * the application's upload flag stays set. Each pass reads the user's wifi-only setting, loads the
 * next pending row from the DAO, asks the server to check it, streams the file with a progress
 * listener, and turns the server's reply into a status flag on the row. The upload thread and the
 * main-thread Handler share upFileEntity and upedFileLength: the thread writes them and posts
 * messages, and the Handler saves and broadcasts "UpFileWatch". stopservice clears the upload
 * flag, which ends the loop, then cancels the timer and stops the service.
 */
package com.zalvozo.ent7cbox.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.utils.javautil.JsonUtil;
import com.zalvozo.ent7cbox.utils.javautil.MyMultipartEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class UpFileService extends BaseDownFileService {
	private File source;
	UpFile upFileEntity;

	/**
	 * Bytes sent so far for the current file. The progress listener sets it, upfileing resets it
	 * to 0 before each upload, and the Handler reads it on REFRESHFILELENGTH.
	 */
	long upedFileLength = 0l;
	
	/**
	 * Message codes for mHandler: save progress, save a flagged row, or only broadcast a refresh.
	 */
	private  final static int REFRESHFILELENGTH = 1;
	private  final static int UPDATEFILEFLAG = 2;
	private  final static int UPDAFILELIST = 3;
	private UpFileDao  upFileDao;
	
	/**
	 * Runs on the thread that created the service. Entity updates and broadcasts from the upload
	 * thread are posted here as messages; only a flag is also saved at once (reshFileFlag).
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case  REFRESHFILELENGTH:
				
				
				// A progress refresh can be posted before the upload thread has loaded any row, so
				// there may be nothing to save yet.
				if(upFileEntity !=null)
				{
					upFileEntity.setFileallreadup(upedFileLength);
					upFileDao.updateUpFileEntity(upFileEntity);
					Intent intent = new Intent("UpFileWatch");
					context.sendBroadcast(intent);
				}
				
				break;
			case   UPDATEFILEFLAG:
				upFileDao.updateUpFileEntityfalse((UpFile) msg.obj);
				Intent intents = new Intent("UpFileWatch");
				context.sendBroadcast(intents);

				break;
			case   UPDAFILELIST:
			
				Intent intentt = new Intent("UpFileWatch");
				context.sendBroadcast(intentt);
			
				break;
			default:
				break;
			
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {

		return null;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		upFileDao = new UpFileDao(context);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// This must be set before the thread starts, because the run loop exits at once if the
			// flag is false.
			myApplication.setUpFile(true);
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	Runnable  runnable = new Runnable(){

		@Override
		public void run() {
			try {
				
				// Each pass handles at most one pending row. The loop ends once stopservice, or
				// anything else, clears the upload flag.
				while (myApplication.isUpFile()) {
					isonlywifi();
				}
				refreshFileListview();
				stopservice();
			} catch (Exception e) {
				e.printStackTrace();				
				refreshFileListview();
				stopservice();
				refreshFileListview();
			}
		}
		
	};
	public void upfileing()
	{

		try {
			// A zero-length row is not sent. It is marked "10" and saved instead.
			if (upFileEntity.getFilelength() != 0)
			{
				source = new File(upFileEntity.getSavedir());

				// Reset so that progress from the previous file is not stored against this one.
				upedFileLength =0l;
				/** 上传前向服务器检查*/
				String jsonstring = ndsSDK.uploadCheckNew(token, uid, upFileEntity,utype);
				/**检测是否可以上传等验证*/
				boolean  upfile= ischeck(jsonstring);
				if(upfile)
				{
					String returninfo =	uploadfile();
					issuccess(returninfo);
				}else
				{
					// ischeck has already saved the failure flag. The pause keeps the loop from
					// calling the server back to back.
					Thread.sleep(2000);
				}
			} else {
				upFileEntity.setFlag("10");
				reshFileFlag();
			}
		} catch (Exception e) {
			refreshFileListview();
			stopservice();
		}
	
	}
    /**取出数据库中待上传的文件并上传*/
	public void upingfile()
	{
		upFileEntity = upFileDao.getUpFileEntitie(uid);
		upFileEntity.getFlag();
		// An empty save path, or an upload flag cleared meanwhile, stops the service instead of
		// uploading.
		if (!"".equals(upFileEntity.getSavedir()) && myApplication.isUpFile())
		{

			upfileing();
		}else
		{
			refreshFileListview();
			stopservice();
		}

	}
/**检测是否 有网必须连接wifi*/
	public void  isonlywifi()
	{
		userInfo =userInfoDao.getUserInfo(uid);
		// "1" means upload only over wifi. Without wifi, the user's pending rows are marked
		// through the DAO and the service stops.
		if (userInfo.getOnlywifi().equals("1"))
		{
			if (myApplication.isIswifi()) 	{
				upingfile();
			}else
			{
				upFileDao.updateupedfileswififlag(uid);
				refreshFileListview();
				stopservice();

			}
		}else
		{
				upingfile();
		}
	}
	public String uploadfile() {

		String uploadfilereturninfo = "";
	
		final HttpPost httpPost =ndsSDK.getHttppost();
		// isfirst is cleared here. If it becomes true again during the transfer, the next progress
		// callback marks the row "0" and aborts the POST.
		myApplication.setIsfirst(false);
		try {
			/** 定义上传的文件 */
			MyMultipartEntity.ProgressListener progressListener =

					new MyMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Called by the multipart entity with the running byte count as it writes the
					// file.
					if(myApplication.isIsfirst())
					{
						upFileEntity.setFlag("0");
						 try
						  {
						     httpPost.abort();
						  }
						  catch(Exception e)
						  {
						      e.printStackTrace();
						  }
					}else
					{
						upedFileLength = num;
						upFileEntity.setFlag("1");
					}
				}
			};
			uploadfilereturninfo = ndsSDK.uploadNewto(uid, token,
			 upFileEntity, source,utype, progressListener,httpPost);

		} catch (Exception e) {
			e.printStackTrace();
			// A thrown error marks the row "7" and stops the service. The empty string returned
			// then also sends issuccess down its empty-reply branch.
			upFileEntity.setFlag("7");
			stopservice();
		}

		return uploadfilereturninfo;

	}
/***
 * 3、根据上传返回值进行的操作
 * 上传文件
 */
	public void issuccess(String returninfo) {

		// Replies are matched as exact strings. Any other non-empty reply marks the row "7" and
		// saves it.
		if (returninfo.equals("0|上传文件成功！")) {
			upFileDao.updateUpFileState(upFileEntity);
		} else if (returninfo.equals("7|无法找到目标文件夹！")) {
			upFileEntity.setFlag("11");
			stopservice();	
		} else if (returninfo.equals("") || returninfo =="") {

			//这里不允许出现只上传了一般的状况，9又对这种情况无解
			refreshFileListview();
			stopservice();
				 
		} else {
			upFileEntity.setFlag("7");
			reshFileFlag();
		}
	}

/***
 * 2、根据接口返回值进行的操作
 * 0	正常
 * 1	用户未登陆
 * 2	用户在其他地方登陆
 * 3	上传空间不足
 * 5	目标文件夹不存在
 * 6	控制im登录尝试失败
 * 7	查找上传文件夹的目标id失败
 */
	public boolean ischeck(String jsonstring) {
		// Only code "0" returns true. Every other code leaves a failure flag on the row.
		boolean ischeck = false;
		try {
			if (jsonstring != null && !"".equals(jsonstring)) 
			{
				Map<String, Object> returnJson = new HashMap<String, Object>();
				String code="";

				returnJson = JsonUtil.getMap(jsonstring);
				// A reply without "code" makes toString throw, and the catch then marks the row
				// "9".
				code= returnJson.get("code").toString();
				if ("0".equals(code)) {
					ischeck = true;
				} else if(code.equals("1"))//{"code": "1","msg": "用户token失效或未登陆"}
				{	
				
					upFileEntity.setFlag("9");// 未登陆

				} else if(code.equals("2"))//在其他地点登陆
				{
					   upFileEntity.setFlag("2");
					
				}else if(code.equals("3")) // 容量不足
				{
				   upFileEntity.setFlag("3");	
				}else if(code.equals("5")) //目标文件夹不存在
				{
					
					upFileEntity.setFlag("5");
				}else if(code.equals("6"))
				{

					upFileEntity.setFlag("6");
					
				}else if(code.equals("7"))
				{	

					upFileEntity.setFlag("11");
					upFileDao.updateupedfilesnotfind(uid);
					refreshFileListview();
					stopservice();		
				}else
					
					
				{
					upFileEntity.setFlag("9");
			
				}
			
			  // Runs for every code, "0" included, so the row is saved with whatever flag it now
			  // has.
			  reshFileFlag();
			}else
			{
			 
			  // A null or empty check reply is handled like having no wifi: pending rows are
			  // marked and the service stops.
			  upFileDao.updateupedfileswififlag(uid);
			  refreshFileListview();
			  stopservice();	
			}	
				
		}catch(Exception e)
		{
			e.printStackTrace();
			upFileEntity.setFlag("9");
			reshFileFlag();
		}

		return ischeck;

	}
	private void  reshFileFlag()
	{
		// saved here too, before the upload thread takes up the next pending row
		upFileDao.updateUpFileEntityfalse(upFileEntity);
		final Message message = new Message();
		message.what = UPDATEFILEFLAG;
		// the row flagged, not whichever row the upload thread has taken up by the time this runs
		message.obj = upFileEntity;
		mHandler.sendMessage(message);
	}
	
	@Override
	public void  freshFilelength()
	{
		// Only posts the message. The Handler reads upedFileLength when it runs, so the value
		// saved is the one current at that moment.
		final Message message = new Message();
		message.what = REFRESHFILELENGTH;
		mHandler.sendMessage(message);
		
	}
	private void  refreshFileListview()
	{
		final Message message = new Message();
		message.what = UPDAFILELIST;
		mHandler.sendMessage(message);
	
	}
	private void stopservice(){
		
		// Clearing the flag first makes the run loop stop at its next check.
		myApplication.setUpFile(false);
		timer.cancel();
	    this.stopSelf();
	}
	

}
