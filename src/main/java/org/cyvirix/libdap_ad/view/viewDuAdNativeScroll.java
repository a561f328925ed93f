/*
 * Builds a native ad card from its own scroll layout. Each constructor stores the context,
 * inflates the layout into this view and caches the name, icon, description, image and button
 * views, then runs an empty initData. Unlike the Back and NoProgress cards, it leaves the ad
 * container visible and offers no way to change pid.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuAdListener;

import org.cyvirix.libdap_ad.R;

public class viewDuAdNativeScroll extends RelativeLayout {

	private RelativeLayout bigAdLayout;// 这个是大kaiping广告的容器
	private TextView nameView;// 这个是大kaiping广告的名字
	private ImageView iconView;// 这个是大kaiping广告的icon
	private TextView descView;// 这个是大kaiping广告的描述
	private ImageView imageView;// 这个是大kaiping广告的image
	private TextView btnView;// 这个是大kaiping广告的安装按钮

	/**
	 * Static and never reassigned in this class, so every instance sees the same value.
	 */
	private static int pid = 12204;// 这个是pid

	private Context context;

	public viewDuAdNativeScroll(Context context) {
		super(context);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNativeScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNativeScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initData();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_duad_native_scroll, this, true);
		bigAdLayout = findViewById(R.id.big_ad);
		nameView = findViewById(R.id.card_name);
		iconView = findViewById(R.id.card_icon);
		descView = findViewById(R.id.card__des);
		imageView = findViewById(R.id.card_image);
		btnView = findViewById(R.id.card_btn);
	}

	private void initData() {
		
	}
	
	/**
	 * Built by a field initializer, so it exists before the constructor body calls initViews.
	 */
	DuAdListener adListener = new DuAdListener() {

	};
}
