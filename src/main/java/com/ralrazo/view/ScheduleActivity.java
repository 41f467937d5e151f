/*
 * Shows one calendar entry passed in through a shared bundle: a public holiday is shown read-only,
 * while a private entry can be edited and saved. The constructor reads the entry before the layout
 * is built, so getLayoutId, onInitTitle and onInitContentView can all rely on isPublic. For a
 * private entry, list fields open a choice dialog (onClick, then selectOnItemListener), and the
 * date fields open a shared DatePickerDialog (TimeOnclickListener, then mDateSetListener). Both
 * paths write the shown label and its coded value into privateSchedule. The save button starts
 * editMsg on a worker thread, which sends an HTTP GET and reports back through handler on the
 * activity's thread.
 */
package com.ralrazo.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.BaseActivity;
import com.welrimex.daomobile.jsonbean.PrivateSchedule;
import com.welrimex.daomobile.jsonbean.PublicSchedule;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.DateUtils;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程管理详细信息
 */
public class ScheduleActivity extends BaseActivity implements OnClickListener {

    static final String TAG = "ScheduleActivity";
    TextView day_type,priority ,status, start_time, end_time, remind, repeat;
    EditText et_title, et_linkmanId, et_place, et_remark ;
    /** 标识是个人的还是公共的 true:公共假日 */
    private boolean isPublic = false;
    /**
     * Each label array below has a parallel value array: the label at index i is shown to the user
     * and the value at the same index is stored in privateSchedule. The two arrays must keep the
     * same order and length.
     */
    private String[] scheduledetail_eventType;
    private String[] scheduledetail_eventType_value;
    private String[] scheduledetail_status;
    private String[] scheduledetail_status_value;
    private String[] scheduledetail_remind;
    private String[] scheduledetail_remind_value;
    private String[] scheduledetail_repeat;
    private String[] scheduledetail_repeat_value;
    private String[] scheduledetail_priority;
    private String[] scheduledetail_priority_value;
    private PublicSchedule publicSchedule;
    private PrivateSchedule privateSchedule;
    /**
     * Indexes of the current choice in each label/value array pair. They start at 0, which gives a
     * new entry its defaults. They change only in selectOnItemListener and are passed to each
     * choice dialog as its preselected item.
     */
    private int eventType_position = 0;
    private int status_position = 0;
    private int remind_position = 0;
    private int repeat_position = 0;
    private int priority_position = 0;
    private Dialog dialog;

    /**
     * Guards against sending two save requests at once; see the save button handler.
     */
    private boolean isEdit = true;
    private Date onStartDate ;
    private Context mContext = this;

    static final int WHAT_EDIT_SUCCESS = 0;
    static final int WHAT_EDIT_FAIL = 1;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the activity.
     * editMsg's worker thread posts WHAT_EDIT_SUCCESS or WHAT_EDIT_FAIL here so that toasts and
     * finish() happen off the worker thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_EDIT_SUCCESS:
                // Which success toast appears depends on whether privateSchedule already carries
                // an id; in both cases the screen closes.
                if(!StringUtils.isEmpty(privateSchedule.id)){
                    ToastUtil.show(mContext, R.string.save_success);
                    finish();
                }else{
                    ToastUtil.show(mContext, R.string.edit_success);
                    finish();
                }
                isEdit = true;
                break;
            case WHAT_EDIT_FAIL:
                ToastUtil.show(mContext, R.string.edit_fail);
                isEdit = true;
                break;
            default:
                break;
            }

        };
    };
    private Serializable bean;
    /**
     * Runs before onCreate, so the bundle entry is read while the activity object is still being
     * built. A bean of neither schedule type, or no bean at all, leaves isPublic false and
     * privateSchedule null; onInitContentView then creates a new private entry. The activity also
     * registers itself in ActivityMgr's history map under modeID.
     */
    public ScheduleActivity() {
        modeID = ActivityMgr.SCHEDULE_ACTIVITY;
        ActivityMgr.getHistoryWindows().put(modeID, this);
        bean = ViewParams.bundle.getSerializable(BundleKeyValue.SCHEDULE_DETAIL);
        // The day last clicked in CalendarActivity; it becomes the start date of a new private
        // entry.
        onStartDate = CalendarActivity.getOnClickDate();
        if (bean != null) {
            if (bean instanceof PublicSchedule) {
                Log.i(TAG, "bean instanceof PublicSchedule");
                publicSchedule = (PublicSchedule) bean;
                isPublic = true;
            } else if (bean instanceof PrivateSchedule) {
                Log.i(TAG, "bean instanceof PrivateSchedule");
                privateSchedule = (PrivateSchedule) bean;
                isPublic = false;
            }
        } else{
            isPublic = false;
        }
    }

    @Override
    protected void onInitTitle() {
        super.onInitTitle();
        if (title_name != null){
            title_name.setText(R.string.title_scheduledetail);
        }
        // Public holidays can't be edited, so the save button is hidden.
        if (isPublic) {
            showOrHiddenRightButton(false);
        } else {
            // 显示右侧保存按钮
            if (btn_title_right != null) {
                btn_title_right.setText(R.string.btn_right_scheduledetail);
                btn_title_right.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A title is required; without one the save is refused with a hint toast.
                        if(StringUtils.isEmpty(et_title.getText().toString())){
                            ToastUtil.show(mContext,R.string.hint_schedule_title);
                        }else{
                            // Dates are compared only when an end date is set. Both fields hold
                            // "yyyy-MM-dd" text, so time of day plays no part. Because before() is
                            // strict, an end on the same day as the start is accepted, while an
                            // end one day earlier is rejected and nothing is sent.
                            if(!StringUtils.isEmpty(privateSchedule.endTime)){
                                Date sDate = DateUtils.StringToDate(privateSchedule.startTime,"yyyy-MM-dd");
                                Date eDate = DateUtils.StringToDate(privateSchedule.endTime,"yyyy-MM-dd");
                                if(eDate.before(sDate)){
                                    ToastUtil.show(mContext,R.string.hint_start_end_time);
                                    return;
                                }
                            }
                            // isEdit stays false while a request is running, so repeated taps send
                            // only one request. The handler sets it back to true on both success
                            // and failure; any reply other than "1" is a failure.
                            if(isEdit){
                                isEdit = false;
                                editMsg();
                            }

                        }

                    }
                });
                showOrHiddenRightButton(true);
            }
        }
    }

    /**
     * Copies the four free-text fields into privateSchedule (the list and date fields were already
     * copied when chosen). It then turns the bean into a query string, adds it to the edit URL
     * after userId, token and mobile, and calls the server on a new thread. Only a reply body of
     * exactly "1" counts as success; an empty reply or any other text sends WHAT_EDIT_FAIL.
     */
    private void editMsg(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                privateSchedule.scheduleName = et_title.getText().toString();
                privateSchedule.linkmanId = et_linkmanId.getText().toString();
                privateSchedule.place = et_place.getText().toString();
                privateSchedule.remark =  et_remark.getText().toString();
                String beanStr = StringUtils.reflectReqStr(privateSchedule);
                if(Constant.debug){
                    Log.i(TAG, "beanStr==>" + beanStr);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(Constant.PRIVATE_SCHEDULES_EDIT);
                sb.append("?userId=");
                sb.append(MemberDataMgr.getUserId());
                sb.append("&token=");
                sb.append(MemberDataMgr.getToken());
                sb.append("&mobile=");
                sb.append("mobile");
                // The bean's string is added straight after the fixed parameters, with no
                // separator added here.
                sb.append(beanStr);
                String json = HttpUtil.httpGet(mContext, sb.toString());
                if(Constant.debug){
                    Log.i(TAG, "JSON==>" + json);
                }
                if(!StringUtils.isEmpty(json)){
                    if("1".equals(json)){
                        handler.sendEmptyMessage(WHAT_EDIT_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(WHAT_EDIT_FAIL);
                    }
                }else{
                    handler.sendEmptyMessage(WHAT_EDIT_FAIL);
                }

            }
        }).start();


    }

    @Override
    protected int getLayoutId() {
        // isPublic is already final when this runs, because the constructor sets it.
        return isPublic ? R.layout.calendar_public_msg : R.layout.add_private_calendar_msg;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onInitContentView() {
        super.onInitContentView();
        // In public mode the views are held in local variables that shadow the fields of the same
        // names. The fields therefore stay null, and no click listeners are attached.
        if (isPublic) {
            // layout= calendar_public_msg
            TextView tv_title = (TextView) findViewById(R.id.et_title);
            TextView day_type = (TextView) findViewById(R.id.day_type);
            TextView start_time = (TextView) findViewById(R.id.start_time);
            TextView end_time = (TextView) findViewById(R.id.end_time);
            TextView et_remark = (TextView) findViewById(R.id.et_remark);
            if(publicSchedule!= null){
                tv_title.setText(publicSchedule.name);
                day_type.setText(publicSchedule.type);
                start_time.setText(publicSchedule.startTime);
                end_time.setText(publicSchedule.endTime);
                et_remark.setText(publicSchedule.content);
            }
        } else {

            // layout= add_private_calendar_msg
            scheduledetail_eventType = getResources().getStringArray(
                    R.array.scheduledetail_eventType);
            // Loaded only in private mode; onClick and selectOnItemListener index into these
            // arrays.
            scheduledetail_eventType_value = getResources().getStringArray(
                    R.array.scheduledetail_eventType_value);

            scheduledetail_status = getResources().getStringArray(
                    R.array.scheduledetail_status);

            scheduledetail_status_value = getResources().getStringArray(
                    R.array.scheduledetail_status_value);

            scheduledetail_remind = getResources().getStringArray(
                    R.array.scheduledetail_remind);

            scheduledetail_remind_value = getResources().getStringArray(
                    R.array.scheduledetail_remind_value);

            scheduledetail_repeat = getResources().getStringArray(
                    R.array.scheduledetail_repeat);

            scheduledetail_repeat_value = getResources().getStringArray(
                    R.array.scheduledetail_repeat_value);

            scheduledetail_priority = getResources().getStringArray(
                    R.array.scheduledetail_priority);

            scheduledetail_priority_value = getResources().getStringArray(
                    R.array.scheduledetail_priority_value);

            et_title = (EditText) findViewById(R.id.et_title);
            day_type = (TextView) findViewById(R.id.day_type);
            status = (TextView) findViewById(R.id.status);
            priority = (TextView) findViewById(R.id.priority);
            start_time = (TextView) findViewById(R.id.start_time);
            end_time = (TextView) findViewById(R.id.end_time);
            et_linkmanId = (EditText) findViewById(R.id.et_linkmanId);
            remind = (TextView) findViewById(R.id.remind);
            repeat = (TextView) findViewById(R.id.repeat);
            et_place = (EditText) findViewById(R.id.et_place);
            et_remark = (EditText) findViewById(R.id.et_remark);

            // One shared listener handles both date fields; it tells them apart by view id.
            TimeOnclickListener tListener = new TimeOnclickListener();
            day_type.setOnClickListener(this);
            status.setOnClickListener(this);
            priority.setOnClickListener(this);
            start_time.setOnClickListener(tListener);
            end_time.setOnClickListener(tListener);
            remind.setOnClickListener(this);
            repeat.setOnClickListener(this);

            if (privateSchedule != null) {
                et_title.setText(privateSchedule.scheduleName);
                day_type.setText(privateSchedule
                        .getEventTypeStr(privateSchedule.eventType));

                // Priority is shown by finding the stored value in the value array and using the
                // label at the same index. A value that isn't in the array gives -1, and the raw
                // stored value is shown instead. The other list fields use PrivateSchedule's own
                // label helpers.
                int p = Arrays.asList(scheduledetail_priority_value).indexOf(privateSchedule.priority);
                priority.setText(p < 0 ? privateSchedule.priority : scheduledetail_priority[p]);
                status.setText(privateSchedule
                        .getStatusStr(privateSchedule.status));
                start_time.setText(privateSchedule.startTime);
                end_time.setText(privateSchedule.endTime);
                et_linkmanId.setText(privateSchedule.linkmanId);
                remind.setText(privateSchedule
                        .getRemindStr(privateSchedule.remind));
                repeat.setText(privateSchedule
                        .getRepeatStr(privateSchedule.repeat));
                et_place.setText(privateSchedule.place);
                et_remark.setText(privateSchedule.remark);
            } else {
                Log.i(TAG, "======null======>>>>" + "bean instanceof PrivateSchedule");
                // A new entry takes the first item of each label/value array pair, because every
                // *_position starts at 0.
                privateSchedule = new PrivateSchedule(MemberDataMgr.getUserId());
                privateSchedule.eventType = scheduledetail_eventType_value[eventType_position];
                day_type.setText(scheduledetail_eventType[eventType_position]);
                privateSchedule.status = scheduledetail_status_value[status_position];
                status.setText(scheduledetail_status[status_position]);
                privateSchedule.priority = scheduledetail_priority_value[priority_position];
                priority.setText(scheduledetail_priority[priority_position]);
                privateSchedule.remind = scheduledetail_remind_value[remind_position];
                remind.setText(scheduledetail_remind[remind_position]);
                privateSchedule.repeat = scheduledetail_repeat_value[repeat_position];
                repeat.setText(scheduledetail_repeat[repeat_position]);
                // The start date is the day clicked in the calendar if there was one, otherwise
                // today. It is formatted as "yyyy-MM-dd" so that the save check and
                // TimeOnclickListener can parse it back.
                if(onStartDate != null){
                    String str = DateUtils.DateToString(onStartDate, "yyyy-MM-dd");
                    start_time.setText(str);
                    privateSchedule.startTime = str;
                }else{
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    String str = DateUtils.DateToString(c.getTime(), "yyyy-MM-dd");
                    start_time.setText(str);
                    privateSchedule.startTime = str;
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_type:
                // Every choice dialog gets the labels, a list of index strings from getVList, and
                // the current position as a string. Selection is therefore matched by index, not
                // by the coded values. The dialog is kept in the shared dialog field so that
                // selectOnItemListener can dismiss it.
                dialog = Utility.createDialog(mContext, getList(scheduledetail_eventType),
                        getVList(scheduledetail_eventType_value), eventType_position+"",
                        new selectOnItemListener(R.id.day_type),
                        null);
                dialog.show();
                break;
            case R.id.status:
                dialog = Utility.createDialog(mContext, getList(scheduledetail_status),
                        getVList(scheduledetail_status_value), status_position+"",
                        new selectOnItemListener(R.id.status),
                        null);
                dialog.show();
                break;
            case R.id.priority:
                dialog = Utility.createDialog(mContext, getList(scheduledetail_priority),
                        getVList(scheduledetail_priority_value), priority_position+"",
                        new selectOnItemListener(R.id.priority),
                        null);
                dialog.show();
                break;
            case R.id.remind:
                dialog = Utility.createDialog(mContext, getList(scheduledetail_remind),
                        getVList(scheduledetail_remind_value), remind_position+"",
                        new selectOnItemListener(R.id.remind),
                        null);
                dialog.show();
                break;
            case R.id.repeat:
                dialog = Utility.createDialog(mContext, getList(scheduledetail_repeat),
                        getVList(scheduledetail_repeat_value),repeat_position+"",
                        new selectOnItemListener(R.id.repeat),
                        null);
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Maps a tapped row back to the field that opened the dialog. The row position indexes both
     * the label array and the value array, so the shown text and the stored code stay paired.
     */
    private class selectOnItemListener implements OnItemClickListener {
        private int viewId;

        public selectOnItemListener(int id) {
            this.viewId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if(R.id.day_type == viewId){
                eventType_position = position;
                privateSchedule.eventType = scheduledetail_eventType_value[eventType_position];
                day_type.setText(scheduledetail_eventType[eventType_position]);
            }else if (R.id.status == viewId){
                status_position = position;
                privateSchedule.status = scheduledetail_status_value[status_position];
                status.setText(scheduledetail_status[status_position]);
            }else if (R.id.remind == viewId){
                remind_position = position;
                privateSchedule.remind = scheduledetail_remind_value[remind_position];
                remind.setText(scheduledetail_remind[remind_position]);
            }else if (R.id.repeat == viewId){
                repeat_position = position;
                privateSchedule.repeat = scheduledetail_repeat_value[repeat_position];
                repeat.setText(scheduledetail_repeat[repeat_position]);
            }else if (R.id.priority == viewId){
                priority_position = position;
                privateSchedule.priority = scheduledetail_priority_value[priority_position];
                priority.setText(scheduledetail_priority[priority_position]);
            }

            // Dismisses the most recently created choice dialog, which is the one kept in the
            // dialog field by onClick.
            dialog.dismiss();
        }
    }

    static final int DATE_DIALOG_ID = 0;
    private DatePickerDialog datePickerDlg;
    /**
     * Starting values for the date picker. TimeOnclickListener overwrites them before each call to
     * showDialog, and onCreateDialog reads them only when it first builds the picker.
     */
    private int mYear  = 2012;
    private int mMonth = 2;
    private int mDay   = 14;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            datePickerDlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                    mDay);

            return datePickerDlg;
        }
        return null;
    }

    /**
     * 设置被选中日期设置监听器
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker dp, int year, int monthOfYear,
                              int dayOfMonth) {
            // First syncs the reused picker to the chosen date, then writes the formatted date
            // into whichever field opened it.
            updateDatePickerDate(year, monthOfYear, dayOfMonth);
            initFormatDate(year, monthOfYear, dayOfMonth);
        }
    };


    private void updateDatePickerDate(int year, int monthOfYear,
            int dayOfMonth) {
        // On the first tap datePickerDlg is still null, so nothing is updated; onCreateDialog then
        // builds the picker from mYear, mMonth and mDay.
        if (datePickerDlg != null) {
            datePickerDlg.updateDate(year, monthOfYear, dayOfMonth);
        }
    }

    private Date beginDate;
    private Date endDate;
    /**
     * Record which date field opened the picker, so that initFormatDate knows where to write the
     * result. At most one of the two is true at a time.
     */
    private boolean isStartBtn;
    private boolean isEndBtn;
    /**
     * month is zero-based, as in both DatePicker and Calendar, so it goes to c.set unchanged. The
     * result is formatted as "yyyy-MM-dd" into the start or end field and into privateSchedule.
     * The flag is then cleared, so a later callback with neither flag set changes nothing.
     */
    public void initFormatDate(int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        String str = DateUtils.DateToString(c.getTime(),"yyyy-MM-dd");
        if(isStartBtn){
            start_time.setText(str);
            privateSchedule.startTime = str;
            isStartBtn = false;
        }else if(isEndBtn){
            end_time.setText(str);
            privateSchedule.endTime = str;
            isEndBtn = false;
        }

    }
    /**
     * Sets the flag for the tapped field and opens the picker on the date already in that field.
     * An empty field leaves the Calendar at the current time, so the picker opens on today.
     */
    class TimeOnclickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            String startS = start_time.getText().toString();
            String endS = end_time.getText().toString();
            switch (v.getId()) {
            case R.id.start_time:
                isStartBtn = true;
                isEndBtn = false;
                if(!StringUtils.isEmpty(startS)){
                    beginDate = DateUtils.StringToDate(startS,"yyyy-MM-dd");
                    c.setTime(beginDate);
                }
                break;
            case R.id.end_time:
                isEndBtn = true;
                isStartBtn = false;
                if(!StringUtils.isEmpty(endS)){
                    endDate = DateUtils.StringToDate(endS,"yyyy-MM-dd");
                    c.setTime(endDate);
                }
                break;

            default:
                break;
            }
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            // The picker must be updated before showDialog, because a reused picker would
            // otherwise still show the date from its previous use.
            updateDatePickerDate(mYear, mMonth, mDay);
            showDialog(DATE_DIALOG_ID);
        }
    }

    /**
     * Copies the labels into a List in the same order, which is the form Utility.createDialog
     * takes.
     */
    private List<String> getList(String[] array){
        List<String> resultList = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            resultList.add(array[i]);
        }
        return resultList;
    }
    /**
     * Gives positions instead of values: for a three-item array it returns "0", "1", "2". This
     * matches the position strings that onClick passes as the current selection.
     */
    private List<String> getVList(String[] array){
        List<String> resultList = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            resultList.add(i+"");
        }
        return resultList;
    }


}
