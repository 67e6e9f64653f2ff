/*
 * Shows the logged-in patient's profile (name, title, sex and age, photo) above a three-row menu,
 * and handles menu navigation and logout. onCreateView inflates the layout, then onActivityCreated
 * fills the views from UserHelper's user model, builds the menu rows through getData and wires the
 * settings and logout clicks. Row positions index textName and icon, and onItemClick switches on
 * the same positions, so the arrays and the switch must stay in the same order. A receiver
 * registered in onAttach swaps the photo when a new URL is broadcast, reusing the imgloader built
 * in onActivityCreated.
 */
package com.easemob.pacient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.common.NewsListActivity;
import com.easemob.common.SettingsActivity;
import com.easemob.common.UserInfoActivity;
import com.easemob.common.helper.UserHelper;
import com.easemob.doctor.model.UserModel;
import com.easemob.tianbaoiguoi.DemoApplication;
import com.easemob.tianbaoiguoi.DemoHXSDKHelper;
import com.easemob.tianbaoiguoi.R;
import com.easemob.tianbaoiguoi.activity.LoginActivity;
import com.easemob.util.BitmapLruCache;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.push.Pushable;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacientMineFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * textName and icon are parallel arrays: index i gives row i's label and icon, and
     * onItemClick's cases 0 to 2 assume this order.
     */
    private int[] textName = {R.string.mine_text_share, R.string.mine_text_fav,R.string.mine_text_info};
    private int[] icon = {R.drawable.ys_my_wdfx, R.drawable.ys_my_sc, R.drawable.ys_my_wdxx};
    private ListView listView;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private View settingView;
    private Button logoutButton;
    private TextView nameText;
    private TextView titleText;
    private TextView infoText;
    private ImageView photoView;
    /**
     * Built in onActivityCreated and reused by ReceiveBroadCast, so updated photos load through
     * the same loader and cache.
     */
    private ImageLoader imgloader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() only returns the
        // layout once onCreateView has returned it.
        listView = (ListView) getView().findViewById(R.id.mine_list);
        listView.setOnItemClickListener(this);

        nameText = (TextView) getView().findViewById(R.id.doc_name);
        titleText = (TextView) getView().findViewById(R.id.doc_title);
        infoText = (TextView) getView().findViewById(R.id.doc_hospital);
        photoView = (ImageView) getView().findViewById(R.id.doc_pic);
        UserModel userModel = UserHelper.getInstance().getUserModel();
        nameText.setText(userModel.getBaseinfo().getRealname());
        titleText.setText(userModel.getBaseinfo().getTitle());
        // Builds text such as "性别：男    年龄：30"; with an empty sex and an age of 0 the labels stay
        // without values: "性别：    年龄：".
        String infoString = "性别：";
        String sex = userModel.getBaseinfo().getSex();
        int age = userModel.getBaseinfo().getAge();
        if (!StringUtils.isEmpty(sex)) {
            infoString += userModel.getBaseinfo().getSex();
        }
        infoString += "    年龄：";
        if (age > 0) {
            infoString += userModel.getBaseinfo().getAge();
        }
        infoText.setText(infoString);
        // Any exception from building the loader or starting the request is swallowed, leaving
        // photoView as the layout set it.
        try {
            imgloader = new ImageLoader(DemoApplication.getInstance().getRequestQueue(), new BitmapLruCache());
            // The same default avatar is shown while loading and if the load fails.
            imgloader.get(userModel.getBaseinfo().getPhoto(), ImageLoader.getImageListener(
                    photoView, R.drawable.ys_home_tx, R.drawable.ys_home_tx));
        } catch (Exception e) {
        }

        // getData appends to data_list, so the list must exist before the call; its return value
        // is that same list and is ignored here.
        data_list = new ArrayList<Map<String, Object>>();
        getData();

        // These keys must match the ones getData writes; each key fills the view id at the same
        // index in the int array.
        String[] from = { "mine_text", "mine_icon" };
        sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.doctor_mine_list_item,
                from, new int[] { R.id.mine_text, R.id.mine_icon });
        listView.setAdapter(sim_adapter);

        // 设置
        settingView = getView().findViewById(R.id.setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        // 退出登陆
        logoutButton = (Button) getView().findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Each call appends all three rows again, so a second call would list every row twice.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < textName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mine_text", getString(textName[i]));
            map.put("mine_icon", icon[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 open the same news list with a different request type, and 2 opens the
        // patient info screen; any other position does nothing.
        switch (position) {
        case 0:
            Intent intent =  new Intent(getActivity(), NewsListActivity.class);
            // The screen title is the tapped row's own label, looked up from textName by position.
            intent.putExtra("title", getString(textName[position]));
            intent.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeShare);
            startActivity(intent);
            break;
        case 1:
            Intent intent2 =  new Intent(getActivity(), NewsListActivity.class);
            intent2.putExtra("title", getString(textName[position]));
            intent2.putExtra("rquestType", NewsListActivity.NewsRequestType.NewsRequestTypeFav);
            startActivity(intent2);
            break;
        case 2:
            Intent intent3 = new Intent(getActivity(), UserInfoActivity.class);
            // The user type is sent as the enum's toString text, not as the enum value.
            intent3.putExtra("userType", UserModel.UserType.PATIENT.toString());
            intent3.putExtra("title", "我的信息");
            startActivity(intent3);
            break;
        }
    }

    /**
     * 退出登录
     */
    void logout() {
        // Order: show dialog, community logout (its callback runs later), clear the stored
        // password, chat logout, dismiss, finish the host, then open login.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // logoutCommunity returns without waiting; its onComplete callback may run after the host
        // activity has been finished below.
        logoutCommunity(); // 退出友盟
        UserHelper.getInstance().saveLocalPassword("");
        // No callback is passed, so nothing here reacts to the chat logout's result.
        DemoHXSDKHelper.getInstance().logout(true, null);
        pd.dismiss();
        // show login screen
        getActivity().finish();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * 登出社区
     */
    private void logoutCommunity() {
        // When the activity is alive but offline, only a toast is shown and the community logout
        // is skipped, while logout() still clears the password and logs out of chat; when the
        // activity is not alive, the network check is skipped.
        if (CommonUtils.isActivityAlive(getActivity())
                && !DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastMsg.showShortMsgByResName("umeng_comm_not_network");
            return;
        }

        LoginSDKManager.getInstance().getCurrentSDK().logout(getActivity(), new LoginListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int stCode, CommUser userInfo) {
                // The uid is read before loginedUser is replaced at the end of this callback, so
                // the log shows the user being logged out.
                String uid = CommConfig.getConfig().loginedUser.id;
                Log.e(getTag(), "### uid = " + uid);
                Pushable pushable = PushSDKManager.getInstance().getCurrentSDK();
                // Push is turned off, message counts are cleared, and an empty CommUser is
                // installed so later community code finds no logged-in user.
                pushable.disable();
                CommConfig.getConfig().mMessageCount.clear();
                CommonUtils.logout();
                CommConfig.getConfig().loginedUser = new CommUser();
            }
        });

    }

    /**
     * The receiver is registered on the host activity here and unregistered in onDetach. Both
     * calls must target the same activity instance.
     */
    @Override
    public void onAttach(Activity activity) {
        // 注册广播接收器
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The filter admits only this action, which onReceive checks again before acting.
        filter.addAction("com.easemob.common.userPhoto.BroadCast");
        activity.registerReceiver(receiveBroadCast, filter);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // 反注册广播接收器
        getActivity().unregisterReceiver(receiveBroadCast);
        super.onDetach();
    }

    private ReceiveBroadCast receiveBroadCast;

    /**
     * Reloads the profile photo from the "newPhotoUrl" extra; a missing or empty URL is ignored.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            if ("com.easemob.common.userPhoto.BroadCast".equals(actionString)) {
                String newPhotoUrl = intent.getStringExtra("newPhotoUrl");
                if (null != newPhotoUrl && newPhotoUrl.length() > 0) {
                    // A placeholder of 0 makes Volley leave the current photo in place while the
                    // new one loads; on error the default avatar is shown.
                    imgloader.get(newPhotoUrl, ImageLoader.getImageListener(
                            photoView, 0, R.drawable.ys_home_tx));
                }
            }
        }
    }
}
