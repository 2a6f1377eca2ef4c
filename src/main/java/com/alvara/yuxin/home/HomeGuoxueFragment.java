/*
 * Shows a list of series entries passed in through the fragment arguments and opens a detail
 * screen for the tapped series. Each row has a cover image, title, price and description.
 * onViewCreated reads the serialized bean stored under "data" and only then wires the views,
 * because the adapter reads that bean whenever the list queries it. Rows reuse their inflated
 * views through a Holder kept in each row's tag.
 */
package com.alvara.yuxin.home;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseFragment;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.HomeGuoxueBean;
import com.alvara.yuxin.system.SystemDetailActivity;

public class HomeGuoxueFragment extends BaseFragment {
	private HomeGuoxueBean homeGuoxueBean;
	private ListView fragmentHomeGuoxueList;
	private TextView fragmentHomeGuoxueHint;

	@Override
	public Class getLoginClass() {
		return null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_guoxue, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before assignViews, because attaching the adapter lets the list call
		// getCount, which dereferences this bean.
		homeGuoxueBean = (HomeGuoxueBean) getArguments().getSerializable("data");
		assignViews(view);
	}

	private void assignViews(View view) {
		fragmentHomeGuoxueHint = (TextView) view.findViewById(R.id.fragment_home_guoxue_hint);
		fragmentHomeGuoxueList = (ListView) view.findViewById(R.id.fragment_home_guoxue_list);

		fragmentHomeGuoxueList.setAdapter(adapter);
		// The tapped position indexes the same series list the adapter shows. The sid is sent as a
		// string extra, so sid 12 becomes "12".
		fragmentHomeGuoxueList.setOnItemClickListener((adapterView, itemView, position, id) -> {
			startActivity(new Intent(getActivity(), SystemDetailActivity.class).putExtra("id", "" + homeGuoxueBean.getData().getSeries().get(position).getSid()));
		});
	}

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return homeGuoxueBean.getData().getSeries().size();
		}

		@Override
		public Object getItem(int position) {
			return homeGuoxueBean.getData().getSeries().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions; no stable id is read from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A null convertView means no recycled row is available, so a row is inflated and its
			// children are looked up once and cached in the tag. Recycled rows skip those lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_guoxue, null);
				holder.itemHomeGuoxueIv = (RoundedImageView) convertView.findViewById(R.id.item_home_guoxue_iv);
				holder.itemHomeGuoxueTittle = (TextView) convertView.findViewById(R.id.item_home_guoxue_tittle);
				holder.itemHomeGuoxueMoney = (TextView) convertView.findViewById(R.id.item_home_guoxue_money);
				holder.itemHomeGuoxueIntroduce = (TextView) convertView.findViewById(R.id.item_home_guoxue_introduce);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			HomeGuoxueBean.DataBean.SeriesBean seriesBean = homeGuoxueBean.getData().getSeries().get(position);

			// The bean's image path is appended to the server base, and the bitmap is
			// center-cropped into the rounded view.
			Glide.with(getActivity()).load(SaveInfo.WEB_SERVER + seriesBean.getLitpic()).asBitmap().centerCrop().into(holder.itemHomeGuoxueIv);
			holder.itemHomeGuoxueTittle.setText(seriesBean.getTitle());
			// The price gets a yuan-sign prefix, so a price of 30 shows as ￥30.
			holder.itemHomeGuoxueMoney.setText("￥" + seriesBean.getPrice());
			holder.itemHomeGuoxueIntroduce.setText(seriesBean.getDes());

			return convertView;
		}
	};

	class Holder {
		private RoundedImageView itemHomeGuoxueIv;
		private TextView itemHomeGuoxueTittle;
		private TextView itemHomeGuoxueMoney;
		private TextView itemHomeGuoxueIntroduce;
	}
}
