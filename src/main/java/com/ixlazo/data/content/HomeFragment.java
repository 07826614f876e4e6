/*
 * Shows a paged list of notices fetched by JSON POST requests, with pull-to-refresh, load-more and
 * an empty view when nothing comes back. onCreate checks the session, starts the first load and
 * registers a broadcast receiver that reloads on demand. Refresh, load-more, the receiver and
 * refreshData all go through getData, sharing the page counter current, the list and its adapter.
 * A first-page load replaces the list, while load-more appends to it. Clicks on the header and on
 * items first pass a usage-stats check, and if it fails a dialog leading to the usage-access
 * settings is shown instead.
 */
package com.ixlazo.data.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlazo.data.R;
import com.ixlazo.data.common.base.MyFragment;
import com.ixlazo.data.common.util.CustomToast;
import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.ShouDialog;
import com.ixlazo.data.common.util.dialog.CustomDialog;
import com.ixlazo.data.common.util.view.AutoLin;
import com.ixlazo.data.common.util.view.AutoRe;
import com.ixlazo.data.module.school.ada.HomeNoticeAdapter;
import com.ixlazo.data.module.school.info.NoticeInfo;
import com.ixlazo.data.module.school.ui.HomeNoticeDetail;
import com.ixlazo.data.module.school.ui.MyLogin;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MyFragment {
    private Activity mActivity;
    private RecyclerView fragmenthome_rv;
    private RefreshLayout fragmenthome_refresh;
    /**
     * Broadcast action the receiver is registered for; any broadcast with it reloads page 1.
     */
    private static final String action = "jason.broadcast.notice";
    /**
     * Page number sent as "current", starting at 1. It is raised before a load-more request and
     * lowered again when that page fails or comes back empty, so it ends at the last page loaded:
     * after page 3, load-more sends 4, and an empty body puts it back to 3.
     */
    private int current=1;
    /**
     * HAVE loads replace the list and adapter (first load, refresh, broadcast), while LOADD loads
     * append to the existing list.
     */
    private static final int HAVE=0,LOADD=1;

    private HomeNoticeAdapter homeNoticeAdapter;
    /**
     * Backing list handed to the adapter; LOADD appends to this same object so the adapter sees
     * the new rows.
     */
    private List<NoticeInfo> list;
    private AutoLin ll_none;
    private AutoRe headview_main_liaotian;
    private View mMainView;
    /**
     * Holds the dialog most recently built by mydialog, so the buttons' listener can dismiss it.
     */
    private Dialog dialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Either missing value counts as a lost session, so the user is sent to login, the host
        // activity is finished and nothing is loaded or registered.
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(mActivity, MyLogin.class));
            mActivity.finish();
            return;
        }
        // The loading dialog is shown only for this first load; both getData callbacks dismiss it.
        ShouDialog.getInstance().showLoadingDialog(mActivity,"获取数据中...");
        getData(urls,getParams(), MyDeviceId.getHeadertoken(),HAVE);
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction(action);
        // Registered only after the session check passes; onDestroy unregisters it.
        mActivity.registerReceiver(broadcastReceiver, dynamic_filter);
        try {
            // Path is relative to the external storage root; an IOException is only printed and
            // does not stop the fragment.
            isExistDir("/ninja/school/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Endpoint used by every getData call in this fragment.
     */
    private String urls="https://api.notice-service.example/notice/student";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_home, container,false);
        Log.d("log","我在这里了two");
        initView(mMainView);
        return mMainView;
    }
    private void initView(View mView) {
        ll_none = $View(mView, R.id.ll_none);
        headview_main_liaotian = $View(mView,R.id.headview_main_liaotian);
        // Header clicks are routed to this fragment's onClick.
        headview_main_liaotian.setOnClickListener(this);
        fragmenthome_refresh = $View(mView, R.id.fragmenthome_refresh);
        fragmenthome_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so that getParams sends the next page number.
                current++;
                getData(urls,getParams(), MyDeviceId.getHeadertoken(),LOADD);
                // Caps the load-more indicator at 2000 ms; the getData callbacks end it sooner
                // once a result or error arrives.
                fragmenthome_refresh.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts at page 1 and replaces whatever is shown.
                current = 1;
                getData(urls,getParams(), MyDeviceId.getHeadertoken(),HAVE);
                fragmenthome_refresh.finishRefresh(2000);
            }
        });
        fragmenthome_rv = $View(mView, R.id.fragmenthome_rv);
        //设置固定大小，提高rv性能
        fragmenthome_rv.setHasFixedSize(true);
        //设置adapter前必须设置布局
        fragmenthome_rv.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    public void onClick(View view) {
        // Every click is gated by the usage-stats check, and when it fails the permission dialog
        // is shown and the click does nothing else.
        if(!isNoSwitch()){
            mydialog();
        }else{
            switch (view.getId()){
                case R.id.headview_main_liaotian:
                    CustomToast.showToastpt("该功能后续开放");
                    break;
            }
        }
    }
    @SuppressLint("WrongConstant")
    private boolean isNoSwitch() {
        long endTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mActivity.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);// 获取某个时间段的时间集合
            if (stats == null || stats.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    private void mydialog() {
        // One listener serves both buttons: cancel only dismisses, while confirm dismisses and
        // then opens the system usage-access settings screen.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.dialog_true:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    break;
            }

        };
        View view = LayoutInflater.from(mActivity).inflate(R.layout.main_dialog, null);
        TextView title = view.findViewById(R.id.dialog_tv_title);
        title.setText("请打开查看使用情况权限？");
        // A new dialog is built on each call and replaces the field, so the listener dismisses the
        // latest one.
        dialog = new CustomDialog.Builder(mActivity)
                .cancelTouchout(true)
                .view(view)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.dialog_true, listener)
                .build();
        dialog.show();
    }

    /**
     * Public entry for a full reload from page 1; unlike onCreate it shows no loading dialog.
     */
    public void refreshData(){
        current=1;
        getData(urls,getParams(), MyDeviceId.getHeadertoken(),HAVE);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("的萨----芬撒地方");
            // Reloads from page 1, and the result replaces the list.
            current=1;
            getData(urls,getParams(), MyDeviceId.getHeadertoken(),HAVE);
        }
    };

    /**
     * Builds the request body from the current page, e.g. current 2 gives {"current":2}. A
     * JSONException is only printed, leaving an empty object.
     */
    private JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("current", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Posts postData as a JSON string with the given headers, then branches on the response's
     * "code": "401" sends the user to login, "0" reads the "body" array as NoticeInfo items, and
     * anything else shows the "message" text. The code is compared as a string, so a numeric 0 and
     * a string "0" both match. type decides whether the items replace or extend the list.
     */
    private void getData(String url, JSONObject postData, Map<String, String> headers, int type){
        OkHttpUtils.postString()
                .url(url)
                .headers(headers)
                .content(postData.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(url+"网路开小差了e"+e);
                CustomToast.showToastpt("请检查网络或稍后再试");
                // A failed load-more gives its page back, so the next one asks for it again.
                if(type==LOADD){
                    current--;
                }
                // Both indicators are finished whatever the type, since only one of them is
                // active.
                ShouDialog.getInstance().dismissLoadingDialog();
                fragmenthome_refresh.finishRefresh();
                fragmenthome_refresh.finishLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println(url+"哈哈哈成功了"+response);
                ShouDialog.getInstance().dismissLoadingDialog();
                fragmenthome_refresh.finishRefresh();
                fragmenthome_refresh.finishLoadMore();
                try {
                    JSONObject js = new JSONObject(response);
                    // A 401 does nothing to the list or views; the login flow takes over.
                    if ("401".equals(js.get("code").toString())) {
                        MyDeviceId.toLogin();
                    }else if ("0".equals(js.get("code").toString())) {
                        switch (type){
                            case HAVE:
                                // Replaces the list object and builds a fresh adapter around it,
                                // so an earlier load-more's rows are dropped. A null or empty body
                                // shows the empty view instead.
                                list= new Gson().fromJson(js.getJSONArray("body").toString(), new TypeToken<List<NoticeInfo>>(){}.getType());
                                if(list!=null&&list.size()>0){
                                    ll_none.setVisibility(View.GONE);
                                    fragmenthome_rv.setVisibility(View.VISIBLE);
                                    homeNoticeAdapter= new HomeNoticeAdapter(list);
                                    homeNoticeAdapter.openLoadAnimation(2);
                                    homeNoticeAdapter.isFirstOnly(true);
                                    homeNoticeAdapter.setNotDoAnimationCount(2);
                                    // The click handler reads the list field at click time, so it
                                    // follows later appends to the same list.
                                    homeNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            if(!isNoSwitch()){
                                                mydialog();
                                            }else{
                                                Intent i = new Intent(mActivity,HomeNoticeDetail.class);
                                                // Passes the clicked notice under the key
                                                // noticeInfo, then marks it read and redraws the
                                                // list so its read state shows on return.
                                                i.putExtra("noticeInfo", list.get(position));
                                                startActivity(i);
                                                list.get(position).setRead(true);
                                                homeNoticeAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    fragmenthome_rv.setAdapter(homeNoticeAdapter);
                                }else{
                                    ll_none.setVisibility(View.VISIBLE);
                                    fragmenthome_rv.setVisibility(View.GONE);
                                }
                                break;
                            case LOADD:
                                List<NoticeInfo> list2= new Gson().fromJson(js.getJSONArray("body").toString(), new TypeToken<List<NoticeInfo>>(){}.getType());
                                // An empty page changes nothing on screen, and current goes back
                                // to the last page loaded.
                                if(list2!=null&&list2.size()>0){
                                    // The list is still null when no HAVE load has filled it, so
                                    // this first non-empty page builds the adapter the same way a
                                    // HAVE load does.
                                    if(list==null){
                                        list=new ArrayList<>();
                                        list.addAll(list2);
                                        ll_none.setVisibility(View.GONE);
                                        fragmenthome_rv.setVisibility(View.VISIBLE);
                                        homeNoticeAdapter= new HomeNoticeAdapter(list);
                                        homeNoticeAdapter.openLoadAnimation(2);
                                        homeNoticeAdapter.isFirstOnly(true);
                                        homeNoticeAdapter.setNotDoAnimationCount(2);
                                        homeNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                if(!isNoSwitch()){
                                                    mydialog();
                                                }else{
                                                    Intent i = new Intent(mActivity,HomeNoticeDetail.class);
                                                    i.putExtra("noticeInfo", list.get(position));
                                                    startActivity(i);
                                                    list.get(position).setRead(true);
                                                    homeNoticeAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        fragmenthome_rv.setAdapter(homeNoticeAdapter);
                                    }else{
                                        // Appends to the list object the adapter already holds, so
                                        // notifyDataSetChanged is enough to show the new rows.
                                        list.addAll(list2);
                                        if(homeNoticeAdapter!=null){
                                            homeNoticeAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }else{
                                    current--;
                                }
                                break;
                        }
                    } else {
                        CustomToast.showToastpt(js.get("message").toString());
                        // Only a failed first-page or refresh load falls back to the empty view. A
                        // failed load-more keeps what is shown and gives its page back.
                        if(type==HAVE){
                            ll_none.setVisibility(View.VISIBLE);
                            fragmenthome_rv.setVisibility(View.GONE);
                        }else{
                            current--;
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or that lacks "code", "body" or "message", is
                    // handled like a network error, including giving back the page on load-more.
                    e.printStackTrace();
                    CustomToast.showToastpt("请检查网络或稍后再试");
                    if(type==LOADD){
                        current--;
                    }
                }
            }
        });
    }

    // 判断文件夹是否存在,如果不存在则创建文件夹
    private void isExistDir(String saveDir) throws IOException {
        // When mkdirs returns false, createNewFile is tried on the same path; its IOException
        // reaches onCreate, which only prints it.
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (broadcastReceiver != null) {
                mActivity.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
