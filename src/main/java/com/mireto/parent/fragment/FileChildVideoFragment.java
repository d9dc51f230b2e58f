/*
 * Lists the device's external videos in a RecyclerView by querying the MediaStore video table on a
 * pool thread and posting the result back through a Handler. initView wires the list and adapter
 * once. initDatas refills the fragment-owned datas list in the background, and runnableUi passes
 * that same list to the adapter.
 */
package com.mireto.parent.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.R;
import com.mireto.common.utils.ThreadPoolProxyFactory;
import com.mireto.common.view.NormalDecoration;
import com.mireto.parent.adapter.FileChildAdapter;
import com.mireto.parent.entity.SDFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地材料-视频
 */
public class FileChildVideoFragment extends Fragment {
    private RecyclerView rv_manager;
    private Context mContext;
    private Activity act;
    private View view;
    private FileChildAdapter adapter;
    /**
     * Shared with the adapter from the moment the adapter is built. The worker clears it before
     * each refill.
     */
    private List<SDFile> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching view means initView, and the query it starts, runs only once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        rv_manager = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        rv_manager.setLayoutManager(new LinearLayoutManager(act));
        rv_manager.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.small_line_bg), (int) act.getResources().getDimension(R.dimen.one)));
        adapter = new FileChildAdapter(mContext, datas);
        rv_manager.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void setClick() {

    }

    private void initDatas() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                ContentResolver contentResolver = act.getContentResolver();
                // A null projection returns every column of the video table; only the display name
                // and the path are read below.
                Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // The path blob loses its final byte before being decoded with the platform
                    // charset, and each row becomes a name-and-path SDFile.
                    datas.add(new SDFile(name, new String(data, 0, data.length - 1)));
                }
                cursor.close();
                // The adapter update is posted rather than made here, because this code runs on a
                // pool thread.
                handler.post(runnableUi);
            }
        });
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, which is where runnableUi
     * runs.
     */
    Handler handler = new Handler();
    //构建Runnable对象，在runnable中更新界面
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            adapter.setDatas(datas);
        }
    };

}
