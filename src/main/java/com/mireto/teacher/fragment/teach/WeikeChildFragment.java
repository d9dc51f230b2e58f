/*
 * Shows one subject's entries as a grid and opens TeachActivity when one is tapped. WeiKeFragment
 * calls setDatas right after construction, which fills datas and picks the icon resource res.
 * initView passes both to GridWeiKeAdapter, so setDatas must run before the view is created for
 * the icon to apply.
 */
package com.mireto.teacher.fragment.teach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.R;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.adapter.GridWeiKeAdapter;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.WeiKeChild;
import com.mireto.teacher.entity.WeiKeModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class WeikeChildFragment extends Fragment {
    private Context mContext;
    private Activity act;
    private View view;
    private RecyclerView rv_weike;
    private GridWeiKeAdapter adapter;
    /**
     * Filled in place by setDatas and handed to the adapter in initView.
     */
    private List<WeiKeChild> datas=new ArrayList<>();
    /**
     * Stays 0 until setDatas chooses an icon, and is read only once, when the adapter is built.
     */
    private int res;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
        act=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view avoids rebuilding the adapter when the pager recreates this
        // page's view.
        if (view==null){
            view=inflater.inflate(R.layout.edu_f_weike_child,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        rv_weike= (RecyclerView) view.findViewById(R.id.edu_f_weike_list);
        adapter=new GridWeiKeAdapter(mContext,datas,res);
        initGridView(rv_weike);
        rv_weike.setAdapter(adapter);
        setClick();
    }


    private void initGridView(RecyclerView mGridView){
        if (mContext==null){
            return;
        }
        // Uses 2 columns on a phone in portrait and 5 in landscape or on a tablet.
        if (ScreenUtil.isPortrait(mContext)&&!ScreenUtil.isPadOnly(mContext)) {
            //纵屏幕，手机
            if (mGridView!=null){
                mGridView.setLayoutManager(new GridLayoutManager(mContext,2));
            }
        } else {
            //横屏幕，平板
            if (mGridView != null) {
                mGridView.setLayoutManager(new GridLayoutManager(mContext, 5));
            }
        }
    }

    private void setClick() {
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof WeiKeChild){
                    WeiKeChild child= (WeiKeChild) o;
                    String bookId=child.getId();
                    String xueke=child.getXueke();
                    String nj=child.getNianji();
                    Intent intent=new Intent(mContext,TeachActivity.class);
                    // An item with neither subject nor grade opens TeachExpandFragment with its id
                    // as attrId. Otherwise, TeachWYTFragment gets both strings.
                    if (TextUtils.isEmpty(xueke)&TextUtils.isEmpty(nj)){
                        intent.putExtra("fragment","TeachExpandFragment");
                        intent.putExtra("attrId",bookId);
                    }else {
                        intent.putExtra("fragment","TeachWYTFragment");
                        intent.putExtra("xueke",xueke);
                        intent.putExtra("nianji",nj);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies the model's children, and a null list leaves the grid empty. The switch then picks an
     * icon by subject name, using the default icon for any unlisted name.
     */
    public void setDatas(WeiKeModel model) {
        datas.clear();
        if (model.getList()!=null){
            datas.addAll(model.getList());
        }
        switch (model.getSubjectName()){
            case "语文":
                res=R.mipmap.edu_weike_yuwen;
                break;
            case "数学":
                res=R.mipmap.edu_weike_math;
                break;
            case "英语":
                res=R.mipmap.edu_weike_english;
                break;
            case "地理":
                res=R.mipmap.edu_weike_dili;
                break;
            case "物理":
                res=R.mipmap.edu_weike_wuli;
                break;
            case "化学":
                res=R.mipmap.edu_weike_huaxue;
                break;
            case "历史":
                res=R.mipmap.edu_weike_lishi;
                break;
            case "生物":
                res=R.mipmap.edu_weike_shengwu;
                break;
            case "科学":
                res=R.mipmap.edu_weike_kexue;
                break;
            default:
                res=R.mipmap.edu_weike_default;
                break;
        }
    }
}
