/*
 * Builds popup menus by inflating menu layouts with the inflater from mContext and wrapping them
 * in focusable, full-width PopupWindows with a transparent background. Callers construct it with a
 * context and an activity, pick a layout through one of the view-returning methods, and pass that
 * view to getmPopupWindow or getHomeSpaceWindows. The transfer menu reads isstart to choose the
 * start or pause icon; only the int-taking constructor sets it, and the others leave it 0. The
 * inflating methods work through mContext rather than through the activity itself.
 */
package com.zalvozo.ent7cbox.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvozo.ent7cbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditorMenu extends FragmentActivity {
    String fpid;
    public String homeSpace;
    String fpnames;
    String fpids;
    /**
     * 上下文
     */
    private Context mContext = null;
    private ImageView editor;
    private ImageView order;
    private ImageView upfile;
    private ImageView newfold;
    private ImageView cageEditor;
    private ImageView message;
    /**
     * 0 selects the start icon in the transfer menu; any other value selects the pause icon.
     */
    private int isstart;


    PopupWindow mPopupWindow = null;//弹出框
    private List<Map<String, Object>> listlib = new ArrayList<Map<String, Object>>();
    private SharedPreferences preferences;
    Activity activity;

    public EditorMenu(Context mContext, Activity activity) {
        this.mContext = mContext;
        this.activity = activity;
        // Opens the "ndsuserInfo" preferences; the int-taking constructor leaves preferences null.
        this.preferences = mContext.getSharedPreferences("ndsuserInfo", Context.MODE_PRIVATE);


    }

    public EditorMenu(Context mContext, Activity activity, int isstart) {
        this.mContext = mContext;
        this.activity = activity;
        this.isstart = isstart;


    }

    /**
     * The current argument is not stored, so this constructor sets the same fields as the
     * two-argument one.
     */
    public EditorMenu(Context mContext, Activity activity, String current) {
        this.mContext = mContext;
        this.activity = activity;
        this.preferences = mContext.getSharedPreferences("ndsuserInfo", Context.MODE_PRIVATE);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getpopunwindwow();//获取弹出框对象
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public LayoutInflater getlayoutInflater() {
        // Takes the inflater from mContext, so mContext must be set by a constructor or by
        // setmContext before any menu view is inflated.
        return (LayoutInflater)
                getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*获取
    * 空间界面更多操作窗口*/
    public View getmyspacemoreOprate() {
        // Inflated with a null parent, so the XML root's layout params are not applied until the
        // view is placed in a window.
        return getlayoutInflater().inflate(R.layout.top_more_menu, null);
    }

    /*获取
    * 传输界面更多操作窗口*/
    public View getmytransmoreOprate() {
        View popunwindwow = getlayoutInflater().inflate(R.layout.top_trans_menu, null);
        ImageView img = (ImageView)popunwindwow.findViewById(R.id.menu_order);
        // isstart 0 shows the start image; any other value shows the pause image.
        if(isstart == 0)
        img.setImageResource(R.drawable.title_bt_start_se);
        else
         img.setImageResource(R.drawable.title_bt_pause_se);
        return popunwindwow;
    }

    /**
     * 手动获取popunwindwow
     */
    public View getpopunwindwow() {
        return getlayoutInflater().inflate(R.layout.home_menu, null);
    }


    public View getpopunwindwows() {
        return getlayoutInflater().inflate(R.layout.hometo_menu, null);
    }

    public PopupWindow getmPopupWindow(View popunwindwow) {
        // FILL_PARENT width and WRAP_CONTENT height make the popup span the width and be as tall
        // as its content. Each call returns a new window and leaves the mPopupWindow field
        // untouched.
        PopupWindow mPopupWindow = new PopupWindow(popunwindwow,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable, even a transparent one, lets it handle dismissal
        // through the back key on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        // Focusable so the popup receives key events while it is shown.
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }


    /**
     *自己的空间的更多操作
     */
    public PopupWindow getHomeSpaceWindows(View popunwindwow) {

        // Same setup as getmPopupWindow, but the new window is also kept in mPopupWindow,
        // replacing any earlier reference without dismissing the earlier window.
        mPopupWindow = new PopupWindow(popunwindwow,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }




}
