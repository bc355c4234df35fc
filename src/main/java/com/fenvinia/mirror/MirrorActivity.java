package com.fenvinia.mirror;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvinia.mirror.media.IjkVideoView;

import java.util.ArrayList;

import unnamed.BroadcastSender;
import unnamed.ControlReceiver;

/**
 * The AirPlay mirroring screen: up to three streams side by side (sources and videoViews are
 * parallel lists), the first from the launch intent's "param", the others added and removed by the
 * add.source / del.source broadcasts (ControlReceiver kind 1). anchorView sits at the centre; the
 * views are laid out around it.
 */
public class MirrorActivity extends Activity {
    public static boolean active;
    public final ArrayList sources = new ArrayList();
    public final ArrayList videoViews = new ArrayList();
    public RelativeLayout container;
    public View anchorView;
    public boolean exitRequested;
    private ControlReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        container = new RelativeLayout(this);
        container.setBackgroundColor(Color.BLACK);
        anchorView = new View(this);
        anchorView.setId(View.generateViewId());
        anchorView.setFocusable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(anchorView, params);
        setContentView(container);
        receiver = new ControlReceiver(1, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvinia.video.size.change");
        filter.addAction("add.source");
        filter.addAction("del.source");
        filter.addAction("exit.player");
        BroadcastSender.getInstance(this).registerReceiver(receiver, filter);
        String source = getIntent().getStringExtra("param");
        if (source != null) {
            addSource(source);
            refreshViews();
        }
    }

    @Override
    protected void onDestroy() {
        active = false;
        BroadcastSender.getInstance(this).unregisterReceiver(receiver);
        for (Object view : videoViews) {
            ((IjkVideoView) view).stopPlayback();
            ((IjkVideoView) view).releasePlayer(true);
        }
        super.onDestroy();
    }

    /** Adds a view playing path in the next place: whole screen, right half, then bottom centre. */
    public void addSource(String path) {
        IjkVideoView view = new IjkVideoView(this);
        int index = videoViews.size();
        RelativeLayout.LayoutParams params;
        if (index == 0) {
            params = new RelativeLayout.LayoutParams(-1, -1);
        } else if (index == 1) {
            params = half(RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params = thirdViewParams();
        }
        container.addView(view, params);
        sources.add(path);
        videoViews.add(view);
        view.setVideoPath(path, 1);
    }

    /** The first view takes the left half. */
    public void layoutTwoViews() {
        ((View) videoViews.get(0)).setLayoutParams(half(RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT));
    }

    /** The first two views take the top left and top right quarters. */
    public void layoutThreeViews() {
        RelativeLayout.LayoutParams left = half(RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT);
        left.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.getId());
        ((View) videoViews.get(0)).setLayoutParams(left);
        RelativeLayout.LayoutParams right = half(RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);
        right.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.getId());
        ((View) videoViews.get(1)).setLayoutParams(right);
    }

    /** The third view: the bottom half, half the screen wide, centred. */
    public RelativeLayout.LayoutParams thirdViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 2, -1);
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    /** Makes the views selectable again (framed when there are several) and focuses the first. */
    public void refreshViews() {
        for (Object item : videoViews) {
            IjkVideoView view = (IjkVideoView) item;
            view.setFocusable(true);
            view.setClickable(true);
            view.setFocusEffect(videoViews.size() > 1);
        }
        if (!videoViews.isEmpty()) {
            ((View) videoViews.get(0)).requestFocus();
        }
    }

    private RelativeLayout.LayoutParams half(int anchorRule, int parentRule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(anchorRule, anchorView.getId());
        params.addRule(parentRule);
        return params;
    }
}
