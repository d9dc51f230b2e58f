/*
 * Hosts a composing screen with a picture tab and a video tab, each a fragment in a ViewPager. The
 * header's back button closes the screen and its publish button asks the fragment on the current
 * page to publish. Permission results and activity results come back here first and are passed on
 * to the matching fragment. Camera capture relies on call order: startCamera stores imageUri
 * before it launches the camera, and onActivityResult reads imageUri when request code 1 returns.
 * Video recording is started through goRecorde.
 */
package com.mireto.parent.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.adapter.FViewPagerAdapter;
import com.mireto.common.utils.ChenJingET;
import com.mireto.common.utils.FileUtils;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UriUtil;
import com.mireto.parent.fragment.PictrueFragment;
import com.mireto.parent.fragment.PublicVideoFragment;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @todo: 新鲜事的摄像頭
 */
public class SpaceGeralActivity extends BaseActivity {

    /**
     * Minimum gap in milliseconds between two accepted taps on the publish button.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;

    private TabLayout tabLayout;

    private FViewPagerAdapter reAdapter;

    private ViewPager viewPager;

    /**
     * Backing list shared with reAdapter. It is created empty, and initData fills it before the
     * adapter is attached, so index 0 (picture) and 1 (video) are also the page order the publish
     * button relies on.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private PictrueFragment imageFragment;

    private PublicVideoFragment videoFragment;

    /**
     * Filled from imageUri when the camera returns, then handed to the picture fragment as a
     * one-element path list.
     */
    public String imagePath;

    /**
     * Set by startCamera before the capture intent is launched and read back in onActivityResult
     * for request code 1. It is a file URI below Android N and a MediaStore content URI from N on.
     */
    public Uri imageUri;

    /**
     * 拍照获得图片文件
     */
    public File imageFile;

    private ImageView imv_back;

    private TextView tv_right, tv_bottom;

    private final int REQUEST_CODE_CHOOSE_IMAGE = 21;

    private final int REQUEST_CODE_CHOOSE_VIDEO = 22;

    /**
     * Tab icons: index 0 for the picture tab and 1 for the video tab, matching fragmentList.
     */
    private int[] images = {R.drawable.edu_camera_selector, R.drawable.edu_video_selector};

    /**
     * Time of the last publish tap that was let through; the starting value of 0 lets the first
     * tap pass.
     */
    private long lastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_space_geral);
        ChenJingET.assistActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_f_space_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_f_ass_title);
        tv_title.setText("新鲜事");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_f_ass_back);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_f_ass_right);
        tv_right.setText("发布");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_bottom = (TextView) findViewById(R.id.edu_f_tv_space);
        tabLayout = (TabLayout) findViewById(R.id.edu_f_space_tablayout);

        viewPager = (ViewPager) findViewById(R.id.edu_f_space_viewpager);
        reAdapter = new FViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        initData();

        setClick();
    }

    private void initData() {
        // Clearing first keeps the list at exactly two entries if initData runs again.
        fragmentList.clear();
        tabLayout.addTab(tabLayout.newTab().setIcon(images[0]), true);
        tabLayout.addTab(tabLayout.newTab().setIcon(images[1]), false);
        imageFragment = new PictrueFragment();
        fragmentList.add(imageFragment);
        videoFragment = new PublicVideoFragment();
        fragmentList.add(videoFragment);
        viewPager.setAdapter(reAdapter);
        // Posted so the margin change runs after setupWithViewPager below has rebuilt the tab
        // views. Changing them now would only touch views that are about to be replaced.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 5, 5);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager replaces the manually added tabs with tabs built from the adapter, so
        // the icons have to be set again here.
        tabLayout.getTabAt(0).setIcon(images[0]);
        tabLayout.getTabAt(1).setIcon(images[1]);
        ScreenUtil.initNavigationBar(mContext, tv_bottom);
    }

    /**
     * Reaches TabLayout's private mTabStrip field through reflection and gives every tab view an
     * equal share of the strip's width (width 0, weight 1). The given side margins are converted
     * from dip to pixels using the system display metrics. For example, 5 dip at density 2.0
     * becomes 10 px on each side.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFragment != null) {
                    imageFragment.hideInput();
                }
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come within FAST_CLICK_DELAY_TIME of the last accepted tap are
                // dropped. For example, a tap accepted at 0 ms is followed by one ignored at 1500
                // ms and one accepted at 2100 ms. Ignored taps don't move lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The page index picks which fragment publishes: 0 is the picture fragment and 1
                // is the video fragment, per the order of fragmentList.
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    if (imageFragment != null) {
                        imageFragment.hideInput();
                        imageFragment.publicImage();
                    }
                } else if (position == 1) {
                    if (videoFragment != null) {
                        videoFragment.hideInput();
                        videoFragment.publicVideo();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while a swipe is in progress, so the keyboard on both pages is
                // dismissed as soon as the user starts moving between them.
                if (imageFragment != null) {
                    imageFragment.hideInput();
                }
                if (videoFragment != null) {
                    videoFragment.hideInput();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (imageFragment != null) {
                    imageFragment.hideInput();
                }
                if (videoFragment != null) {
                    videoFragment.hideInput();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * @todo:权限的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code decides what resumes after a grant: 555 reopens the picture fragment's
        // popup, 666 the video fragment's popup, 777 starts video recording and 888 starts the
        // photo camera. A denial or an empty result array only shows a toast.
        if (requestCode == 555) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (imageFragment != null) {
                    imageFragment.showPopuwidow();
                }
            } else {
                ToastUtil.showShortToast("权限被禁止，无法发布图片！");
            }
        } else if (requestCode == 666) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (videoFragment != null) {
                    videoFragment.showPopuwidow();
                }
            } else {
                ToastUtil.showShortToast("权限被禁止，无法发布视频！");
            }
        } else if (requestCode == 777) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goRecorde();
            } else {
                ToastUtil.showShortToast("权限被禁止，无法拍摄视频！");
            }
        } else if (requestCode == 888) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ToastUtil.showShortToast("权限被禁止，无法拍摄照片！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE://选择照片回调
                if (resultCode == RESULT_OK) {
                    // Matisse returns the chosen paths. setFromCamera(false) tells the fragment
                    // that these paths came from the picker, not the camera.
                    List<String> filePath = Matisse.obtainPathResult(data);
                    if (imageFragment != null) {
                        imageFragment.addData(filePath);
                        imageFragment.setFromCamera(false);
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_VIDEO://选择视频回调
                if (resultCode == RESULT_OK) {
                    List<String> filePath = Matisse.obtainPathResult(data);
                    if (videoFragment != null) {
                        videoFragment.addData(filePath);
                    }
                }
                break;
            // Request code 1 is the one startCamera launches with, so imageUri should already be
            // set here.
            case 1://拍照回调
                try {
                    if (imageUri != null) {
                        imagePath = UriUtil.getPath(this, imageUri);
                        // The image is decoded only to confirm that the captured file can be read.
                        // The bitmap itself is not passed on; only imagePath is.
                        InputStream inputStream = getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        if (bitmap != null) {
                            if (imageFragment != null) {
                                List<String> filePath = new ArrayList<>();
                                filePath.add(imagePath);
                                imageFragment.addData(filePath);
                                imageFragment.setFromCamera(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving or decoding clears imageFile, and the fragment
                    // receives nothing.
                    imageFile = null;
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a full-screen 360 by 480 recording config with the time, frame-rate and bitrate
     * limits below. It then passes this config, together with SendSmallVideoActivity's class name,
     * to the recorder library.
     */
    public  void goRecorde() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(true)
                .smallVideoWidth(360)
                .smallVideoHeight(480)
                .recordTimeMax(6000)
                .recordTimeMin(1500)
                .maxFrameRate(20)
                .videoBitrate(600000)
                .captureThumbnailsTime(1)
                .build();
        MediaRecorderActivity.goSmallVideoRecorder(SpaceGeralActivity.this, SendSmallVideoActivity.class.getName(), config);
    }


    /**
     * Does nothing unless some app can handle the capture intent. A temporary file is created
     * first and the photo is directed there through EXTRA_OUTPUT. If the file is missing, a toast
     * is shown and no camera is launched.
     */
    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                imageFile = FileUtils.createTmpFile(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageFile != null && imageFile.exists()) {
                // Below Android N a plain file URI is passed. From N on, handing a file URI to
                // another app throws FileUriExposedException, so the file path is registered in
                // MediaStore and the returned content URI is passed instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 1);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 1);
                }
            } else {
                ToastUtil.showShortToast("照片不存在");
            }
        }
    }
}
