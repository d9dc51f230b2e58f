/*
 * Walks the teacher through the steps of publishing an exam inside one container, one page at a
 * time. Every page works on the same ExamPublicEntity, rule list, tag id and check map held here,
 * reaching them through the getters and the TagChooseHost methods, so what one page sets is seen
 * by the next. switchFragment(int) creates each page on first use, hides the current one, and adds
 * or shows the target. The general page is the hub that back returns to. The two TagChooseFragment
 * and two ExamTypeFragment instances differ only by their newInstance flag and have separate tags,
 * so both of each pair can be in the manager at once.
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
import com.mireto.teacher.entity.ExamPublicEntity;
import com.mireto.teacher.entity.examModel.ExamRule;
import com.mireto.teacher.fragment.TagChooseFragment;
import com.mireto.teacher.fragment.exam.ExamPBFragment;
import com.mireto.teacher.fragment.exam.ExamPClassFragment;
import com.mireto.teacher.fragment.exam.ExamPRuleFragment;
import com.mireto.teacher.fragment.exam.ExamPreviewFragment;
import com.mireto.teacher.fragment.exam.ExamPublicGeneralFragment;
import com.mireto.teacher.fragment.exam.ExamQuestionChooseFragment;
import com.mireto.teacher.fragment.exam.ExamTypeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布考试 container (fragment = "ExamPublicGeneralFragment", started for result 12 by the exam list;
 * the form finishes it with result 102).
 * Pages: 1 发布考试, 2 考试类型, 3 出题范围 (自选题), 4 选择单元 (智能取题), 5 选择题目, 6 预览试卷,
 * 7 考试班级, 9 考试名称, 10 分数规则; switchPBFragment: 考试备注.
 */
public class ExamPublicCommonActivity extends BaseActivity implements TagChooseHost {
    private Fragment currentFragment;
    private ExamPublicGeneralFragment generalFragment;
    private ExamTypeFragment typeFragment;
    private TagChooseFragment rangeFragment;
    private TagChooseFragment unitFragment;
    private ExamQuestionChooseFragment questionChooseFragment;
    private ExamPreviewFragment previewFragment;
    private ExamPClassFragment classFragment;
    private ExamTypeFragment typeNameFragment;
    private ExamPRuleFragment ruleFragment;
    private ExamPBFragment pbFragment;

    /**
     * Created once with the activity and never replaced here, so pages can keep the reference.
     */
    private ExamPublicEntity examPublicEntity = new ExamPublicEntity();
    private List<ExamRule> rules = new ArrayList<>();
    /** tagId -> number of questions chosen under it */
    private HashMap checkMap = new HashMap();
    /**
     * Null until a page calls setTagId.
     */
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_common);
        // Any other name closes the screen without adding a page, leaving generalFragment and
        // currentFragment null.
        if (TextUtils.equals(getIntent().getStringExtra("fragment"), "ExamPublicGeneralFragment")) {
            generalFragment = new ExamPublicGeneralFragment();
            currentFragment = generalFragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.edu_content, generalFragment);
            ft.commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    //选择展示的页面
    public void switchFragment(int skipType) {
        // Null only when onCreate closed the screen; this guard also keeps case 1 from switching
        // to a null generalFragment.
        if (currentFragment == null) {
            return;
        }
        switch (skipType) {
            case 1://发布考试
                switchFragment(generalFragment, "A");
                break;
            case 2://考试类型
                if (typeFragment == null) {
                    // false builds the exam type page; case 9 builds a second instance with true
                    // for the exam name, under tag "I".
                    typeFragment = ExamTypeFragment.newInstance(false);
                }
                switchFragment(typeFragment, "B");
                break;
            case 3://出题范围
                if (rangeFragment == null) {
                    rangeFragment = TagChooseFragment.newInstance(false);
                }
                switchFragment(rangeFragment, "C");
                break;
            case 4://智能取题 选择单元
                if (unitFragment == null) {
                    unitFragment = TagChooseFragment.newInstance(true);
                }
                switchFragment(unitFragment, "D");
                break;
            case 5://选择题目
                if (questionChooseFragment == null) {
                    questionChooseFragment = new ExamQuestionChooseFragment();
                }
                switchFragment(questionChooseFragment, "E");
                break;
            case 6://预览试卷
                if (previewFragment == null) {
                    previewFragment = new ExamPreviewFragment();
                }
                switchFragment(previewFragment, "F");
                break;
            case 7://考试班级
                if (classFragment == null) {
                    classFragment = new ExamPClassFragment();
                }
                switchFragment(classFragment, "G");
                break;
            case 9://考试名称
                if (typeNameFragment == null) {
                    typeNameFragment = ExamTypeFragment.newInstance(true);
                }
                switchFragment(typeNameFragment, "I");
                break;
            case 10://分数规则
                if (ruleFragment == null) {
                    ruleFragment = new ExamPRuleFragment();
                }
                switchFragment(ruleFragment, "J");
                break;
        }
    }

    //考试备注
    public void switchPBFragment() {
        // The remarks page is reached only through this method, not through a number; it goes
        // through the same helper with tag "K".
        if (pbFragment == null) {
            pbFragment = new ExamPBFragment();
        }
        switchFragment(pbFragment, "K");
    }

    private void switchFragment(Fragment fragment, String tag) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs earlier commits first so that isAdded sees them; otherwise a page whose add is
        // still queued could be added twice. Returning to the general page takes the show branch,
        // because it entered by replace with no tag but isAdded is true.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            ft.hide(currentFragment).add(R.id.edu_content, fragment, tag).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The question picker and the preview page handle back themselves, and the hub closes
            // the screen. Every other page returns to page 1; for example, back on the rule page
            // shows the general page again.
            if (currentFragment instanceof ExamQuestionChooseFragment) {
                ((ExamQuestionChooseFragment) currentFragment).onKeyDown();
            } else if (currentFragment instanceof ExamPreviewFragment) {
                ((ExamPreviewFragment) currentFragment).onKeyDown();
            } else if (currentFragment == generalFragment) {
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

    public ExamPublicEntity getExamPublicEntity() {
        return examPublicEntity;
    }

    /**
     * Returns the live list, so changes made through it show up here; setRules swaps in a new list
     * for all later reads.
     */
    public List<ExamRule> getRules() {
        return rules;
    }

    public void setRules(List<ExamRule> rules) {
        this.rules = rules;
    }

    @Override
    public HashMap getCheckMap() {
        return checkMap;
    }

    public void setCheckMap(HashMap checkMap) {
        this.checkMap = checkMap;
    }

    @Override
    public HashMap<String, List<String>> getTagIds() {
        // Read from inside the exam entity, so changes made by the tag pages land in the entity
        // itself.
        return examPublicEntity.getEPTagIds();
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
        // Stored on the entity rather than in a field here.
        examPublicEntity.setEPSubject(subject);
    }
}
