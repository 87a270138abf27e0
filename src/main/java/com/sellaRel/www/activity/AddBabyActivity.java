/*
 * Registers a baby under the cached account using three inputs: a name, a birthday picked in a
 * date dialog and shown as year-month-day, and a gender code from a radio group. The confirm
 * button checks that the name and birthday are not empty, shows a progress dialog and starts
 * AddBabyThread. That thread posts the fields and sends the parsed BabyDto to handler. The handler
 * stores the BabyDto on the cached account when none is set there, returns RESULT_OK and finishes.
 */
package com.sellaRel.www.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.UIUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddBabyActivity extends BaseActivity{
    /**
     * Dialog id that onCreateDialog answers to.
     */
    private static final int DATE_DIALOG_ID1 = 1;
    
    private LinearLayout llBabyBir;
    private TextView tvBabyBir;
    private String name;
    private EditText tvBabyName;
    private String birthday;
    /**
     * The code that is sent when the radio group is never changed.
     */
    private String gender = "100201";

    private RadioGroup rg_sex_option;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_add_baby);
    }

    @Override
    protected void initObject() {
        titleName=getString(R.string.title_add_baby);
        rightName=getString(R.string.confirm);
        // The picker starts at today's date until the user picks one.
        Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void createView() {
        tvBabyName=(EditText) findViewById(R.id.tvBabyName);
        llBabyBir=(LinearLayout) findViewById(R.id.llBabyBir);
        tvBabyBir=(TextView) findViewById(R.id.tvBabyBir);
        rg_sex_option=(RadioGroup) findViewById(R.id.rg_sex_option);
        
        llBabyBir.setOnClickListener(this);
    }

    @Override
    protected void viewAddListener() {
        rg_sex_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_1:
                    gender="100201";
                    break;
                case R.id.rb_2:
                    gender="100202";
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.llBabyBir:
            // Each tap builds a new picker that starts at the last chosen date; this path hides no
            // field.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
            datePickerDialog.show();
            break;

        default:
            break;
        }
    }
    
    
    /**
     * Depth-first search that returns the first DatePicker in the view tree, or null if group is
     * null or none is found.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog datePickerDialog=null;
        switch (id) {
        case DATE_DIALOG_ID1:
             datePickerDialog = new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
             // The picker is found by searching the dialog's decor view.
             DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
             if (dp != null) {
                 // hide the third field of the picker
                 ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
             }
            break;
        default:
            break;
        }
        return datePickerDialog;
    }
    /**
     * The last chosen date; the month is zero-based, as Calendar and DatePicker give it.
     */
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear1 = year;
            mMonth1 = monthOfYear;
            mDay1 = dayOfMonth;
            updateDateDisplay1();
        }
    };

    private void updateDateDisplay1() {
        // The month gets 1 added, and month and day are zero-padded to two digits; for example,
        // mMonth1 2 and mDay1 5 produce a string ending in "-03-05".
        String time = new StringBuilder().append(mYear1).append("-").append((mMonth1 + 1) < 10 ? "0" + (mMonth1 + 1) : (mMonth1 + 1)).append("-").append((mDay1 < 10) ? "0" + mDay1 : mDay1).toString();
        tvBabyBir.setText(time);
    }

    @Override
    protected void otherMethod() {
        
    }

    @Override
    protected void clickRightBt() {
        // The base implementation runs before the form is checked.
        super.clickRightBt();
        confirmRegister();
    }


    private void confirmRegister() {
        name=tvBabyName.getText().toString().trim();
        birthday=tvBabyBir.getText().toString().trim();
        // The birthday is whatever text tvBabyBir shows, so it is only non-empty once a date is
        // shown there.
        if(!name.equals("") && !birthday.equals("")){
            showProgressDialog(R.string.pl_wait);
            new AddBabyThread().start();
        }else{
            UIUtil.showToast("请完善信息");
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed on any message before the message code is checked.
            dismissProgressDialog();
            switch (msg.what) {
            case 0:
                BabyDto babydto=(BabyDto) msg.obj;
                Account account=Constants.mAccount;
                if(account != null){
                    // The cached BabyDto is filled only when absent, with the baby just added.
                    if(account.getBabyDto()==null){
                        account.setBabyDto(babydto);
                    }
                }
                // RESULT_OK tells the calling activity that a baby was added.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
            }
        }
    };
    
    
    
    /**
     * Posts the name, birthday, gender and the cached account's id off the UI thread; only the
     * success callback posts a message.
     */
    class AddBabyThread extends Thread{
        @Override
        public void run() {
            Map<String, String> param=new HashMap<String, String>();
            param.put("userId", Constants.mAccount.getId());
            param.put("name",name);
            param.put("birthday", birthday);
            param.put("gender", gender);
            HttpUtil.doPost("/mobile/baby/regist2", param, new ICallServer() {
                
                @Override
                public void callServerSuccess(String json) {
                    // If parsing yields null, the handler still finishes, and it stores null only
                    // when the cache held no baby.
                    BabyDto babydto=JsonTools.toSingleBean(json, BabyDto.class);
                    Message msg=handler.obtainMessage();  
                    msg.what=0;
                    msg.obj=babydto;
                    handler.sendMessage(msg); 
                }
            });
        }
    }
}
