/*
 * Edits the signed-in user's profile, which is cached in Constants.mAccount. initAccountInfo fills
 * the form and the stored code fields from that cached account. otherMethod starts three
 * background threads, and each one posts a dictionary list (occupations, educations, English
 * levels) to handler. The handler shows the name that matches the account's current code and keeps
 * the list as the adapter for a shared picker dialog. Tapping a row sets selectId and opens that
 * dialog, and an item click stores the chosen code. Saving posts every field to the server, and on
 * success the handler copies the fields into Constants.mAccount and finishes.
 */
package com.sellaRel.www.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.SelectDictAdapter;
import com.sellaRel.www.domain.Dict;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcountSetActivity extends BaseActivity{
    /**
     * Message code for a successful profile update; 101, 102 and 103 mark the arrival of the
     * occupation, education and English-level lists.
     */
    private static final int UPDATEACCOUNTS=104;

    private static final int DOWNP=101;
    private static final int DOWNE=102;
    private static final int DOWNG=103;
    
    private TextView tvAccountEmail;
    private EditText etName;
    private EditText etPhone;
    private RelativeLayout rlGender;
    private TextView tvGender;
    private RelativeLayout rlUpdatePwd;
    private EditText etCity;
    private RelativeLayout rlProfession;
    private TextView tvProfession;
    private RelativeLayout rlEducation;
    private TextView tvEducation;
    private RelativeLayout rlEnglish;
    private TextView tvEnglish;
    
    /**
     * Values sent by UpdateAccountThread and written back into the cached account by
     * updateInfoEnd.
     */
    private String email;
    /**
     * Holds a code, not display text: it starts from getGenderCode and is replaced only by
     * selectGender.
     */
    private String genderId;
    private String nickName;
    private String phone;
    private String city;
    /**
     * These three hold dictionary item ids, not names; they start from the cached account and
     * change only through the list dialog.
     */
    private String professionId;
    private String educationId;
    private String englishId;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_account_set);
    }

    @Override
    protected void initObject() {
        // titleName and rightName are fields inherited from BaseActivity.
        titleName=getString(R.string.title_accountset);
        rightName=getString(R.string.r_save);
    }

    @Override
    protected void createView() {
        tvAccountEmail=(TextView) findViewById(R.id.tvAccountEmail);
        etName=(EditText) findViewById(R.id.etName);
        etPhone=(EditText) findViewById(R.id.etPhone);
        rlGender=(RelativeLayout) findViewById(R.id.rlGender);
        tvGender=(TextView) findViewById(R.id.tvGender);
        rlUpdatePwd=(RelativeLayout) findViewById(R.id.rlUpdatePwd);
        etCity=(EditText) findViewById(R.id.etCity);
        rlProfession=(RelativeLayout) findViewById(R.id.rlProfession);
        tvProfession=(TextView) findViewById(R.id.tvProfession);
        rlEducation=(RelativeLayout) findViewById(R.id.rlEducation);
        tvEducation=(TextView) findViewById(R.id.tvEducation);
        rlEnglish=(RelativeLayout) findViewById(R.id.rlEnglish);
        tvEnglish=(TextView) findViewById(R.id.tvEnglish);
        
        // Runs before the listeners are attached, so the form already shows the cached values
        // before any tap can change them.
        initAccountInfo();
        
        rlGender.setOnClickListener(this);
        rlUpdatePwd.setOnClickListener(this);
        rlProfession.setOnClickListener(this);
        rlEducation.setOnClickListener(this);
        rlEnglish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base-class handler runs first, so clicks it handles itself still work.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.rlGender:
            selectGender();
            break;
        case R.id.rlUpdatePwd:
            updatePwd();
            break;
        case R.id.rlProfession:
            // selectId picks the title and adapter in showExplainDialog and the field the item
            // listener writes: 1 is profession, 2 is education, 3 is English level.
            selectId=1;
            showExplainDialog();
            break;
        case R.id.rlEducation:
            selectId=2;
            showExplainDialog();
            break;
        case R.id.rlEnglish:
            selectId=3;
            showExplainDialog();
            break;

        default:
            break;
        }
    }

    
    private void updatePwd() {
        Intent intent=new Intent(this,UpdatePwdActivity.class);
        startActivity(intent);
    }

    @Override
    protected void clickRightBt() {
        // Free-text fields are read here on the UI thread, so the worker thread only reads plain
        // strings; gender and the three codes were set earlier by selection.
        nickName=etName.getText().toString().trim();
        email=tvAccountEmail.getText().toString().trim();
        phone=etPhone.getText().toString().trim();
        city=etCity.getText().toString().trim();

        // With no network nothing is sent and the screen stays open; otherwise the progress dialog
        // stays up until the handler gets a message.
        if(!JudgeNetwork.isNetWorkAvailable()){
            UIUtil.showToast(R.string.no_network);
        }else{
            showProgressDialog(R.string.pl_wait);
            new UpdateAccountThread().start();
        }
    }

    private void selectGender() {
        // Indexes 0 and 1 each set a code and a label; any other index leaves the current gender
        // as it was.
        MMAlert.showAlert(this,"请选择",getResources().getStringArray(R.array.select_gender), null, new MMAlert.OnAlertSelectId() {
            
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 0:
                    genderId="100201";
                    tvGender.setText("男");
                    break;
                case 1:
                    genderId="100202";
                    tvGender.setText("女");
                    break;

                default:
                    break;
                }
            }
        });
        
    }

    private void initAccountInfo() {
        // With no cached account the form stays blank and every code field stays null, and those
        // nulls are what a later save sends.
        if(Constants.mAccount != null){
            tvAccountEmail.setText(Constants.mAccount.getEmail());
            etName.setText(Constants.mAccount.getNickName());
            etPhone.setText(Constants.mAccount.getPhone());
            tvGender.setText(Constants.mAccount.getGender());
            etCity.setText(Constants.mAccount.getCity());
            
            // Only email and the codes are kept here; nickName, phone and city are read from the
            // form again at save time.
            email=Constants.mAccount.getEmail();
            genderId=Constants.mAccount.getGenderCode();
            professionId=Constants.mAccount.getOccupation();
            educationId=Constants.mAccount.getEducation();
            englishId=Constants.mAccount.getEnglishLevel();
        }
        
       
    }

    @Override
    protected void viewAddListener() {
        
    }

    @Override
    protected void otherMethod() {
        // The three requests run at the same time, so their results can reach the handler in any
        // order; each one is handled on its own.
        new LoadPThread().start();
        new LoadEThread().start();
        new LoadGThread().start();
    }
    
    /**
     * The Handler is created on the activity's thread, so handleMessage runs there and may update
     * views; the worker threads only send messages.
     */
    Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            List<Dict> temp=null;
            // Every message dismisses the progress dialog, including each dictionary result.
            dismissProgressDialog();
            switch (msg.what) {
            case DOWNP:
                // Shows the name of the item whose id equals the cached occupation; with no match
                // the label keeps its text. The list then becomes the profession adapter, which
                // stays null until this message arrives.
                temp=(List<Dict>) msg.obj;
                if(temp != null){
                    for (Iterator<Dict> iterator = temp.iterator(); iterator.hasNext();) {
                        Dict dict = iterator.next();
                        if(dict.getDictItemId().equals(Constants.mAccount.getOccupation())){
                            tvProfession.setText(dict.getDictItemName());
                            break;
                        }
                    }
                    

                    selectProfessionAdapter=new SelectDictAdapter(AcountSetActivity.this,temp);
                }
                break;
            case DOWNE:
                // Same lookup as for occupations, matched against the cached education code.
                temp=(List<Dict>) msg.obj;
                if(temp != null){
                    for (Iterator<Dict> iterator = temp.iterator(); iterator.hasNext();) {
                        Dict dict = iterator.next();
                        if(dict.getDictItemId().equals(Constants.mAccount.getEducation())){
                            tvEducation.setText(dict.getDictItemName());
                            break;
                        }
                    }
                    selectEducationAdapter=new SelectDictAdapter(AcountSetActivity.this,temp);
                }
                break;
            case DOWNG:
                // Same lookup, matched against the cached English level.
                temp=(List<Dict>) msg.obj;
                if(temp != null){
                    for (Iterator<Dict> iterator = temp.iterator(); iterator.hasNext();) {
                        Dict dict = iterator.next();
                        if(dict.getDictItemId().equals(Constants.mAccount.getEnglishLevel())){
                            tvEnglish.setText(dict.getDictItemName());
                            break;
                        }
                    }
                    
                    selectEnglishAdapter=new SelectDictAdapter(AcountSetActivity.this,temp);
                }
                break;
            case UPDATEACCOUNTS:
                updateInfoEnd();
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * Makes Constants.mAccount match what was just sent, with gender stored as the code through
     * setGender, and then closes the screen.
     */
    private void updateInfoEnd() {
        Constants.mAccount.setEmail(email);
        Constants.mAccount.setNickName(nickName);
        Constants.mAccount.setGender(genderId);
        Constants.mAccount.setPhone(phone);
        Constants.mAccount.setCity(city);
        
        Constants.mAccount.setEducation(educationId);
        Constants.mAccount.setOccupation(professionId);
        Constants.mAccount.setEnglishLevel(englishId);
        finish();
    }
    /**
     * Sends the update off the UI thread; only the success callback posts a message, so nothing
     * reaches the handler when the call does not succeed.
     */
    class UpdateAccountThread  extends Thread{
        @Override
        public void run() {
           
            // userId comes from the cached account; the map keys are the server's parameter names.
            Map<String, String> param=new HashMap<String, String>();
            param.put("userId", Constants.mAccount.getId());
            param.put("gender", genderId);
            param.put("nickName", nickName);
            param.put("email", email);
            param.put("phone", phone);
            
            param.put("education", educationId);
            param.put("occupation",professionId);
            param.put("englishLevel", englishId);
            
            param.put("city", city);
            HttpUtil.doPost("/mobile/user/update2", param, new ICallServer() {
                
                @Override
                public void callServerSuccess(String json) {
                    Message msg=handler.obtainMessage();  
                    msg.what=UPDATEACCOUNTS;
                    handler.sendMessage(msg); 
                }
            });
        }
    }
    /**
     * A single dialog is built on first use, and its title view and list are kept so later
     * openings only swap the title and adapter.
     */
    public Dialog explainDialog;
    private ListView lv_dialog_list;
    private TextView tv_dialog_title;

    /**
     * A dialog that exists and is hidden is refilled for selectId and shown again; when none
     * exists yet, or one is still showing, a new dialog is inflated, filled and shown, and it
     * replaces the stored reference.
     */
    public void showExplainDialog() {
        if (explainDialog != null && !explainDialog.isShowing()) {
            switch (selectId) {
            case 1:
                tv_dialog_title.setText("选择职业");
                lv_dialog_list.setAdapter(selectProfessionAdapter);
                break;
            case 2:
                tv_dialog_title.setText("选择学历水平");
                lv_dialog_list.setAdapter(selectEducationAdapter);
                break;
            case 3:
                tv_dialog_title.setText("选择英语等级");
                lv_dialog_list.setAdapter(selectEnglishAdapter);
                break;
            default:
                break;
            }
            // selectId is read at click time, so the listener writes whichever field the dialog
            // was last opened for; a null item leaves that field as it was, and the dialog then
            // closes.
            lv_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (selectId) {
                    case 1:
                        Dict dictP=(Dict) parent.getItemAtPosition(position);
                        if(dictP != null){
                            professionId=dictP.getDictItemId();
                            tvProfession.setText(dictP.getDictItemName());
                        }
                        break;
                    case 2:
                        Dict dictE=(Dict) parent.getItemAtPosition(position);
                        if(dictE != null){
                            educationId=dictE.getDictItemId();
                            tvEducation.setText(dictE.getDictItemName());
                        }
                        break;
                    case 3:
                        Dict dict=(Dict) parent.getItemAtPosition(position);
                        if(dict != null){
                            englishId=dict.getDictItemId();
                            tvEnglish.setText(dict.getDictItemName());
                        }
                        break;
                    default:
                        break;
                    }
                    dissExplainDialog();
                }
            });
            explainDialog.show();
        } else {
            // Reached on first use and also whenever explainDialog is still showing.
            explainDialog = new Dialog(this, R.style.myDialogTheme);
            View view = getLayoutInflater().inflate(R.layout.dialog_listview, null);
            tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
            lv_dialog_list = (ListView) view.findViewById(R.id.lv_dialog_list);
            switch (selectId) {
            case 1:
                tv_dialog_title.setText("选择职业");
                lv_dialog_list.setAdapter(selectProfessionAdapter);
                break;
            case 2:
                tv_dialog_title.setText("选择学历水平");
                lv_dialog_list.setAdapter(selectEducationAdapter);
                break;
            case 3:
                tv_dialog_title.setText("选择英语等级");
                lv_dialog_list.setAdapter(selectEnglishAdapter);
                break;
            default:
                break;
            }
            // Same behaviour as the listener in the reuse branch: store the chosen id, show its
            // name, then dismiss.
            lv_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (selectId) {
                    case 1:
                        Dict dictP=(Dict) parent.getItemAtPosition(position);
                        if(dictP != null){
                            professionId=dictP.getDictItemId();
                            tvProfession.setText(dictP.getDictItemName());
                        }
                        break;
                    case 2:
                        Dict dictE=(Dict) parent.getItemAtPosition(position);
                        if(dictE != null){
                            educationId=dictE.getDictItemId();
                            tvEducation.setText(dictE.getDictItemName());
                        }
                        break;
                    case 3:
                        Dict dict=(Dict) parent.getItemAtPosition(position);
                        if(dict != null){
                            englishId=dict.getDictItemId();
                            tvEnglish.setText(dict.getDictItemName());
                        }
                        break;
                    default:
                        break;
                    }
                    dissExplainDialog();
                }
            });
            explainDialog.setContentView(view);
            explainDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dissExplainDialog() {
        if (explainDialog != null && explainDialog.isShowing()) {
            explainDialog.dismiss();
        }
    }
    
    /**
     * Starts at 1 (profession) until a row is tapped.
     */
    private int selectId=1;
    /**
     * Each adapter is set by the handler when its list arrives and is null before then.
     */
    private SelectDictAdapter selectProfessionAdapter;
    private SelectDictAdapter selectEducationAdapter;
    private SelectDictAdapter selectEnglishAdapter;
    
    /**
     * Requests the occupation list with no parameters, parses the JSON array into Dict items and
     * posts it as DOWNP; if parsing returns null, the handler skips it.
     */
    class LoadPThread extends Thread{
        @Override
        public void run() {
            Map<String, String> param=new HashMap<String, String>();
            HttpUtil.doPost("/mobile/user/occupations", param, new ICallServer() {
                
                @Override
                public void callServerSuccess(String json) {
                    List<Dict> temp=JsonTools.toListBeanNoKey(json, Dict.class);
                    Message msg=handler.obtainMessage();  
                    msg.what=DOWNP;
                    msg.obj=temp;
                    handler.sendMessage(msg); 
                }
            });
        }
    }
    /**
     * Same pattern for the education list, posted as DOWNE.
     */
    class LoadEThread extends Thread{
        @Override
        public void run() {
            Map<String, String> param=new HashMap<String, String>();
            HttpUtil.doPost("/mobile/user/educations", param, new ICallServer() {
                
                @Override
                public void callServerSuccess(String json) {
                    List<Dict> temp=JsonTools.toListBeanNoKey(json, Dict.class);
                    Message msg=handler.obtainMessage();  
                    msg.what=DOWNE;
                    msg.obj=temp;
                    handler.sendMessage(msg); 
                }
            });
        }
    }
    /**
     * Same pattern for the English-level list, posted as DOWNG.
     */
    class LoadGThread extends Thread{
        @Override
        public void run() {
            Map<String, String> param=new HashMap<String, String>();
            HttpUtil.doPost("/mobile/user/englishLevels", param, new ICallServer() {
                
                @Override
                public void callServerSuccess(String json) {
                    List<Dict> temp=JsonTools.toListBeanNoKey(json, Dict.class);
                    Message msg=handler.obtainMessage();  
                    msg.what=DOWNG;
                    msg.obj=temp;
                    handler.sendMessage(msg); 
                }
            });
        }
    }
}
