/*
 * Builds a native ad card without a progress bar, using its own layout. Each constructor stores
 * the context, inflates the layout into this view, finds the name, icon, description, image and
 * button views, and hides the outer container before initData runs. A load-complete listener and a
 * placement id can be set from outside.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuAdListener;

import org.cyvirix.libdap_ad.R;

/**
 * 这个是哆啦原生广告，没有进度条。
 */

public class viewDuAdNativeNoProgress extends RelativeLayout {

	private RelativeLayout bigAdLayout;// 这个是大kaiping广告的容器
	private TextView nameView;// 这个是大kaiping广告的名字
	private ImageView iconView;// 这个是大kaiping广告的icon
	private TextView descView;// 这个是大kaiping广告的描述
	private ImageView imageView;// 这个是大kaiping广告的image
	private TextView btnView;// 这个是大kaiping广告的安装按钮

	/**
	 * Shared by every instance of this class; setPID below overwrites it for all of them.
	 */
	private static int pid = 12204;// 这个是pid

	private Context context;

	public interface OnNativeLoadAllCompleteListener {
	}

	public OnNativeLoadAllCompleteListener listener;

	public viewDuAdNativeNoProgress(Context context) {
		super(context);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNativeNoProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNativeNoProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initData();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_duad_native_nopro, this, true);
		bigAdLayout = findViewById(R.id.big_ad);
		nameView = findViewById(R.id.card_name);
		iconView = findViewById(R.id.card_icon);
		descView = findViewById(R.id.card__des);
		imageView = findViewById(R.id.card_image);
		btnView = findViewById(R.id.card_btn);
		// INVISIBLE, not GONE, so the hidden card still takes up its space in the layout.
		bigAdLayout.setVisibility(View.INVISIBLE);
	}

	private void initData() {
	}

	DuAdListener adListener = new DuAdListener() {
	};

	public void setOnNativeLoadAllCompleteListener(
			OnNativeLoadAllCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Assigning a static through this is legal Java; the new id is seen by all instances,
	 * including ones already built.
	 */
	public void setPID(int id) {
		this.pid = id;
	}
}
