/*
 * Builds a native ad card that has an image, a progress bar and a translucent backing view along
 * with name, icon, description and button. Every constructor stores the context, inflates the
 * native layout into this view and caches each child view. It then calls initData, whose body is
 * empty.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuAdListener;

import org.cyvirix.libdap_ad.R;

public class viewDuAdNative extends RelativeLayout {

	private RelativeLayout bigAdLayout;// 这个是大kaiping广告的容器
	private TextView nameView;// 这个是大kaiping广告的名字
	private ImageView iconView;// 这个是大kaiping广告的icon
	private TextView descView;// 这个是大kaiping广告的描述
	private ImageView imageView;// 这个是大kaiping广告的image
	private View whiteBgView;// 这个是下面半透明的背景
	private TextView btnView;// 这个是大kaiping广告的安装按钮
	private ProgressBar progressBar;// 进度条加载

	/**
	 * Static, so every instance of this class shares one value.
	 */
	private static int pid = 12204;// 这个是pid

	private Context context;

	public viewDuAdNative(Context context) {
		super(context);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initData();
	}

	public viewDuAdNative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initData();
	}

	/**
	 * With attachToRoot true the layout's views become children of this view, which is why
	 * findViewById on this can find them straight away.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_duad_native, this, true);
		bigAdLayout = findViewById(R.id.big_ad);
		nameView = findViewById(R.id.card_name);
		iconView = findViewById(R.id.card_icon);
		descView = findViewById(R.id.card__des);
		imageView = findViewById(R.id.card_image);
		btnView = findViewById(R.id.card_btn);
		progressBar = findViewById(R.id.load_view);
		whiteBgView = findViewById(R.id.white_bg);
	}

	private void initData() {
		
	}
	
	/**
	 * Created by a field initializer, so it exists before any constructor body runs.
	 */
	DuAdListener adListener = new DuAdListener() {

	};
}
