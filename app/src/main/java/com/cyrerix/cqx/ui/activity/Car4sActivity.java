/*
 * Lets the user view, edit and call the service and rescue numbers of a 4S store, together with a
 * short note about it. setupView looks up the logged-in user name, then loads the three saved
 * values from a preferences file named after that user and fills the fields. The modify button
 * toggles editing, and leaving edit mode writes the fields back into that same file. Each call
 * button opens a confirmation dialog before dialing the number in its field.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.util.StringUtil;

/**
 * 4S店信息管理界面
 *
 */
@SuppressLint("NewApi")
public class Car4sActivity extends BaseActivity implements View.OnClickListener{
	private EditText comNote,serviceNum,helpNum;
	private Button backButton,serviceButton,helpButton,btModify ;
	/**
	 * Suffix of the per-user preferences file name: a user named "abc" is stored in
	 * "abcstoreInfo".
	 */
	private static final String STORE_INFO = "storeInfo";
	private SharedPreferences sharedPreferences;
	private String sUserName;
	private String serviceTel,helpTel,cpyInfo;
	/**
	 * Whether the fields are currently editable; it starts false, so the first press of btModify
	 * enters edit mode.
	 */
	private boolean fgEditMode=false;
	private TextView content;//提示信息
	private TextView confirm,cancel;//确定、取消
	private Dialog dialog;//对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_4s);
		
		//初始化各部件
		setupView();
		addListener();
	}

	//初始化各部件
	private void setupView(){
		//获取EditText
		comNote = (EditText)findViewById(R.id.intrCom_4s);
		serviceNum = (EditText)findViewById(R.id.serviceNum_4s);
		helpNum = (EditText)findViewById(R.id.helpNum_4s);
		//获取各个Button
		backButton = (Button)findViewById(R.id.backHome_4s);
		serviceButton = (Button)findViewById(R.id.serviceButton_4s);
		helpButton = (Button)findViewById(R.id.helpButton_4s);
		btModify = (Button)findViewById(R.id.modify);
		//启动SharedPreferences
		sharedPreferences=getSharedPreferences("login_state",Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		// The field is switched here from the login file to the store file, and modifyStoreInfo
		// later writes through this same reference, so this lookup order must be kept.
		sharedPreferences=getSharedPreferences(sUserName + STORE_INFO,Context.MODE_PRIVATE);
		serviceTel = sharedPreferences.getString("serviceNum","");
		helpTel = sharedPreferences.getString("helpNum", "");
		cpyInfo = sharedPreferences.getString("comNote", "");
		// A field is filled only when StringUtil.isValid accepts the stored value; otherwise it
		// keeps its layout text.
		if(StringUtil.isValid(serviceTel)){
			serviceNum.setText(serviceTel);
		 }
		 if(StringUtil.isValid(helpTel)){
			helpNum.setText(helpTel);
		 }
		 if(StringUtil.isValid(cpyInfo)){
			 comNote.setText(cpyInfo);
		 }
	}

	//对各个Button添加监听事件
	private void addListener(){
		backButton.setOnClickListener(this);
		serviceButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		btModify.setOnClickListener(this);
	}

	//按钮点击事件监听
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.modify:
				modifyStoreInfo();
				break;
			case R.id.serviceButton_4s:
				setCall(serviceNum);
				break;
			case R.id.backHome_4s:
				start(HomeActivity.class);
				break;
			case R.id.helpButton_4s:
				setCall(helpNum);
				break;
			default:
				break;
		}	
	}
	
	private void modifyStoreInfo(){
		// Each press flips the mode: the first enables the three fields and shows the confirm
		// label, the second disables them, restores the modify label and saves.
		fgEditMode = !fgEditMode;
		serviceNum.setEnabled(fgEditMode);
		serviceNum.setCursorVisible(fgEditMode);
		helpNum.setEnabled(fgEditMode);
		helpNum.setCursorVisible(fgEditMode);
		comNote.setEnabled(fgEditMode); 
		comNote.setCursorVisible(fgEditMode);
		if(true == fgEditMode){
			//有效编辑模式
			btModify.setText(getResources().getString(R.string.confirm));
		}else{//退出编辑模式
			btModify.setText(getResources().getString(R.string.modify));
			// Values are trimmed before saving, so leading and trailing spaces are not stored.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("serviceNum", serviceNum.getText().toString().trim());
			editor.putString("helpNum", helpNum.getText().toString().trim());
			editor.putString("comNote", comNote.getText().toString().trim());
			editor.commit();//确认立即写入到文件
		}		
	}

	//关闭当前界面
    private void start(Class<?> cls) {
        // Only calls finish(), so the user returns to whatever activity lies below this one.
        finish();
    }
    
    private void setCall(EditText tv){
    	final String num = tv.getText().toString().trim();
    	// trim() never returns null, so the length check is what matters: an empty or all-space
    	// field shows a toast and opens no dialog.
    	if(num==null||num.length()==0){
    		Toast.makeText(this, "客服电话号码不能为空", Toast.LENGTH_SHORT).show();
    	}else{
    		 // A new Dialog is built on every call, and the dialog, content, confirm and cancel
    		 // fields are overwritten, so they always refer to the latest dialog.
    		 dialog = new Dialog(this);//设置弹出框
    		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉弹窗标题
    		 dialog.setContentView(R.layout.prompts_dialog);//指定弹出框的xml布局
    		 content = (TextView) dialog.findViewById(R.id.tishi_content);//获取dialog布局中的提示信息
    		 confirm = (TextView) dialog.findViewById(R.id.confirm_bt);//获取确定按钮
    		 cancel = (TextView) dialog.findViewById(R.id.cancel_bt);//获取取消按钮
    		 confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// num is captured as final, so the number dialed is the one read when the
						// dialog was opened.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + num));
                	    startActivity(intent);
					}
			 });
    		 cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("RCC_DEBUG", "cancel button");
					dialog.dismiss();
				}
			});
      		// The prompt text is chosen by which EditText was passed; any other id leaves the
      		// layout's default text.
      		switch(tv.getId()){
				case R.id.serviceNum_4s:
					 content.setText("确定要拨打4S店客服电话吗？");             
					 break;
				case R.id.helpNum_4s:
					 content.setText("确定要拨打4S店救援电话吗？");	
					 break;
				default:
					break;
			  }
    		 dialog.show();
    	}  
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeat events from a held key are
		// ignored. Returning false reports the key as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			start(HomeActivity.class);	
		}
		return false;
	}
}
