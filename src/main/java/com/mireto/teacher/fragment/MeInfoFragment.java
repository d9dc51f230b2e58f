/*
 * Shows and edits the signed-in user's profile. onResume fetches the profile for the stored userId
 * and fills the name, school, phone and email rows, while the avatar is drawn from a local file
 * path kept in SharedPreferences. Saving the name and changing the avatar both go through update,
 * which posts one key/value pair for that user and, on status 200, sets ischange and runs a
 * callback. An avatar change takes three steps: the photo popup starts a pick, onActivityResult
 * uploads the picked file and remembers photoPath, and onResEvent receives the uploaded resource
 * id over EventBus and posts it as the photo.
 */
package com.mireto.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UriUtil;
import com.mireto.common.view.SelectPhotoPopView;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

//个人信息模块--个人资料: 头像、姓名, 手机号码和电子邮箱进入 MePBFragment. 返回时带回结果 104 (ischange)
public class MeInfoFragment extends Fragment {
    /**
     * Base for both user requests; initDatas appends "get?id=" plus the userId and update appends
     * "update".
     */
    private static final String USER_URL = "https://www.edu-service.example/api/user/";

    private View view;
    /**
     * Host activity, cast in onAttach; the popup is anchored to its window, and onKeyDown sets its
     * result and finishes it.
     */
    private MeCommonActivity act;
    private Context mContext;
    private ImageView imv_back;
    private CircleImageView imv_photo;
    private EditText et_name;
    private TextView tv_school, tv_phone, tv_email;
    /**
     * Created on the first avatar tap and reused afterwards; onActivityResult dismisses it once a
     * picture comes back.
     */
    private SelectPhotoPopView photoPop;
    //正在上传的头像
    private String photoPath;
    //头像或姓名是否已修改
    private boolean ischange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (MeCommonActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView for the same instance skips
        // initView and with it the EventBus registration, which onDestroy undoes only once.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_me_info, container, false);
            initView();
        }
        return view;
    }

    //从修改手机号码/电子邮箱返回时重新加载
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so no separate initial
        // load is needed and values changed in the phone/email screen show up on return.
        initDatas();
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_me_info_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("个人资料");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        imv_photo = view.findViewById(R.id.edu_f_me_info_photo);
        et_name = view.findViewById(R.id.edu_f_me_info_et_name);
        tv_school = initRow(R.id.edu_f_me_info_school, "学校");
        tv_phone = initRow(R.id.edu_f_me_info_phone, "手机号码");
        tv_email = initRow(R.id.edu_f_me_info_email, "电子邮箱");
        setPhoto();
        // Registered here so onResEvent can receive the upload result; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setClick();
    }

    /**
     * Every row layout uses the same left-title and content ids, so this sets the title and
     * returns the content TextView that initDatas later fills.
     */
    private TextView initRow(int rowId, String title) {
        LinearLayout row = view.findViewById(rowId);
        ((TextView) row.findViewById(R.id.edu_v_tv_left)).setText(title);
        return row.findViewById(R.id.edu_v_tv_content);
    }

    private void setPhoto() {
        // The key is the userId followed by "_imagePath", so each user on the device keeps a
        // separate avatar path; for userId 42 the key is "42_imagePath".
        String imagePath = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "userId") + "_imagePath");
        // With no saved path the layout's default image stays in place.
        if (!TextUtils.isEmpty(imagePath)) {
            imv_photo.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    private void initDatas() {
        // Offline, a toast is shown and the rows keep whatever they displayed before.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String userId = SharedPreferencesUtil.getString(mContext, "userId");
        OkGo.<String>get(USER_URL + "get?id=" + userId)
                .cacheKey("MeInfoFragment_meInfo" + userId)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        // The body is parsed only when checkError reports no error.
                        if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                            MeInfo info = Convert.fromJson(json, MeInfo.class);
                            if (info != null) {
                                et_name.setText(info.getName());
                                tv_school.setText(info.getCompanyName());
                                // An empty mobile or email is shown as the "未绑定" placeholder
                                // instead of a blank row.
                                tv_phone.setText(TextUtils.isEmpty(info.getMobile()) ? "未绑定" : info.getMobile());
                                tv_email.setText(TextUtils.isEmpty(info.getEmail()) ? "未绑定" : info.getEmail());
                            }
                        }
                    }
                });
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown();
            }
        });
        imv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPop == null) {
                    photoPop = new SelectPhotoPopView(act);
                }
                photoPop.showAtLocation(act.getWindow().getDecorView());
            }
        });
        view.findViewById(R.id.edu_f_me_info_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPB("手机号码");
            }
        });
        view.findViewById(R.id.edu_f_me_info_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPB("电子邮箱");
            }
        });
        view.findViewById(R.id.edu_f_me_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so a name of only spaces counts as empty and is never
                // sent.
                final String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast("姓名不能为空");
                    return;
                }
                // The name is also stored locally under "meinfo_userName", but only after the
                // server accepts it.
                update("name", name, new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesUtil.putString(mContext, "meinfo_userName", name);
                        ToastUtil.showShortToast("保存成功");
                    }
                });
            }
        });
    }

    /**
     * Opens a new MeCommonActivity hosting MePBFragment; the row label itself is passed as
     * changeType, and MePBFragment compares it with the phone label to decide which field to edit.
     */
    private void jumpToPB(String changeType) {
        Intent intent = new Intent(mContext, MeCommonActivity.class);
        intent.putExtra("fragment", "MePBFragment");
        intent.putExtra("changeType", changeType);
        startActivity(intent);
    }

    /**
     * 拍照(1)或相册(2)选好的图片: 上传后由 onResEvent 保存为头像
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored and leave the popup open.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (photoPop != null) {
                photoPop.dismiss();
            }
            // The resolved file path is kept because, once the upload succeeds, the same file
            // becomes the locally stored avatar.
            photoPath = UriUtil.getPath(mContext, data.getData());
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtil.showShortToast("无法读取图片");
            } else {
                // The upload finishes asynchronously; its result arrives as a ResListEvent handled
                // by onResEvent.
                FileUpLoad.uploadStringFiles(mContext, Collections.singletonList(photoPath));
            }
        }
    }

    /**
     * Delivered on the main thread because the success path redraws the avatar view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResListEvent event) {
        // A null photoPath means no upload from this screen is pending, so ResListEvents from
        // other uploads are ignored; an empty resource list leaves nothing to save.
        if (photoPath == null || event.getResList().isEmpty()) {
            return;
        }
        // Copied and cleared before the request, so a repeated event for the same upload does not
        // post the photo twice, while the callback still has the path to store.
        final String path = photoPath;
        photoPath = null;
        // The first resource's id is sent as the photo value; on success the local path is saved
        // under the per-user key and setPhoto redraws the avatar from it.
        update("photo", event.getResList().get(0).getId(), new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.putString(mContext, SharedPreferencesUtil.getString(mContext, "userId") + "_imagePath", path);
                setPhoto();
            }
        });
    }

    //修改一项个人信息, 成功后执行 done 并记下已修改
    private void update(String key, String value, final Runnable done) {
        // Offline, nothing is sent, done does not run and ischange keeps its value.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        HttpParams params = new HttpParams();
        // The userId from SharedPreferences is sent with every change to identify the record.
        params.put("id", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put(key, value);
        OkGo.<String>post(USER_URL + "update").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(mContext, json, "修改失败")) {
                    CommonResult result = Convert.fromJson(json, CommonResult.class);
                    // Only a parsed result with status 200 counts as success; anything else gets
                    // the generic failure toast.
                    if (result != null && result.getStatus() == 200) {
                        // Set before done runs and never reset, so one successful change is enough
                        // for onKeyDown to report true.
                        ischange = true;
                        done.run();
                    } else {
                        ToastUtil.showShortToast("修改失败");
                    }
                }
            }
        });
    }

    //返回: 结果 104 告诉"我的"页是否刷新
    public void onKeyDown() {
        Intent intent = new Intent();
        intent.putExtra("ischange", ischange);
        // The caller reads "ischange" from this result to decide whether to refresh.
        act.setResult(104, intent);
        act.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
