/*
 * Shows the signed-in user's profile: name, ID, avatar, the classes the user is bound to, and a QR
 * code of the user ID. onCreateView inflates the layout, wires the click listeners and sends a GET
 * for the user info. The info response fills the views, saves the name and avatar to shared
 * preferences and, through a Handler, registers the user's push tags. A scan started from this
 * screen returns text that is POSTed as a class ID to bind, and a successful bind re-runs the info
 * GET, as does returning from the profile screen. The QR dialog opens only once an info response
 * has set myQrcodeId to a non-empty value.
 */
package com.ixlazo.data.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ixlazo.data.R;
import com.ixlazo.data.common.base.MyFragment;
import com.ixlazo.data.common.util.CircleImageView;
import com.ixlazo.data.common.util.CustomToast;
import com.ixlazo.data.common.util.LoadImage;
import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.common.util.ShouDialog;
import com.ixlazo.data.common.util.dialog.CustomDialog;
import com.ixlazo.data.common.util.zxing.QRCodeUtil;
import com.ixlazo.data.module.parent.SaoMiao;
import com.ixlazo.data.module.school.info.MyDataInfo;
import com.ixlazo.data.module.school.ui.MyData;
import com.ixlazo.data.module.school.ui.MyLogin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to setOnClickListener in initView, so its onClick below handles taps on the scan,
 * profile and QR views.
 */
public class TwoFragment extends MyFragment {

    /**
     * Set in onCreate, which runs before onCreateView. The views, the network callbacks, the
     * dialog and the Handler all use it as their Context.
     */
    private Activity mActivity;
    private View mMainView;

    /**
     * Filled by the info response. The bind label starts as the unbound text and changes only when
     * studentClasses has entries, so an empty list keeps the old text.
     */
    private TextView fragmenttwo_name, fragmenttwo_id,fragmenttwo_bindtv;
    private CircleImageView fragmenttwo_img;
    private ImageView fragmenttwo_ercodeimg;

    private TextView fragmenttwo_saomiao,fragmenttwo_myinfo;

    /**
     * Read with a GET on view creation, on refresh and after each successful bind.
     */
    private String urlsinfo = "https://api.school-app.example/usr/info";
    /**
     * The last parsed response body. mHandler reads its tags later, so it must be assigned before
     * setTags posts a message, as it is in the GET callback.
     */
    private MyDataInfo myDataInfo;

    /**
     * POSTed with a JSON body holding one classesId field.
     */
    private String bindschool = "https://api.school-app.example/usr/bindStudentClasses";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_two, container, false);
        initView(mMainView);
        // Info is fetched each time the view is created, using the header map from MyDeviceId.
        getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
        return mMainView;
    }

    /**
     * The bind POST and the info GET both use HAVE as their tag, so each response switch only ever
     * takes this one branch.
     */
    private static final int HAVE = 0;

    private void initView(View view) {
        fragmenttwo_bindtv= $View(view, R.id.fragmenttwo_bindtv);
        fragmenttwo_bindtv.setText("隶属于: 未绑定");

        fragmenttwo_name = $View(view, R.id.fragmenttwo_name);
        fragmenttwo_id = $View(view, R.id.fragmenttwo_id);
        fragmenttwo_img = $View(view, R.id.fragmenttwo_img);

        fragmenttwo_saomiao = $View(view, R.id.fragmenttwo_saomiao);
        fragmenttwo_saomiao.setOnClickListener(this);
        fragmenttwo_myinfo = $View(view,R.id.fragmenttwo_myinfo);
        fragmenttwo_myinfo.setOnClickListener(this);

        //二维码
        fragmenttwo_ercodeimg = $View(view, R.id.fragmenttwo_ercodeimg);
        fragmenttwo_ercodeimg.setOnClickListener(this);
    }

    /**
     * Sends the same GET as onCreateView. onActivityResult calls it after the profile screen
     * returns.
     */
    public void refreshData() {
        getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
    }

    private int saomiao;
    /**
     * Copied from the latest valid info response. username also labels the QR dialog, so it is
     * null until the first response arrives.
     */
    private String username,avatar;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmenttwo_saomiao:
                Intent intent1 = new Intent(mActivity, SaoMiao.class);
                // Request code 1005 sends the scanned text to bindGradeClass in onActivityResult.
                startActivityForResult(intent1, 1005);
                break;
            case R.id.fragmenttwo_myinfo:
                saomiao=1;
                Intent mydata = new Intent(mActivity, MyData.class);
                startActivityForResult(mydata, 10005);
                break;
            case R.id.fragmenttwo_ercodeimg:
                // myQrcodeId stays empty until a response carries a non-empty name. Tapping the QR
                // view before then only shows a toast.
                if (myQrcodeId==null||myQrcodeId.equals("")){
                    CustomToast.showToastpt("请重新登录或稍后再试");
                    return;
                }
                mydialog_qrcode();
                break;
        }
    }
/*************************************************************************************************
 *绑定班级
 * **********************************************************************************************/
    // The scan screen (1005) returns the class QR text to bind; leaving the profile screen (10005)
    // reloads the info.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing Intent does nothing. A missing "result" extra gives null,
        // which bindGradeClass ignores.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK && data != null) {
            bindGradeClass(data.getStringExtra("result"));
        } else if (requestCode == 10005) {
            refreshData();
        }
    }

    /**
     * Only null is skipped. An empty string is still POSTed, and the server's reply decides the
     * outcome.
     */
    public void bindGradeClass(String classesId){
        if (classesId!=null){
            getData(bindschool, getParams(classesId), MyDeviceId.getHeadertoken(), HAVE);
        }
    }

    //绑定班级
    private JSONObject getParams(String classesId) {
        // If put throws, the exception is printed and the object is returned without the field, so
        // the request still goes out.
        JSONObject object = new JSONObject();
        try {
            object.put("classesId", classesId);
            System.out.println("---"+classesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * POST overload, chosen by the JSONObject argument. tag is passed back into the response
     * switch.
     */
    private void getData(String url, JSONObject params, Map<String, String> headers, int tag) {
        // The body is the JSON text, sent with the JSON media type set below.
        String s = params.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headers)
                .content(s)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        // The loading dialog is dismissed on both the error and the success path,
                        // so a spinner shown before the call does not stay up.
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            // For example, a body of {"code":0} makes get("code").toString()
                            // return "0", so numeric and string codes match the same literals.
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "code" field or a non-JSON body throws JSONException, and
                            // the user is told to try again.
                            if ("401".equals(jsonObject.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jsonObject.get("code").toString())) {
                                switch (tag) {
                                    case HAVE:
                                        CustomToast.showToastpt("绑定成功");
                                        // A successful bind reloads the info, which rebuilds the
                                        // class label with the new class.
                                        getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
                                        break;
                                }
                            } else {
                                // A reply with no "message" field throws JSONException, which the
                                // catch turns into the retry toast.
                                CustomToast.showToastpt(jsonObject.get("message").toString());
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            CustomToast.showToastpt("请检查网络或稍后再试");
                        }
                    }
                });
    }
/*************************************************************************************************
 *绑定班级 end
 * **********************************************************************************************/

    private StringBuffer lishujigou;
    /**
     * GET overload. It shares the code handling of the POST overload: 401 goes to login, 0 is
     * success, and anything else shows the server message.
     */
    private void getData(String url, Map<String, String> headers, int tag) {
        OkHttpUtils.get().url(url).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(url + "网路开小差了e" + e);
                CustomToast.showToastpt("请检查网络或稍后再试");
                ShouDialog.getInstance().dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println(url + "哈哈哈成功了" + response);
                ShouDialog.getInstance().dismissLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("401".equals(jsonObject.get("code").toString())) {
                        MyDeviceId.toLogin();
                    } else if ("0".equals(jsonObject.get("code").toString())) {
                        switch (tag) {
                            case HAVE:
                                Gson gson = new Gson();
                                // A reply with no "body" object throws JSONException before any
                                // view is touched.
                                myDataInfo = gson.fromJson(jsonObject.getJSONObject("body").toString(), MyDataInfo.class);

                                    // If the body or its me object is null, no view, preference or
                                    // tag is updated.
                                    if (myDataInfo != null && myDataInfo.getMe() != null) {

                                        //头像加载
                                        if (myDataInfo.getMe().getAvatar()!=null&&!myDataInfo.getMe().getAvatar().equals("")){
                                            LoadImage.getLoadImage().li(myDataInfo.getMe().getAvatar(),fragmenttwo_img);
                                        }else{
                                            // An empty avatar is treated like a lost session. It
                                            // opens MyLogin, finishes the host activity and stops
                                            // here.
                                            Intent itlogin = new Intent(mActivity, MyLogin.class);
                                            startActivity(itlogin);
                                            mActivity.finish();
                                            return;
                                        }
                                        //姓名，id加载
                                        if (myDataInfo.getMe().getName()!=null&&!myDataInfo.getMe().getName().equals("")){
                                            // The uid is both the ID label and the QR content.
                                            fragmenttwo_id.setText("ID："+myDataInfo.getMe().getUid());
                                            fragmenttwo_name.setText(myDataInfo.getMe().getName());
                                            myQrcodeId=""+myDataInfo.getMe().getUid();
                                        }else{
                                            Intent itlogin = new Intent(mActivity, MyLogin.class);
                                            startActivity(itlogin);
                                            mActivity.finish();
                                            return;
                                        }

                                        // Reached only after both the avatar check and the name
                                        // check have passed, so the saved values are non-empty.
                                        avatar=myDataInfo.getMe().getAvatar();
                                        username=myDataInfo.getMe().getName();
                                        // Saves the two values under the "Login" preferences,
                                        // replacing what the last response stored.
                                        rememberInfo();
                                        // Joins the class names after the prefix. For example,
                                        // names A, null, B give the prefix plus "A", then the null
                                        // is skipped, then ",B" is added, ending as the prefix
                                        // plus "A,B".
                                        if (myDataInfo.getStudentClasses()!=null&&myDataInfo.getStudentClasses().size()>0){
                                            lishujigou=new StringBuffer("隶属于: ");
                                            for (int i1 = 0; i1 < myDataInfo.getStudentClasses().size(); i1++) {
                                                if (myDataInfo.getStudentClasses().get(i1).getClassesName() != null) {
                                                    // The length still equals the prefix length only
                                                    // while no name has been added, so the first name
                                                    // gets no leading comma.
                                                    if (lishujigou.length()=="隶属于: ".length()){
                                                        lishujigou.append(myDataInfo.getStudentClasses().get(i1).getClassesName());
                                                    }else{
                                                        lishujigou.append( ","+myDataInfo.getStudentClasses().get(i1).getClassesName());
                                                    }
                                                }
                                            }
                                            // If every class name is null, the label shows the
                                            // prefix alone.
                                            fragmenttwo_bindtv.setText(lishujigou);
                                        }
                                        // Push tags are registered only when the response has at
                                        // least one tag.
                                        if (myDataInfo.getTags()!=null&&myDataInfo.getTags().size()>0){
                                            setTags();
                                        }
                                    }
                                break;
                        }
                    } else {
                        CustomToast.showToastpt(jsonObject.get("message").toString());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    CustomToast.showToastpt("请检查网络或稍后再试");
                }
            }
        });
    }

    /**
     * Stores the two values in a map because the preference helper saves a map under a file name.
     */
    private void rememberInfo() {
        Map<String, Object> map=new HashMap<>();
        map.put("username",username);
        map.put("avatar",avatar);
        SharedPreferenceUtils.getInstance().saveSharePreference(mActivity,"Login",map);
    }

    /***************************************************************************
     *设置推送标签
     ***************************************************************************/
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    System.out.println("我是设置别名44444");
                    // Converting the list to a HashSet drops duplicate tags. The 1 is the sequence
                    // number the push library passes back with the result of this call.
                    JPushInterface.addTags(mActivity, 1, new HashSet<String>(
                            myDataInfo.getTags()));
                    break;
            }
        }

    };

    private void setTags() {
        // A null id shows a toast and opens MyLogin. Unlike the response path, this branch does
        // not finish the host activity.
        String id = MyDeviceId.haveId();
        if (id == null) {
            CustomToast.showToasts(mActivity, "登录状态超时，请重新登录", 1500);
            startActivity(new Intent(mActivity, MyLogin.class));
        } else {
            // Message 2 is the only case handleMessage acts on. Any other what value is ignored.
            mHandler.sendMessage(mHandler.obtainMessage(2, id));
        }
    }
    /***************************************************************************
     *设置推送标签 end
     ***************************************************************************/

    private Dialog dialog;
    /**
     * Starts empty so the QR tap guard blocks the dialog until a response sets the uid.
     */
    private String myQrcodeId="";

    /************************************************************************************************
     *二维码
     * *********************************************************************************************/
    private void mydialog_qrcode() {
        // Tapping either the close control or the dialog's root view dismisses whichever dialog
        // the field holds when the tap happens.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_qrcode_all:
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_qrcode_x:
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };

        // Inflated with no parent because the dialog builder takes the view itself.
        View rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_qrcode, null);

        ImageView imageView = rootView
                .findViewById(R.id.dialog_qrcode_img);
        // Encodes the uid string as a 480 by 480 pixel bitmap.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(myQrcodeId, 480, 480);
        imageView.setImageBitmap(qrCodeBitmap);

        TextView nameText = rootView
                .findViewById(R.id.dialog_qrcode_name);
        // Shows the username from the last info response.
        nameText.setText(username);

        // Each tap builds a new dialog and replaces the field, so the listener always dismisses
        // the most recently opened one.
        dialog = new CustomDialog.Builder(mActivity)
                .cancelTouchout(true).view(rootView).style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_qrcode_x, listener)
                .addViewOnclick(R.id.dialog_qrcode_all, listener).build();

        dialog.show();
    }
    /***********************************************************************************************
     *二维码结束
     * ********************************************************************************************/

}
