/*
 * Finds document files in the device's external MediaStore file table by matching their paths
 * against six extensions, and shows them in a RecyclerView. initView builds the list with an
 * adapter whose loading flag is already on. initDatas then clears datas on a pool thread, fills it
 * through queryFiles and posts runnableUi, which hands the list to the adapter. The datas list is
 * shared between the worker that fills it and the adapter that displays it.
 */
package com.mireto.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
 * 本地材料-文档
 */
public class FileChildTxtFragment extends Fragment {
    private RecyclerView rv_manager;
    private Context mContext;
    private Activity act;
    private View view;
    private FileChildAdapter adapter;
    private List<SDFile> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Set before any rows exist, because the query finishes later on a background thread.
        adapter.setShowLoading(true);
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
                queryFiles();
                handler.post(runnableUi);
            }
        });
    }

    /**
     * Runs on the worker thread, called from initDatas, and appends one SDFile per matching row to
     * datas. It does not clear the list itself; initDatas clears it first.
     */
    private void queryFiles() {
        // Only the id, path and size columns are fetched. The selection repeats "DATA like ?" six
        // times joined by or, and each ? is bound in order to one searchKey pattern, so a path
        // such as /sdcard/a.pdf matches %.pdf. Each pattern must end the path, so
        // /sdcard/a.pdf.bak would not match. SQLite's LIKE ignores case for ASCII letters by
        // default, so a.PDF also matches.
        String[] cols = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE};
        //定义Sql语句中用到的查询参数
        String searchKey[] = new String[]{"%.txt",
                "%.doc",
                "%.docx",
                "%.ppt",
                "%.pdf",
                "%.xls"};
        //获取数据源Uri(表明在File表中查询)
        Uri generalUri = Uri.parse("content://media/external/file");
        //执行查询操作
        Cursor cursor = act.getContentResolver().query(generalUri, cols,
                MediaStore.Files.FileColumns.DATA + " like ?" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like ?" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like ?" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like ?" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like ?" + " or "
                        + MediaStore.Files.FileColumns.DATA + " like ?", searchKey, null);
        //判断结果是否不为空且数据源中还有结果
        if (cursor != null && cursor.moveToFirst()) {
            // 获取数据表的列索引值
            int idindex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row. An empty result never enters the loop.
            do {
                // 获取文件id
                String id = cursor.getString(idindex);
                // 获取文件路径
                String data = cursor.getString(dataindex);
                String dataSize = cursor.getString(sizeindex);
                // 从路径中截取文件名
                int start = data.lastIndexOf("/");
                // Keeps the text after the last slash: /sdcard/Download/a.pdf gives a.pdf. For a
                // path with no slash, lastIndexOf returns -1, so substring(0) keeps the whole
                // path.
                String dataName = data.substring(start + 1);
                // The constructor receives the size, the name and the full path, in that order.
                SDFile file = new SDFile(dataSize, dataName, data);
                datas.add(file);
            } while (cursor.moveToNext());
        }
        // This close is separate from the row check, so a cursor that has no rows is still
        // released.
        if (cursor != null) {
            cursor.close();
        }
    }

    Handler handler = new Handler();
    //构建Runnable对象，在runnable中更新界面
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            adapter.setDatas(datas);
        }
    };

}
