/*
 * Progress panel built from the notify_progress layout, pairing a CirclePercentView ring with an
 * intro line of text. initView looks both up. refreshView recolours them with the current theme
 * colour, and the getters let callers drive the ring and set the text.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

public class NotifyProgressView extends MRelativeLayout {
    
    private CirclePercentView progressView;
    private TextView progressIntroView;

    public NotifyProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotifyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyProgressView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(mContext, R.layout.notify_progress, this);
        
        progressView = (CirclePercentView) findViewById(R.id.progressView);
        progressIntroView = (TextView) findViewById(R.id.progressIntroView);
    }

    /**
     * Must run after initView, because both children are null before it. The ring and the text get
     * the same colour, the one ThemeEngine returns for portalThemeColor with R.color.topbar_blue
     * passed alongside. setProgressColor on the ring also redraws it.
     */
    @Override
    public void refreshView() {
        progressView.setProgressColor(ThemeEngine.getInstance().getColor("portalThemeColor",
                R.color.topbar_blue));
        progressIntroView.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor",
                R.color.topbar_blue));
    }

    public CirclePercentView getProgressView() {
        return progressView;
    }

    public TextView getProgressIntroView() {
        return progressIntroView;
    }
    
}
