/*
 * Shows media-library thumbnails in ImageViews, using the shared static memory cache first and
 * otherwise loading on a fixed thread pool. DisplayImage records in imageViews the url each view
 * should show, tags the view, and queues it in taskMap. While unlocked the queue is drained at
 * once; after lock it waits until unlock. Each load checks imageViews before fetching, after
 * fetching, and again on the UI thread, so a view since given another url is skipped. The url is a
 * media id parsed as an int; level 2 selects image thumbnails and any other level video
 * thumbnails.
 */
package com.zalvozo.ent7cbox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zalvozo.ent7cbox.utils.androidutil.FileCache;
import com.zalvozo.ent7cbox.utils.androidutil.MemoryCache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpImageLoader 
{

	 /**
	  * Created on the first getInstance call, which keeps the context passed then for every later
	  * caller.
	  */
	 private static UpImageLoader instance; 
	//盛放任务的集合
	//当任务来的时候，只将其放入taskMap
	//当锁被解开的时候，才执行taskMap中的任务
	private Map<String,ImageView> taskMap;
	/**
	 * The level to load each url with, read when a queued view is submitted.
	 */
	private Map<String,Integer> levelMap;
//图片缓存  
	public  static MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	/**
	 * Weak keys let views that are gone drop out. The value is the url the view last asked for,
	 * which decides whether a finished load still applies.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService; 
	//线程池
	Handler handler=new Handler();//handler to display images in UI thread
	Context mcontext;//context
	/**
	 * When true, queued tasks are submitted as soon as DisplayImage adds them.
	 */
	private boolean isunlock=true;
	
	/**
	 * The pool has CPU count plus one threads, so 4 cores give 5 loaders. fileCache is used only
	 * by clearCache.
	 */
	public UpImageLoader(Context context)
	{
		fileCache = new FileCache(context);
		//获取系统CPU个数，以优化线程池
		int cpuNums = Runtime.getRuntime().availableProcessors();
		//设置线程池大小
		executorService=Executors.newFixedThreadPool(cpuNums + 1); 
		mcontext=context;
		taskMap=new HashMap<String, ImageView>();
		levelMap=new HashMap<String,Integer>();
	}
	//static 函数获取单例对象
	public static UpImageLoader getInstance(Context context){ 
		if(instance == null){ 
			instance = new UpImageLoader(context); 
			}
			return instance; 
			} 
	//恢复
	public void restore()
	{
		// Unlike unlock, this re-enables immediate loading without draining tasks already queued.
		this.isunlock=true;
	}
	//上锁
	public void lock()
	{
		this.isunlock=false;
	}
	//解锁
	public void unlock()
	{
		this.isunlock=true;
		doTask();
	}
	//执行任务
	private void doTask()
	{
		//同步信号量
		synchronized(taskMap)
		{
			
			Collection<ImageView> con= taskMap.values();
			for(ImageView i:con)
			{
				// The url to load is taken from the tag, so a view whose tag was cleared is
				// dropped.
				if(i==null || i.getTag()==null)
					continue;
				queuePhoto((String) i.getTag(),i,levelMap.get(i.getTag()));
			}
			// Cleared after submitting, so each queued view is loaded once per drain.
			taskMap.clear();
			
			
		}
	}
		//将图片显示到imageView中，优先显示内存缓存中的图片
	public void DisplayImage(String url, ImageView imageView,String path, int level)
    { 
        imageViews.put(imageView, url);  
        Drawable bitmapDrawable=memoryCache.get(url);
        if(bitmapDrawable!=null) {
            imageView.setImageDrawable(bitmapDrawable); 
        } else { 
			synchronized(taskMap)
			{
				imageView.setTag(url);
				// Keyed by the view's hash code, so a view queued twice while locked keeps one
				// entry, and its tag holds the latest url.
				taskMap.put(Integer.toString(imageView.hashCode()), imageView);
				levelMap.put(url, level);
			}
			// While locked, the view stays in taskMap until unlock drains it.
			if(isunlock)
			{
				doTask();
			}
        } 
    } 
  
    //提交加载任务到线程池
    private void queuePhoto(String url, ImageView imageView,int level)
    { 
        PhotoToLoad p=new PhotoToLoad(url, imageView,level); 
        executorService.submit(new PhotosLoader(p));  
    } 
      
    //根据媒体库id获取图片或视频的缩略图
    private Bitmap getBitmap(String mediaId,Context mcontext,int level)
    {
    	
    	  Bitmap bitmap=null;
          try {
            // Integer.valueOf throws on a non-numeric id. The catch below then returns null.
            if (level==2) {
            	bitmap = MediaStore.Images.Thumbnails.getThumbnail(
            			mcontext.getContentResolver(),
            			Integer.valueOf(mediaId), MediaStore.Images.Thumbnails.MICRO_KIND,
            			null);
			}else{
				  
				bitmap=MediaStore.Video.Thumbnails.getThumbnail(
					mcontext.getContentResolver(),
					Integer.valueOf(mediaId), MediaStore.Video.Thumbnails.MICRO_KIND,
					null);

			}
              return bitmap;
           } catch (Throwable ex){
           ex.printStackTrace();
           // Out of memory empties the shared cache to free bitmaps before giving up.
           if(ex instanceof OutOfMemoryError)
               memoryCache.clear();
              return null;
    }
}
   
    //Task for the queue
    private class PhotoToLoad
     
    {  
        public String url; 
        public int mlevel;
        public ImageView imageView; 

      public PhotoToLoad(String u, ImageView i,int level)
      {  
          url=u;  
	        imageView=i;  
	        mlevel=level;
	    }  
    } 
      
    class PhotosLoader implements Runnable 
    { 
    	PhotoToLoad photoToLoad; 
    	  
         PhotosLoader(PhotoToLoad photoToLoad)
         {  
	          this.photoToLoad=photoToLoad;  
	    } 
         
         @Override 
	      public void run()  
	      { 
	    	    
	      try
	    	  {
	      
	    	  // Skips the costly fetch if the view already wants another url.
	    	  if(imageViewReused(photoToLoad)) 
	        	  return; 
	             Bitmap bmp= getBitmap(photoToLoad.url,mcontext,photoToLoad.mlevel);  
                //放入内存缓存，供下次直接使用
                BitmapDrawable bitmapdraw=new BitmapDrawable(bmp);
                // Null bitmaps are not cached, so a failed id is tried again the next time
                // DisplayImage asks for it.
                if(bmp!=null)
                    memoryCache.put(photoToLoad.url, bitmapdraw);   
                //此时ImageView可能已被复用，需要再次判断
	          
	            if(imageViewReused(photoToLoad))
	            {
	            	return; 
	            }
	             BitmapDisplayer bd = new BitmapDisplayer(bmp,photoToLoad);
                  //UI线程里运行
	             handler.post(bd);  
	            
           	}catch(Throwable th)
	          {  
               th.printStackTrace();
            }  
      }
  }  
    //将加载好的图片显示到ImageView
    class BitmapDisplayer implements Runnable 
    { 
          Bitmap bitmap;  
          PhotoToLoad photoToLoad;

          public BitmapDisplayer(Bitmap b, PhotoToLoad p){
        	  bitmap=b;photoToLoad=p;
          }
          public void run() 
          { 
             // Checked again on the UI thread, because the view may have been given another url
             // between the post and this run.
             if(imageViewReused(photoToLoad))
                 return;
                 //bitmap为空时不显示
             if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap); 
         } 
   } 
      //判断这个imageview是否已被用于显示其他图片
    boolean imageViewReused(PhotoToLoad photoToLoad)
    {  
        String tag=imageViews.get(photoToLoad.imageView); 
          // A view with no recorded url also counts as reused, so nothing is drawn into it.
          if(tag==null || !tag.equals(photoToLoad.url))
              return true;
          return false;
     } 
  
    /**
     * Also empties the static memory cache that every loader shares.
     */
    public void clearCache()
    {  
       memoryCache.clear();  
         fileCache.clear();
     }


}
