/*
 * Custom dialog whose layout and buttons are chosen by two numbers from the full constructor: mode
 * picks a title-only or title-plus-content layout, and type picks one confirm button or a
 * confirm/cancel pair. Button clicks become an integer code passed to DialogViewClickListener. All
 * views are built in onCreate, so the constructor must have set the fields before the dialog is
 * shown.
 */
package com.sellaRel.www.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellaRel.www.R;

public class DialogView extends Dialog implements View.OnClickListener{

    public static final int DIALOG_MODE_NO_CONTENT = 0;
    public static final int DIALOG_MODE_HAVE_CONTENT = 1;
    public static final int DIALOG_BUTTON_SINGLE = 1;
    public static final int DIALOG_BUTTON_DOUBLE = 2;

    private int theme;
    private int type;
    private int mode;
    private String Title;
    private String Content;
    private DialogViewClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set, which happens
        // later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Any other mode leaves the dialog without a content view; the short constructors leave
        // mode at 0, so they get the no-content layout with a null title.
        if (mode == DIALOG_MODE_NO_CONTENT) {
            dialogNoContent();
        } else if (mode == DIALOG_MODE_HAVE_CONTENT) {
            dialogHaveContent();
        }
    }

    /**
     * 根据dialogview_no_content.xml的布局文件初始化Dialog中的按钮
     */
    private void dialogNoContent() {

        setContentView(R.layout.dialogview_no_content);
        TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_title.setText(Title);
        LinearLayout layout_just_confirm = (LinearLayout) findViewById(R.id.layout_just_confirm);
        LinearLayout layout_certain_and_cancel = (LinearLayout) findViewById(R.id.layout_certain_and_cancel);



        // A type other than 1 or 2, including the default 0 from the short constructors, attaches
        // no listeners, so the layout's buttons do nothing.
        if (type == DIALOG_BUTTON_SINGLE) {
            Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(this);
        } else if (type == DIALOG_BUTTON_DOUBLE) {
            Button btn_certain = (Button) findViewById(R.id.btn_certain);
            Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
            btn_certain.setOnClickListener(this);
            btn_cancle.setOnClickListener(this);

            // For two buttons the single-button row is hidden and the pair shown; the
            // single-button case changes no visibility.
            layout_just_confirm.setVisibility(View.INVISIBLE);
            layout_certain_and_cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据dialogview.xml的布局文件初始化Dialog中的按钮
     */
    private void dialogHaveContent(){
        setContentView(R.layout.dialogview);

        TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
        dialog_title.setText(Title);
        dialog_content.setText(Content);

        // Unlike dialogNoContent, the button rows are looked up only when type is valid.
        if (type == DIALOG_BUTTON_SINGLE || type == DIALOG_BUTTON_DOUBLE) {
            LinearLayout layout_just_confirm = (LinearLayout) findViewById(R.id.layout_just_confirm);
            LinearLayout layout_certain_and_cancel = (LinearLayout) findViewById(R.id.layout_certain_and_cancel);

            if (type == DIALOG_BUTTON_SINGLE) {
                Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
                btn_confirm.setOnClickListener(this);
            } else if (type == DIALOG_BUTTON_DOUBLE) {
                Button btn_certain = (Button) findViewById(R.id.btn_certain);
                Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
                btn_certain.setOnClickListener(this);
                btn_cancle.setOnClickListener(this);

                layout_just_confirm.setVisibility(View.INVISIBLE);
                layout_certain_and_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 构造方法
     * @param context  传入上下文
     */
    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context,int theme) {
        super(context,theme);
        this.theme=theme;
    }
    
    public DialogView(Context context, int theme,int mode, int type, String title, String content,  DialogViewClickListener listener) {
        // A theme of 0 falls back to DialogView_style.
        super(context,theme==0? R.style.DialogView_style:theme);

        this.mode=mode;
        this.type = type;
        this.Title = title;
        this.Content = content;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Confirm and certain both report 0 and cancel reports 1. The dialog is not dismissed
        // here, so the listener must do that if needed; listener is null only for the short
        // constructors, which attach no button listeners.
        switch (v.getId()){
            case R.id.btn_confirm:
                listener.onClick(0);
                break;
            case R.id.btn_certain:
                listener.onClick(0);
                break;
            case R.id.btn_cancle:
                listener.onClick(1);
                break;
            default:
                break;
        }
    }

    //自定义接口，反馈自定义对话框点击按钮事件
    public interface DialogViewClickListener {
        /**
         * Receives 0 for confirm or certain and 1 for cancel.
         */
        void onClick(int i);
    }

}
