/*
 * Lets the user pick photos from one folder in a grid, choose a target upload folder, and queue
 * the picked files for upload. The folder shown comes from the static directoryInfo, whose checked
 * list holds one flag per file (1 picked, 0 not). selMap maps each grid position to that file's
 * upload record. Item taps, the select-all button and the clear button all keep checked and selMap
 * in step, then redraw the grid through initAdapter. The upload button writes the selMap records
 * through UpFileDao, may start the upload service, and closes this screen and two earlier ones.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.config.ConfigFile;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.Constant;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.MediaUtil;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 手机照片列表选择
 */
public class UpImageListActivity extends Activity {
    private Context context;
    private DirectoryListAdapter directoryListAdapter;// directory的Adapter
    /**
     * Static and public, so the folder must be placed here before this activity is created;
     * onCreate builds the grid from whatever it holds then.
     */
    public static Constant.ImageFolderInfo directoryInfo;// 当前图片文件夹信息
    private ImageView reback;
    private TextView checkcount;
    public UpImageLoader imageLoader;// 图片异步加载
    GridView gridview;
    SharedPreferences preferences;
    public String token, uid, utype;
    Button upload, unCheck;
    int state;
    TextView selpath;
    MyApplication myApp;
    private TransportDao transportDao;
    private String space;
    private String fpid, fpids, fpnames;
    private UpFileDao upFileDao;
    /**
     * Starts at "1" but onCreate replaces it with the fpid extra; onActivityResult changes it
     * again when another folder is chosen.
     */
    private String uploadId="1"; //上传的文件夹ID
    private String homeSpace;
    private static final String PIC_DEL = "com.upfile.picdel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_up_image_list);

        context = this;
        upFileDao=new UpFileDao(context);
        reback = (ImageView) findViewById(R.id.reback);
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reback();
            }
        });

        checkcount = (TextView) findViewById(R.id.checkupcout);
        checkcount.setText("已选择0个");

        gridview = (GridView) findViewById(R.id.imagelist_gridview);
        gridview.setBackgroundDrawable(null);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // uid must be read before creatListView runs, because the adapter constructor builds its
        // cache path from it.
        preferences = this.getSharedPreferences("entuserInfo", Context.MODE_PRIVATE);
        uid = preferences.getString("ent_uid", "");
        token = preferences.getString("ent_utoken", "");
        utype = preferences.getString("ent_utype", "1");
        homeSpace = getIntent().getStringExtra("space_id");
        fpid = getIntent().getStringExtra("fpid");
        fpids = getIntent().getStringExtra("fpids");
        fpnames = getIntent().getStringExtra("fpnames");
        // The upload target starts as the folder id passed in by the caller.
        uploadId = fpid;
        transportDao = new TransportDao(context,uid);
        imageLoader = UpImageLoader.getInstance(context);



        sel_all_check = (Button) findViewById(R.id.sel_all_check);
        myApp=(MyApplication) getApplicationContext();
        // The adapter and the item click handler both depend on gridview and imageLoader, so this
        // call has to come after they are set.
        creatListView(directoryInfo);// 展示文件夹
        sel_all_check.setOnClickListener(directoryReturnListener);// 全选/反选

        selpath = (TextView) findViewById(R.id.sel_path);
        selpath.setText(fpnames);
        selpath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current target folder so the catalogue screen can start from it; its
                // answer arrives in onActivityResult.
                IntentUtil.start_activityforresulet(UpImageListActivity.this, UpCatalogueActivity.class, new BasicNameValuePair("space_id", String.valueOf(homeSpace)),
                        new BasicNameValuePair("fpid", String.valueOf(fpid)),
                        new BasicNameValuePair("fpids", String.valueOf(fpids)),
                        new BasicNameValuePair("fpnames", String.valueOf(fpnames)));
            }
        });

        unCheck = (Button) findViewById(R.id.sel_canl);
        upload = (Button) findViewById(R.id.sel_up);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the picked records, stamps each with the current uploadId and
                // homeSpace, and stores them only if there are at most 500.
                List<String> idlist = new ArrayList<String>();
                List<Map<String, Object>> selList = new ArrayList();
                if (selMap.size() > 0) {
                    Set set = selMap.keySet();
                    for (Iterator it = set.iterator();
                         it.hasNext(); ) {
                        // selMap keys are Integer positions; each key is turned into a String and
                        // then parsed back to look up its record.
                        String index = String.valueOf(it.next());
                        idlist.add(index);
                        Map<String, Object> selFile = selMap.get(Integer.valueOf(index));
                        // The target is set again at upload time, so records picked before a
                        // folder change still go to the folder chosen last.
                        selFile.put("uploadId", uploadId);
                        selFile.put("spaceid", homeSpace);
                        selList.add(selFile);//加入选择的文件列表准备入库
                    }
                    if (selList.size() <= 500) {
                        upFileDao.addUpFiles(selList,uid);//选择的文件写入数据库
                        selMap.clear();
                        // The upload service is started only when the application flag shows no
                        // upload running; otherwise the new rows are just added to the database
                        // for it.
                        if (!myApp.isUpFile()) { //判断是否在上传中
                            myApp.setUpFile(true);
                            transportDao.startUpservice();
                        }
                        // Besides this screen, the ImageUpActivity and UpActivity instances held
                        // in static fields are closed, and the cached folder list is emptied.
                        UpImageListActivity.this.finish();
                        ImageUpActivity.imageUpActivity.finish();
                        ImageUpActivity.imageFolders.clear();//清空当前图片文件夹
                        UpActivity.upactivity.finish();
                    } else {
                        ShowDialog.showMessageInToast(UpImageListActivity.this, "单次上传文件数量不能大于500", true);
                    }
                } else {
                    Toast.makeText(UpImageListActivity.this, "请选中要上传的文件", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        unCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears every check flag first. If nothing was picked the screen closes;
                // otherwise the selection is reset and the select-all button goes back to its "全选"
                // state.
                if (gridview != null) {
                    for (int i = 0; i < directoryInfo.filePathes.size(); i++) {
                        directoryInfo.checked.set(i, 0);
                    }
                    //没有选中的文件时直接返回
                    if (selMap.size() < 1) {
                        finish();
                    } else {
                        selMap.clear();
                        checkcount.setText("已选择"+String.valueOf(selMap.size() + "个"));
                        sel_all_check.setText("全选");
                        allcheckto = ALL_ENABLE;
                        initAdapter();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        reback();
    }

    /**
     * Used by both the back key and the back arrow: it clears every check flag and selMap, so the
     * shared directoryInfo holds no stale picks the next time it is shown. Any exception is
     * printed, not thrown.
     */
    private void reback() {
        try {
            super.onBackPressed();
            if (gridview != null) {
                for (int i = 0; i < directoryInfo.filePathes.size(); i++) {
                    directoryInfo.checked.set(i, 0);
                }
                selMap.clear();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建列表
     *
     * @param imageFolders 要展示的图片文件夹
     */
    public void creatListView(Constant.ImageFolderInfo imageFolders) {
        // The adapter keeps its own reference to the folder, while the click handler reads the
        // static directoryInfo; both point to the same object when called from onCreate.
        directoryListAdapter = new DirectoryListAdapter(
                UpImageListActivity.this, imageFolders, gridview, imageLoader);
        gridview.setAdapter(directoryListAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Positions in the grid match indexes in filePathes, meidIds and checked.
                String filepath = directoryInfo.filePathes.get(position);// 获取路径
                File f = new File(filepath);
                // Entries that are not files on disk ignore the tap.
                if (f.isFile()) { // 是一个文件
                    // Toggles one entry. For example, tapping position 4 while checked[4] is 0
                    // stores its record under key 4 and sets the flag to 1; tapping it again
                    // removes key 4 and sets it back to 0.
                    int result = directoryInfo.checked.get(position);
                    if (result == 0) {// 未选中
                        result = 1;
                        File file = new File(filepath);
                        String spaceid;
                        // Uses homeSpace only when state is 3, and space in every other case.
                        if (state != 3) {
                            spaceid = space;
                        } else {
                            spaceid = homeSpace;
                        }
                        String mediaId = directoryInfo.meidIds.get(position)
                                .toString();
                        Map<String, Object> fileMap = MediaUtil.getFileMap(context, file,mediaId,uploadId,String.valueOf(state),spaceid);
                        selMap.put(position, fileMap);
                    } else {// 如果已经选中的状况
                        result = 0;
                        selMap.remove(position);
                    }
                    checkcount.setText("已选择"+String.valueOf(selMap.size() + "个"));
                    directoryInfo.checked.set(position, result);// 赋值给数组
                    initAdapter();
                }
            }
        });
    }

    /**
     * 选择上传目录后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only when both the request code and the result code are 1. A null path resets
        // the target to "1" and shows the home path text.
        if (requestCode == 1 && resultCode == 1) {
            uploadId = data.getStringExtra("selFid");
            fpid = uploadId;
            fpids = data.getStringExtra("f_pids");
            String strpath = data.getStringExtra("selPath");
            fpnames = strpath;
            if (strpath != null) {
                selpath.setText(strpath.toString());
            } else {
                uploadId = "1";
                selpath.setText(R.string.homepath);
            }
        }
    }

    /**
     * 重绘latout
     */
    public void initAdapter() {
        // Only calls notifyDataSetChanged, so getView redraws the checked backgrounds from the
        // flags.
        directoryListAdapter.notifyDataSetChanged();
    }

    private static final int ALL_ENABLE = 0;
    private static final int ALL_DISABLE = 1;
    /**
     * ALL_ENABLE means the next click selects everything; ALL_DISABLE means it clears everything.
     */
    private int allcheckto = 0;// 全选全不选的状态标识
    private Button sel_all_check;
    /**
     * Keyed by grid position; its size is the count shown in checkcount.
     */
    Map<Integer,Map> selMap = new HashMap<Integer,Map>();//选中文件的集合
    List<Map<String, Object>> upFileList=new ArrayList<>();

    /**
     * 是否全选按钮
     */
    private View.OnClickListener directoryReturnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click toggles between the two modes. With 3 files, the first click stores keys
            // 0, 1 and 2, sets every flag to 1, shows "已选择3个" and switches to ALL_DISABLE. The
            // next click empties selMap and all flags and switches back.
            if (allcheckto == ALL_ENABLE) {// 全选
                String spaceid;
                sel_all_check.setText("反选");
                for (int i = 0; i < directoryInfo.filePathes.size(); i++) {
                    String filepath = directoryInfo.filePathes.get(i);// 获取路径
                    LinearLayout layout = (LinearLayout) gridview.getChildAt(i);
                    Map<String, Object> fileMap;
                    File file = new File(filepath);
                    String mediaId = directoryInfo.meidIds.get(i)
                            .toString();
                    // Same space choice as a single tap: homeSpace when state is 3, otherwise
                    // space.
                    if (state != 3) {
                        spaceid = space;
                    } else {
                        spaceid = homeSpace;
                    }
                    // Records are rebuilt for every file, so an entry that was already picked gets
                    // its record replaced.
                    fileMap = MediaUtil.getFileMap(context, file,mediaId,uploadId,String.valueOf(state),spaceid);
                    selMap.put(i, fileMap);
                    directoryInfo.checked.set(i, 1);// 赋值给数组
                }
                checkcount.setText("已选择"+String.valueOf(selMap.size() + "个"));
                allcheckto = ALL_DISABLE;
            } else {// 全不选
                sel_all_check.setText("全选");
                for (int i = 0; i < directoryInfo.filePathes.size(); i++) {
                    directoryInfo.checked.set(i, 0);// 赋值给数组
                    selMap.clear();
                }
                checkcount.setText("已选择"+String.valueOf(selMap.size() + "个"));
                allcheckto = ALL_ENABLE;
            }
            initAdapter();

        }
    };

    /**
     * Draws each file in the folder as a thumbnail whose background shows whether it is picked.
     */
    class DirectoryListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private GridView mListView;
        public UpImageLoader imageLoader;
        public Constant.ImageFolderInfo folderInfo;// 当前图片文件夹信息
        String url = ConfigFile.getValue("picurl");
        String token, uid;
        String path;

        public DirectoryListAdapter(Context context,
                                    Constant.ImageFolderInfo folderInfo, GridView listView,
                                    UpImageLoader imageLoader) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mListView = listView;
            // Local cache folder for thumbnails: the external storage root plus "/e7cbox/temp/",
            // then the user id, then "/".
            path = Environment.getExternalStorageDirectory()
                    + "/e7cbox/temp/" + UpImageListActivity.this.uid + "/";
            this.imageLoader = imageLoader;
            this.folderInfo = folderInfo;
        }

        @Override
        public int getCount() {
            // A null folder gives an empty grid, so getItem and getView are never called for it.
            return folderInfo != null ? folderInfo.filePathes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return folderInfo.filePathes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused as they are; the image and the background are reset
                // below on every call.
                convertView = mInflater.inflate(R.layout.upimagegird, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.fload_imageitem);
            //如果被选中
            if (folderInfo.checked.get(position) == 1) {
                // Picked entries get imagebk_3 and unpicked ones imagebk_2, so the pick state is
                // shown only by the background.
                iv.setBackgroundResource(R.drawable.imagebk_3);
            } else {
                iv.setBackgroundResource(R.drawable.imagebk_2);
            }
            // Sets the placeholder first, so a recycled view never shows the previous thumbnail
            // while the new one loads.
            iv.setImageDrawable(MyApplication.bgArrayList.get(2));
            int level;
            String mediaId;
            level=2;
            mediaId=String.valueOf(folderInfo.meidIds.get(position));
            // Loads the thumbnail by media id at level 2, using the cache folder set in the
            // constructor.
            imageLoader.DisplayImage(mediaId, iv, path, level);
            // Tags the view with its position.
            convertView.setTag(Integer.valueOf(position));
            return convertView;
        }

        /**
         * Holds the views of one folder row: the item count, the name, the image and its check
         * box.
         */
        public final class ViewHolder {
            public TextView directoryChildAmount;// 文件夹内的pk数量
            public TextView directoryName;// 文件夹名字
            public ImageView directoryImage;// 文件夹图片
            public CheckBox checkBox;// 选择文件夹的勾选框
        }
    }
}
