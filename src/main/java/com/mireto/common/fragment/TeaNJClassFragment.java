/*
 * Lets a teacher check any number of classes, grouped by grade, and submit them. A grade's check
 * mark mirrors its classes: toggling a grade sets all its classes, and toggling a class recomputes
 * every grade. Submit gathers checked classes in grade-then-class order, joins their ids, and
 * hands the first as the default class to the base class's `submit` together with
 * TeacherMainActivity.
 */
package com.mireto.common.fragment;

import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.TeacherMainActivity;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TestNjChild;
import com.mireto.teacher.entity.TestNjClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : TeaNJClassFragment 教师选择任教班级(多选), 提交后进入教师主页 <br/>
 */
public class TeaNJClassFragment extends NJClassBaseFragment {
    @Override
    void setClick() {
        // 多选: 点年级选中或取消其全部班级
        adapter.setCallBcak(new TextCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                if (item instanceof TestNjClass) {
                    TestNjClass grade = (TestNjClass) item;
                    // The grade's new state is copied to each of its classes, so a grade click
                    // selects or clears the whole grade.
                    grade.setCheck(!grade.isCheck());
                    for (TestNjChild child : grade.getClasslist()) {
                        child.setCheck(grade.isCheck());
                    }
                } else if (item instanceof TestNjChild) {
                    ((TestNjChild) item).setCheck(!((TestNjChild) item).isCheck());
                    // A grade counts as checked only if it has classes and all are checked. For
                    // example, classes [true, false] give false, and a grade with no classes stays
                    // unchecked.
                    for (TestNjClass grade : datas) {
                        boolean all = !grade.getClasslist().isEmpty();
                        for (TestNjChild child : grade.getClasslist()) {
                            all = all && child.isCheck();
                        }
                        grade.setCheck(all);
                    }
                }
                adapter.setDatas(datas);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collection follows list order, which decides the default class sent below.
                List<TestNjChild> checks = new ArrayList<>();
                for (TestNjClass grade : datas) {
                    for (TestNjChild child : grade.getClasslist()) {
                        if (child.isCheck()) {
                            checks.add(child);
                        }
                    }
                }
                if (checks.isEmpty()) {
                    ToastUtil.showShortToast("请选择班级");
                } else {
                    updateClass(checks);
                }
            }
        });
    }

    /**
     * 提交任教班级(ids以逗号分隔), 第一个班级为默认班级
     */
    private void updateClass(final List<TestNjChild> checks) {
        // The comma is added only once the builder holds text, so ids "a", "b", "c" join as
        // "a,b,c".
        StringBuilder ids = new StringBuilder();
        for (TestNjChild child : checks) {
            ids.append(ids.length() > 0 ? "," : "").append(child.getId());
        }
        HttpParams params = new HttpParams();
        params.put("teacherClassId", ids.toString());
        // The subject is sent as a fixed string, whatever classes were chosen.
        params.put("subjects", "语文");
        // `checks.get(0)` relies on the click handler having rejected an empty selection.
        submit("https://www.edu-platform.example/api/teacher/updateTeacherClasses", params, TeacherMainActivity.class,
                "DefaultClass", checks.get(0).getId(), "DefaultClassName", checks.get(0).getName());
    }
}
