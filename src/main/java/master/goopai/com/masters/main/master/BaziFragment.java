/*
 * Collects a name, sex, calendar type and birth date/time, checks them, and opens
 * MasterInfoActivity with a compact birthday string. Below the form it lists saved entries from
 * UserDao, newest first. Two text watchers clamp the date fields while typing and turn the
 * leap-month toggle on or off for lunar dates. Data flow: initView finds the views, initListener
 * registers with EventBus and loads history, and initData wires the clicks. A submitted entry
 * waits in pendingMaster until a "success" event saves it and resets the form; an "update" event
 * reloads the list.
 */
package master.goopai.com.masters.main.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.base.BaseTitleBarFragment;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.db.UserDao;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.master.beans.UserBean;
import master.goopai.com.masters.main.master.history.HistoryAdapter;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.selecterview.DatePickerDialog;
import master.goopai.com.masters.selecterview.LunarCalendar;
import master.goopai.com.masters.util.DateUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.SwipeItemLayout;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaziFragment extends BaseTitleBarFragment implements View.OnClickListener, HistoryAdapter.HistoryListener, DatePickerDialog.OnDatePickedListener {

    private TextView commitView;      // 起卦按钮
    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private LinearLayout solarLayout;
    private LinearLayout lunarLayout;
    private LinearLayout runLayout;
    private Button manButton;
    private Button womanButton;
    private Button solarButton;
    private Button lunarButton;
    private Button runButton;
    private RecyclerView recyclerView;    // 底部显示的历史记录
    private EditText nameInput;       // 姓名
    /**
     * Display value sent as the "sex" extra; kept in step with sexType ("0" for 男, "1" for 女) by
     * onClick and reset.
     */
    private String sex = "男";
    private String sexType = "0";       // 性别
    /**
     * "0" means solar and "1" means lunar; it is also the value sent as the "iscalendar" extra.
     */
    private String calendarFlag = "0";    // 日历类型 阳历阴历
    /**
     * The values are inverted: "1" means not a leap month and "0" means the leap toggle is
     * selected, in which case submit prefixes the month with 闰.
     */
    private String leapFlag = "1";             // 阴历年份中是否闰月
    private HistoryAdapter adapter;       // 底部显示历史卦列表的，RecyclerView的适配器
    private UserDao masterDao = new UserDao();
    /**
     * The same list object is handed to HistoryAdapter in initView, so reloads clear and refill it
     * in place rather than replacing it.
     */
    private List<UserBean> masters = new ArrayList<>();
    private EditText yearInput;
    private EditText monthInput;
    private EditText dayInput;
    private EditText hourInput;
    private EditText minuteInput;
    private TextView birthdateView;
    private UserBean pendingMaster;    // 已提交、待保存到数据库中的实体
    private String birthdateHint;
    private Calendar selectedCalendar;
    private int calendarType = 1;   //阳历阴历标志

    long lastClickTime = 0;

    /**
     * 按db_id降序排列
     */
    private void sortByDbId(List<UserBean> data) {
        // Sorts in descending order, so the larger id comes first; submit builds ids from the
        // current time in milliseconds, so newer entries lead. For ids 1700 and 1800, second >
        // first returns 1 and 1800 is placed first.
        Collections.sort(data, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean o1, UserBean o2) {
                String db_id1 = String.valueOf(o1.getDb_id());
                String db_id2 = String.valueOf(o2.getDb_id());
                long first = Long.parseLong(db_id1);
                long second = Long.parseLong(db_id2);
                if (second > first) {
                    return 1;
                } else if (second < first) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Sets the default selection (male, solar, leap toggle off and disabled), matching the values
     * reset restores. It must run after initView has looked up the views. Year and month get both
     * watchers, while day, hour and minute get only dateWatcher.
     */
    private void setupViews() {
        manButton.setSelected(true);
        womanButton.setSelected(false);
        solarButton.setSelected(true);
        lunarButton.setSelected(false);
        runButton.setSelected(false);
        runLayout.setEnabled(false);
        runButton.setEnabled(false);
        yearInput.addTextChangedListener(dateWatcher);
        monthInput.addTextChangedListener(dateWatcher);
        dayInput.addTextChangedListener(dateWatcher);
        hourInput.addTextChangedListener(dateWatcher);
        minuteInput.addTextChangedListener(dateWatcher);
        yearInput.addTextChangedListener(leapMonthWatcher);
        monthInput.addTextChangedListener(leapMonthWatcher);
    }

    /**
     * 校验输入并打开结果页
     */
    private void submit() {
        // validate
        String name = nameInput.getText().toString().trim();
        String year = yearInput.getText().toString().trim();
        String month = monthInput.getText().toString().trim();
        String day = dayInput.getText().toString().trim();
        String time = hourInput.getText().toString().trim();
        String minute = minuteInput.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showMessage("请输入姓名");
            return;
        }

        // The hour and minute are required as well, so a date alone is rejected.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day) || TextUtils.isEmpty(time) || TextUtils.isEmpty(minute)) {
            ToastUtils.showMessage("请输入生辰");
            return;
        }
        if (year.length() != 4) {
            ToastUtils.showMessage("年份格式有误");
            return;
        }

        // Each part is padded to two digits, giving fixed-width output: 1990, 5, 7, 8, 30 becomes
        // "199005070830".
        month = padTwo(month);
        day = padTwo(day);
        time = padTwo(time);
        minute = padTwo(minute);

        // With the leap toggle on, the month gains a prefix, so the example becomes
        // "1990闰05070830"; the same text is stored in pendingMaster.
        if (leapFlag.equals("0")) {
            month = "闰" + month;
        }

        // The timestamp doubles as the history sort key used by sortByDbId.
        String db_id = System.currentTimeMillis() + "";

        // 保存信息，以便于在query后存入数据库
        pendingMaster = new UserBean(0L, db_id, name, sex, calendarFlag, leapFlag, year, month, day, time, minute);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year).append(month).append(day)
                .append(time).append(minute);

        Logger.error(TAG, "birthday： " + stringBuffer.toString());

        Intent intent = new Intent(mContext, MasterInfoActivity.class);
        intent.putExtra("masname", name);
        intent.putExtra("sex", sex);
        intent.putExtra("sextype", sexType);
        intent.putExtra("iscalendar",calendarFlag);
        intent.putExtra("birthday", stringBuffer.toString());
        startActivity(intent);

    }

    private TextWatcher dateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All five fields are re-read on every edit, whichever field fired, so one watcher
            // serves every input.
            String yearStr = yearInput.getText().toString().trim();
            String monthStr = monthInput.getText().toString().trim();
            String dayStr = dayInput.getText().toString().trim();
            String timeStr = hourInput.getText().toString().trim();
            String minuteStr = minuteInput.getText().toString().trim();

            // The year is only checked once four digits are present, so partial input such as "19"
            // is not forced up to 1901. Calling setText from inside afterTextChanged fires the
            // watchers again with the clamped value, which is then in range, so the re-entry stops
            // after one round.
            if (yearStr.length() > 3) {
                int year = Integer.parseInt(yearStr);
                if (year < 1901) {
                    yearInput.setText("1901");
                } else if (year > 2099) {
                    yearInput.setText("2099");
                }
            }

            // A single digit is left as typed, so a leading 0 waits for the next digit ("05").
            if (monthStr.length() > 1) {
                int month = Integer.parseInt(monthStr);
                if (month < 1) {
                    monthInput.setText("1");
                } else if (month > 12) {
                    monthInput.setText("12");
                }
            }

            // The day is clamped only when a month is also present. February allows up to 29 and
            // every other month up to 31, so dates like 31 April still get through. Like the month,
            // a single digit is left as typed.
            if (dayStr.length() > 1 && monthStr.length() > 0) {
                int day = Integer.parseInt(dayStr);
                int month = Integer.parseInt(monthStr);
                if (day < 1) {
                    dayInput.setText("1");
                } else {
                    if (month == 2) {
                        if (day > 29) {
                            dayInput.setText("29");
                        }
                    } else {
                        if (day > 31) {
                            dayInput.setText("31");
                        }
                    }
                }
            }

            // Unlike the month and day, the hour and minute are checked from the first digit:
            // typing "25" clamps to "23" as soon as the second digit lands.
            if (timeStr.length() > 0) {
                int time = Integer.parseInt(timeStr);
                if (time < 0) {
                    hourInput.setText("0");
                } else if (time > 23) {
                    hourInput.setText("23");
                }
            }

            if (minuteStr.length() > 0) {
                int minute = Integer.parseInt(minuteStr);
                if (minute < 0) {
                    minuteInput.setText("0");
                } else if (minute > 59) {
                    minuteInput.setText("59");
                }
            }
        }
    };

    /**
     * Attached to the year and month fields. It only enables the leap-month toggle when lunar mode
     * is on and the entered month matches the leap month from LunarCalendar.
     */
    private TextWatcher leapMonthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This watcher repeats the year and month clamping because it can run before or after
            // dateWatcher on the same edit.
            String yearStr = yearInput.getText().toString().trim();
            String monthStr = monthInput.getText().toString().trim();

            if (yearStr.length() > 3) {

                int year = Integer.parseInt(yearStr);
                if (year < 1901) {
                    yearInput.setText("1901");
                } else if (year > 2099) {
                    yearInput.setText("2099");
                }
                // The text is re-read after a possible setText so that the leap check below uses
                // the clamped year rather than the typed one.
                yearStr = yearInput.getText().toString().trim();
            }

            if (monthStr.length() > 1) {
                int month = Integer.parseInt(monthStr);
                if (month < 1) {
                    monthInput.setText("1");
                } else if (month > 12) {
                    monthInput.setText("12");
                }
                monthStr = monthInput.getText().toString().trim();
            }

            if (calendarFlag.equals("1") && yearStr.length() == 4 && monthStr.length() > 0) {
                // A negative result marks a year with a leap month, and its absolute value is that
                // month. The comparison is by text against the unpadded number, so -6 matches "6".
                int leapMonth = LunarCalendar.getMonthLeapByYear(Integer.parseInt(yearStr));
                // When the year has no leap month (a result of zero or more), the toggle is left
                // in whatever state it already had.
                if (leapMonth < 0) {
                    if (monthStr.equals(Math.abs(leapMonth) + "")) {
                        ToastUtils.showToast(mContext, "请确认是否为闰月", 3000);
                        runLayout.setEnabled(true);
                        runButton.setEnabled(true);
                    } else {
                        runLayout.setEnabled(false);
                        runButton.setEnabled(false);
                    }
                }
            } else {
                runLayout.setEnabled(false);
                runButton.setEnabled(false);
            }
        }
    };

    /**
     * calendarFlag is set back to "0" before the inputs are cleared, so the clears that fire
     * leapMonthWatcher take its disabling branch. The empty strings also skip every clamp in
     * dateWatcher.
     */
    private void reset() {
        nameInput.setText("");
        birthdateView.setText("");
        sex = "男";
        sexType = "0";
        calendarFlag = "0";
        leapFlag = "1";
        solarButton.setSelected(true);
        lunarButton.setSelected(false);
        manButton.setSelected(true);
        womanButton.setSelected(false);
        runButton.setSelected(false);
        runButton.setEnabled(false);
        runLayout.setEnabled(false);
        yearInput.setText("");
        monthInput.setText("");
        dayInput.setText("");
        hourInput.setText("");
        minuteInput.setText("");
    }

    /**
     * The text is stored in the arguments under "extra_text"; nothing in this class reads it back.
     */
    public static BaseFragment newInstance(String extraText) {
        BaziFragment instance = new BaziFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", extraText);
        instance.setArguments(bundle);
        return instance;
    }

    private String padTwo(String text) {
        String preZero = "0";
        if (text.length() < 2) {
            return preZero + text;
        }
        return text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master;
    }

    @Override
    public void initView() {
        nameInput = (EditText) contentView.findViewById(R.id.name);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        commitView = (TextView) contentView.findViewById(R.id.commit);
        manLayout = (LinearLayout) contentView.findViewById(R.id.man_ll);
        womanLayout = (LinearLayout) contentView.findViewById(R.id.woman_ll);
        manButton = (Button) contentView.findViewById(R.id.man);
        womanButton = (Button) contentView.findViewById(R.id.woman);
        solarLayout = (LinearLayout) contentView.findViewById(R.id.gong_li_ll);
        solarButton = (Button) contentView.findViewById(R.id.gong_li);
        lunarLayout = (LinearLayout) contentView.findViewById(R.id.nong_li_ll);
        lunarButton = (Button) contentView.findViewById(R.id.nong_li);
        runLayout = (LinearLayout) contentView.findViewById(R.id.run_ll);
        runButton = (Button) contentView.findViewById(R.id.run_btn);

        yearInput = (EditText) contentView.findViewById(R.id.et_year);
        monthInput = (EditText) contentView.findViewById(R.id.et_month);
        dayInput = (EditText) contentView.findViewById(R.id.et_day);
        hourInput = (EditText) contentView.findViewById(R.id.et_time);
        minuteInput = (EditText) contentView.findViewById(R.id.et_minute);

        setupViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // History rows are added and removed through the adapter, so a fixed size is declared for
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new HistoryAdapter(mContext, masters);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(mContext));
        birthdateView = (TextView) contentView.findViewById(R.id.tv_birthdate);
        birthdateView.setHint("请输入生辰");
    }

    @Override
    public void initListener() {
        // Registration is guarded because this method can run more than once. It is paired with
        // the unregister in onDestroy().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitle("太岁八字");
        setRightImage(R.drawable.ico_share);
        // The shared list is emptied and refilled here, so running this method again does not
        // duplicate rows; it is then sorted before the adapter is notified.
        masters.clear();
        List<UserBean> userBeans = masterDao.getAllUsers();
        if (userBeans != null && userBeans.size() > 0) {
            masters.addAll(0, userBeans);
        }
        sortByDbId(masters);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // Submit goes through ThrottledClickListener's onSafeClick instead of a plain listener;
        // the sex, calendar and leap controls below use this fragment's onClick.
        commitView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                submit();
            }
        });

        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        solarButton.setOnClickListener(this);
        lunarButton.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        solarLayout.setOnClickListener(this);
        lunarLayout.setOnClickListener(this);
        runButton.setOnClickListener(this);
        runLayout.setOnClickListener(this);
        adapter.setListener(this);
        birthdateView.setOnClickListener(this);

        // The share icon sends users who are not logged in to the login screen and everyone else
        // to the share screen.
        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                Logger.error(TAG,"点击右上角分享");
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    ShareGiftActivity.start(BaziFragment.this.mContext);
                }
            }
        });
    }

    @Override
    public void onFooterClick() {
        // Every stored entry is removed from the database and the shared list is cleared. The
        // adapter is notified only if it exists.
        masterDao.deleteAllUsers();
        masters.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The display is set to birthdateHint, the picked date and time.
     */
    @Override
    public void onDateChanged(int calendarType, Calendar calendar) {
        // Only the picked calendar, its type and the formatted text are kept; submit reads the
        // separate year, month, day, hour and minute fields, not selectedCalendar.
        this.selectedCalendar = calendar;
        this.calendarType = calendarType;
        // The picked time is turned from milliseconds into epoch seconds, passed as text to
        // DateUtils for formatting.
        birthdateHint = DateUtils.formatEpochSeconds(String.valueOf(calendar.getTimeInMillis() / 1000));
        birthdateView.setText(birthdateHint);
    }

    public void showDatePicker() {
        // This fragment is the dialog's listener, so a pick comes back through onDateChanged and
        // onCalendarTypeChanged. init is called after show.
        DatePickerDialog dialog = new DatePickerDialog(mContext);
        dialog.setOnDatePickedListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.init();
    }

    @Override
    public void onDeleteClick(UserBean item) {
        if (item != null) {
            // Only the database row is removed here; this method does not touch the masters list.
            masterDao.deleteUser(item);
        }
    }

    /**
     * 历史卦 单击事件
     *
     * @param master
     */
    @Override
    public void onItemClick(UserBean master) {
        Log.e(TAG, "setUserInfo: " + master.toString());
        Intent intent = new Intent(mContext, MasterInfoActivity.class);
        intent.putExtra("masname", master.getName());
        intent.putExtra("sex", master.getSex());
        intent.putExtra("iscalendar", master.getIscalendar());
        // This rebuilds the same birthday string that submit produces, from the stored fields. A
        // stored leap month therefore already carries its 闰 prefix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(master.getYear()).append(master.getMonth()).append(master.getDay())
                .append(master.getHour()).append(master.getMinute());
        Log.e(TAG, "birthday: " + stringBuffer.toString());
        intent.putExtra("birthday", stringBuffer.toString());
        startActivity(intent);
    }

    @Override
    public void onCalendarTypeChanged(int calendarType) {
        this.calendarType = calendarType;
        // Picker type 1 maps to solar ("0") and 2 to lunar ("1"); any other value leaves
        // calendarFlag unchanged.
        if (calendarType == 1) {
            calendarFlag = "0";
        } else if (calendarType == 2) {
            calendarFlag = "1";
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, which lets the handler update views and
     * the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        if ("update".equals(event)) {
            masters.clear();
            List<UserBean> userBeans = masterDao.getAllUsers();
            if (userBeans != null && userBeans.size() > 0) {
                // Unlike initListener, this path hands the refilled list to adapter.updateRecords
                // instead of calling notifyDataSetChanged.
                masters.addAll(userBeans);
            }
            sortByDbId(masters);
            adapter.updateRecords(masters);
        } else if ("success".equals(event)) {
            // The null check means the save happens at most once per submit, because pendingMaster
            // is cleared afterwards. A "success" event with nothing pending does nothing.
            if (pendingMaster != null) {
                masterDao.saveUser(pendingMaster);
                reset();
                pendingMaster = null;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Each option has both a row layout and a button, and both ids share one case so a tap
            // anywhere on the row behaves the same.
            case R.id.tv_birthdate:
                showDatePicker();
                break;
            case R.id.woman_ll:
            case R.id.woman:
                manButton.setSelected(false);
                womanButton.setSelected(true);
                sex = "女";
                sexType = "1";
                break;
            case R.id.man_ll:
            case R.id.man:
                manButton.setSelected(true);
                womanButton.setSelected(false);
                sex = "男";
                sexType = "0";
                break;
            // Switching to solar also clears any leap selection and disables the toggle, so a leap
            // month can't carry over to a solar date.
            case R.id.gong_li_ll:
            case R.id.gong_li:
                lunarButton.setSelected(false);
                solarButton.setSelected(true);
                calendarFlag = "0";
                runButton.setSelected(false);
                runButton.setEnabled(false);
                runLayout.setEnabled(false);
                leapFlag = "1";
                break;
            case R.id.nong_li_ll:
            case R.id.nong_li:
                solarButton.setSelected(false);
                lunarButton.setSelected(true);
                // Choosing lunar enables the toggle at once; leapMonthWatcher may disable it again
                // on the next edit to the year or month.
                runButton.setEnabled(true);
                runLayout.setEnabled(true);
                calendarFlag = "1";
                break;
            case R.id.run_ll:
            case R.id.run_btn:
                // The toggle flips, and leapFlag follows it inverted: selected gives "0", cleared
                // gives "1".
                if (runButton.isSelected()) {
                    runButton.setSelected(false);
                    leapFlag = "1";
                    Logger.error(TAG, "ismonth=1");
                } else {
                    runButton.setSelected(true);
                    leapFlag = "0";
                    Logger.error(TAG, "ismonth=0");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check mirrors the guarded register in initListener, so onDestroy does
        // not try to unregister a fragment that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
