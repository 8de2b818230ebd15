/*
 * A dialog with a title, a text box and a send button that sends the typed text through
 * DownLoadDataLib as one of three kinds of request, chosen by type. Tapping send rejects empty
 * text, then calls addComment, addNote or addError. Each of these shows a progress dialog and
 * hands its own Handler to DownLoadDataLib along with the form parameters. When the Handler runs,
 * it cancels the progress dialog and shows a toast; on success it also clears the text and closes
 * this dialog, and for comments it passes the returned data to an AddCommentListener. Call setType
 * and setTid before send, because the requests read type and mTID at that moment.
 */
package com.rallano.yiruhang.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.AddCommentData;
import com.rallano.yiruhang.data.BaseData;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendContentDialogView extends Dialog implements View.OnClickListener {
    Context mContext;
    View mView;
    Button mBtnSend;
    TextView mTxtTitle;
    EditText mEditContent;
    ProgressDialog mProgress;
    /**
     * addComment and addError send this as the tid parameter, and addNote leaves it out; it stays
     * empty until setTid is called.
     */
    String mTID = "";
    AddCommentListener addcommentlistener = null;
    /**
     * Chooses the request when send is tapped: 0 (the default) sends a comment, 1 a note, 2 an
     * error; any other value sends nothing after the empty-text check.
     */
    int type = 0;
    public SendContentDialogView(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Tapping outside the dialog or pressing back dismisses it without sending.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.view_send_content, null);
        mTxtTitle = (TextView) mView.findViewById(R.id.tv_send_conent_title);
        mEditContent = (EditText) mView.findViewById(R.id.edit_send_content);
        mBtnSend = (Button) mView.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        // The layout was inflated with a null root, so setContentView is what places it in the
        // dialog window.
        super.setContentView(mView);
    }

    public void setType(int type){
        this.type = type;
    }

    public void setTitle(String title) {
        // A null or empty title keeps the title text from the layout.
        if (!TextUtils.isEmpty(title))
            mTxtTitle.setText(title);
    }

    public void setTid(String tid) {
        mTID = tid;

    }


    public void addComment(String content) {
        // Kept in mProgress so the reply handler can cancel it; the last argument, true, lets the
        // user dismiss it.
        mProgress = ProgressDialog.show(mContext, "", "正在发布，请稍候...",
                false, true);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tid", mTID));
        params.add(new BasicNameValuePair("content", content));
        // mHandlerAddComment reads the reply from msg.obj as an AddCommentData.
        new DownLoadDataLib("post", new AddCommentData()).setHandler(mHandlerAddComment).addComment(params);
    }

    public void addNote(String content){
        mProgress = ProgressDialog.show(mContext, "", "正在发布，请稍候...",
                false, true);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content", content));
        // A note carries only its content, with no tid, and its reply is read as a plain BaseData.
        new DownLoadDataLib("post", new BaseData()).setHandler(mHandlerAddNote).addNote(params);

    }

    public void addError(String content){
        mProgress = ProgressDialog.show(mContext, "", "正在发布，请稍候...",
                false, true);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tid", mTID));
        params.add(new BasicNameValuePair("content", content));
        new DownLoadDataLib("post", new BaseData()).setHandler(mHandlerAddError).addError(params);

    }


    /**
     * Created with no Looper argument, so it is bound to the thread that builds the dialog, which
     * is where it touches views and shows toasts.
     */
    Handler mHandlerAddComment = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgress.cancel();
            AddCommentData info = (AddCommentData) msg.obj;
            if (info != null){
                // A code of 1 means success; the server's msg is shown, and any other code or a
                // null reply gives the generic failure toast.
                if(info.code == 1){
                    Global.showToast(info.msg, mContext);
                    mEditContent.setText("");
                    SendContentDialogView.this.cancel();
                    // The listener is called after cancel, so it runs with the dialog already
                    // closed.
                    addCommentView(info.data);
                }else{
                    Global.showToast("发送失败，请重试...", mContext);
                }
            }else{
                Global.showToast("发送失败，请重试...", mContext);
            }
        }
    };

    Handler mHandlerAddNote = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgress.cancel();
            BaseData info = (BaseData)msg.obj;
            if(info !=null){
                if(info.code == 1){
                    Global.showToast(info.msg, mContext);
                    mEditContent.setText("");
                    SendContentDialogView.this.cancel();
                }else{
                    Global.showToast("发送失败，请重试...", mContext);
                }
            }
        }
    };

    Handler mHandlerAddError = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgress.cancel();
            BaseData info = (BaseData)msg.obj;
            if(info !=null){
                if(info.code == 1){
                    Global.showToast(info.msg, mContext);
                    mEditContent.setText("");
                    SendContentDialogView.this.cancel();
                }else{
                    Global.showToast("发送失败，请重试...", mContext);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            String content = mEditContent.getText().toString();
            // TextUtils.isEmpty only tests for null or zero length, so text made only of spaces
            // still gets sent.
            if (TextUtils.isEmpty(content)) {
                Global.showToast("内容不能为空", mContext);
                return;
            }
            if (type == 0)
                addComment(content);
            else if (type == 1)
                addNote(content);
            else if (type == 2)
                addError(content);
            break;
        default:
            break;
        }
    }

    public void setOnAddCommentListener(AddCommentListener addcommentlistener){
        this.addcommentlistener = addcommentlistener;
    }

    private void addCommentView(Object object){
        // When no listener is set the returned data is dropped, so sending comments works without
        // one.
        if(addcommentlistener != null)
            addcommentlistener.addcommentlistener(object);
    }
    public interface AddCommentListener {
        void addcommentlistener(Object object);
    }

}
