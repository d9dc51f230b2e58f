/*
 * Launch-process listener for the chivox evaluation engine. Its record-start, volume, result and
 * error callbacks take no action; it only keeps the tag string passed to its constructor and
 * returns it from getTag.
 */
package com.mireto.teacher.callback;

import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public class MyLaunchProcessListener implements OnLaunchProcessListener {
	
	private String tag;
	
	public MyLaunchProcessListener(String tag){
		this.tag = tag;
	}

	@Override
	public void onBeforeLaunch(long lReqIndex) {
		// 录音开始
	}

	@Override
	public void onRealTimeVolume(double value) {
		// 录音振幅
	}

	@Override
	public void onAfterLaunch(int value, JsonResult oResult, RecordFile oRecord) {
		// 评分结果

	}

	@Override
	public void onError(int frameCode, ErrorCode.ErrorMsg msg) {
		// 评测失败
		
	}
	
	public String getTag() {
		return tag;
	}

}
