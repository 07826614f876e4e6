/*
 * Reads and caches per-user and per-device values kept in SharedPreferences: a device id in the
 * "deviceId" store, and the phone, token, avatar, name and success time in the "Login" store. Each
 * getter reloads its store on every call and copies the entry into a static field. A missing entry
 * therefore returns the value cached by an earlier call, or null or 0 if there is none.
 * getHeadertoken combines the token and the MD5 of the login phone into request headers, and
 * toLogin sends the user back to MyLogin and clears push tags and alias. The device id is built
 * once from telephony data or a random UUID, hashed, and stored.
 */
package com.ixlazo.data.common.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.ixlazo.data.common.base.MyApplication;
import com.ixlazo.data.module.school.ui.MyLogin;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MyDeviceId {

    private static String mydevideId = null;
    private static String userToken = null;
    private static String userphone = null;
    private static String userphoneID = null; //Android 登录设备ID
    private static String avatar = null;
    private static String username= null;
    private static long successtime= 0L;

    public static final int REQUEST_READ_PHONE_STATE = 1321;

    public static String haveId() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "deviceId");
        // The stored id wins. Only when none is stored, and none was cached earlier, is one built
        // from getDeviceInfo, hashed with getMD5 and saved, so later calls reuse it instead of
        // making a new random one.
        if (map.get("mydevideId") != null && !map.get("mydevideId").toString().equals("")) {
            mydevideId = map.get("mydevideId").toString();
        }
        //没有保存的deviceId时，根据设备信息生成并保存
        if (null == mydevideId) {
            System.out.println("-----我在这里");
            mydevideId = getMD5(getDeviceInfo(MyApplication.getInstance()));
            Map<String, Object> deviceId = new HashMap<>();
            deviceId.put("mydevideId", mydevideId);//存deviceid
            SharedPreferenceUtils.getInstance().saveSharePreference(MyApplication.getInstance(), "deviceId", deviceId);
        }
        return mydevideId;
    }
    public static String haveLogin() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        // A value of "0" counts as logged out, like a missing entry; neither case clears the
        // cached userphone.
        if (map.get("userphone") != null && !map.get("userphone").toString().equals("0")) {
            userphone = map.get("userphone").toString();
        }
        System.out.println("haveLogin" + userphone);
        return userphone;

    }
    /* 登录手机号的MD5，作为设备标识 */
    public static String haveLoginId() {
        try {
            Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
            // The device id is the MD5 hex of the phone number, recomputed on each call; any
            // exception is printed and the cached value returned.
            if (map.get("userphone") != null && !map.get("userphone").toString().equals("0")) {
                userphoneID = MyDeviceId.getMD5(map.get("userphone").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userphoneID;
    }
//      同一账号登录，之前已经登录的提示重新登录
    public static void toLogin() {
        CustomToast.showToastpt("该账号已在其他设备登陆");
        Intent it = new Intent (MyApplication.getInstance(), MyLogin.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从Application启动Activity需要新任务栈
        MyApplication.getInstance().startActivity(it);
        // Push tags and alias are cleared after the login screen is started; a failure there is
        // only printed, so the redirect still happens.
        try {
            JPushInterface.cleanTags(MyApplication.getInstance(), 1);
            JPushInterface.deleteAlias(MyApplication.getInstance(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String, String> getHeadertoken(){
        // Authorization carries the raw stored token, which is null if none was ever saved;
        // x-ninja-device is added only when a login phone exists. haveLoginId is called three
        // times here, and each call rereads preferences.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-ninja-app", "s");
        headers.put("Authorization", MyDeviceId.haveToken());
        if(MyDeviceId.haveLoginId()!=null) {
            headers.put("x-ninja-device", MyDeviceId.haveLoginId());
        }
        headers.put("content-type", "application/json");
        System.out.println(MyDeviceId.haveLoginId()+"----getHeadertokens---");
        return headers;
    }
    public static String haveToken() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        //获取保存的用户token，如果已经登录过，登录成功后存储token
        if (map.get("token") != null && !map.get("token").toString().equals("0")) {
            userToken = map.get("token").toString();
        }
        return userToken;

    }
    public static String haveAvatar() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        //获取保存的用户avatar，
        if (map.get("avatar") != null && !map.get("avatar").toString().equals("0")) {
            avatar = map.get("avatar").toString();
        }
        return avatar;
    }
    public static String haveName() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        //获取保存的用户name，
        if (map.get("username") != null && !map.get("username").toString().equals("0")) {
            username = map.get("username").toString();
        }
        return username;
    }
    public static long haveSuccessTime() {
        Map<String, Object> map = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        // Unlike the other getters, absence is tested against "" rather than "0"; a non-numeric
        // stored value makes Long.parseLong throw NumberFormatException out of this method.
        if (map.get("successtime") != null && !map.get("successtime").toString().equals("")) {
            successtime = Long.parseLong(map.get("successtime").toString());
        }
        return successtime;
    }

    /**
     * With READ_PHONE_STATE the form is "s_imei_<id>sn_<serial>". Without it, or when the phone
     * gives neither, a random "id_<uuid>" is used, so devices never share one id.
     */
    private static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        System.out.println("我在这里22222222");
        try {
                //检查是否有读取手机状态的权限,如果有使用telephonyManager
                int readPhoneStateCheckSelfPermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE);
                // Without READ_PHONE_STATE nothing is appended, and the empty-builder check below
                // supplies a random id.
                if (readPhoneStateCheckSelfPermission == PackageManager.PERMISSION_GRANTED){
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String device_id = tm.getDeviceId();
                    if (!TextUtils.isEmpty(device_id)) {
                        // With both values present the result is "s_imei_" + id + "sn_" + serial;
                        // with only the serial it is "sn_" + serial, since the "s_" prefix is tied
                        // to the IMEI.
                        sb.append("s_");
                        sb.append("imei_");
                        sb.append(device_id);
                        System.out.println("555我在这里-------" + sb.toString() );
                    }
                    String sub = tm.getSimSerialNumber();
                    if (!TextUtils.isEmpty(sub)) {
                        sb.append("sn_");
                        sb.append(sub);
                        System.out.println("666我在这里-------" + sb.toString());
                    }
                    System.out.println("777我在这里-------" + sb.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                //生成一个唯一的id
                sb.append("id_");
                sb.append(UUID.randomUUID().toString());
            }
        // Reached when permission is missing or both telephony values were empty. The UUID is
        // random and cannot be rebuilt later, which is why haveId stores the hash.
        if (sb.length() == 0) {
            sb.append("id_");
            sb.append(UUID.randomUUID().toString());
        }
        System.out.println("123123123123我在这里-------" + sb.toString() );
        return sb.toString();
    }
    private static String getMD5(String str) {
        String newstr = "";
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            digest = md.digest();
            // The UTF-8 bytes are hashed, and BigInteger(1, digest) reads them as a positive
            // number, so no minus sign appears.
            BigInteger bigInt = new BigInteger(1, digest);
            // toString(16) drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
            // digits instead of 32; the id has no fixed length.
            newstr = bigInt.toString(16);
            return newstr;
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // If MD5 or UTF-8 is unavailable, the method returns the empty string instead of throwing.
        return newstr;
    }
    //	判断后台运行
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports. Entries of other
        // apps are skipped by comparing their uid with this process's uid, and className must be
        // the fully qualified name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        int myUid = android.os.Process.myUid();
        ComponentName componentName;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if (runningServiceInfo.uid == myUid) {
                componentName = runningServiceInfo.service;
                if (componentName.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        System.out.println("我在判断是否在运行service4444");
        return false;
    }

}
