/*
 * Runs a two-screen feedback form inside one FrameLayout: first a list of eight category
 * TextViews, then a form with a text box, a character counter and up to four screenshots. The
 * activity swaps the two holders' views in and out of the container and records which one is
 * showing in status, so back goes from the form to the list. A screenshot goes through the system
 * picker, Luban compression, Base64 encoding on an IO thread and an upload call. Each returned URL
 * is appended to the "upload_image_list" preference, which rebuilds the thumbnails when the form
 * holder is built and is sent as "images" on commit. A successful commit logs events, clears that
 * preference and finishes.
 */
package com.ly.gamecash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.util.FileUtil;
import com.game.m.util.LogUtil;
import com.ly.gamecash.util.ScreenUtil;
import com.game.m.util.SharedPreferencesUtil;
import com.ly.gamecash.util.window.LoadingHolder;
import com.ly.gamecash.util.window.PopUpWindowUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = "FeedbackActivity";
    /**
     * Only picker results carrying this code are forwarded to the commit holder.
     */
    private static final int REQUEST_CODE_PIC = 0X65;

    private FrameLayout flGamecashFeedbackContainer;
    private ImageView btnBack;

    private String userid;
    /**
     * Holds STATUS_LIST or STATUS_COMMIT; onBackPressed reads it to choose between going back to
     * the list and leaving the activity.
     */
    private int status;
    private static final int STATUS_LIST = 0X1;
    private static final int STATUS_COMMIT = STATUS_LIST + 1;
    /**
     * Set from the clicked item's view tag. commit sends it as "type" and, on success, runs it
     * through Integer.parseInt, so the list layout's tags are expected to be numeric strings.
     */
    private String currentTag;    // 当前反馈选中的string

    private ViewListHolder viewListHolder;
    private ViewCommitHolder viewCommitHolder;
    /**
     * getPic writes a SELF_ACTIVITY flag into this preferences file before it opens the picker.
     */
    private SharedPreferences game_splah;

    /**
     * Kept so dimissProgressDialog can close the loading window. Each showProgressDialog call
     * replaces it, so only the most recent window is reachable from here.
     */
    private PopUpWindowUtil.Builder builder;

    /**
     * Created on first use and then reused. It is inflated with the container as layout parent but
     * not attached; the callers add its view themselves.
     */
    public ViewListHolder getViewListHolder() {
        if (viewListHolder == null)
            viewListHolder = new ViewListHolder(getApplicationContext());
        return viewListHolder;
    }

    public ViewCommitHolder getViewCommitHolder() {
        if (viewCommitHolder == null)
            viewCommitHolder = new ViewCommitHolder(getApplicationContext());
        return viewCommitHolder;
    }

    /**
     * Shows a loading popup that has no open animation and cannot be cancelled, queued through the
     * PopUpWindowUtil singleton.
     */
    private void showProgressDialog() {
        builder = new PopUpWindowUtil.Builder(FeedbackActivity.this);
        PopUpWindowUtil.PopUpWindow popupWindow = builder
                .setHasOpenAnim(false)
                .setCancelable(false)
                .create(new LoadingHolder(getApplicationContext()), null);
        PopUpWindowUtil.getInstance().insertPop(popupWindow, false);
    }

    /**
     * Does nothing if no loading window was ever created.
     */
    private void dimissProgressDialog() {
        if (builder != null) {
            builder.closeWindow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; commit then sends an empty memberId.
        userid = getIntent().getStringExtra("userid");
        setContentView(R.layout.gamecash_layout_feedback);
        LinearLayout llGamecashFeedbackContentview = findViewById(R.id.ll_gamecash_feedback_contentview);
        game_splah = getSharedPreferences("game_splah", MODE_PRIVATE);
        // Top padding equal to the status bar height keeps the content below the status bar.
        llGamecashFeedbackContentview.setPadding(0, ScreenUtil.getStatusBarHeight(getApplicationContext()),0,0);
        ScreenUtil.setStatusBarColor(this,false);
        btnBack = findViewById(R.id.btn_back);
        flGamecashFeedbackContainer = findViewById(R.id.fl_gamecash_feedback_container);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The activity always opens on the category list.
        status = STATUS_LIST;
        flGamecashFeedbackContainer.removeAllViews();
        getViewListHolder();
        flGamecashFeedbackContainer.addView(viewListHolder.view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getViewCommitHolder builds the form holder if it does not exist yet, so a result always
        // has a holder to land in.
        if (requestCode == REQUEST_CODE_PIC) {
            getViewCommitHolder().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // On the form, back swaps the list in again instead of finishing. The commit holder is
        // kept, so typed text and thumbnails are still there when a category is chosen again.
        if (status == STATUS_COMMIT) {
            flGamecashFeedbackContainer.removeAllViews();
            ViewListHolder viewListHolder = getViewListHolder();
            flGamecashFeedbackContainer.addView(viewListHolder.view);
            status = STATUS_LIST;
        } else
            super.onBackPressed();
    }

    /**
     * Category list screen; choosing any of the eight items opens the form for that category.
     */
    class ViewListHolder implements View.OnClickListener {
        View view;

        TextView tvGamecashFeedback1;
        TextView tvGamecashFeedback2;
        TextView tvGamecashFeedback3;
        TextView tvGamecashFeedback4;
        TextView tvGamecashFeedback5;
        TextView tvGamecashFeedback6;
        TextView tvGamecashFeedback7;
        TextView tvGamecashFeedback8;

        /**
         * All eight items share this one listener, which tells them apart only by view tag and
         * text.
         */
        ViewListHolder(Context context) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.gamecash_layout_feedback_list, flGamecashFeedbackContainer, false);
            tvGamecashFeedback1 = view.findViewById(R.id.tv_gamecash_feedback_1);
            tvGamecashFeedback2 = view.findViewById(R.id.tv_gamecash_feedback_2);
            tvGamecashFeedback3 = view.findViewById(R.id.tv_gamecash_feedback_3);
            tvGamecashFeedback4 = view.findViewById(R.id.tv_gamecash_feedback_4);
            tvGamecashFeedback5 = view.findViewById(R.id.tv_gamecash_feedback_5);
            tvGamecashFeedback6 = view.findViewById(R.id.tv_gamecash_feedback_6);
            tvGamecashFeedback7 = view.findViewById(R.id.tv_gamecash_feedback_7);
            tvGamecashFeedback8 = view.findViewById(R.id.tv_gamecash_feedback_8);
            tvGamecashFeedback1.setOnClickListener(this);
            tvGamecashFeedback2.setOnClickListener(this);
            tvGamecashFeedback3.setOnClickListener(this);
            tvGamecashFeedback4.setOnClickListener(this);
            tvGamecashFeedback5.setOnClickListener(this);
            tvGamecashFeedback6.setOnClickListener(this);
            tvGamecashFeedback7.setOnClickListener(this);
            tvGamecashFeedback8.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                // The tag identifies the category for the server; the item's text is only copied
                // into the form's heading.
                currentTag = (String) v.getTag();
                String typestring = ((TextView) v).getText().toString();
                flGamecashFeedbackContainer.removeAllViews();
                ViewCommitHolder viewCommitHolder = getViewCommitHolder();
                viewCommitHolder.setTvGamecashFeedbackType(typestring);
                flGamecashFeedbackContainer.addView(viewCommitHolder.view);
                // Set after the swap so that a later back press returns to the list.
                status = STATUS_COMMIT;
            }
        }
    }

    /**
     * Built once per activity, so the restore of saved images in its constructor runs only the
     * first time the form is shown.
     */
    class ViewCommitHolder {
        View view;

        TextView tvGamecashFeedbackType;
        EditText etGamecashFeedbackContent;
        TextView tvGamecashFeedbackContentCount;
        TextView tvGamecashFeedbackImage;
        ImageView ivGamecashFeedbackImage;
        TextView btnGamecashFeedbackConfirm;
        LinearLayout llGamecashFeedbackImagecontainer;

        ViewCommitHolder(Context context) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.gamecash_layout_feedback_commit, flGamecashFeedbackContainer, false);
            tvGamecashFeedbackType = view.findViewById(R.id.tv_gamecash_feedback_type);
            etGamecashFeedbackContent = view.findViewById(R.id.et_gamecash_feedback_content);
            tvGamecashFeedbackContentCount = view.findViewById(R.id.tv_gamecash_feedback_content_count);
            tvGamecashFeedbackImage = view.findViewById(R.id.tv_gamecash_feedback_image);
            ivGamecashFeedbackImage = view.findViewById(R.id.iv_gamecash_feedback_image);
            btnGamecashFeedbackConfirm = view.findViewById(R.id.btn_gamecash_feedback_confirm);
            llGamecashFeedbackImagecontainer = view.findViewById(R.id.ll_gamecash_feedback_imagecontainer);

            // This ImageView acts as the "add" slot. It is moved to the end of the container after
            // every new thumbnail and left out once four images exist.
            ivGamecashFeedbackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage();
                }
            });

            etGamecashFeedbackContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the current length over 200; for example, 15 typed characters display
                    // "15/200".
                    tvGamecashFeedbackContentCount.setText(s.length() + "/200");
                }
            });

            btnGamecashFeedbackConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit();
                }
            });

            // Restores URLs uploaded earlier but not yet submitted, since the preference is
            // cleared only by a successful commit. For example, "a;b" gives two thumbnails, then
            // the add slot, and the label "截图(2/4)".
            String imgs = (String) SharedPreferencesUtil.getData(getApplicationContext(),"upload_image_list","");
            if (!TextUtils.isEmpty(imgs)) {
                String[] sourceStrArray = imgs.split(";");
                // The add slot is taken out first so the thumbnails come before it.
                llGamecashFeedbackImagecontainer.removeView(ivGamecashFeedbackImage);
                for (int i = 0; i < sourceStrArray.length; i++) {
                    ImageView newIv = (ImageView) LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.gamecash_layout_feedback_image, llGamecashFeedbackImagecontainer ,false);
                    Glide.with(getApplicationContext()).load(sourceStrArray[i]).apply(new RequestOptions().centerCrop()).into(newIv);
                    llGamecashFeedbackImagecontainer.addView(newIv);
                }
                // With four or more stored images the add slot is not put back.
                if (sourceStrArray.length < 4)
                    llGamecashFeedbackImagecontainer.addView(ivGamecashFeedbackImage);
                tvGamecashFeedbackImage.setText("截图("+sourceStrArray.length+"/4)");
            }
        }

        void setTvGamecashFeedbackType(String string) {
            tvGamecashFeedbackType.setText(string);
        }

        void pickImage() {
            getPic();
        }

        private void commit() {
            final String feedbackstring = etGamecashFeedbackContent.getText().toString();
            // Requires at least 10 characters; the length test alone already rejects empty text.
            // For example, 9 characters only show the hint toast, and no request is sent.
            if (!TextUtils.isEmpty(feedbackstring) && feedbackstring.length() >= 10) {
                showProgressDialog();
                Map<String,String> param = new HashMap<String, String>();
                param.put("memberId", TextUtils.isEmpty(userid)?"":userid);
                param.put("type", currentTag);
                param.put("content", feedbackstring);
                // The semicolon-joined URL list built by the upload callback; it is left out
                // entirely when empty.
                String sources = (String) SharedPreferencesUtil.getData(getApplicationContext(),"upload_image_list","");
                if (!TextUtils.isEmpty(sources)) {
                    param.put("images", sources);
                }
                // ParamUtil turns the map into the single string the feedback call takes.
                String stringParam = ParamUtil.getStringParam(param);
                // The request runs on the IO scheduler; callbacks come back on the main thread,
                // where toasts, view changes and finish run.
                ApiService.getInstance(getApplicationContext()).apiInterface.feedback(stringParam)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseEntity>() {
                            @Override
                            public void onCompleted() {
                                // On success the dialog is closed here after onNext; on failure it
                                // is closed in onError.
                                dimissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dimissProgressDialog();
                                Toast.makeText(FeedbackActivity.this, "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(BaseEntity baseEntity) {
                                // A nonzero code shows nothing; the dialog still closes in
                                // onCompleted.
                                if (baseEntity.code == 0) {
                                    EventUtil.onEvent("fankuitijiao");
                                    // Maps the numeric tag to a per-category event; values outside
                                    // 1 to 8 log only the general submit event.
                                    switch (Integer.parseInt(currentTag)) {
                                        case 1:
                                            EventUtil.onEvent("wufadakai");
                                            break;
                                        case 2:
                                            EventUtil.onEvent("youxishantui");
                                            break;
                                        case 3:
                                            EventUtil.onEvent("kadun");
                                            break;
                                        case 4:
                                            EventUtil.onEvent("heipingbaiping");
                                            break;
                                        case 5:
                                            EventUtil.onEvent("siji");
                                            break;
                                        case 6:
                                            EventUtil.onEvent("jiemiancuowei");
                                            break;
                                        case 7:
                                            EventUtil.onEvent("jiemianjiazaiman");
                                            break;
                                        case 8:
                                            EventUtil.onEvent("qitayichang");
                                            break;
                                    }
                                    Toast.makeText(FeedbackActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
                                    // Clears the stored URLs so the next feedback starts with no
                                    // screenshots, then closes the activity.
                                    SharedPreferencesUtil.saveData(getApplicationContext(),"upload_image_list","");
                                    finish();
                                }
                            }
                        });
            } else Toast.makeText(FeedbackActivity.this, "请填写10个字以上的问题描述以便我们提供更好的帮助",Toast.LENGTH_SHORT).show();
        }

        private void getPic() {
            game_splah.edit().putBoolean("SELF_ACTIVITY",true).apply();
            // ACTION_PICK on the external images URI; the chosen item comes back through the
            // activity's onActivityResult with REQUEST_CODE_PIC.
            Intent getImg = new Intent(Intent.ACTION_PICK,null);
            getImg.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            startActivityForResult(getImg,REQUEST_CODE_PIC);
        }

        /**
         * A pick that returns no data intent does nothing.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri uri = null;
            String imagePath = null;
            if (data != null) {
                uri = data.getData();
                // Turns the picked content URI into a file path by reading the DATA column of the
                // first row. No cursor, no row or no such column means the image can't be read.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) < 0) {
                    Toast.makeText(FeedbackActivity.this, "图片处理错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                handleImage(imagePath);
            }
        }

        private void handleImage(String imagePath) {
            // With Luban, ignoreBy(100) leaves files of 100 KB or less uncompressed. The filter
            // skips compression for GIFs and empty paths. Output goes to the folder chosen by
            // makeSaveFile.
            Luban.with(FeedbackActivity.this)
                    .load(imagePath)
                    .ignoreBy(100)
                    .setTargetDir(makeSaveFile())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // This dialog stays open across encoding and upload; onSuccess does
                            // not close it, and only a later error or the upload response does.
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            encodeImage(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dimissProgressDialog();
                            Toast.makeText(FeedbackActivity.this, "图片处理错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }

        /**
         * Reads and Base64-encodes the compressed file on the IO scheduler, then hands the string
         * to the upload on the main thread.
         */
        private void encodeImage(final File file) {
            Observable
                    .create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            String imageString = FileUtil.fileToBase64(file);
                            LogUtil.i(TAG, "fileToBase64=" + imageString);
                            subscriber.onNext(imageString);
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dimissProgressDialog();
                            Toast.makeText(FeedbackActivity.this, "图片处理错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(String base64) {
                            uploadImage(base64);
                        }
                    });
        }

        /**
         * Sends the Base64 data as "source" with prefix "jpg"; pickImage, not this method, opens
         * the picker.
         */
        private void uploadImage(String param) {
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("source",param);
            paramMap.put("prefix","jpg");
            String paramStr = ParamUtil.getStringParam(paramMap);
            LogUtil.i(TAG, "param="+paramStr);
            ApiService.getInstance(getApplicationContext()).apiInterface.uploadOneImage(paramStr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseEntity<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dimissProgressDialog();
                            Toast.makeText(FeedbackActivity.this, "图片处理错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseEntity<String> baseEntity) {
                            // Closed before the code is checked, so both the success and the
                            // failure branch leave no dialog open.
                            dimissProgressDialog();
                            if (baseEntity.code == 0) {
                                Toast.makeText(FeedbackActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                String imgurl = baseEntity.data;
                                LogUtil.i(TAG, "imgurl="+imgurl);
                                // Removing the add slot, appending the thumbnail and then
                                // re-adding the slot if there is room keeps the add slot as the
                                // last child.
                                llGamecashFeedbackImagecontainer.removeView(ivGamecashFeedbackImage);
                                ImageView newIv = (ImageView) LayoutInflater.from(getApplicationContext()).inflate(
                                        R.layout.gamecash_layout_feedback_image, viewCommitHolder.llGamecashFeedbackImagecontainer, false);
                                Glide.with(getApplicationContext()).load(imgurl).apply(new RequestOptions().centerCrop()).into(newIv);
                                llGamecashFeedbackImagecontainer.addView(newIv);
                                // Appends with a ";" separator; for example, "a" followed by
                                // upload "b" becomes "a;b".
                                String sources = (String) SharedPreferencesUtil.getData(getApplicationContext(),"upload_image_list","");
                                if (!TextUtils.isEmpty(sources))
                                    sources+= ";" + imgurl;
                                else
                                    sources = imgurl;
                                SharedPreferencesUtil.saveData(getApplicationContext(),"upload_image_list",sources);
                                // The add slot has been removed, so this counts only thumbnails. A
                                // third upload gives 3, shows "截图(3/4)" and puts the slot back; a
                                // fourth gives 4 and leaves it out.
                                int childCount = llGamecashFeedbackImagecontainer.getChildCount();
                                tvGamecashFeedbackImage.setText("截图("+childCount+"/4)");
                                if (childCount < 4)
                                    llGamecashFeedbackImagecontainer.addView(ivGamecashFeedbackImage);
                            } else {
                                // On a nonzero code the server's message is shown, and neither the
                                // thumbnails nor the stored list change.
                                Toast.makeText(FeedbackActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Picks the compression output folder. It prefers an "images" subfolder of the external
         * cache when storage is mounted, and otherwise of the internal cache. If the subfolder
         * cannot be created, it falls back to the cache directory itself and returns that path.
         */
        private String makeSaveFile() {
            File folder;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                folder = new File(getExternalCacheDir(),"images");
                if (!folder.exists() || !folder.isDirectory()) {
                    if (!folder.mkdirs()) {
                        folder = FeedbackActivity.this.getExternalCacheDir();
                    }
                }
                if (!folder.exists() || !folder.isDirectory())
                    folder.mkdirs();
            } else {
                folder = new File(getCacheDir(),"images");
                if (!folder.exists() || !folder.isDirectory()) {
                    if (!folder.mkdirs()) {
                        folder = FeedbackActivity.this.getCacheDir();
                    }
                }
                if (!folder.exists() || !folder.isDirectory())
                    folder.mkdirs();
            }
            return folder.getPath();
        }
    }
}
