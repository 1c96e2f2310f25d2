/*
 * Shows a list of phone numbers and places a call to the one the user taps. onCreate reads the
 * "type" and "title" extras, and getData copies one slice of the parallel names/nums/info arrays
 * into the three lists. PhoneAdapter then renders rows straight from those lists. onSuccess can
 * prepend a store entry to the lists later, so the lists, not the arrays, are what the list view
 * and the call dialog read. Tapping a row stores its index in curPosition, which the dialog's
 * confirm button later uses to build the tel: URI.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.ErrorConstants;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarServiceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallActivity extends Activity implements View.OnClickListener,IApiListener{
	private TextView backbtn;
	private TextView title;
	private ListView list;
	private PhoneAdapter adapter;
	private int type;
	private String title_text;
	private CarServiceStore storeInfo;
	
	/**
	 * names and nums are parallel arrays of 37 entries each, where index i of one belongs with
	 * index i of the other; info has only six entries, lining up with indices 0 to 5.
	 */
	private String[] names = new String[]{"易车会","大陆汽车俱乐部救援中心","米其林随你行","中石化","太平洋保险",
			                               "平安保险","平安汽车保险","中国人保汽车保险","太平洋汽车保险","太平汽车保险",
			                               "中华联合汽车保险","大地汽车保险","天安汽车保险","永安汽车保险","阳光汽车保险",
			                               "安邦汽车保险","都邦汽车保险","永诚汽车保险","华泰汽车保险","渤海汽车保险",
			                               "大众汽车保险","天平汽车保险","民安汽车保险","华安汽车保险","安诚汽车保险",
			                               "中国人寿","中银保险","长安责任保险","鼎和财险","紫金财险","信达财险",
			                               "锦泰财产","中煤财险","英大泰和保险","中意财险","三星车险","利宝车险"};
	private String[] nums = new String[]{"400-889-8898","400-818-1010","400-889-0088","4008-898-898","95500",
			                              "4009-000-000","95512","95518","95500","95589",
			                              "95585","95590","95505","95502","95510",
			                              "95569","4008895586","95552","4006095509","4006116666",
			                              "95507","95550","95506","95556","4000500000",
			                              "95519","4006995566","95592","4008666777","4008888136",
			                              "4008280018","4008557788","4008666555","4008895598","4006002700",
			                              "4008333000","4008882008"};
	private String[] info = new String[]{"全国汽车救援服务网站，24小时","中国第一家汽车俱乐部",
			                               "针对\"随你行\"会员，24小时","针对记名加油卡用户，24小时",
			                               "针对车险用户，24小时","针对车险用户，24小时"};
	/**
	 * These lists hold the rows actually shown. For type 0 all three stay index-aligned; for any
	 * other type infoList stays empty.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> numList = new ArrayList<String>();
	private List<String> infoList = new ArrayList<String>();
	/**
	 * Index of the last tapped row, set before the dialog opens and read only when its confirm
	 * button is pressed.
	 */
	private int curPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_help);
		
		Intent intent = getIntent();
		// A missing extra defaults to 0, which selects the first six entries.
		type = intent.getIntExtra("type", 0);
		title_text = intent.getStringExtra("title");
		// getData must run before initView so the adapter's first getCount already sees the filled
		// lists.
		getData(type);
		initView();
		addListener();
	}

	
	/**
	 * Type 0 copies indices 0 to 5 from all three arrays, giving six rows. Any other type copies
	 * indices 6 to 36 of names and nums only, giving 31 rows with no info text.
	 */
	private void getData(int type) {
		if(type == 0){//救助电话类型
			for(int i=0;i<6;i++){
			   nameList.add(names[i]);
			   numList.add(nums[i]);
			   infoList.add(info[i]);
			 }
		}else{
			for(int i=6;i<names.length;i++){//保险公司类型
				Log.i("call_debug", "CallActivity.java....getData()....enter  names.size = "+names.length);
				nameList.add(names[i]);
				numList.add(nums[i]);
			}
		}
	}


	private void initView() {
		backbtn = (TextView)findViewById(R.id.backbtn);
		title = (TextView)findViewById(R.id.title);
		
		title.setText(title_text);
		list = (ListView)findViewById(R.id.list);
		adapter = new PhoneAdapter(this);
		list.setAdapter(adapter);	
	}


	private void addListener() {
		backbtn.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("call_debug", "CallActivity.java......addListener().....enter");
				curPosition = position;
				Log.i("call_debug", "CallActivity.java......addListener().....num = "+nums[curPosition]);
				// The title number comes from numList, so it matches the tapped row even after
				// onSuccess has shifted the rows down by one.
				new AlertDialog.Builder(CallActivity.this).setTitle("是否拨打" + numList.get(curPosition) + "？")					
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// ACTION_CALL dials directly rather than opening the dialer; curPosition
				    	// is read at click time, so it is the row tapped just before this dialog.
				    	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + numList.get(curPosition)));
                	    startActivityForResult(intent, 1);
				    }
				    })
				 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                	    public void onClick(DialogInterface dialog, int which) {
                		dialog.dismiss();
                    }
                	})
                	.show();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backbtn:
				startClass(AccidentActivity.class);
				break;	
			default:
				break;
		}
	}
	//启动新Activity
    private void startClass(Class<?> cls) {
        Intent intent = new Intent(CallActivity.this, cls);
        // REORDER_TO_FRONT brings an existing AccidentActivity instance in the task forward
        // instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();  //在启动activity之后立即释放上一个窗口
        // The transition override comes right after startActivity and finish so it applies to this
        // switch of screens.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(Map tags, Object response) {
		Log.i("rcc_debug", "CallActivity...onSuccess..");
		
		// Only a non-null response tagged with key "storeInfo" changes the list; any other result
		// is ignored. Inserting at index 0 in each list keeps the rows aligned; with type 0, for
		// example, the six rows become seven with the store first. The info line is added only for
		// type 0 because getView reads infoList only then.
		if ("storeInfo".equals(tags.get("key")) && null != response) {
			this.storeInfo = (CarServiceStore) response;
			nameList.add(0, storeInfo.getName());
			numList.add(0, storeInfo.getTelHelp());
			if(type==0) {
				infoList.add(0, "4S店救援电话，24小时");
			}	
			adapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onFail(Map tags, ApiException exception) {
		Log.i("rcc_debug", "CallActivity...onFail..msg=" +ErrorConstants.getErrorTips(exception.getErrorCode()));
	}
	
	
	/**
	 * Holds no data of its own: it reads the activity's lists and type field, so list changes
	 * appear after notifyDataSetChanged.
	 */
	class PhoneAdapter extends BaseAdapter{

		public PhoneAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public void refresh(Context context){
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * This initializer runs before the constructor body even though it is written after it, so
		 * the inflater set in the constructor is kept.
		 */
		private LayoutInflater mInflater = null;
		
		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not the entry at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated and its child views cached in a ViewHolder tag only when
			// convertView is null; a recycled row reuses the cached holder and skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.call,null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.call = (ImageView)convertView.findViewById(R.id.call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			convertView.setBackgroundResource(R.drawable.list_item_bt_selector);
			// Type 1 rows set only the name and number, since infoList has no entries for that
			// type.
			if(type == 1){
				holder.name.setText(nameList.get(position));
				holder.num.setText(numList.get(position));//无infoList
			}else{
				holder.name.setText(nameList.get(position));
				holder.num.setText(numList.get(position));
				holder.info.setText(infoList.get(position));
			}
			return convertView;
		}	
	}
	
	/**
	 * Keeps the child views of one row so getView can refill a recycled row without looking them
	 * up again.
	 */
	static class ViewHolder {
		/**
		 * 名字
		 */
		TextView name;
		/**
		 * 简介
		 */
		TextView info;
		/**
		 * 号码
		 */
		TextView num;
		/**
		 * 拨号
		 */
		ImageView call;
	}
}
