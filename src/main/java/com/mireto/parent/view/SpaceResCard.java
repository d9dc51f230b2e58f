/*
 * Compound vertical layout that renders a post's attachments as a single image, a grid of images,
 * a video thumbnail with a play icon, or nothing for text-only posts. initDatas picks the case
 * from the model's picture and video id strings and sizes the image views from a caller-supplied
 * base width. It hooks taps to open the picture viewer activity at the tapped index or to start
 * fullscreen video playback. The grid's column count comes from screen orientation and device
 * type.
 */
package com.mireto.parent.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.adapter.GridRecyclerAdapter;
import com.mireto.parent.entity.SpaceResModel;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AppendRes;
import com.mireto.teacher.fragment.MyJzvdStd;

import java.util.ArrayList;
import java.util.List;

public class SpaceResCard extends LinearLayout{
	
	private LayoutInflater inflater;
	private View contentView;
	private RecyclerView gridView;
	private RelativeLayout rl_image;
	private ImageView picture,imv_play;
	private Context mContext;
	/**
	 * Base width in pixels from the last initDatas call; 0 means the layout's own sizes are kept.
	 */
	private int rawWidth;
	
	
	public SpaceResCard(Context context) {
		this(context,null);
	}
	public SpaceResCard(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SpaceResCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}
    private void initView(){
    	inflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout's views directly inside the card.
        contentView = inflater.inflate(R.layout.edu_v_space_res_card,this);
        gridView = (RecyclerView)contentView.findViewById(R.id.edu_f_show_gridview);
        rl_image = (RelativeLayout)contentView.findViewById(R.id.edu_f_ll_show_image);
        picture  = (ImageView) contentView.findViewById(R.id.edu_f_space_image);
        imv_play = (ImageView)contentView.findViewById(R.id.edu_f_space_video_play);
    }
	
	public void initDatas(final SpaceResModel entity,int rawWidth){
		if(entity==null){
			return;
		}	
		this.rawWidth = rawWidth;
		initWidth();
		// A non-empty picture id string takes priority over videos; a string without a comma is
		// treated as one image, so "12" goes to the single view and "12,13" to the grid.
		if(!TextUtils.isEmpty(entity.getPictureIds())){//单张和多张图
		    imv_play.setVisibility(View.GONE);
			if (!entity.getPictureIds().contains(",") ) {
				gridView.setVisibility(View.GONE);
				rl_image.setVisibility(View.VISIBLE);
				// Without URLs the single view shows a centered placeholder on a tinted background
				// and gets no click handler.
				if(entity.getUrls()!=null && !entity.getUrls().isEmpty()){
					
					picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			         GlideLoadUtils.getInstance().glideLoad(mContext, entity.getUrls().get(0).toString(),picture,R.mipmap.edu_image_holder);
			         
			         picture.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();	
							intent.setClass(mContext, SpaceCommonActivity.class);
							intent.putExtra("fragment", "SpacePictureFragment");
							// The viewer receives the full URL list and a starting index, here 0
							// because only the first URL is shown.
							intent.putStringArrayListExtra("urlList", entity.getUrls());
							intent.putExtra("position", 0);
							mContext.startActivity(intent);							
						}
					});
				}else{
					picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					picture.setImageResource(R.mipmap.edu_image_holder);
					picture.setBackgroundColor(ContextCompat.getColor(mContext, R.color.subPictureBg));
				}
				
			} else {
				String [] pics = entity.getPictureIds().split(",");
				gridView.setVisibility(View.VISIBLE);
				rl_image.setVisibility(View.GONE);
				
				if(entity.getUrls()!=null && !entity.getUrls().isEmpty()){
					final GridRecyclerAdapter imageAdapter = new GridRecyclerAdapter(mContext,entity.getUrls());
					initGridView(gridView);
					gridView.setVisibility(View.VISIBLE);
					if(rawWidth!=0){						
						imageAdapter.setRawWidth(rawWidth);
					}
					gridView.setAdapter(imageAdapter);
					imageAdapter.setCallback(new TextCallBackListener() {
					 	
						@Override
						public void onSuccess(Object o) {
							// The adapter reports the tapped cell as an Integer; any other object
							// is ignored.
							if(o instanceof Integer){
								int position = (int)o;								
								Intent intent = new Intent();	
								intent.setClass(mContext, SpaceCommonActivity.class);
								intent.putExtra("fragment", "SpacePictureFragment");
								intent.putStringArrayListExtra("urlList", entity.getUrls());
								intent.putExtra("position", position);
								mContext.startActivity(intent);
							}
						}
					});
				}else{
					// Without URLs the grid still shows one placeholder cell per comma-separated
					// id, so "1,2,3" yields three cells; String.split drops trailing empty pieces,
					// so "1,2," yields two.
					List<String> places = new ArrayList<>();
					 for(int i=0; i<pics.length; i++){
				            places.add("placeholder");
				        }
					 final GridRecyclerAdapter imageAdapter = new GridRecyclerAdapter(mContext,places);
					gridView.setLayoutManager(new GridLayoutManager(mContext, 3));
					gridView.setVisibility(View.VISIBLE);
					if(rawWidth!=0){						
						imageAdapter.setRawWidth(rawWidth);
					}
					initGridView(gridView);
					gridView.setAdapter(imageAdapter);
				}				
			}
		}else if(!TextUtils.isEmpty(entity.getVideoIds())){//视频
			gridView.setVisibility(View.GONE);
			rl_image.setVisibility(View.VISIBLE);
			imv_play.setVisibility(View.VISIBLE);
			// Only the first video is shown: its thumbnail loads into the picture view and a tap
			// plays its URL fullscreen, with any exception from the player only printed.
			if(!entity.getVideoList().isEmpty()){
				picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final AppendRes child = entity.getVideoList().get(0);
				if (child != null ) {					
					GlideLoadUtils.getInstance().glideLoad(mContext,child.getThumbUrl(),picture,R.mipmap.edu_image_holder);	
					picture.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							  try {
								  MyJzvdStd.startFullscreenDirectly(mContext, MyJzvdStd.class, child.getUrl(), "");
							  } catch (Exception e) {
								  e.printStackTrace();
							  }
						}
					});
				
				}
			}else{
				// With a video id but an empty video list, the whole image area and the play icon
				// are hidden.
				rl_image.setVisibility(View.GONE);
				imv_play.setVisibility(View.GONE);
			}
			
		}else{//文字
			gridView.setVisibility(View.GONE);
			rl_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Scales the square picture to 1.5 times and the play icon to 0.45 times the base width, so a
	 * base of 200 gives a 300 by 300 picture and a 90 by 90 icon.
	 */
	private void initWidth(){
		if(rawWidth!=0){
			ViewGroup.LayoutParams param = picture.getLayoutParams();
			param.width = (int) (rawWidth * 1.5);
			param.height = (int) (rawWidth * 1.5);
			picture.setLayoutParams(param);
			
			ViewGroup.LayoutParams param2 = imv_play.getLayoutParams();
			param2.width = (int) (rawWidth * 0.45);
			param2.height = (int) (rawWidth * 0.45);
			imv_play.setLayoutParams(param2);
		}
	}
	
	private void initGridView(RecyclerView gridview) {
		if (mContext != null) {
			// Portrait phones get a three-column grid; landscape or tablet-only devices get five
			// columns.
			if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
				if (gridview != null) {
					gridview.setLayoutManager(new GridLayoutManager(mContext, 3));
				}
			} else {
				if (gridview != null) {
					gridview.setLayoutManager(new GridLayoutManager(mContext, 5));
				}
			}
		}
	}
	
	
}
