package com.melnotor.mediarender.image;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydavex.cast.secret.R;

import unnamed.BroadcastSender;
import unnamed.MessageHandler;
import unnamed.MutableStateFlowFactory;
import unnamed.DlnaMediaItem;

/**
 * Shows the DLNA picture its intent carries until the controller stops it (MessageHandler kind
 * 0, message 2, finishes it).
 */
public class ImageActivity extends Activity {
    public final MessageHandler handler = new MessageHandler(0, this);
    private ImageView imageView;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_player_layout);
        imageView = findViewById(R.id.imageView);
        findViewById(R.id.loading).setVisibility(android.view.View.GONE);
        BroadcastSender.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("com.melnotor.control.stop_command"));
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        DlnaMediaItem info = MutableStateFlowFactory.fromIntent(intent);
        if (info == null) {
            finish();
            return;
        }
        Glide.with(this).load(info.url).into(imageView);
    }

    @Override
    protected void onDestroy() {
        BroadcastSender.getInstance(this).unregisterReceiver(stopReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
