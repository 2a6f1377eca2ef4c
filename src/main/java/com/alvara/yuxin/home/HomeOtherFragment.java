/*
 * Loads one category's items from the server and shows them as grid cells with an image, title and
 * description. Tapping a cell opens a book detail screen. The category id comes from the "cid"
 * argument, and the request starts as soon as the views are found. A loading dialog owned by the
 * hosting activity is shown before the request and dismissed when a response arrives. The adapter
 * and click listener are attached only after a non-error response has been stored, since the
 * adapter reads that stored bean on every call.
 */
package com.alvara.yuxin.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.HomeOtherBean;
import com.alvara.yuxin.system.BookDetailActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class HomeOtherFragment extends BaseFragment {
	/**
	 * This is read from the arguments in onViewCreated, and Bundle.getInt yields 0 when the key is
	 * absent.
	 */
	private int cid = 0;
	private HomeOtherBean homeOtherBean;
	private TextView fragmentHomeOtherHint;
	private GridViewForScrollView fragmentHomeOtherList;

	@Override
	public Class getLoginClass() {
		return LoginActivity.class;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_other, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cid = getArguments().getInt("cid");
		assignViews(view);
	}

	private void assignViews(View view) {
		fragmentHomeOtherHint = (TextView) view.findViewById(R.id.fragment_home_other_hint);
		fragmentHomeOtherList = (GridViewForScrollView) view.findViewById(R.id.fragment_home_other_list);
		getHomeOther();
	}

	private void getHomeOther() {
		((BaseActivity) getActivity()).loadingAlertDialog.show();
		// The category id is sent as a string along with the fixed values "50" and "0". The call
		// is bound to this fragment through AppObservable before subscribing.
		AppObservable.bindFragment(this, ApiHttp.http.getHomeOther("" + cid, "50", "0"))
				.subscribe(response -> {
					((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
					// On an error code no adapter is attached, so the grid shows nothing.
					if (!isError(response.getErr_code(), response.getMsg())) {
						homeOtherBean = response;
						fragmentHomeOtherList.setAdapter(adapter);
						// Gold or silver listen-VIP members may access the book
						fragmentHomeOtherList.setOnItemClickListener((adapterView, view, position, id) -> {
							// The id is taken from the response list at the tapped position, which
							// matches the adapter's order. The allow flag is computed at tap time
							// from the saved user, so a change to the user's listenvip after
							// loading still takes effect.
							startActivity(new Intent(getActivity(), BookDetailActivity.class).putExtra("id", response.getData().getList().get(position).getId())
									.putExtra("allow", SaveInfo.userBean.getListenvip().contains("金牌") || SaveInfo.userBean.getListenvip().contains("银牌")));
						});
					}
				}, throwable -> dealError(throwable));
	}

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// This is only reached once the grid has this adapter, which happens after
			// homeOtherBean is set.
			return homeOtherBean.getData().getList().size();
		}

		@Override
		public Object getItem(int position) {
			return homeOtherBean.getData().getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A null convertView means a fresh item_home_other2 row is inflated and its children
			// are cached in the tag; recycled rows reuse that cached holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_other2, null);
				holder.itemHomeOtherLayout = (LinearLayout) convertView.findViewById(R.id.item_home_other_layout);
				holder.itemHomeOtherIv = (RoundedImageView) convertView.findViewById(R.id.item_home_other_iv);
				holder.itemHomeOtherTittle = (TextView) convertView.findViewById(R.id.item_home_other_tittle);
				holder.itemHomeOtherDescribe = (TextView) convertView.findViewById(R.id.item_home_other_describe);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			HomeOtherBean.DataBean.ListBean dataBean = homeOtherBean.getData().getList().get(position);

			Glide.with(getActivity()).load(SaveInfo.WEB_SERVER + dataBean.getLitpic()).asBitmap().centerCrop().into(holder.itemHomeOtherIv);
			holder.itemHomeOtherTittle.setText(dataBean.getTitle());
			holder.itemHomeOtherDescribe.setText(dataBean.getDes());

			return convertView;
		}
	};

	class Holder {
		private LinearLayout itemHomeOtherLayout;
		private RoundedImageView itemHomeOtherIv;
		private TextView itemHomeOtherTittle;
		private TextView itemHomeOtherDescribe;
	}
}
