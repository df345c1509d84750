/*
 * Lists gifts from the child list (mHgiftBeans) of an HgiftBean for confirming a gift. Each row
 * shows the gift picture, price and name with a confirm button. Every button sends clicks to the
 * CeremonyActivity with the row position as its tag. Pictures are loaded unless the
 * "no_download_image" preference is true.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.gamecenter.CeremonyActivity;
import com.zenvinor.gamecenter.bean.HgiftBean;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 *Description：确认送礼适配器
 */
public class CeremonyAdapter extends BaseAdapter {
	private HgiftBean mHgiftBean;
	private LayoutInflater mLayoutInflater;
	/**
	 * Serves as the click listener for every confirm button.
	 */
	private CeremonyActivity mFragment;
	private Context mContext;

	public CeremonyAdapter(HgiftBean hgiftBean,CeremonyActivity fragment,Context context) {
		mHgiftBean = hgiftBean;
		mFragment = fragment;
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}


	@Override
	public int getCount() {
		// No null check here, so the HgiftBean given to the constructor must be non-null.
		return mHgiftBean.mHgiftBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mHgiftBean.mHgiftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A new row is inflated only when no recycled view is offered; otherwise the stored
		// HolderView is reused.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(R.layout.ceremony_item, null);

			holderView.btn_ceremony = (Button) convertView
					.findViewById(R.id.btn_ceremony);
			holderView.giftpic = (ImageView) convertView
					.findViewById(R.id.giftpic);
			holderView.money = (TextView) convertView.findViewById(R.id.money);
			holderView.giftname = (TextView) convertView
					.findViewById(R.id.giftname);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// 确认送礼监听事件
		holderView.btn_ceremony.setOnClickListener(mFragment);
		// The position tag tells the activity which gift's button was pressed.
		holderView.btn_ceremony.setTag(position);

		// With "no_download_image" true, the launcher icon is shown instead of fetching the gift
		// picture.
		if (!BusinessUtils.getSharedPreference(mContext).getBoolean(
				"no_download_image", false)) {
			com.nostra13.universalimageloader.core.ImageLoader
					.getInstance()
					.displayImage(mHgiftBean.mHgiftBeans.get(position).giftpic,
							holderView.giftpic);
		} else {
			holderView.giftpic.setImageResource(R.drawable.ic_launcher_icon);
		}
		holderView.money.setText(mHgiftBean.mHgiftBeans.get(position).money);

		holderView.giftname
				.setText(mHgiftBean.mHgiftBeans.get(position).giftname);

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row.
	 */
	static class HolderView {
		Button btn_ceremony;
		ImageView giftpic;
		TextView id;
		TextView giftname;
		TextView money;
	}

}
