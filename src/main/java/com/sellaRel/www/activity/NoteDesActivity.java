/*
 * Shows one story note from the "note" intent extra: baby avatar and name, author, content,
 * reading type and time, comment and collection counts, attached resources and books, and its
 * comments. createView binds the views and calls initNote, which fills them and calls loadComment.
 * Clicks drive the rest of the screen. The heart icon starts SaveNoteThread or
 * DeleteSaveNoteThread, the message icon opens FeedbackActivity for a result, and the share button
 * opens a choice dialog. Each worker thread posts to the server and sends a message code to
 * handler. Handler closes the progress dialog, updates the views and updates storyNote's
 * collection flag.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookCommentAdapter;
import com.sellaRel.www.adapter.BookImage60Adapter;
import com.sellaRel.www.adapter.NoteResouseImageAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.BookComment;
import com.sellaRel.www.domain.NoteResouse;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.MMUtils;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.util.ViewUtil;
import com.sellaRel.www.widgets.HorizontalListView;
import com.sellaRel.www.widgets.RoundedImageView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记信息
 * @ClassName: NoteDesActivity
 */
public class NoteDesActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * Request code for FeedbackActivity; onActivityResult matches on it.
     */
    private static final int FEEDBACK = 0;

    /**
     * Message codes that handler dispatches on; each worker thread sends exactly one of them on
     * success.
     */
    private static final int DOWNCOMMENTSUCCESS = 101;
    private static final int SAVENOTESUCCESS = 102;
    private static final int DSAVENOTESUCCESS = 103;

    private LinearLayout back;
    private LinearLayout share;
    private ImageView ivMsg, ivLove;

    private RoundedImageView ivImage;

    private TextView tvName, tvTime, tvContent,
            tvMsgCount, tvLoveCount, tvBabyName, tvType;

    private HorizontalListView hlvList;
    private HorizontalListView hlvBookList;
    private ListView lvList;

    private StoryNote storyNote;
    /**
     * Set in initNote when the baby's userId equals the logged-in account id; saveNote then
     * refuses to collect the note.
     */
    private boolean isMine;

    // 分享图标
    private Bitmap bitmap;

    /**
     * 封装了微博接口，提供了统一的微博api接口。如果想要调用第三方的微博，只需要调用这个IWeiboShareAPI的接口就可以了
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    private int mShareType = SHARE_CLIENT;

    // 分享文字内容
    private String shareContent = "刚用阅读记这个应用找到一套给孩子阅读的好书，好方便啊，你们感受一下。";
    // 分享连接
    private String shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.sellaRel.www";

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_note_des);
    }

    @Override
    protected void initObject() {
        // May be null; initNote then fills nothing and loads no comments.
        storyNote = (StoryNote) getIntent().getSerializableExtra("note");
    }

    @Override
    protected void createView() {
        back = (LinearLayout) findViewById(R.id.ll_back_des);
        back.setOnClickListener(this);
        share = (LinearLayout) findViewById(R.id.llShared);
        share.setOnClickListener(this);

        ivImage = (RoundedImageView) findViewById(R.id.ivImage);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBabyName = (TextView) findViewById(R.id.tvBabyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvType = (TextView) findViewById(R.id.tvType);
        tvContent = (TextView) findViewById(R.id.tvContent);
        hlvList = (HorizontalListView) findViewById(R.id.hlvList);
        hlvBookList = (HorizontalListView) findViewById(R.id.hlvBookList);

        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        tvMsgCount = (TextView) findViewById(R.id.tvMsgCount);
        ivLove = (ImageView) findViewById(R.id.ivLove);
        tvLoveCount = (TextView) findViewById(R.id.tvLoveCount);
        lvList = (ListView) findViewById(R.id.lvList);

        ivMsg.setOnClickListener(this);
        ivLove.setOnClickListener(this);
        // Called only after every findViewById above, because it writes to all these views and
        // starts the comment load.
        initNote();

        // Image passed to MMUtils.share when the note is shared.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch handles only this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back_des:
                finish();
                break;
            case R.id.llShared:
                shareDes();
                break;
            case R.id.ivLove:
                saveNote();
                break;
            case R.id.ivMsg:
                feedBack();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    private void shareDes(){
        // Options come from R.array.select_share; only index 0 shares, and any other choice closes
        // the dialog doing nothing.
        MMAlert.showAlert(this, "请选择", getResources().getStringArray(R.array.select_share), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // The shared text is the displayed note content followed by a download
                        // line.
                        MMUtils.share(NoteDesActivity.this, true, "阅读记", tvContent.getText().toString() + "下载地址：http://android.myapp.com/myapp/detail.htm?apkName=com.sellaRel.www", bitmap);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 评论数量加一
    private void addMsgCount(){
        // Works from the text on screen rather than storyNote; non-numeric text is logged and left
        // as it is.
        String count = tvMsgCount.getText().toString().trim();
        try {
            int mCount = Integer.parseInt(count);
            mCount ++;
            tvMsgCount.setText(String.valueOf(mCount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // 收藏数量加一
    private void addSaveCount(){
        // Increment capped at 1: "0" becomes 1, "5" becomes 6 and is capped to 1 with the colored
        // icon, and "-2" becomes -1 with the gray icon.
        String count = tvLoveCount.getText().toString().trim();
        try {
            int mCount = Integer.parseInt(count);
            mCount ++;
            if(mCount > 0){
                ivLove.setImageResource(R.drawable.more_p_1);

                if(mCount > 1){
                    mCount = 1;
                }
            }else {
                ivLove.setImageResource(R.drawable.more_p_1_gray);
            }
            tvLoveCount.setText(String.valueOf(mCount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // 收藏数量减一
    private void deleteSaveCount(){
        // Decrement floored at 0: "0" becomes -1 and is shown as 0. The icon turns gray in every
        // parsed case.
        String count = tvLoveCount.getText().toString().trim();
        try {
            int mCount = Integer.parseInt(count);
            mCount --;
            if(mCount < 0){
                mCount = 0;
            }
            ivLove.setImageResource(R.drawable.more_p_1_gray);
            tvLoveCount.setText(String.valueOf(mCount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void feedBack(){
        Intent intent = new Intent(this,FeedbackActivity.class);
        // FeedbackActivity receives the note id; its result arrives in onActivityResult under
        // FEEDBACK.
        intent.putExtra("storyId",storyNote.getId());
        startActivityForResult(intent,FEEDBACK);
    }

    private void saveNote(){
        if (!JudgeNetwork.isNetWorkAvailable()) {
            UIUtil.showToast(R.string.no_network);
        } else {
            // For the user's own note only a toast is shown; no dialog or request is started.
            if(isMine){
                UIUtil.showToast("亲，这是您自己写的笔记");
            } else {
                showProgressDialog(R.string.pl_wait);
                // Handler rewrites the collection flag after each successful request, so the next
                // tap takes the branch that the new flag value selects.
                if(storyNote.getIsCollection()){ // 没有收藏
                    new SaveNoteThread().start();
                } else { // 已经收藏
                    new DeleteSaveNoteThread().start();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the comment list is fetched again, while the comment count is bumped
        // locally instead of reloading the note.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case FEEDBACK:
                    loadComment();
                    addMsgCount();
                    break;

                default:
                    break;
            }
        }
    }

    private void initNote(){
        if(storyNote != null){
            // Without a baby DTO, the avatar and baby name stay empty and isMine stays false.
            BabyDto bDto = storyNote.getMbBabyDto();
            if(bDto != null){
                ImageLoader.getInstance().displayImage(bDto.getUserFace(), ivImage);
                tvBabyName.setText(bDto.getName());

                // getUserId() must be non-null here, since equals is called on it.
                if(bDto.getUserId().equals(Constants.mAccount.getId())){
                    isMine = true;
                }
            }
            tvName.setText(storyNote.getUserName());
            tvContent.setText(storyNote.getContent());

            // Both a null value and the literal text "null" are shown as an empty type.
            if(storyNote.getReadTypeStr() == null){
                tvType.setText("");
            } else {
                if("null".equals(storyNote.getReadTypeStr())){
                    tvType.setText("");
                } else {
                    tvType.setText(storyNote.getReadTypeStr());
                }
            }
            // Reading time is shown with a minutes suffix appended.
            tvTime.setText(storyNote.getReadTime()+"分钟");
            tvMsgCount.setText(storyNote.getScCount());

            // getCcCount must be numeric text, because a parse failure here is not caught. A count
            // of 0 or below gives the gray heart, and anything else gives the colored one.
            int ccCount =  Integer.parseInt(storyNote.getCcCount());
            if(ccCount <= 0){
                ivLove.setImageResource(R.drawable.more_p_1_gray);
            }else {
                ivLove.setImageResource(R.drawable.more_p_1);
            }
            tvLoveCount.setText(storyNote.getCcCount());

            // Resources and books arrive as JSON strings inside the note; a null parse leaves that
            // horizontal list without an adapter.
            List<NoteResouse> noteResouses = JsonTools.toListBeanNoKey(storyNote.getResourcedtos(), NoteResouse.class);
            List<ReadBook> readBooks = JsonTools.toListBeanNoKey(storyNote.getBookdtos(), ReadBook.class);

            if(noteResouses != null){
                NoteResouseImageAdapter adapter = new NoteResouseImageAdapter(this, noteResouses);
                hlvList.setAdapter(adapter);
            }

            if(readBooks != null){
                BookImage60Adapter adapter = new BookImage60Adapter(this, readBooks);
                hlvBookList.setAdapter(adapter);
            }

            loadComment();
        }
    }

    @Override
    protected void viewAddListener() {
        // Resources of type "210503" open PlaybackActivity with their file path as "URL"; every
        // other type opens ImageViewActivity with the path as "image".
        hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoteResouse noteResouse = (NoteResouse) parent.getItemAtPosition(position);
                if (noteResouse != null) {
                    if ("210503".equals(noteResouse.getType())) {
                        // 播放音乐
                        Intent intent = new Intent(NoteDesActivity.this,PlaybackActivity.class);
                        intent.putExtra("URL",noteResouse.getFilePath());
                        startActivity(intent);
                    } else {
                        // 显示图片
                        Intent intent = new Intent(NoteDesActivity.this, ImageViewActivity.class);
                        intent.putExtra("image",noteResouse.getFilePath());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void otherMethod() {

    }

    private void loadComment(){
        if (!JudgeNetwork.isNetWorkAvailable()) {
            UIUtil.showToast(R.string.no_network);
        } else {
            showProgressDialog(R.string.pl_wait);
            new LoadComtentThread().start();
        }
    }

    /**
     * Bound to the Looper of the thread that builds the activity, so all view updates from the
     * worker threads happen here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Closes the dialog for every message; loadComment and saveNote both open it before
            // starting their threads.
            dismissProgressDialog();
            switch (msg.what) {
                case DOWNCOMMENTSUCCESS:
                    List<BookComment> bookComments = (List<BookComment>) msg.obj;
                    if(bookComments != null){
                        // A fresh adapter is built on each load. The list height is recalculated
                        // after the adapter is set, because it is measured from the new rows.
                        BookCommentAdapter adapter = new BookCommentAdapter(NoteDesActivity.this, bookComments);
                        lvList.setAdapter(adapter);
                        ViewUtil.setListViewHeightBasedOnChildren(lvList);
                    }
                    break;
                case SAVENOTESUCCESS:
                    addSaveCount();
                    // Flag values written here are what saveNote's getIsCollection check reads on
                    // the next tap.
                    storyNote.setIsCollection("100101");
                    UIUtil.showToast("收藏成功");
                    break;
                case DSAVENOTESUCCESS:
                    deleteSaveCount();
                    storyNote.setIsCollection("100102");
                    // Only cancelling sets this shared flag; saving does not.
                    Constants.needUpdate = true;
                    UIUtil.showToast("取消收藏");
                    break;
            }
        }
    };

    // 取消收藏
    class DeleteSaveNoteThread extends Thread {
        /**
         * Sends the account and note ids to the cancel endpoint and reports success with a message
         * that carries no payload.
         */
        public void run() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", Constants.mAccount.getId());
            param.put("storyId", storyNote.getId());
            HttpUtil.doPost("/mobile/collection/cancel", param, new ICallServer() {
                @Override
                public void callServerSuccess(String json) {
                    Message message = handler.obtainMessage();
                    message.what = DSAVENOTESUCCESS;
                    handler.sendMessage(message);
                }
            });
        }
    }

    // 保存收藏
    class SaveNoteThread extends Thread {
        /**
         * Same request shape as the cancel thread, sent to the save endpoint with the save message
         * code.
         */
        public void run() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", Constants.mAccount.getId());
            param.put("storyId", storyNote.getId());
            HttpUtil.doPost("/mobile/collection/save", param, new ICallServer() {
                @Override
                public void callServerSuccess(String json) {
                    Message message = handler.obtainMessage();
                    message.what = SAVENOTESUCCESS;
                    handler.sendMessage(message);
                }
            });
        }
    }

    class LoadComtentThread extends Thread {
        public void run() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("storyId", storyNote.getId());
            HttpUtil.doPost("/mobile/story/commentList", param, new ICallServer() {
                @Override
                public void callServerSuccess(String json) {
                    // The parse may be null; handler then keeps the current comment list.
                    List<BookComment> temp = JsonTools.toListBeanNoKey(json, BookComment.class);
                    Message message = handler.obtainMessage();
                    message.what = DOWNCOMMENTSUCCESS;
                    message.obj = temp;
                    handler.sendMessage(message);
                }
            });
        }
    }
}
