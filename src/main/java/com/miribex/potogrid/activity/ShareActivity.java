/*
 * Reads the picture's Uri from the "uri" string extra and loads a bitmap of it asynchronously into
 * the preview. The send button hands the same Uri to other apps through a chooser. Without the
 * extra, the preview stays empty and send does nothing.
 */
package com.miribex.potogrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.miribex.potogrid.R;

import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * Shows the saved picture (the "uri" extra) and shares it through the system chooser.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);

        String uriString = getIntent().getStringExtra("uri");
        if (uriString != null) {
            uri = Uri.parse(uriString);
            final ImageView imageView = findViewById(R.id.share_image);
            // The screen width is passed as the target size for the decode.
            AsyncBitmapLoader.loadBitmap(this, uri, ScreenInfoUtil.screenWidth(this), new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_back) {
            finish();
            // Called right after finish so the closing uses these transitions instead of the
            // default ones.
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
        } else if (v.getId() == R.id.share_send && uri != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read a content Uri that it could not otherwise open.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share_to)));
        }
    }
}
