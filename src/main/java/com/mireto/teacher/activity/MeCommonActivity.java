/*
 * Hosts the personal-area pages in one container. The start page comes from the "fragment" extra,
 * and further pages are created on first use and swapped in by hiding the current page. Pages
 * share the collection type and name, the chosen student and a member list through the getters and
 * setters here. Taking a photo or picking one from the gallery runs through this activity, which
 * hands the result to whichever page is on screen. Back steps up one level inside class management
 * and collections and closes the screen elsewhere, except on the info page, which handles back
 * itself.
 */
package com.mireto.teacher.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.fragment.StuApplyClassFragment;
import com.mireto.student.fragment.StuMyClassFragment;
import com.mireto.teacher.entity.ClassMemberEntity;
import com.mireto.teacher.entity.StudentInfo;
import com.mireto.teacher.fragment.AddCollectFragment;
import com.mireto.teacher.fragment.ChangeClassFragment;
import com.mireto.teacher.fragment.ChangeCollectFragment;
import com.mireto.teacher.fragment.ClassApproveFragment;
import com.mireto.teacher.fragment.ClassManageGeralFragment;
import com.mireto.teacher.fragment.ClassManagerFragment;
import com.mireto.teacher.fragment.CollectChildFragment;
import com.mireto.teacher.fragment.MeCollectFragment;
import com.mireto.teacher.fragment.MeInfoFragment;
import com.mireto.teacher.fragment.MeMessageFragment;
import com.mireto.teacher.fragment.MePBFragment;
import com.mireto.teacher.fragment.MemberInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: 个人资料、班级管理、收藏、教材、消息. The "fragment" extra picks the first page; the pages move
 * with switchFragment(int).
 */
public class MeCommonActivity extends BaseActivity {
    /**
     * Holds the start page chosen by loadFragment.
     */
    Fragment changeFragment;
    private Fragment currentFragment;
    private String frgName;

    private ClassManagerFragment classManagerFragment;//成员管理
    private MemberInfoFragment memberInfoFragment;//成员信息
    private MeCollectFragment meCollectFragment;//我的收藏
    private ClassManageGeralFragment classManageGeralFragment;//班级管理
    private ClassApproveFragment classApproveFragment;//审批信息
    private AddCollectFragment addCollectFragment;//收藏教材
    private CollectChildFragment collectChildFragment;//收藏列表
    private ChangeClassFragment changeClassFragment;//切换班级
    private StuApplyClassFragment stuApplyClassFragment;//申请加入班级

    private String type;//收藏类型
    private String typeName;//收藏类型名称
    private StudentInfo info;//选中的学生
    /**
     * A live list handed out by getDatas; callers fill and read it in place.
     */
    private List<ClassMemberEntity> datas = new ArrayList<>();
    private int position;
    private Uri imageUri;//拍照保存的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        frgName = getIntent().getStringExtra("fragment");
        loadFragment();
    }

    /**
     * 根据传过来的标签加载不同的fragment; a name without a page here closes the screen.
     */
    private void loadFragment() {
        // Only the first call picks a page; if changeFragment is already set, the same instance is
        // put back in with replace.
        if (changeFragment == null) {
            if (TextUtils.equals(frgName, "StuMyClassFragment")) {
                changeFragment = new StuMyClassFragment();
            } else if (TextUtils.equals(frgName, "ChangeCollectFragment")) {
                changeFragment = new ChangeCollectFragment();
            } else if (TextUtils.equals(frgName, "ClassManagerFragment")) {
                // The chained assignment also stores the page in its typed field, so a later
                // switchFragment to it reuses this instance instead of creating a second one; for
                // example, case 4 after starting on member management. Starts such as
                // MeInfoFragment or ChangeCollectFragment keep no typed field.
                changeFragment = classManagerFragment = new ClassManagerFragment();
            } else if (TextUtils.equals(frgName, "MeInfoFragment")) {
                changeFragment = new MeInfoFragment();
            } else if (TextUtils.equals(frgName, "MePBFragment")) {
                changeFragment = new MePBFragment();
            } else if (TextUtils.equals(frgName, "MeMessageFragment")) {
                changeFragment = new MeMessageFragment();
            } else if (TextUtils.equals(frgName, "StuApplyClassFragment")) {
                changeFragment = stuApplyClassFragment = new StuApplyClassFragment();
            } else if (TextUtils.equals(frgName, "ChangeClassFragment")) {
                changeFragment = changeClassFragment = new ChangeClassFragment();
            } else if (TextUtils.equals(frgName, "ClassManageGeralFragment")) {
                changeFragment = classManageGeralFragment = new ClassManageGeralFragment();
            } else if (TextUtils.equals(frgName, "MeCollectFragment")) {
                changeFragment = meCollectFragment = new MeCollectFragment();
            }
            currentFragment = changeFragment;
        }
        if (changeFragment == null) {
            // Reached for a missing or unmatched name; the screen closes before any transaction.
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added without a tag, so later switches find this page through isAdded rather than by
        // tag.
        ft.replace(R.id.edu_content, changeFragment);
        ft.commitAllowingStateLoss();
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        // Null only when loadFragment found no page.
        if (currentFragment == null) {
            return;
        }
        // Each page has its own letter tag; numbers not listed here leave the screen as it is.
        switch (skipType) {
            case 2://切换班级
                if (changeClassFragment == null) {
                    changeClassFragment = new ChangeClassFragment();
                }
                switchFragment(changeClassFragment, "B");
                break;
            case 4://成员管理
                if (classManagerFragment == null) {
                    classManagerFragment = new ClassManagerFragment();
                }
                switchFragment(classManagerFragment, "D");
                break;
            case 5://成员信息
                if (memberInfoFragment == null) {
                    memberInfoFragment = new MemberInfoFragment();
                }
                switchFragment(memberInfoFragment, "E");
                break;
            case 7://我的收藏
                if (meCollectFragment == null) {
                    meCollectFragment = new MeCollectFragment();
                }
                switchFragment(meCollectFragment, "G");
                break;
            case 8://班级管理
                if (classManageGeralFragment == null) {
                    classManageGeralFragment = new ClassManageGeralFragment();
                }
                switchFragment(classManageGeralFragment, "H");
                break;
            case 9://审批信息
                if (classApproveFragment == null) {
                    classApproveFragment = new ClassApproveFragment();
                }
                switchFragment(classApproveFragment, "I");
                break;
            case 11://收藏教材
                if (addCollectFragment == null) {
                    addCollectFragment = new AddCollectFragment();
                }
                switchFragment(addCollectFragment, "K");
                break;
            case 12://申请加入班级
                if (stuApplyClassFragment == null) {
                    stuApplyClassFragment = new StuApplyClassFragment();
                }
                switchFragment(stuApplyClassFragment, "L");
                break;
            case 14://收藏列表
                if (collectChildFragment == null) {
                    collectChildFragment = new CollectChildFragment();
                }
                switchFragment(collectChildFragment, "N");
                break;
        }
    }

    //页面切换
    private void switchFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs pending commits first so that isAdded sees them; otherwise a page whose add is
        // still queued could be added twice. For example: start on ClassManageGeralFragment,
        // switch to 4, then go back to 8. Page 8 is already added, so it is shown and page 4 is
        // hidden.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Recorded after the commit so that back handling and onActivityResult reach the page now
        // shown.
        currentFragment = fragment;
    }

    //键盘事件: back does what the page's own back button does
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false for any key other than a back press; other keys return without going through
        // the base class.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof MeInfoFragment) {//带回结果 104
                ((MeInfoFragment) currentFragment).onKeyDown();
            } else if (currentFragment instanceof ClassApproveFragment
                    || currentFragment instanceof ClassManagerFragment
                    || currentFragment instanceof ChangeClassFragment) {//返回班级管理
                // Approvals, members and class switching sit under class management, so back shows
                // page 8; from that page, back falls through to closing the screen.
                switchFragment(8);
            } else if (currentFragment instanceof MemberInfoFragment) {//返回成员管理
                switchFragment(4);
            } else if (currentFragment instanceof CollectChildFragment) {//返回我的收藏
                switchFragment(7);
            } else {
                finish();
            }
            result = true;
        }
        return result;
    }

    //拍照 (SelectPhotoPopView)
    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skipped when no app can take a picture; in that case nothing is inserted or launched.
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
            // A new MediaStore row is made first and its Uri is passed as EXTRA_OUTPUT, so the
            // camera writes the picture there. The Uri is kept for onActivityResult because a
            // camera result with EXTRA_OUTPUT may carry no data of its own.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1 marks the camera and 2 the gallery when the result comes back.
            startActivityForResult(intent, 1);
        }
    }

    //从相册选择 (SelectPhotoPopView)
    public void startIcon() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Codes 3 and 4 retry the camera or the gallery once permission is granted; any other code
        // is ignored here.
        if (requestCode == 3) {//SelectPhotoPopView 拍照
            if (granted) {
                startCamera();
            } else {
                ToastUtil.showShortToast("权限被禁止，无法拍摄照片！");
            }
        } else if (requestCode == 4) {//SelectPhotoPopView 相册
            if (granted) {
                startIcon();
            } else {
                ToastUtil.showShortToast("权限被禁止，无法选择照片！");
            }
        }
    }

    /**
     * The photo (1: taken, its Uri as the data; 2: picked) goes to the page on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is rewritten to carry imageUri. A cancelled camera
        // result and every gallery result are passed on as received; for example, code 2 arrives
        // with the picked image's Uri.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            data = new Intent().setData(imageUri);
        }
        // The page on screen gets the result with the original codes, whichever page it is.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Plain holders that pages set and read; type, typeName and info are each null until set.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public StudentInfo getInfo() {
        return info;
    }

    public void setInfo(StudentInfo info) {
        this.info = info;
    }

    public List<ClassMemberEntity> getDatas() {
        return datas;
    }

    public int getPosition() {
        return position;
    }
}
