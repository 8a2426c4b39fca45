/*
 * Runs a single TV-style screen with four tabs: install steps, customer service, official download
 * steps and buying channels. It also downloads and installs a package when told to. The view setup
 * and the two step carousels are built once in onCreate. The Handler ties in the SocketManager: a
 * message with what 4 carries JSON whose "value" drives downloadApk. The download callbacks update
 * the status texts, hand the file to the system installer, then post message 5 a minute later.
 * Message 5 checks whether the target package is installed and launches it.
 */
package com.veldadex.tv.servers.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.tv.servers.R;
import com.veldadex.tv.servers.download.DownLoadUtils;
import com.veldadex.tv.servers.socket.SocketManager;
import com.veldadex.tv.servers.ui.adapter.InstallAdapter;
import com.veldadex.tv.servers.ui.adapter.OfficiaDownloadAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clicks on the four tab rows come back to onClick, so the activity is their shared listener.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private LinearLayout layout1, layout2, layout3, layout4;
    private TextView cntxt1, cntxt2, cntxt3, cntxt4;
    private TextView urtxt1, urtxt2, urtxt3, urtxt4;
    private TextView txtDeviceIp, txtDownloadState, txtDownloadInfo;
    private SocketManager socketManager;
    private FrameLayout layoutInstall, layoutOfficiaDownload;
    private LinearLayout layoutBuyChannel, layoutCustomerService, layoutDownload;
    /**
     * Step data for the install carousel, one map per step. Keys are "num", "image", "cnExplain"
     * and "urExplain", plus optional "cnExplain2" and "urExplain2". Values are resource ids, not
     * the resolved drawables or strings.
     */
    private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
    /**
     * Step data for the official-download carousel, with the same key layout as list1. setData3
     * fills it with four steps.
     */
    private List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private ImageView imgDownloadIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound first: the handler callbacks and setInfo use the fields initView
        // fills, and would hit null views otherwise.
        initView();
        // The handler field is set by its initializer before onCreate runs, so SocketManager
        // receives a ready Handler bound to the main thread.
        socketManager = new SocketManager(handler, MainActivity.this);
        // The cache directory path is handed to the SocketManager here; downloads later go to
        // getFilesDir instead.
        socketManager.setPath(getCacheDir().getAbsolutePath());
        // Records an "OpenHelper" analytics event with an empty attribute map each time the
        // activity is created.
        MobclickAgent.onEventObject(this,"OpenHelper",new HashMap<String, Object>());
    }

    private void initView() {
        urtxt1 = (TextView) findViewById(R.id.urtxt1);
        cntxt1 = (TextView) findViewById(R.id.cntxt1);
        urtxt2 = (TextView) findViewById(R.id.urtxt2);
        cntxt2 = (TextView) findViewById(R.id.cntxt2);
        urtxt3 = (TextView) findViewById(R.id.urtxt3);
        cntxt3 = (TextView) findViewById(R.id.cntxt3);
        urtxt4 = (TextView) findViewById(R.id.urtxt4);
        cntxt4 = (TextView) findViewById(R.id.cntxt4);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout1.setOnClickListener(this);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout3.setOnClickListener(this);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layout4.setOnClickListener(this);
        txtDeviceIp = (TextView) findViewById(R.id.txtDeviceIp);
        // getLocalIPAddress throws only SocketException. In that case the label shows a Chinese
        // hint telling the user to look up the LAN IP in settings. If no address qualifies, the
        // label is set to an empty string.
        try {
            txtDeviceIp.setText(getLocalIPAddress());
        } catch (SocketException e) {
            e.printStackTrace();
            txtDeviceIp.setText("请到设置查看内网ip");
        }
        layoutInstall = (FrameLayout) findViewById(R.id.layoutInstall);
        layoutCustomerService = (LinearLayout) findViewById(R.id.layoutCustomerService);
        layoutOfficiaDownload = (FrameLayout) findViewById(R.id.layoutOfficiaDownload);
        layoutBuyChannel = (LinearLayout) findViewById(R.id.layoutBuyChannel);
        txtDownloadState = (TextView) findViewById(R.id.txtDownloadState);
        imgDownloadIcon = (ImageView) findViewById(R.id.imgDownloadIcon);
        // The download icon's background must be an AnimationDrawable in the layout, or this cast
        // fails. The animation starts at once, even before any download.
        AnimationDrawable downloadIcon = (AnimationDrawable) imgDownloadIcon.getBackground();
        downloadIcon.start();
        txtDownloadInfo = (TextView) findViewById(R.id.txtDownloadInfo);
        layoutDownload = (LinearLayout) findViewById(R.id.layoutDownload);
        // Both carousels are filled before setInfo(1), so the install tab is complete when it
        // first becomes visible.
        setData1();
        setData3();
        setInfo(1);
        // Gives initial focus to the first tab so a remote's D-pad starts on it.
        layout1.requestFocus();
    }

    private void setData1() {
        final ImageView imageLeft = (ImageView) layoutInstall.findViewById(R.id.imageLeft);
        final ImageView imageRight = (ImageView) layoutInstall.findViewById(R.id.imageRight);
        final RecyclerView recyclerView = (RecyclerView) layoutInstall.findViewById(R.id.recyclerView);
        // Vertical scrolling by touch or D-pad is switched off, so the list moves only through
        // scrollToPosition from the arrow buttons.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each step is a fresh HashMap. Reusing one map would make every list entry point at the
        // same object.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("num", R.drawable.one);
        item.put("image", R.drawable.phone_code);
        item.put("cnExplain", R.string.cn_explain_1_1);
        item.put("urExplain", R.string.ur_explain_1_1);
        list1.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.sec);
        item.put("image", R.drawable.step_img2);
        item.put("cnExplain", R.string.cn_explain_1_2);
        item.put("urExplain", R.string.ur_explain_1_2);
        list1.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.thir);
        item.put("image", R.drawable.step_img3);
        item.put("cnExplain", R.string.cn_explain_1_3_1);
        item.put("urExplain", R.string.ur_explain_1_3_1);
        item.put("cnExplain2", R.string.cn_explain_1_3_2);
        item.put("urExplain2", R.string.ur_explain_1_3_2);
        list1.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.four);
        item.put("image", R.drawable.step_img4);
        item.put("cnExplain", R.string.cn_explain_1_4);
        item.put("urExplain", R.string.ur_explain_1_4);
        list1.add(item);
        // The adapter keeps the selected position. The arrow handlers read and change it, then
        // scroll the list to it.
        final InstallAdapter installAdapter = new InstallAdapter(this, list1);
        recyclerView.setAdapter(installAdapter);
        // The RecyclerView is kept out of focus so D-pad focus moves between the arrow images
        // instead.
        recyclerView.setFocusable(false);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward only when the selection is below the last index. With four steps,
                // selection 2 becomes 3.
                if (installAdapter.getSelectPositon() < list1.size() - 1) {
                    imageLeft.setVisibility(View.VISIBLE);
                    installAdapter.setSelectPositon(installAdapter.getSelectPositon() + 1);
                    recyclerView.scrollToPosition(installAdapter.getSelectPositon());
                    // On reaching the last step the right arrow is hidden and focus moves to the
                    // left arrow, so focus is not left on a gone view.
                    if (installAdapter.getSelectPositon() == list1.size() - 1) {
                        imageRight.setVisibility(View.GONE);
                        imageLeft.requestFocus();
                    }
                }
            }
        });
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back only above index 0. From 1 it moves to 0, then hides the left arrow
                // and focuses the right one.
                if (installAdapter.getSelectPositon() > 0) {
                    imageRight.setVisibility(View.VISIBLE);
                    installAdapter.setSelectPositon(installAdapter.getSelectPositon() - 1);
                    recyclerView.scrollToPosition(installAdapter.getSelectPositon());
                    if (installAdapter.getSelectPositon() == 0) {
                        imageLeft.setVisibility(View.GONE);
                        imageRight.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Builds the second carousel the same way as setData1, but inside layoutOfficiaDownload with
     * its own arrows and adapter.
     */
    private void setData3() {
        final ImageView imageLeft = (ImageView) layoutOfficiaDownload.findViewById(R.id.imageLeft);
        final ImageView imageRight = (ImageView) layoutOfficiaDownload.findViewById(R.id.imageRight);
        final RecyclerView recyclerView = (RecyclerView) layoutOfficiaDownload.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("num", R.drawable.one);
        item.put("image", R.drawable.download_link1);
        item.put("cnExplain", R.string.cn_explain_3_1);
        item.put("urExplain", R.string.ur_explain_3_1);
        list3.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.sec);
        item.put("image", R.drawable.download_link2);
        item.put("cnExplain", R.string.cn_explain_3_2);
        item.put("urExplain", R.string.ur_explain_3_2);
        list3.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.thir);
        item.put("image", R.drawable.download_link3);
        item.put("cnExplain", R.string.cn_explain_3_3);
        item.put("urExplain", R.string.ur_explain_3_3);
        list3.add(item);
        item = new HashMap<String, Object>();
        item.put("num", R.drawable.four);
        item.put("image", R.drawable.download_link4);
        item.put("cnExplain", R.string.cn_explain_3_4);
        item.put("urExplain", R.string.ur_explain_3_4);
        list3.add(item);
        // This adapter's selected position is separate from the install carousel's, so each tab
        // remembers its own step.
        final OfficiaDownloadAdapter downloadAdapter = new OfficiaDownloadAdapter(this, list3);
        recyclerView.setAdapter(downloadAdapter);
        recyclerView.setFocusable(false);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is taken from list1's size. Both lists hold four steps, so the
                // last index is 3 for both.
                if (downloadAdapter.getSelectPositon() < list1.size() - 1) {
                    imageLeft.setVisibility(View.VISIBLE);
                    downloadAdapter.setSelectPositon(downloadAdapter.getSelectPositon() + 1);
                    recyclerView.scrollToPosition(downloadAdapter.getSelectPositon());
                    if (downloadAdapter.getSelectPositon() == list1.size() - 1) {
                        imageRight.setVisibility(View.GONE);
                        imageLeft.requestFocus();
                    }
                }
            }
        });
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadAdapter.getSelectPositon() > 0) {
                    imageRight.setVisibility(View.VISIBLE);
                    downloadAdapter.setSelectPositon(downloadAdapter.getSelectPositon() - 1);
                    recyclerView.scrollToPosition(downloadAdapter.getSelectPositon());
                    if (downloadAdapter.getSelectPositon() == 0) {
                        imageLeft.setVisibility(View.GONE);
                        imageRight.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the four tab rows fall through and do nothing.
        switch (view.getId()) {
            case R.id.layout1:
                setInfo(1);
                break;
            case R.id.layout2:
                setInfo(2);
                break;
            case R.id.layout3:
                setInfo(3);
                break;
            case R.id.layout4:
                setInfo(4);
                break;
        }
    }

    /**
     * Shows one of the four content panels and colours its tab's two labels with color_FFBD0E,
     * while the other labels turn white. Only values 1 to 4 have an effect; any other value leaves
     * the screen unchanged.
     */
    private void setInfo(int i) {
        if (i == 1) {
            layoutInstall.setVisibility(View.VISIBLE);
            layoutCustomerService.setVisibility(View.GONE);
            layoutOfficiaDownload.setVisibility(View.GONE);
            layoutBuyChannel.setVisibility(View.GONE);
            urtxt1.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            cntxt1.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            urtxt2.setTextColor(getResources().getColor(R.color.white));
            cntxt2.setTextColor(getResources().getColor(R.color.white));
            urtxt3.setTextColor(getResources().getColor(R.color.white));
            cntxt3.setTextColor(getResources().getColor(R.color.white));
            urtxt4.setTextColor(getResources().getColor(R.color.white));
            cntxt4.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 2) {
            layoutInstall.setVisibility(View.GONE);
            layoutCustomerService.setVisibility(View.VISIBLE);
            layoutOfficiaDownload.setVisibility(View.GONE);
            layoutBuyChannel.setVisibility(View.GONE);
            urtxt1.setTextColor(getResources().getColor(R.color.white));
            cntxt1.setTextColor(getResources().getColor(R.color.white));
            urtxt2.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            cntxt2.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            urtxt3.setTextColor(getResources().getColor(R.color.white));
            cntxt3.setTextColor(getResources().getColor(R.color.white));
            urtxt4.setTextColor(getResources().getColor(R.color.white));
            cntxt4.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 3) {
            layoutInstall.setVisibility(View.GONE);
            layoutCustomerService.setVisibility(View.GONE);
            layoutOfficiaDownload.setVisibility(View.VISIBLE);
            layoutBuyChannel.setVisibility(View.GONE);
            urtxt1.setTextColor(getResources().getColor(R.color.white));
            cntxt1.setTextColor(getResources().getColor(R.color.white));
            urtxt2.setTextColor(getResources().getColor(R.color.white));
            cntxt2.setTextColor(getResources().getColor(R.color.white));
            urtxt3.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            cntxt3.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            urtxt4.setTextColor(getResources().getColor(R.color.white));
            cntxt4.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 4) {
            layoutInstall.setVisibility(View.GONE);
            layoutCustomerService.setVisibility(View.GONE);
            layoutOfficiaDownload.setVisibility(View.GONE);
            layoutBuyChannel.setVisibility(View.VISIBLE);
            urtxt1.setTextColor(getResources().getColor(R.color.white));
            cntxt1.setTextColor(getResources().getColor(R.color.white));
            urtxt2.setTextColor(getResources().getColor(R.color.white));
            cntxt2.setTextColor(getResources().getColor(R.color.white));
            urtxt3.setTextColor(getResources().getColor(R.color.white));
            cntxt3.setTextColor(getResources().getColor(R.color.white));
            urtxt4.setTextColor(getResources().getColor(R.color.color_FFBD0E));
            cntxt4.setTextColor(getResources().getColor(R.color.color_FFBD0E));
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses msg.obj as JSON. A parse error or a null obj lands in the catch, which
                // shows the download panel with the failure texts.
                case 4://消息解析
                    try {
                        MobclickAgent.onEventObject(MainActivity.this, "GetMessage", new HashMap<String, Object>());
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // If the "value" key is missing, the default single space is passed on as
                        // the URL.
                        String result = jsonObject.optString("value", " ");
                        downloadApk(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The panel is made visible here because downloadApk, which normally shows
                        // it, was never reached.
                        layoutDownload.setVisibility(View.VISIBLE);
                        txtDownloadState.setText(getResources().getString(R.string.ur_download_failed));
                        txtDownloadInfo.setText(getResources().getString(R.string.cn_download_failed));
                    }
                    break;
                // Posted by the success path 60 seconds after the installer is started, to check
                // the install result.
                case 5:
                    getAppList();
                    break;
            }
        }
    };

    /**
     * Starts a download of url into the app's files directory. Progress, success and failure
     * arrive through the listener, which moves each UI change onto the main thread with
     * runOnUiThread.
     */
    private void downloadApk(final String url) {
        MobclickAgent.onEventObject(MainActivity.this, "StartDownLoad", new HashMap<String, Object>());
        layoutDownload.setVisibility(View.VISIBLE);
        File dirFile = getFilesDir();
        // The listener methods may run off the main thread, which is why each one wraps its view
        // updates in runOnUiThread.
        DownLoadUtils.get().download(url, dirFile, new DownLoadUtils.OnDownloadListener() {

            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(final File file) {
                // Logged before switching threads, since the analytics call touches no views.
                MobclickAgent.onEventObject(MainActivity.this, "DownloadSuccess", new HashMap<String, Object>());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgDownloadIcon.setVisibility(View.GONE);
                        txtDownloadState.setText(getResources().getString(R.string.ur_start_install));
                        txtDownloadInfo.setText(getResources().getString(R.string.cn_start_install));
                        // If the file is missing, the method returns with the "start install"
                        // texts showing, and the 60-second check is never scheduled.
                        if (!file.exists()) {
                            return;
                        }
                        MobclickAgent.onEventObject(MainActivity.this, "StartInstall", new HashMap<String, Object>());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            Uri data;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                data = Uri.fromFile(file);
                            }else {//判断版本大于等于7.0
                                // "com.veldadex.tv.servers.fileprovider"即是在清单文件中配置的authorities
                                data = FileProvider.getUriForFile(MainActivity.this, "com.veldadex.tv.servers.fileprovider", file);
                                // 给目标应用一个临时授权
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            // This MIME type makes the system package installer resolve the VIEW
                            // intent.
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (Exception e) {
                            Map<String, Object> errorItem = new HashMap<String, Object>();
                            if (e.getMessage()!=null){
                                errorItem.put("error", e.getMessage());
                            }else {
                                errorItem.put("error","未知错误");
                            }
                            MobclickAgent.onEventObject(MainActivity.this, "InstallFailed", errorItem);
                        }
                        txtDownloadState.setText(getResources().getString(R.string.ur_installing));
                        txtDownloadInfo.setText(getResources().getString(R.string.cn_installing));
                        // The 60,000 ms delay (60 * 1000) gives the user time to finish the
                        // installer before getAppList looks for the package.
                        handler.sendEmptyMessageDelayed(5, 60 * 1000);
                    }
                });
            }

            /**
             * 下载进度
             */
            @Override
            public void onDownloading(final int progress) {
                // Each progress callback rewrites both texts on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtDownloadState.setText(getResources().getString(R.string.ur_downloading));
                        // At 0 or 1 percent only the plain downloading text is shown. At, say, 37
                        // the text gets "     37%" appended, and the icon, hidden by an earlier
                        // success or failure, is shown again.
                        if (progress <= 1) {
                            txtDownloadInfo.setText(getResources().getString(R.string.cn_downloading));
                        } else {
                            txtDownloadInfo.setText(getResources().getString(R.string.cn_downloading) + "     " + progress + "%");
                            imgDownloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            /**
             * 下载异常信息
             */
            @Override
            public void onDownloadFailed(final Exception e) {
                // Packs the exception message, or "未知错误" when it is null, under the "error" key
                // for the failure event.
                Map<String, Object> item = new HashMap<String, Object>();
                if (e.getMessage()!=null){
                    item.put("error",e.getMessage());
                }else {
                    item.put("error","未知错误");
                }
                MobclickAgent.onEventObject(MainActivity.this, "DownLoadFailed", item);
                // Shows the failure texts and hides the animated icon. The download panel was
                // already made visible when downloadApk started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtDownloadState.setText(getResources().getString(R.string.ur_download_failed));
                        txtDownloadInfo.setText(getResources().getString(R.string.cn_download_failed));
                        imgDownloadIcon.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 获取uri
     *
     * @param file 原文件
     * @return uri
     */
    public Uri getUriForFile(File file) {
        Uri data = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(file);
            } else {//判断版本大于等于7.0
                data = FileProvider.getUriForFile(this, "com.veldadex.tv.servers.fileprovider", file);

            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Runs on the main thread through message 5 and decides the install outcome by scanning all
     * installed packages.
     */
    private void getAppList() {
        PackageManager packageManager = getPackageManager();
        // Flag 0 asks for basic package info only, which is enough to compare package names.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        boolean isinstall = false;
        // The loop keeps going after a match; it only matters whether any entry equals the target
        // name.
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals("com.veldadex.kznktv")) {
                isinstall = true;
            }
        }
        // Success logs an event, shows the success texts and tries to open the installed app.
        if (isinstall) {
            MobclickAgent.onEventObject(MainActivity.this, "InstallSuccess", new HashMap<String, Object>());
            txtDownloadState.setText(getResources().getString(R.string.ur_install_success));
            txtDownloadInfo.setText(getResources().getString(R.string.cn_install_success));
            launchAPK();
        } else {
            // A missing package counts as failure. This includes an installer that the user has
            // not finished within the 60 seconds.
            txtDownloadState.setText(getResources().getString(R.string.ur_install_failed));
            txtDownloadInfo.setText(getResources().getString(R.string.cn_install_failed));
        }
    }

    /**
     * Starts the target package's launcher activity. If it has none, nothing happens.
     */
    public void launchAPK() {
        Intent intent = getAppOpenIntentByPackageName("com.veldadex.kznktv");
        // A null intent means no launcher activity matched, and starting it would fail, so it is
        // skipped.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 根据包名打开相应的apk
     */
    public Intent getAppOpenIntentByPackageName(String packageName) {
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = getPackageManager();
        // The same intent serves as the launcher query and, once a component is set, as the launch
        // intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The intent carries FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, so the
        // app opens in its own task, the same way a home launcher starts it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Lists every activity on the device that answers MAIN/LAUNCHER; the loop below filters it
        // by package.
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // Takes the first launcher activity of the package. Any others are ignored.
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // Returns null when the package has no launcher activity or is not installed.
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        // An explicit component makes startActivity open exactly that activity instead of showing
        // a chooser.
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }

    //获取本地ip地址
    public static String getLocalIPAddress() throws SocketException {
        // Walks every network interface and every address on each, in the order the platform
        // reports them.
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface networkInterface = en.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    return inetAddress.getHostAddress();
                }
            }
        }

        // An empty string means no interface had a non-loopback IPv4 address. initView shows it
        // as-is.
        return "";
    }
}
