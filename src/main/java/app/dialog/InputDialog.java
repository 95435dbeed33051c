/*
 * Shows a full-width dialog that displays the extension of the given file path and asks for text,
 * then reports the entry or a cancel through ResultListener. onCreate sets the layout and then
 * calls initViews, which looks up the views and wires both buttons. The listener is read at click
 * time, so it may be set before or after the dialog is shown. show() resizes the window only after
 * super.show() has run.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;

import app.click.SafeClickListener;

import java.io.File;

/**
 * 输入框弹框，用于格式转化
 */
public class InputDialog extends Dialog {

    /**
     * Read on each click; when null, both buttons just dismiss the dialog.
     */
    public ResultListener listener;
    /**
     * Path whose file-name extension is displayed; when null or without a dot, the message view
     * keeps its layout text.
     */
    public String message;
    public TextView cancelButton;

    public InputDialog(@NonNull Context context, String message) {
        // The style comes from a resource, and the size and gravity are overridden later in
        // show().
        super(context, R.style.BaseBottomDialog);
        this.message = message;
    }

    /**
     * Must run after setContentView, as onCreate does, or the lookups cannot find the layout's
     * views.
     */
    public final void initViews() {
        TextView confirmButton = findViewById(R.id.dialog_controlDialog_Confirm);
        cancelButton = findViewById(R.id.dialog_controlDialog_Cancel);
        TextView messageTv = findViewById(R.id.dialog_controlDialog_message);
        EditText inputEditText = findViewById(R.id.common_inputTag);
        // The file name alone, so that a dot in a folder's name is not taken for the extension.
        String messageValue = message == null ? null : new File(message).getName();
        // 只显示从最后一个 "." 开始的部分（扩展名）
        if (messageValue != null && messageValue.indexOf(".") >= 0) {
            // Shows the text from the last "." to the end, e.g. "a.b.mp4" shows ".mp4".
            messageTv.setText(messageValue.substring(messageValue.lastIndexOf("."), messageValue.length()));
        }
        confirmButton.setOnClickListener(new SafeClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // An empty field shows a toast and leaves the dialog open; a field of only spaces
                // is not empty and passes.
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    ToastUtils.showShort("请选择格式转化");
                    return;
                }
                if (listener != null) {
                    listener.okClick(inputEditText.getText().toString());
                }

                // Dismissed only after the listener has received the input.
                dismiss();
            }
        }));
        cancelButton.setOnClickListener(new SafeClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cancel is reported before dismissing, as the confirm path does.
                    listener.cancle();
                }

                dismiss();

            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_dialog_inputtag);
        initViews();
    }

    public interface ResultListener{
        void okClick(String input);
        void cancle();

    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnClickListener(ResultListener resultListener) {

        this.listener = resultListener;
    }

    @Override
    public void show() {
        super.show();

        // Applied after super.show(), so these attributes override those taken from the dialog
        // style.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度占满全屏
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero decor padding lets MATCH_PARENT span the whole screen width.
        getWindow().getDecorView().setPaddingRelative(0, 0, 0, 0);//取出系统预设的边距
        getWindow().setAttributes(attributes);
    }
}
