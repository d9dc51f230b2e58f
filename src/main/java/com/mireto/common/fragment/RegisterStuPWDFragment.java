/*
 * Runs a student screen in two modes: with flag 0 the user types an existing account number to
 * join a class, and with flag 1 a new account is registered first and then joined to the class. A
 * tap on save checks the form, disables the button and starts a chain of OkGo requests: optional
 * registration, class binding, a password-grant token request, then a profile request that stores
 * user details and opens the role's main screen. The fields flag, bxbid and bindflag carry state
 * between these asynchronous callbacks. Each failure before the bind succeeds re-enables the
 * button.
 */
package com.mireto.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.activity.RegisterActivity;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.RegisterResult;
import com.mireto.common.model.RegisterStuModel;
import com.mireto.common.utils.AESCipher;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.ParentMainActivity;
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TokenCallback;
import com.mireto.teacher.model.LoginUserModel;
import com.mireto.teacher.model.TokenModel;

public class RegisterStuPWDFragment extends Fragment {
	private Context mContext;
	private RegisterActivity act;
	private View view;
	private ImageView imv_back;
	private TextView tv_title;
	private Button btn_save;
	private EditText et_id, et_classId, et_pwd, et_reason, et_pwds;
	private LinearLayout ll_pwd,ll_id, ll_pwds;
	
	/**
	 * Mode read by initDatas, applyCode, bindClass and getToken: 0 joins a class with an existing
	 * account, 1 registers first. Any other value changes no layout and sends no request.
	 */
	private int flag = 0;
	/**
	 * Becomes true only after the bind request returns status 200. From then on, token failures no
	 * longer re-enable the save button, and a token success goes on to loginUser.
	 */
	private boolean bindflag = false;
	/**
	 * Account number sent as userName for binding and login. It comes from et_id in mode 0, or
	 * from the uid returned by registration in mode 1.
	 */
	String bxbid ="";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast ties this fragment to RegisterActivity. act is later used to switch back, to
		// build the token callback and to finish the flow.
		this.act = (RegisterActivity) getActivity();
		this.mContext = context;
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// hideSoftInput reads et_classId, so this relies on onCreateView having run. The layout is
    	// refreshed on showing because setFlag may have changed the mode while the fragment was
    	// hidden.
    	hideSoftInput();
    	if (!hidden)
    		initDatas();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so coming back to this fragment
		// reuses the same widgets and keeps what was typed.
		if(view==null)
		{
			view = inflater.inflate(R.layout.edu_f_register_pwd, container, false);
			initView();
		}
		return view;
	}

	private void initView() {
		LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_modify_pwd_head);
		tv_title = (TextView) ll_headview.findViewById(R.id.edu_f_register_title);
		// This title is provisional; initDatas, called at the end of initView, replaces it
		// according to flag.
		tv_title.setText("注册博学号");
		imv_back = (ImageView) ll_headview.findViewById(R.id.edu_f_register_back);
		btn_save = (Button) view.findViewById(R.id.edu_f_register_pwd_save);
		et_id = (EditText) view.findViewById(R.id.edu_f_register_id);
		
		ll_id = (LinearLayout) view.findViewById(R.id.edu_f_register_ll_id);
		ll_pwd = (LinearLayout) view.findViewById(R.id.edu_f_register_ll_pwd);
		ll_pwds = (LinearLayout) view.findViewById(R.id.edu_f_register_ll_pwds);
		
		et_classId = (EditText) view.findViewById(R.id.edu_f_register_pwd_old);
		et_pwd = (EditText) view.findViewById(R.id.edu_f_register_pwd_new);
		et_pwds = (EditText) view.findViewById(R.id.edu_f_register_pwd_again);
		et_reason = (EditText) view.findViewById(R.id.edu_f_register_pwd_new_sure);
		setClick();
		initDatas();
	}

	private void setClick() {
		imv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back asks the activity to show its fragment with index 1.
				act.switchFragment(1);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyCode();
			}
		});
	}




	private void applyCode() {
		// The common fields are checked first, in the order class code, password, reason. Only the
		// first empty one is reported.
		if (TextUtils.isEmpty(et_classId.getText()) ) {
			ToastUtil.showShortToast("班级码不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_pwd.getText()) ) {
			ToastUtil.showShortToast("密码不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_reason.getText()) ) {
			ToastUtil.showShortToast("申请理由不能为空");
			return;
		}
		
		if(flag==0)
		{
			if(TextUtils.isEmpty(et_id.getText())){
				ToastUtil.showShortToast("博学号不能为空");
				return;
			}
		}else if(flag==1)
		{
			if (TextUtils.isEmpty(et_pwds.getText())) {
				ToastUtil.showShortToast("确认密码不能为空");
				return;
			}
			// Both sides are trimmed before comparing, so "abc " and "abc" count as equal.
			if(!TextUtils.equals(et_pwd.getText().toString().trim(), et_pwds.getText().toString().trim()))
			{
				ToastUtil.showShortToast("密码输入不一致");
				return;
			}
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
		} else {
			// The button stays disabled until a callback in the request chain re-enables it, which
			// blocks repeat submissions while requests are in flight.
			btn_save.setClickable(false);
			if(flag==0)
				bindClass();
			else if(flag==1)
				registerByPWD();
		}
	}
	
	private void registerByPWD() {
		String pwd = et_pwd.getText().toString().trim();
		String enString = "";
		try {
			enString = AESCipher.aesEncryptString(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encryption throws or returns an empty string, the plain password is sent instead.
		if (TextUtils.isEmpty(enString)) {
			enString = pwd;
		}
		HttpParams params = new HttpParams();
		params.put("passwd", enString);
		ConnectUtil.setCommonToken(mContext);
		OkGo.<String>post("https://www.school.example/api/user/registerOfStudent").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
			@Override
			public void onSuccess(Response<String> response) {
				String json = response.body();
				boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
				if (!error) {
					RegisterStuModel model = Convert.fromJson(json, RegisterStuModel.class);
					if(model!=null)
					{
						// The new uid becomes the account number that bindClass sends, so
						// registration and binding run back to back from one tap.
						bxbid = String.valueOf(model.getUid());
						bindClass();
					}
					else
						btn_save.setClickable(true);
				}
				else
					btn_save.setClickable(true);
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				btn_save.setClickable(true);
			}
		});
	}

	private void bindClass(){
		// In mode 1, bxbid was already filled by registerByPWD, so only mode 0 reads the typed id.
		if(flag==0)
			bxbid=et_id.getText().toString().trim();
		
		String pwd = et_pwd.getText().toString().trim();
		String enString = "";
		try {
			enString = AESCipher.aesEncryptString(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(enString)) {
			enString = pwd;
		}
		HttpParams params = new HttpParams();
		params.put("userName", bxbid);
		params.put("passwd", enString);
		params.put("reason", et_reason.getText().toString().trim());
		params.put("classNo", et_classId.getText().toString().trim());
		ConnectUtil.setCommonToken(mContext);
		OkGo.<String>post("https://www.school.example/api/user/bindClassOfStudent").cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
			@Override
			public void onSuccess(Response<String> response) {
				String json = response.body();
				boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
				if (!error) {
					RegisterResult model = Convert.fromJson(json, RegisterResult.class);
					if(model!=null)
					{
						if(model.getStatus()==200)
						{
							// The bind is marked as done before the token request, so getToken
							// goes on to loginUser instead of repeating this request. The plain
							// password is passed because getToken encrypts it itself.
							bindflag = true;
							ToastUtil.showShortToast("加入班级待审批");
							//获取token
							getToken(bxbid, et_pwd.getText().toString().trim());
						}
						else
						{
							bindflag = false;
							btn_save.setClickable(true);
						}
					}
					else
					{
						bindflag = false;
						btn_save.setClickable(true);
					}
				}
				else
					btn_save.setClickable(true);
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				btn_save.setClickable(true);
			}
		});
	}
	
	/**
	 * Uses et_classId's window token to close the keyboard for the whole window, whichever field
	 * had focus.
	 */
	private void hideSoftInput() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) et_classId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_classId.getWindowToken(), 0);
	}
	

	/**
	 * Only stores the mode. The layout follows on the next initDatas, which runs when the view is
	 * built or when the fragment is shown again.
	 */
	public void setFlag(int flag){
		this.flag = flag;
	}
	
	/*** 
	 * 获取token
	 */
	public void getToken(String name, String pwd) {
		// The non-short-circuit | evaluates both checks; either empty value stops the request with
		// a toast.
		if (TextUtils.isEmpty(name) |TextUtils.isEmpty(pwd)) {
			ToastUtil.showShortToast("账号和密码不允许为空");
		} else {
			String enString = "";
			try {
				enString = AESCipher.aesEncryptString(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(enString)) {
				enString = pwd;
			}
			// The encrypted form is kept in a final variable so the callback can save it as the
			// stored password.
			final String password = enString;
			HttpParams params = new HttpParams();
			params.put("username", name);
			params.put("password", enString);
			String url = "https://www.school.example/userauth/oauth/token?grant_type=password";
			OkGo.<TokenModel>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new TokenCallback<TokenModel>(act) {
				@Override
				public void onSuccess(Response<TokenModel> response) {
					//在这里处理成功的回调,用户名,密码正确，然后跳转相应的界面
					TokenModel tokenModel = response.body();
					String token = tokenModel.getAccess_token();
					if (TextUtils.isEmpty(token)) {
						ToastUtil.showShortToast("账号或密码错误");
						if (!bindflag)
							btn_save.setClickable(true);
					} else {//跳转
						//存token
						SharedPreferencesUtil.putString(mContext, "token", token);
						//设置请求头
						HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
						// The header is added to OkGo's common headers, so later requests,
						// including the one in loginUser, carry this bearer token.
						headers.put("Authorization", "Bearer " + token);
						if (bindflag) {
							//存名字和密码
							SharedPreferencesUtil.putString(mContext, "userName", name);
							SharedPreferencesUtil.putString(mContext, "password", password);
							//获取user信息
							loginUser();
						}else{
							// With bindflag false, the request chosen by flag is sent again now
							// that a token is set.
							if(flag==0)
								bindClass();
							else if(flag==1)
								registerByPWD();
						}
					}
				}
				@Override
				public void onError(Response<TokenModel> response) {
					ToastUtil.showShortToast("账号或密码错误，登录失败");
					if (!bindflag)
						btn_save.setClickable(true);
				}
			});
		}

	}
	
	public void loginUser(){
		OkGo.<String>post("https://www.school.example/userauth/me").cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
			@Override
			public void onSuccess(Response<String> response) {
				//在这里处理成功的回调,解析返回数据
				String json = response.body();
				// No onError is overridden here, so nothing in this class re-enables the save
				// button if the profile request fails.
				LoginUserModel model = Convert.fromJson(json, LoginUserModel.class);
				try {
					if (model != null) {
						LoginUserModel.Principal principal = model.getPrincipal();
						if (principal != null) {
							String auth = principal.getRole();
							LoginUserModel.Principal.User user = principal.getUser();
							String id = user.getId();
							String userName = user.getLoginName();
							String tagId = user.getBookTagId();
							String bookTagName = user.getBookTagName();
							SharedPreferencesUtil.putString(mContext, "userId", id);
							SharedPreferencesUtil.putString(mContext, "LoginName", userName);
							if (TextUtils.isEmpty(tagId)) {
								// A missing book tag id is stored as the marker "please", and
								// DefaultMaterialName is left as it was.
								SharedPreferencesUtil.putString(mContext, "DefaultMaterial", "please");
							} else {
								SharedPreferencesUtil.putString(mContext, "DefaultMaterial", tagId);
								SharedPreferencesUtil.putString(mContext, "DefaultMaterialName", bookTagName);
							}
							//跳转
							if (TextUtils.equals(auth, "ROLE_STUDENT")) {//student
								Intent intent = new Intent(mContext, StudentMainActivity.class);
								startActivity(intent);
							} else if (TextUtils.equals(auth, "ROLE_PARENT")) {//parent
								Intent intent = new Intent(mContext, ParentMainActivity.class);
								startActivity(intent);
							}
							// The activity finishes whenever a principal is present, even if the
							// role matches neither branch and no screen was started. Exceptions,
							// such as a null user object, are caught and only printed.
							act.finish();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	private void initDatas() {
		// Mode 0 shows the id row and hides the confirm row; mode 1 does the reverse. The password
		// row is never toggled here.
		if(flag==0)
		{
			ll_id.setVisibility(View.VISIBLE);
			ll_pwds.setVisibility(View.GONE);
			tv_title.setText("加入班级");
		}
		else if(flag==1)
		{
			ll_id.setVisibility(View.GONE);
			ll_pwds.setVisibility(View.VISIBLE);
			tv_title.setText("注册博学号");
		}
	}

}
