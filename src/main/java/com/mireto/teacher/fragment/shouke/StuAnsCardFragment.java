/*
 * Shows one homework as an answer card, lets the student photograph answers to type-3 questions,
 * and submits all answers. Loading runs onCreateView, initView, getData, dealData, then one
 * getResources call per type-3 question with saved answers, which fills that question's image
 * paths. The submit click gathers the type-3 image paths into filePath and uploads them, or goes
 * straight to wrapCardJson if there are none. onResEvent hands the upload results to wrapCardJson,
 * and TestConnect posts the answers. The datas list is shared with the adapter, and target carries
 * the question being photographed from the adapter callback through startCamera to
 * onActivityResult.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.UpLoadRes;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.FileUtils;
import com.mireto.common.utils.PermissionUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.common.utils.UriUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.parent.util.FileUpLoad;
import com.mireto.student.entity.EduResource;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.teacher.activity.StuSkActivity;
import com.mireto.teacher.adapter.StuAnsCardAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.SkAnswerChild;
import com.mireto.teacher.entity.SkAnswerModel;
import com.mireto.teacher.entity.StudentAnswerInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StuAnsCardFragment extends Fragment {
	private View view;
	private Context mContext;
	/**
	 * The adapter receives this same list instance in initView, so dealData clears and refills it
	 * in place instead of replacing it.
	 */
	private List<QuestionModel> datas = new ArrayList<>();
	private RecyclerView rv_list;
	private StuAnsCardAdapter adpater;
	private SmartRefreshLayout refresh;
	private StuSkActivity act;
	private String hid;
	private TextView tv_right;
	/**
	 * Below 2 the homework can still be submitted; the same threshold sets the button label in
	 * dealData and gates the submit click.
	 */
	private int status;//作业状态
	public File imageFile;
	/**
	 * Written by startCamera and read back in onActivityResult for request code 1.
	 */
	public Uri imageUri;
	/**
	 * Question that the next photo belongs to; set by the adapter's camera callback before the
	 * camera starts.
	 */
	private QuestionModel target;
	/**
	 * Image paths gathered by the last submit click; deleted after a successful commit and again
	 * in onDestroy.
	 */
	private List<String> filePath = new ArrayList<>();


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast fails with ClassCastException if the host activity is not a StuSkActivity.
		act = (StuSkActivity) getActivity();
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// The inflated view is cached, so initView, including the EventBus registration and the
		// first load, runs once per fragment instance even if the view is requested again.
		if (view == null) {
			view = inflater.inflate(R.layout.edu_f_sk_ans_card, container, false);
			initView();
		}
		return view;
	}


	/**
	 * Runs once the upload of the collected photo paths finishes. The flat result list is cut back
	 * onto the type-3 questions in the same order the submit click collected them; the local
	 * photos are deleted once the commit succeeds.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onResEvent(ResListEvent event) {
		List<UpLoadRes> resList = event.getResList();
		// Cursor into the flat result list. Example: question A with 2 paths takes results [0,2)
		// and question B with 1 path takes [2,3).
		int i = 0;
		for (QuestionModel child : datas) {
			// This walk must visit datas in the same order as the submit click, or results would
			// be attached to the wrong questions.
			if (child.getType() == 3) {
				if (child.getImagePaths() != null) {
					int size = child.getImagePaths().size();
					int j = i + size;
					// Clamps the end when fewer results came back than paths were sent. If the
					// cursor itself passes the list size, subList throws, the catch reports
					// failure, and the commit is skipped.
					if (j > resList.size()) {
						j = resList.size();
					}
					try {
						List<UpLoadRes> list = resList.subList(i, j);
						child.setResIds(list);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShortToast("提交作业失败");
						EloadingDialog.cancle();
						return;
					}
					i += size;
				}
			}
		}
		// Reached only when every slice succeeded.
		wrapCardJson();
	}

	private void initView() {
		refresh = view.findViewById(R.id.edu_f_smart_refresh);
		refresh.setEnableLoadmore(false);

		rv_list = view.findViewById(R.id.edu_f_rv_sk_general);
		rv_list.setLayoutManager(new LinearLayoutManager(mContext));
		adpater = new StuAnsCardAdapter(mContext, datas);
		rv_list.setAdapter(adpater);

		tv_right = view.findViewById(R.id.edu_f_stu_hw_tv_right);

		hid = act.getHid();
		// Balanced by the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		getData();
		setClick();

	}

	/**
	 * 获取题目列表
	 */
	private void getData() {
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
		} else {
			String url = "https://www.school-platform.example/api/homework/getStudentHomework?hid=" + hid + "&sid=" + SharedPreferencesUtil.getString(mContext, "userId");
			OkGo.<String>get(url).cacheKey("QuestionGeneralFragment_questionList" + SharedPreferencesUtil.getString(mContext, "userId"))
					.cacheMode(CacheMode.NO_CACHE)
					.execute(new EduCallback<String>() {
						@Override
						public void onSuccess(Response<String> response) {
							String json = response.body();
							// checkError returns true on a failed response, and then nothing is
							// updated.
							boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
							if (!error) {
								try {
									StudentAnswerInfo info = Convert.fromJson(json, StudentAnswerInfo.class);
									if (info != null) {
										// Stored before dealData, which reads it to choose the
										// button label.
										status = info.getStatus();
										dealData(info);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}

					});
		}
	}

	private void dealData(StudentAnswerInfo info) {
		// Cleared first, so an empty or missing question list leaves the card empty while the
		// label and adapter are still updated.
		datas.clear();
		List<QuestionModel> list = info.getQaListPage().getList();
		if (list != null && list.size() > 0) {
			datas.addAll(list);
			for (QuestionModel e : datas) {
				List<AnswerItem> items = e.getAnswerItemVoList();
				for (AnswerItem child : items) {
					// Copies the question's type onto each of its options so every option carries
					// it.
					child.setType(e.getType());
				}
				//题目类型
				if (e.getType() == 3) {
					List<StuAnswerItem> answerItems = e.getStudentAnswerItems();
					if (answerItems != null) {
						// Joins the saved resource ids. Ids 5 and 7 give "5,7," and then "5,7"
						// after the trailing comma is cut. An empty answer list leaves "" and
						// still makes the request.
						String resIds = "";
						for (StuAnswerItem answerItem : answerItems) {
							resIds += answerItem.getAnswerResourceId() + ",";
						}
						if (!TextUtils.isEmpty(resIds)) {
							resIds = resIds.substring(0, resIds.length() - 1);
						}
						// One asynchronous request per type-3 question. Each response updates only
						// its own model.
						getResources(resIds, e);
					}
				}
			}
		}
		if (status < 2) {
			tv_right.setText("提交");
		} else {
			tv_right.setText("已提交");
		}
		adpater.setStatus(status);
		adpater.setDatas(datas);
	}


	private void getResources(final String resIds, final QuestionModel model) {
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
		} else {
			String url = "https://www.school-platform.example/resource/resourceController/getResourcesDetailInfo?ids=" + resIds + "&userId=" + SharedPreferencesUtil.getString(mContext, "userId");
			OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
				@Override
				public void onSuccess(Response<String> response) {
					String json = response.body();
					boolean error = ConnectUtil.checkError(mContext, json, false);
					if (!error) {
						List<EduResource> resList = Convert.jsonToList(json, EduResource[].class);
						if (resList != null && !resList.isEmpty()) {
							List<String> urls = new ArrayList<>();
							// For several ids the URLs come from UpLoadUtil.sortResList, which is
							// given the requested id string. A single id takes the first result's
							// full path.
							if (resIds.contains(",")) {
								urls = UpLoadUtil.sortResList(resIds, resList);
							}else {
								urls.add(resList.get(0).getFullPath());
							}
							// These paths are the same list the submit click gathers for upload.
							model.setImagePaths(urls);
							if (adpater != null) {
								adpater.notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
	}


	private void setClick() {
		refresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Pull-to-refresh reloads nothing. It only closes the indicator after 1000 ms.
				refreshlayout.finishRefresh(1000);
			}
		});

		adpater.setCallBack(new PopCallBack() {
			@Override
			public void onSuccess() {
				tv_right.setVisibility(View.VISIBLE);
			}
		});

		adpater.setCameraCallBack(new TextCallBackListener() {
			@Override
			public void onSuccess(Object o) {
				if (o instanceof QuestionModel) {
					target = (QuestionModel) o;
					// When this returns true the camera starts at once. Otherwise code 777 is
					// matched in onRequestPermissionsResult, which starts the camera once the
					// permission is granted.
					if (PermissionUtil.requestCameraPermissions(act, 777)) {
						startCamera();
					}
				}
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (status < 2) {
					EloadingDialog.ShowDialog(mContext, true);
					// Cleared so repeated taps do not pile up duplicate paths.
					filePath.clear();
					for (QuestionModel child : datas) {
						if (child.getType() == 3) {
							if (child.getImagePaths() != null) {
								filePath.addAll(child.getImagePaths());
							}
						}
					}
					if (!filePath.isEmpty()) {
						// The flow continues in onResEvent.
						FileUpLoad.uploadStringFiles(mContext, filePath);
					} else {
						//构造答题卡json
						wrapCardJson();
					}
				}
			}
		});
	}

	private void wrapCardJson() {
		List<SkAnswerModel> newList = new ArrayList<>();
		for (QuestionModel child : datas) {
			int type = child.getType();
			List<SkAnswerChild> checkAn = new ArrayList<>();//存放学生答案的列表
			if (type != 3) {
				List<AnswerItem> items = child.getAnswerItemVoList();
				for (AnswerItem item : items) {
					// The non-short-circuit | evaluates both sides. For type 2 every option is
					// sent, and for other non-photo types only options with isCheck set are sent.
					if (type == 2 | item.isCheck()) {
						SkAnswerChild da = new SkAnswerChild(item.getId(), item.getItemIndex(), item.getItemContent());
						checkAn.add(da);
					}
				}
			} else {
				List<UpLoadRes> resIds = child.getResIds();
				// Photo answers are numbered from 1 in upload order; three results become indices
				// 1, 2 and 3.
				int i = 1;
				if (resIds != null) {
					for (UpLoadRes res : resIds) {
						SkAnswerChild da = new SkAnswerChild("", i, "", res.getId());
						checkAn.add(da);
						i++;
					}
				}
			}
			// Every question gets an entry, even when its answer list is empty.
			SkAnswerModel model = new SkAnswerModel(child.getqId(), checkAn);
			newList.add(model);
		}
		// HTML escaping is turned off so characters such as < and = in option content go out
		// unchanged.
		Gson gs = new GsonBuilder().disableHtmlEscaping().create();
		String objStr = gs.toJson(newList);
		TestConnect(objStr);
	}

	private void TestConnect(String objStr) {
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
			// Each early exit cancels the loading dialog that the submit click opened.
			EloadingDialog.cancle();
		} else {
			if (TextUtils.isEmpty(act.getHid())) {
				EloadingDialog.cancle();
				return;
			}
			if (TextUtils.isEmpty(objStr)) {
				EloadingDialog.cancle();
				return;
			}
			HttpParams params = new HttpParams();
			params.put("hid", act.getHid());
			params.put("answers", objStr);
			OkGo.<String>post("https://www.school-platform.example/api/homework/commitQuestions").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
				@Override
				public void onSuccess(Response<String> response) {
					String json = response.body();
					boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
					if (error) {
						EloadingDialog.cancle();
					} else {
						StudentAnswerInfo info = Convert.fromJson(json, StudentAnswerInfo.class);
						ToastUtil.showShortToast("提交作业成功");
						// After a successful commit, a command carrying the homework id is pushed
						// to the classroom channel on SpaceUtil.classRoomId.
						Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "commitHomework");
						Remarks remarks = new Remarks();
						remarks.setHomeworkId(act.getHid());
						command.setRemarks(remarks);
						EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
						Gson gs = new GsonBuilder().disableHtmlEscaping().create();
						String objStr = gs.toJson(echoModel);
						SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
						// Local photo files are removed only after the server has accepted the
						// answers.
						for (String path : filePath) {
							FileUtils.deletePic(mContext, path);
						}
						EloadingDialog.cancle();
						// Hands control to the activity's fragment at index 1.
						act.switchFragment(1);
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					ToastUtil.showShortToast("提交作业失败");
					EloadingDialog.cancle();
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 777 is the request code passed to requestCameraPermissions in setClick.
		if (requestCode == 777) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCamera();
			} else {
				ToastUtil.showShortToast("权限被禁止，无法拍摄照片！");
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1 is the capture started in startCamera.
			case 1:
				try {
					if (imageUri != null) {
						String imagePath = UriUtil.getPath(mContext, imageUri);
						InputStream in = act.getContentResolver().openInputStream(imageUri);
						Bitmap bitmap;
						try {
							// The decoded bitmap only confirms the capture is readable. A null
							// result, such as from an empty file, appends nothing.
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null) {
								in.close();
							}
						}
						if (bitmap != null) {
							List<String> list = target.getImagePaths();
							// Creates the list on the first photo for this question.
							if (list == null) {
								list = new ArrayList<>();
							}
							list.add(imagePath);
							target.setImagePaths(list);
							adpater.setDatas(datas);
						}
					}
				} catch (Exception e) {
					// On failure the pending file reference is dropped.
					imageFile = null;
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 拍照
	 */
	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle the capture intent, nothing happens and no message is shown.
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			try {
				imageFile = FileUtils.createTmpFile(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (imageFile != null && imageFile.exists()) {
				// Before Android N a file Uri can be handed to the camera app. From N on that
				// throws FileUriExposedException, so a MediaStore entry whose DATA column points
				// at the temp file supplies a content Uri instead.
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

	public void refreshData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		//删除拍摄的图片
		if(!filePath.isEmpty()){
			for (String path : filePath) {
				FileUtils.deletePic(mContext,path);
			}
		}
	}
}
