/*
 * Builds a notice (title, start and end dates, publish range, content, a placed-on-top switch and
 * photos) and posts it to the server. Each field is filled by a child screen started for a result;
 * onActivityResult maps request codes 1–4, 900 and 902 back onto the views, publishRange and
 * photoPathList. iniGridView rebuilds the photo strip after every change to the list. checkAndSave
 * validates, then posts from a background thread and hands the reply to handler, which opens the
 * new notice's detail screen on a numeric reply. mPhotoFile links a camera launch to its later
 * result.
 */
package com.briravio.action.notice;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.album.PhotoWallActivity;
import com.briravio.action.album.Utility;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.activity.module.SelectUser;
import com.briravio.adapter.GridViewImgAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.MediaUtils;
import com.briravio.common.utils.ScreenUtils;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewNoticeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_notice_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_start_time)
    private TextView mTvStartTime;

    @ViewInject(R.id.tv_end_time)
    private TextView mTvEndTime;

    @ViewInject(R.id.tv_scope)
    private TextView mTvScope;

    @ViewInject(R.id.et_content)
    private EditText mEtContent;

    @ViewInject(R.id.hs_parent)
    private HorizontalScrollView mHsParent;

    @ViewInject(R.id.gv_img)
    private GridView mGvImg;

    @ViewInject(R.id.btn_title)
    private Button mBtnTitle;

    @ViewInject(R.id.btn_start_time)
    private Button mBtnStartTime;

    @ViewInject(R.id.btn_end_time)
    private Button mBtnEndTime;

    @ViewInject(R.id.btn_scope)
    private Button mBtnScope;

    @ViewInject(R.id.btn_prohibit_submit)
    private Button mBtnProhibitSubmit;

    @ViewInject(R.id.sb_placed_top)
    private SwitchButton mSbPlacedTop;

    /**
     * Absolute paths of the attached photos in display order; the grid adapter, preview screen and
     * upload all read this list.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>();
    /**
     * Static, so it is shared by every instance; it is set just before each camera launch and read
     * again in the 900 result and handler branches.
     */
    private static File mPhotoFile;
    private GridViewImgAdapter mGvImgAdapter;
    /**
     * Comma-style id list sent as PublishRange; "1" matches the first option of the scope popup,
     * so a notice with no scope choice goes out with that range.
     */
    private String publishRange = "1";
    private CommonLoading loading;
    /**
     * Reused by both the photo-source popup and the scope popup; only one is held at a time.
     */
    private BottomPopupWindow window;
    /**
     * Size of the dp dimension resource, used to size grid cells.
     */
    private float dp;

    /**
     * ViewUtils.inject must run after setContentView, because it binds the annotated fields to
     * views in that layout; iniView then relies on those fields being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_notice_activity);
        ViewUtils.inject(this);
        iniView();
    }

    /**
     * Registers this activity as click listener for the title bar and media toolbar, which is how
     * btn_right, btn_camera and btn_album reach onClick. The photo grid is not built here;
     * iniGridView runs only after a photo result.
     */
    @Override
    public void iniView() {
        PublicViewManage.regTitleBar(this, "新建公告", "保存", this);

        PublicViewManage.regMediaToolbar(this, this);


        loading = new CommonLoading(this, "正在载入...");

        // Start date defaults to today in yyyy-MM-dd form, while the end date starts empty, which
        // checkAndSave treats as "no end date".
        mTvStartTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        ScreenUtils.initScreen(this);
        dp = getResources().getDimension(R.dimen.dp);

    }

    /**
     * Recreates the adapter and resizes the grid to a single row each time photos change, instead
     * of updating the old adapter.
     */
    private void iniGridView() {
        mGvImgAdapter = new GridViewImgAdapter(this, photoPathList, handler);
        mGvImgAdapter.setSelectedPosition(0);
        // one extra cell for the "add" item while fewer than 9 photos are selected
        int count = photoPathList.size() < 9 ? photoPathList.size() + 1 : photoPathList.size();
        ViewGroup.LayoutParams Params = mGvImg.getLayoutParams();
        // Width is cell count times one cell; with 3 photos count is 4, and if dp were 2.0 each
        // cell is (int)18.8 = 18 px, giving 72 px.
        int width = count * (int) (9.4f * dp);
        Params.width = width;
        // INVISIBLE rather than GONE keeps the grid's space in the layout while there are no
        // photos.
        if (photoPathList != null && photoPathList.size() > 0)
            mGvImg.setVisibility(View.VISIBLE);
        else
            mGvImg.setVisibility(View.INVISIBLE);
        mGvImg.setLayoutParams(Params);
        mGvImg.setColumnWidth((int) (9.4f * dp));
        mGvImg.setStretchMode(GridView.NO_STRETCH);
        // Setting columns to the cell count keeps every item in one horizontal row inside the
        // scroll view.
        mGvImg.setNumColumns(count);
        mGvImg.setAdapter(mGvImgAdapter);

        mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // The add cell is the one just past the last photo. With 9 photos count equals the
                // list size, so no cell has this position and this branch can't fire.
                if (position == photoPathList.size()) {
                    // "mounted" is the value of Environment.MEDIA_MOUNTED; both choices need
                    // external storage.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        // Seven slots are passed but only the first two buttons get labels; the
                        // rest get empty text.
                        window = new BottomPopupWindow(NewNoticeActivity.this, new int[]{
                                R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
                                R.id.btn_6}, new String[]{"请选择", "拍照", "相册", "", "", "", ""}, (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_1:
                                        // The target file is created before the camera opens so
                                        // that the 900 result knows where the picture was written.
                                        mPhotoFile = FileUtils.getCameraPhotoFile();
                                        MediaUtils.openCamera(NewNoticeActivity.this, mPhotoFile);
                                        break;
                                    case R.id.btn_2:
                                        startActivityForResult(new Intent(NewNoticeActivity.this, PhotoWallActivity.class), 902);
                                        break;
                                }
                                // Runs after either choice, so the popup closes whatever was
                                // tapped.
                                window.dismiss();
                            }
                        }));

                        window.showAtLocation((View) NewNoticeActivity.this.findViewById(R.id.gv_img),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    } else {
                        Toast.makeText(getApplicationContext(), "SdCard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other cell is an existing photo; the preview gets the full list plus the
                    // tapped index.
                    Intent intent2 = new Intent(NewNoticeActivity.this, PhotoPreviewActivity.class);
                    intent2.putExtra("PhotoPathList", photoPathList);
                    intent2.putExtra("selectId", position);
                    startActivity(intent2);
                }
            }
        });

        // After layout, scrolls the strip to its right end so the newest cell is in view;
        // HorizontalScrollView clamps the offset to its maximum.
        mHsParent.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mHsParent.scrollTo(width, 0);
                        // Removing itself makes this run once per rebuild, even though every call
                        // to iniGridView adds a new listener.
                        mHsParent.getViewTreeObserver().removeOnPreDrawListener(this);

                        mBtnProhibitSubmit.setVisibility(View.GONE);
                        return false;
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 900 is let through even with null data, because its branch reads only
        // mPhotoFile, not the intent.
        if (data != null || requestCode == 900) {
            switch (requestCode) {
                case 1:
                    mTvTitle.setText(data.getStringExtra("BackReslut"));
                    break;
                case 2:
                    mTvScope.setText(data.getStringExtra("namelist"));
                    publishRange = data.getStringExtra("idlist");
                    break;
                case 3:
                    // Only the text before the first space is kept, so a picked value carrying a
                    // time after the date shows just the date.
                    mTvStartTime.setText(data.getStringExtra(
                            "BackReslut").split(" ")[0]);
                    break;
                case 4:
                    mTvEndTime.setText(data.getStringExtra(
                            "BackReslut").split(" ")[0]);
                    break;




                case 900:
                    if (resultCode == NewNoticeActivity.RESULT_OK) {
                        // The new JPEG is scanned into the media store first. The path is added
                        // only when the scan completes, by way of handler, which runs on the
                        // thread that created it during activity setup.
                        Utility.scanMediaJpegFile(this, mPhotoFile, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                handler.sendEmptyMessage(900);
                            }
                        });
                    } else {
                        // A cancelled capture leaves an unused file behind, so it is removed.
                        mPhotoFile.delete();
                    }
                    break;
                case 902:
                    // Merges picked paths without duplicates: with [a, b] held and [b, c]
                    // returned, b is skipped and c is appended, giving [a, b, c].
                    ArrayList<String> temppathList = (ArrayList<String>) data
                            .getSerializableExtra("PhotoPathList");
                    if (temppathList != null) {
                        boolean link = true;
                        for (int i = 0; i < temppathList.size(); i++) {
                            for (int j = 0; j < photoPathList.size(); j++) {
                                if (photoPathList.get(j).equals(
                                        temppathList.get(i))) {
                                    link = false;
                                    break;
                                }
                            }
                            if (link) {
                                photoPathList.add(temppathList.get(i));
                            }
                            // Reset for the next picked path, since a match for one path must not
                            // block the next.
                            link = true;
                        }
                    }
                    iniGridView();
                    break;
            }
        }
    }

    /**
     * Collects every problem into one numbered message, for example a missing title and missing
     * content yield items 1 and 2. Saving starts only if none was found.
     */
    private void checkAndSave() {
        StringBuilder sb = new StringBuilder();
        int index = 0;

        if (mTvTitle.getText().toString().length() == 0) {
            sb.append(++index + "、" + "请输入标题！" + "\n");
        }

        // An empty end date skips the date-order check altogether.
        if (!"".equals(mTvEndTime.getText().toString()) &&
                !CheckUtils.isLessEndTime(mTvStartTime.getText().toString(), mTvEndTime.getText().toString())) {
            sb.append(++index + "、" + "结束日期不能大于开始日期！" + "\n");
        }

        if (mEtContent.getText().toString().length() == 0) {
            // This last item has no trailing newline; the earlier items' trailing newline is
            // passed through Utils.ClearLastStr before the text is shown.
            sb.append(++index + "、" + "请输入公告内容！");
        }

        String s = sb.toString();
        s = Utils.ClearLastStr(s, "\n");
        if (s.length() != 0) {
            MessageBox.shortToast(s);
        } else {
            loading.Show("正在保存...");
            // The HTTP post runs off the UI thread; its reply goes back through handler, which
            // also hides the loading dialog.
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("Title", mTvTitle.getText().toString()));
                    params.add(new BasicNameValuePair("NContent", mEtContent.getText().toString()));
                    // The switch state is sent as "1" or "0".
                    String top = mSbPlacedTop.isChecked() ? "1" : "0";
                    params.add(new BasicNameValuePair("IsTop", top));
                    params.add(new BasicNameValuePair("StartDate", mTvStartTime.getText().toString()));
                    params.add(new BasicNameValuePair("EndDate", mTvEndTime.getText().toString()));
                    params.add(new BasicNameValuePair("PublishRange", publishRange));

                    ArrayList<String> toBase64 = null;
                    String imgString64 = "";
                    String imgName = "";
                    String imgSize = "";
                    String imgType = "";
                    // For each photo FileUtils.getImageFileParam returns four values (data, name,
                    // size, type); each goes into its own comma-joined string, so index i of every
                    // field refers to the same photo.
                    if (photoPathList.size() > 0) {
                        for (int i = 0; i < photoPathList.size(); i++) {
                            toBase64 = FileUtils.getImageFileParam(
                                    photoPathList.get(i), true);
                            imgString64 += toBase64.get(0) + ",";
                            imgName += toBase64.get(1) + ",";
                            imgSize += toBase64.get(2) + ",";
                            imgType += toBase64.get(3) + ",";
                        }
                        params.add(new BasicNameValuePair("image_base64string", Utils.ClearLastStr(imgString64, ",")));
                        params.add(new BasicNameValuePair("image_name", Utils.ClearLastStr(imgName, ",")));
                        params.add(new BasicNameValuePair("image_size", Utils.ClearLastStr(imgSize, ",")));
                        params.add(new BasicNameValuePair("image_type", Utils.ClearLastStr(imgType, ",")));

                    }

                    String returnStr = HttpManage.Post(NewNoticeActivity.this, ServerURL.Notice.add(), params, handler);

                    // A null reply sends no message here, so the loading dialog stays up unless
                    // handler is reached another way.
                    if (returnStr != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = returnStr.toString();
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

    }

    /**
     * Every message first hides the loading dialog. Codes at or below -10000 go to the shared HTTP
     * error display instead of the switch.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loading.Hide();

            if (msg.what <= -10000) {
                HttpManage.WriteCommonErrorInfo(msg.what, NewNoticeActivity.this);
            } else {
                switch (msg.what) {
                    case 1:
                        MessageBox.ToastOK("保存成功！");
                        break;

                    case 900:
                        // Appends the photo taken in the camera flow once the media scan has
                        // finished.
                        photoPathList.add(mPhotoFile.getAbsolutePath());
                        iniGridView();
                        break;
                    case 2:
                        iniGridView();
                        break;
                    case 3:
                        String result = msg.obj.toString();
                        // a numeric response is the id of the new notice
                        if (CheckUtils.isNumeric(result)) {
                            startActivity(new Intent(NewNoticeActivity.this, NoticeDetailActivity.class).putExtra("nid", Integer.valueOf(result)));
                            // Result code 1 tells the starting screen that a notice was created,
                            // before this screen closes.
                            setResult(1);
                            finish();
                        } else {
                            // Any non-numeric reply is shown to the user as-is.
                            MessageBox.shortToast(result);
                        }
                        break;
                }
            }
        }
    };

    /**
     * The annotation binds the four field buttons; the other ids come from views registered in
     * iniView.
     */
    @Override
    @OnClick({R.id.btn_title, R.id.btn_scope, R.id.btn_start_time, R.id.btn_end_time})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                checkAndSave();
                break;
            case R.id.btn_title: {
                Intent intent = new Intent(this, InputCusInfo.class);
                intent.putExtra("datatype", "text");
                intent.putExtra("fieldname", "");
                intent.putExtra("fieldtext", "标题");
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.btn_scope: {
                window = new BottomPopupWindow(this, new int[]{R.id.tv_popup_title, R.id.btn_1,
                        R.id.btn_2}, new String[]{"发布范围", "全体成员", "我选定的人员"},
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                                switch (v.getId()) {
                                    case R.id.btn_1:
                                        mTvScope.setText("全体成员");
                                        publishRange = "1";
                                        break;
                                    case R.id.btn_2:
                                        Intent intent = new Intent(
                                                NewNoticeActivity.this,
                                                SelectUser.class);
                                        // Passes the current range so the picker opens with the
                                        // present selection; request 2 returns both names and ids.
                                        intent.putExtra("idlist", publishRange);
                                        startActivityForResult(intent, 2);
                                        break;
                                }

                            }
                        }));

                window.showAtLocation((View) NewNoticeActivity.this.findViewById(R.id.gv_img),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
            case R.id.btn_start_time:
            case R.id.btn_end_time:
                Intent intent = new Intent(this, DatePicker.class);
                intent.putExtra("DataType", "return");
                // Both buttons open the same picker and are told apart only by request code, 3 for
                // start and 4 for end.
                if (v.getId() == R.id.btn_start_time) {
                    startActivityForResult(intent, 3);
                } else {
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.btn_camera:

                // Same flow as the camera option of the grid popup; the result comes back under
                // request 900.
                mPhotoFile = FileUtils.getCameraPhotoFile();
                MediaUtils.openCamera(this, mPhotoFile);

                break;
            case R.id.btn_album:
                Intent intent2 = new Intent(this, PhotoWallActivity.class);
                intent2.putExtra("PhotoPathList", photoPathList);
                // Results come back under request 902 and are merged without duplicates in
                // onActivityResult.
                startActivityForResult(new Intent(this,
                        PhotoWallActivity.class), 902);
                break;
        }
    }
}
