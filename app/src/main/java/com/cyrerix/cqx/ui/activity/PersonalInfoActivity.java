/*
 * Shows and edits a user's personal and vehicle profile as a twenty-row list whose values live in
 * hashMap, keyed by row index. On the first onResume, initView seeds every row blank, requests the
 * stored profile when a user name is saved under login_state, and attaches MembersAdapter;
 * onSuccess then copies the CarUserInfo fields into the map. Text rows write edits back through a
 * TextWatcher, while rows 1, 2 and 9 are filled by the gender and date dialogs opened from
 * addListener. The confirm button checks the name and gender, then sends the map's values plus the
 * gender index to updateUserInfo. onSuccess with null tags, or onFail, closes the progress dialog
 * two seconds later.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @feature 个人信息界面
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener, IApiListener {
    /**
     * Holds the prompt most recently built by getResetDialog; its button listeners read this field
     * when clicked, so they dismiss whichever prompt was built last.
     */
    private Dialog dialog;
    private TextView tvBackBtn;
    private Button tvConfirm;

    private ProgressDialog prgDialog;// 进度框
    private MembersAdapter adapter;
    private ListView lvMemberInfo;

    private CarUserInfo userInfo;// 个人信息数据
    private SharedPreferences sharedPreferences;
    private String sUserName;

    /**
     * Set only by the date picker's positive button, so onDateSet writes a date into the row only
     * after 确定; cancelling leaves the row unchanged.
     */
    private boolean fgConfirm = false;// 生日确认标志
    /**
     * Position of the last tapped row; the gender and date callbacks store their result in hashMap
     * under this key.
     */
    private int listId;
    /**
     * Index into R.array.gender; 3 is the not-chosen value checked before submitting, replaced by
     * the loaded profile's gender or by the gender dialog.
     */
    private int gender = 3;// 性别
    /**
     * Last date string built by onDateSet, used for both the birthday row and row 9.
     */
    private String birthday = null;// 生日
    /**
     * Row labels; each label's index is the hashMap key of its value, and onSuccess, onClick and
     * getView address rows by these same numbers, so reordering labels needs matching changes
     * there.
     */
    private String[] options = {"姓名:", "性别:", "生日:", "身份证：", "电话:", "住址:", "SIM卡号:", "车型:",
            "车牌号:", "上牌时间:", "车辆颜色:", "发动机号:", "车架号:", "车辆排量:", "设备ID:",
            "邮箱:", "传真:", "邮编:", "公司名称:","职业:"};
    /**
     * Placeholder per row, indexed like options, so both arrays must keep the same length.
     */
    private String[] hint = {"请输入用户名", "请选择性别", "请选择出生日期", "请输入身份证号码",
            "请输入电话号码", "请输入家庭住址", "请输入设备SIM卡号码", "请输入车辆品牌型号",
            "请输入车牌号", "请输入上牌时间", "请输入车辆颜色", "请输入发动机号", "请输入车架号",
            "请输入车辆排量", "请输入设备ID", "请输入邮箱地址", "请输入传真号",
            "请输入邮编", "请输入公司名字","请输入职业"};

    /**
     * Current value of each row, keys 0 to 19 matching options; seeded blank in initView, filled
     * by onSuccess, the dialogs and the text watchers, and read on submit.
     */
    HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
    /**
     * True until the intro prompt has been shown; while true, prompts also get a cancel button
     * that leaves the screen.
     */
    private boolean fgNormalEnter = true;

    /**
     * Created on the main thread, so the delayed dismissals in onSuccess and onFail run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_new);

        sharedPreferences = getSharedPreferences("login_state",
                Context.MODE_PRIVATE);
        // An empty name marks a guest: loading is skipped and submitting is refused.
        sUserName = sharedPreferences.getString("user_name", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on the first resume only, so coming back to the screen keeps unsaved input.
        if (adapter == null) {
            initView();
            addListener();
        }
    }

    private void initView() {

        tvBackBtn = (TextView) this.findViewById(R.id.backBtn);
        tvConfirm = (Button) this.findViewById(R.id.confirm);
        lvMemberInfo = (ListView) this.findViewById(R.id.lvUserInfo);

        // All rows start blank until the user info loads.
        for (int i = 0; i < options.length; i++) {
            hashMap.put(i, "");
        }
        // Only a user with a saved name requests stored info; the reply arrives in onSuccess with
        // non-null tags.
        if (StringUtil.isValid(sUserName)) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("key", "userInfo");
            BaseActivity.apiManager.getUserInfo(map, this);

        }
        adapter = new MembersAdapter(PersonalInfoActivity.this);
        lvMemberInfo.setAdapter(adapter);

        // Built before fgNormalEnter turns false, so this first prompt keeps its cancel button,
        // which closes the activity.
        if (fgNormalEnter) {
            getResetDialog("温馨提示",
                    "为了您更好的享受会员专享服务，请务必认真填写个人资料，完善后即可终身享受后台使用权。").show();
            fgNormalEnter = false;
        }
    }

    private void addListener() {
        tvBackBtn.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        lvMemberInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listId = position;
                if (position == 1) {
                    // The dialog preselects entry 0, but gender only changes when an entry is
                    // tapped, so confirming without a tap keeps the previous value.
                    new AlertDialog.Builder(PersonalInfoActivity.this).setTitle("请选择性别")
                            .setSingleChoiceItems(R.array.gender, 0,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            gender = whichButton;
                                        }
                                    })
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            Log.i("rcc_personal", "gender="
                                                    + gender);
                                            // An index past the end of the array, such as the
                                            // initial 3 when the array has three or fewer entries,
                                            // falls back to the first entry.
                                            if (gender >= getResources()
                                                    .getStringArray(R.array.gender).length) {
                                                gender = 0;
                                            }
                                            hashMap.put(listId, getResources()
                                                    .getStringArray(R.array.gender)[gender]);
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                            .setNegativeButton(R.string.home_negative,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                }
                // Row 2 (birthday) and row 9 (registration date) share this picker; listId decides
                // which row receives the date.
                if (position == 2 || position == 9) {

                    // 时间选择
                    /* 取得当前时间 */
                    Calendar calendar = Calendar.getInstance();

                    // Opens on today's date, not on the row's current value.
                    DatePickerDialog picker = new DatePickerDialog(
                            PersonalInfoActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker datePicker,
                                                      int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero-based and padded to two digits,
                                    // so year 1990, month 0, day 5 becomes 1990-01-05.
                                    birthday = year + "-"
                                            + String.format("%02d", month + 1)
                                            + "-"
                                            + String.format("%02d", dayOfMonth);
                                    if (fgConfirm) {
                                        hashMap.put(listId, birthday);
                                        adapter.notifyDataSetChanged();// 通知刷新UI
                                        fgConfirm = false;
                                    }
                                }
                            }, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    picker.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Log.i("rcc_personal",
                                            "picker POSITIVE!....birthday="
                                                    + birthday);
                                    // Raised before delegating, so the onDateSet call that follows
                                    // is allowed to write the date.
                                    fgConfirm = true;
                                    // This listener replaces the dialog's own, which reports the date.
                                    ((DatePickerDialog) dialog).onClick(dialog, which);
                                }
                            });
                    picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancel only clears the flag; the row keeps its old value.
                                    fgConfirm = false;
                                    Log.i("rcc_personal",
                                            "picker NEGATIVE....birthday="
                                                    + birthday);
                                }
                            });
                    // 显示给用户
                    picker.show();

                }
            }
        });
    }

    /**
     * Handles the back and confirm buttons; confirm stops at the first failed check and submits
     * only when a user name, row 0 and a gender are all set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.confirm: {
                // 检测游客是否提交个人信息
                if (StringUtil.isInvalid(sUserName)) {
                    Toast.makeText(PersonalInfoActivity.this, "游客账户无此操作权限！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 检测是否符合要求
                if (StringUtil.isInvalid(hashMap.get(0))) {
                    getResetDialog("提示", "用户名不能为空！").show();
                    return;
                }
                // 3 means no gender has been chosen or loaded yet.
                if (gender == 3) {
                    getResetDialog("提示", "用户性别不能为空！").show();
                    return;
                }

                prgDialog = new ProgressDialog(PersonalInfoActivity.this);
                prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
                prgDialog.setTitle("提示"); // 设置标题
                prgDialog.setMessage("正在提交个人信息，请稍等..."); // 设置提示信息
                prgDialog.setIcon(android.R.drawable.ic_dialog_info); // 设置提示的图标
                prgDialog.setIndeterminate(false); // 设置是否是不明确的状态
                prgDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
                // The dialog cannot be cancelled and stays until onSuccess with null tags or
                // onFail dismisses it. The update below sends the gender index rather than row 1's
                // text, and takes name, birthday, company and job from rows 0, 2, 18 and 19 as its
                // leading arguments.
                prgDialog.show();// 显示
                // 向服务器提交个人信息
                BaseActivity.apiManager.updateUserInfo(hashMap.get(0),
                        hashMap.get(2), hashMap.get(18), hashMap.get(19), hashMap.get(4), // phone
                        hashMap.get(15), hashMap.get(16), gender, hashMap.get(5),
                        hashMap.get(17), // post_code
                        hashMap.get(3), // id_card_num
                        hashMap.get(7), // brand_series
                        hashMap.get(8), // license
                        hashMap.get(9), // license_date
                        hashMap.get(10), // car_color
                        hashMap.get(11), // motor_num
                        hashMap.get(12), // car_body_num
                        hashMap.get(13), // car_output
                        hashMap.get(14), // device_serial_number
                        hashMap.get(6), // sim_num
                        null, this);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds but does not show the prompt; callers call show. Confirm only dismisses, while cancel
     * is hidden unless fgNormalEnter is still true, in which case it dismisses and finishes the
     * activity.
     */
    private Dialog getResetDialog(String title, String msg) {
        dialog = new Dialog(PersonalInfoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompts_dialog);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tishi_title);
        TextView content = (TextView) dialog.findViewById(R.id.tishi_content);
        TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bt);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bt);

        tvTitle.setText(title);
        content.setText(msg);

        if (!fgNormalEnter) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;

    }

    /**************************************
     * * Api回调方法
     **************************************/

    @SuppressWarnings({"unchecked", "static-access"})
    @Override
    public void onSuccess(Map tags, Object response) {
        // Non-null tags mark the profile load; null tags mark the reply to updateUserInfo.
        if (tags != null) {
            // A null response on a load leaves every row blank.
            if (response != null) {
                // 个人信息请求UserInfo
                userInfo = (CarUserInfo) response;
                // The stored gender is used directly as the index for row 1's text and also
                // becomes the value later sent on submit.
                gender = userInfo.getGender();
                hashMap.put(0, userInfo.getFull_name());
                hashMap.put(1,
                        getResources()
                                .getStringArray(R.array.gender)[gender]);
                hashMap.put(2, userInfo.getBirthday());
                hashMap.put(3, userInfo.getId_card_num());
                hashMap.put(4, userInfo.getPhone());
                hashMap.put(5, userInfo.getAddr());
                hashMap.put(6, userInfo.getSim_num());
                hashMap.put(7, userInfo.getBrand_series());
                hashMap.put(8, userInfo.getLicense());
                hashMap.put(9, userInfo.getLicense_date());
                hashMap.put(10, userInfo.getCar_color());
                hashMap.put(11, userInfo.getMotor_num());
                hashMap.put(12, userInfo.getCar_body_num());
                hashMap.put(13, userInfo.getCar_output());
                hashMap.put(14, userInfo.getDevice_serial_number());
                hashMap.put(15, userInfo.getEmail());
                hashMap.put(16, userInfo.getFax());
                hashMap.put(17, userInfo.getPost_code());
                hashMap.put(18, userInfo.getCompany());
                hashMap.put(19, userInfo.getJobs());
                // Redraws the rows so getView reads the loaded values.
                adapter.notifyDataSetChanged();
            }

        } else {
            // 延迟关闭
            handler.postDelayed(new Runnable() {
                // Runs two seconds after the reply, so the progress dialog stays up at least that
                // long.
                public void run() {
                    prgDialog.dismiss();
                    Toast.makeText(PersonalInfoActivity.this, "个人信息提交成功！",
                            Toast.LENGTH_SHORT).show();
                }
            }, 2000);

        }

    }

    /**
     * Called for either request; the toast appears two seconds later whichever call failed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onFail(Map tags, ApiException exception) {
        // 延迟关闭
        handler.postDelayed(new Runnable() {
            public void run() {
                // 加载个人信息失败时进度框尚未创建
                if (prgDialog != null) {
                    prgDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this,
                        "服务器忙或网络异常导致信息提交失败，请稍后再尝试。",
                        Toast.LENGTH_SHORT).show();
            }
        }, 2000);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores false, so a recreated screen does not repeat the intro prompt.
        outState.putBoolean("fgNormalEnter", false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, so initView already sees false.
        fgNormalEnter = savedInstanceState.getBoolean("fgNormalEnter");
    }

    /**
     * 重写BaseAdapter类复写getCount\getItem\getItemId\getView方法
     *
     * @see : BaseAdapter extends Adapter
     */
    class MembersAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public MembersAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Swaps the inflater for one from another context; rows already built keep their views.
         */
        public void refresh(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * 返回item的个数
         *
         * @see :Adapter函数
         */
        @Override
        public int getCount() {
            // One row per label, so twenty rows here.
            if (options == null || options.length == 0) {
                return 0;
            } else {
                return options.length;
            }

        }

        /**
         * 获取某一位置的数据
         *
         * @see :Adapter函数
         */
        @Override
        public Object getItem(int position) {
            // Returns the boxed position itself; row data are read from hashMap instead.
            return position;
        }

        /**
         * 获取唯一标识
         *
         * @see :Adapter函数
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取每一个item的显示内容
         *
         * @param position    第几个item单元, 首元素为0
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, ignoring convertView, so each EditText
            // carries only the one watcher for its own position.
            View view = mInflater.inflate(R.layout.member_info_item, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            EditText editText = (EditText) view.findViewById(R.id.input);
            ImageView finger = (ImageView) view.findViewById(R.id.arrow);
            title.setText(options[position]);
            editText.setHint(hint[position]);

            // Picker rows are made non-editable, so their values come only from the dialogs opened
            // by the item click listener; the arrow marks them.
            if (position == 1 || position == 2 || position == 9) {
                finger.setVisibility(View.VISIBLE);
                editText.setFocusable(false);
                editText.setClickable(false);
                editText.setFocusableInTouchMode(false);
                editText.requestFocus();
                editText.requestFocusFromTouch();
                editText.setEnabled(false);
                editText.setCursorVisible(false);

            } else {

                // Phone, SIM and postcode rows get the numeric keyboard; an ID card may end in X.
                if (position == 4 || position == 6
                        || position == 17) {
                    // The numeric class applies to rows 4, 6 and 17 only; other rows keep the
                    // layout's own input type.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change stores the whole current text under this row's position,
                        // which the final parameter fixes for the row's lifetime.
                        hashMap.put(position, s.toString());
                    }

                });

            }
            // Set after the watcher is attached, so restoring the text writes the same value back;
            // blank values leave the hint visible.
            if (StringUtil.isValid(hashMap.get(position))) {
                editText.setText(hashMap.get(position));
            }
            return view;
        }

    }

}
