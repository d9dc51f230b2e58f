/*
 * Hosts the steps of assigning homework in one container, showing one page at a time. The pages
 * share the AssignmentModel, check map, current tag id and class id held here, using getters,
 * setters and the TagChooseHost methods. switchFragment(int) builds a page on first use, hides the
 * current one, and adds or shows the target. Back returns to the assignment page, unless the
 * question page or the member page handles it itself.
 */
package com.mireto.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.teacher.callback.TagChooseHost;
import com.mireto.teacher.entity.AssignmentModel;
import com.mireto.teacher.fragment.AssignmentFragment;
import com.mireto.teacher.fragment.ClassChooseFragment;
import com.mireto.teacher.fragment.ClassMembersFragment;
import com.mireto.teacher.fragment.QuestionChooseFragment;
import com.mireto.teacher.fragment.TagChooseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 布置作业 container (fragment = "AssignmentFragment", started for result 12 by the homework list;
 * the page finishes it with result 103).
 * Pages: 1 布置作业, 2 出题范围 (by questions), 3 选择单元, 4 班级成员, 5 选择题目, 6 选择班级.
 */
public class HomeWorkCommonActivity extends BaseActivity implements TagChooseHost {
    private Fragment currentFragment;
    private AssignmentFragment assignmentFragment;
    private TagChooseFragment rangeChooseFragment;
    private TagChooseFragment unitChooseFragment;
    private ClassMembersFragment classMembersFragment;
    private QuestionChooseFragment questionChooseFragment;
    private ClassChooseFragment classChooseFragment;

    /**
     * Made once with the activity and never swapped here, so pages may keep the reference.
     */
    private AssignmentModel assignmentModel = new AssignmentModel();
    /**
     * Raw on purpose: AssignmentFragment resets it with a HashMap<String, List<String>>, the question
     * picker puts a count per tag into it.
     */
    private HashMap checkMap = new HashMap();
    private String tagId;//当前选择题目的章节
    private String classId;//查看成员的班级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        // Any other name closes the screen with no page added, so currentFragment stays null and
        // switchFragment does nothing.
        if (TextUtils.equals(getIntent().getStringExtra("fragment"), "AssignmentFragment")) {
            assignmentFragment = new AssignmentFragment();
            currentFragment = assignmentFragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.edu_content, assignmentFragment);
            ft.commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        if (currentFragment == null) {
            return;
        }
        switch (skipType) {
            case 1://布置作业
                switchFragment(assignmentFragment, "A");
                break;
            case 2://出题范围
                if (rangeChooseFragment == null) {
                    // false and true give the range and unit pickers, which are kept as separate
                    // instances under tags "B" and "C".
                    rangeChooseFragment = TagChooseFragment.newInstance(false);
                }
                switchFragment(rangeChooseFragment, "B");
                break;
            case 3://选择单元
                if (unitChooseFragment == null) {
                    unitChooseFragment = TagChooseFragment.newInstance(true);
                }
                switchFragment(unitChooseFragment, "C");
                break;
            case 4://班级成员
                if (classMembersFragment == null) {
                    classMembersFragment = new ClassMembersFragment();
                }
                switchFragment(classMembersFragment, "D");
                break;
            case 5://选择题目
                if (questionChooseFragment == null) {
                    questionChooseFragment = new QuestionChooseFragment();
                }
                switchFragment(questionChooseFragment, "E");
                break;
            case 6://选择班级
                if (classChooseFragment == null) {
                    classChooseFragment = new ClassChooseFragment();
                }
                switchFragment(classChooseFragment, "F");
                break;
        }
    }

    private void switchFragment(Fragment fragment, String tag) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs earlier commits first so that isAdded is current; otherwise a page added by a
        // pending commit could be added again. The assignment page entered by replace with no tag
        // and is found through isAdded.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        // Saved so that the next switch hides this page and back can test which page is on screen.
        currentFragment = fragment;
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The question and member pages handle back themselves. From the assignment page, back
            // closes the screen; from the range, unit or class pages, it shows page 1 again.
            if (currentFragment instanceof QuestionChooseFragment) {
                ((QuestionChooseFragment) currentFragment).onKeyDown();
            } else if (currentFragment instanceof ClassMembersFragment) {
                ((ClassMembersFragment) currentFragment).onKeyDown();
            } else if (currentFragment == assignmentFragment) {
                finish();
            } else {
                switchFragment(1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is checked for null, then released along with the screen.
        if (InstancePlayer.getInstance() != null) {
            InstancePlayer.getInstance().release();
        }
    }

    public AssignmentModel getAssignmentModel() {
        return assignmentModel;
    }

    @Override
    public HashMap getCheckMap() {
        return checkMap;
    }

    public void setCheckMap(HashMap checkMap) {
        // Replaces the map; pages that kept the old one will not see later writes to the new one.
        this.checkMap = checkMap;
    }

    @Override
    public HashMap<String, List<String>> getTagIds() {
        // Read from the model, so the tag pages change the model's own map.
        return assignmentModel.getTagIds();
    }

    public String getTagId() {
        return tagId;
    }

    @Override
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public void setSubject(String subject) {
        // Written into the model, not held here.
        assignmentModel.setSubject(subject);
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        // Stays null until a page sets it.
        this.classId = classId;
    }
}
