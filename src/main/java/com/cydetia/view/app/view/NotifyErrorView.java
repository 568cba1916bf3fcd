/*
 * Error panel built from the notify_error layout: an icon, an explanatory text and a retry button.
 * initView finds the three children and hooks up the button. The getters hand those children to
 * the caller to fill in. A retry press goes to whichever OnRetryClickListener was last passed to
 * setOnRetryListener.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

public class NotifyErrorView extends MRelativeLayout implements IRefreshView {
    
    private IconView errorIV;
    private TextView errorIntroTV;
    private TrackBackGroundButton retryBT;
    
    private OnRetryClickListener onRetryListener;
    
    /**
     * Callback for a retry press. The view holds one at a time, and a later setOnRetryListener
     * call replaces it.
     */
    public interface OnRetryClickListener {
        void onRetry();
    }
    
    public NotifyErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public NotifyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NotifyErrorView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        inflate(mContext, R.layout.notify_error, this);
        
        errorIV = (IconView) findViewById(R.id.errorIV);
        errorIntroTV = (TextView) findViewById(R.id.errorIntroTV);
        retryBT = (TrackBackGroundButton) findViewById(R.id.button_retry);
        
        retryBT.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set before or after
                // initView. With none set, the press does nothing.
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
    }

    /**
     * Left empty: this panel applies no theme colours.
     */
    @Override
    public void refreshView() {
        
    }

    /**
     * These getters return null until initView has assigned the children.
     */
    public IconView getErrorIV() {
        return errorIV;
    }

    public TextView getErrorIntroTV() {
        return errorIntroTV;
    }
    
    public TrackBackGroundButton getRetryBT() {
        return retryBT;
    }

    public void setOnRetryListener(OnRetryClickListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }
    
}
