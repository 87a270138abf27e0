/*
 * Edits an existing baby record passed in under the "baby" extra and sends the changes to the
 * server. createView fills the name, birthday and gender buttons from that record. The radio
 * listener keeps gender in step with the selected button. Tapping the birthday row opens a date
 * picker whose choice is written back as text. The title bar's confirm button checks that name and
 * birthday are filled in, shows a progress dialog and starts UpdateBabyThread. Its success message
 * makes handler return RESULT_OK and close the screen.
 */
package com.sellaRel.www.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.util.UIUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpdateBabyActivity extends BaseActivity {
    private EditText tvBabyName;
    private TextView tvBabyBir;
    private RadioGroup rg_sex_option;
    private LinearLayout llBabyBir;
    private String name, birthday;
    /**
     * Gender is held as a code string: "100201" goes with rb_1 and "100202" with rb_2. The first
     * applies until a record or the user changes it.
     */
    private String gender = "100201";
    private RadioButton rb_1, rb_2;
    private BabyDto babyDto;

    /**
     * Date picker state, with the month zero-based as in Calendar; initObject seeds all three with
     * today's date.
     */
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    private static final int DATE_DIALOG_ID1 = 1;
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear1 = year;
            mMonth1 = monthOfYear;
            mDay1 = dayOfMonth;
            updateDateDisplay1();
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    protected void setLayout() {
        setContentView(R.layout.activity_add_baby);
    }

    protected void initObject() {
        titleName = getString(R.string.title_update_baby);
        rightName = getString(R.string.confirm);
        final Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        // May be null when the extra is absent, in which case createView leaves the form empty.
        babyDto = (BabyDto) getIntent().getSerializableExtra("baby");
    }

    protected void createView() {
        tvBabyName = (EditText) this.findViewById(R.id.tvBabyName);
        llBabyBir = (LinearLayout) this.findViewById(R.id.llBabyBir);
        tvBabyBir = (TextView) this.findViewById(R.id.tvBabyBir);
        rg_sex_option = (RadioGroup) this.findViewById(R.id.rg_sex_option);
        rb_1 = (RadioButton) this.findViewById(R.id.rb_1);
        rb_2 = (RadioButton) this.findViewById(R.id.rb_2);
        llBabyBir.setOnClickListener(this);
        if (babyDto != null) {
            tvBabyName.setText(babyDto.getName());
            tvBabyBir.setText(babyDto.getBirthday());
            gender = babyDto.getGenderCode();
            // Any code other than "100201", including null, checks rb_2.
            if ("100201".equals(gender)) {
                rb_1.setChecked(true);
            } else {
                rb_2.setChecked(true);
            }
        }
    }

    protected void viewAddListener() {
        rg_sex_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        gender = "100201";
                        break;
                    case R.id.rb_2:
                        gender = "100202";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llBabyBir:
                // showDialog calls onCreateDialog only the first time for this id and reuses that
                // dialog on later taps.
                showDialog(DATE_DIALOG_ID1);
                break;
            default:
                break;
        }
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID1:
                // The picker starts at the date held in mYear1, mMonth1 and mDay1 when it is first
                // created.
                return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
        }
        return null;
    }

    // 更新日期显示1
    private void updateDateDisplay1() {
        // Builds year-month-day text, adding one to the zero-based month and zero-padding month
        // and day: month 2 and day 5 give "-03-05" after the year.
        String date = new StringBuilder()
                .append(mYear1)
                .append("-")
                .append((mMonth1 + 1) < 10 ? ("0" + (mMonth1 + 1)) : (mMonth1 + 1))
                .append("-")
                .append((mDay1 < 10) ? ("0" + mDay1) : mDay1).toString();
        tvBabyBir.setText(date);
    }

    protected void otherMethod() {

    }

    protected void clickRightBt() {
        super.clickRightBt();
        confirmRegister();
    }

    private void confirmRegister() {
        // Values are copied into fields on the UI thread so the worker thread never reads the
        // views.
        name = tvBabyName.getText().toString().trim();
        birthday = tvBabyBir.getText().toString().trim();
        // Only emptiness is checked; the birthday text is whatever the record held or the picker
        // last wrote.
        if (name.equals("") || birthday.equals("")) {
            UIUtil.showToast("请完善信息");
        } else {
            showProgressDialog(R.string.pl_wait);
            new UpdateBabyThread().start();
        }
    }

    class UpdateBabyThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            // Sends the record's id with the edited name, birthday and current gender code.
            params.put("babyId", babyDto.getId());
            params.put("name", name);
            params.put("birthday", birthday);
            params.put("gender", gender);
            HttpUtil.doPost("/mobile/baby/update", params, new ICallServer() {
                @Override
                public void callServerSuccess(String result) {
                    // Only the success callback posts a message, and that message both dismisses
                    // the progress dialog and closes the screen.
                    Message me = handler.obtainMessage();
                    me.what = 0;
                    handler.sendMessage(me);
                }
            });
        }
    }
}
