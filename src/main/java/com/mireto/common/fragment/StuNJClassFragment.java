/*
 * Lets a student pick exactly one grade or one class from the tree that NJClassBaseFragment
 * provides through `datas`, `adapter` and `tv_submit`. A click clears every check and then marks
 * the clicked item, remembering its id, name and office type. Submit posts the user id and chosen
 * id through the base class's `submit`, passing StudentMainActivity and the chosen values as
 * key/value pairs.
 */
package com.mireto.common.fragment;

import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TestNjChild;
import com.mireto.teacher.entity.TestNjClass;

/**
 * Description : StuNJClassFragment 学生选择年级或班级, 设为默认班级后进入学生主页 <br/>
 */
public class StuNJClassFragment extends NJClassBaseFragment {
    // 选中的年级或班级; officeType 年级"2", 班级"3"
    private String checkId, checkName, officeType;

    @Override
    void initDatas() {
        // Forgets the previous choice whenever the list reloads, so submit cannot send an id from
        // data no longer shown.
        checkId = null;
        super.initDatas();
    }

    @Override
    void setClick() {
        // 单选: 一个年级或一个班级
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                // Clearing every grade and every class first leaves at most the clicked item
                // checked afterwards.
                for (TestNjClass grade : datas) {
                    grade.setCheck(false);
                    for (TestNjChild child : grade.getClasslist()) {
                        child.setCheck(false);
                    }
                }
                // A grade sets `officeType` to "2" and a class sets it to "3". Any other item type
                // leaves everything unchecked while keeping the earlier `checkId`.
                if (item instanceof TestNjClass) {
                    TestNjClass grade = (TestNjClass) item;
                    grade.setCheck(true);
                    checkId = grade.getId();
                    checkName = grade.getName();
                    officeType = "2";
                } else if (item instanceof TestNjChild) {
                    TestNjChild child = (TestNjChild) item;
                    child.setCheck(true);
                    checkId = child.getId();
                    checkName = child.getName();
                    officeType = "3";
                }
                // Re-sends the list so the adapter redraws the changed check marks.
                adapter.setDatas(datas);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty `checkId` means nothing has been picked since the last reload.
                if (TextUtils.isEmpty(checkId)) {
                    ToastUtil.showShortToast("请选择年级或班级");
                } else {
                    setDefaultClass();
                }
            }
        });
    }

    private void setDefaultClass() {
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
        params.put("classId", checkId);
        // `classId` is whatever was picked, so it holds a grade id when `officeType` is "2".
        submit("https://edu-app.example/api/user/student/defaultclass", params, StudentMainActivity.class,
                "DefaultClass", checkId, "MyClassName", checkName, "MyOfficeType", officeType);
    }
}
