/*
 * Shows one comment. The constructor inflates a_comment_item directly into this RelativeLayout and
 * keeps references to its username, content and date-time TextViews, and setData then fills those
 * three fields.
 */
package com.rallano.yiruhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallano.yiruhang.R;

public class CommentView extends RelativeLayout {

    TextView mTxtUsername;
    TextView mTxtContent;
    TextView mTxtDatetime;
    ImageView ImageAvatar;
    Context mContext;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the lookups below find the child TextViews.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.a_comment_item, this);
        mTxtUsername = (TextView) view
                .findViewById(R.id.tv_comment_item_username);
        mTxtContent = (TextView) view
                .findViewById(R.id.tv_comment_item_content);
        mTxtDatetime = (TextView) view
                .findViewById(R.id.tv_comment_item_datetime);

    }

    /**
     * The strings are shown exactly as given, so time must already be formatted by the caller.
     */
    public void setData(String username, String content, String time) {
        mTxtUsername.setText(username);
        mTxtContent.setText(content);
        mTxtDatetime.setText(time);

    }

}
