/*
 * Shows the signed-in user's message list. A tap on a message opens an order detail screen or a
 * web page, depending on the message type. The base list activity loads data through
 * sendRequestData and renders it through the adapter created here, which is kept so taps can read
 * its data list. Opening the screen clears the receiver's new-message flag.
 */
package com.alvara.yuxin.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.StringUtils;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.MessageAdapter;
import com.alvara.yuxin.bean.MessageBean;
import com.alvara.yuxin.bean.MessageDateBean;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.receiver.MyReceiver;
import com.alvara.yuxin.shop.order.OrderDetailActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

public class MessageActivity extends BaseList2Activity<MessageDateBean, MessageBean> {
	private MessageAdapter adapter;

	@Override
	public Class getLoginClass() {
		return LoginActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and header are set up before super.onCreate, so they already exist when the
		// base class's creation code runs.
		setContentView(R.layout.activity_list);
		initHeader();
		super.onCreate(savedInstanceState);
		MyReceiver.HasMessage = false;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		tittle.setText("消息");
		back.setOnClickListener(view -> finish());
	}

	@Override
	protected ListBaseAdapter<MessageDateBean> getListAdapter() {
		adapter = new MessageAdapter();
		return adapter;
	}

	@Override
	protected DividerDecoration getDivider() {
		return null;
	}

	@Override
	protected Observable<MessageBean> sendRequestData() {
		// The timestamp is in whole seconds, so 5123 ms gives 5.
		long createTime = System.currentTimeMillis() / 1000;
		// 用户id
		int uid = SaveInfo.uid;
		String sign = SaveInfo.sign;
		// 生成token
		String token = StringUtils.getToken(uid + "", sign, createTime + "");
		// The uid, token and timestamp are packed into the request header for the message list
		// call.
		return ApiHttp.http.getMessageList(StringUtils.getUrlHeader(uid + "", token, createTime + ""));
	}

	@Override
	protected void initLayoutManager() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		// Type 1 carries a numeric order id in ext, and parseInt throws NumberFormatException if
		// ext is not an integer. Type 2 carries a URL in ext, which is opened along with the
		// message title. Other types get only the base handling.
		if (adapter.mDataList.get(position).getType() == 1) {
			startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderId", Integer.parseInt(adapter.mDataList.get(position).getExt())));
		} else if (adapter.mDataList.get(position).getType() == 2) {
			startActivity(new Intent(this, WebActivity.class).putExtra("tittle", adapter.mDataList.get(position).getTitle()).putExtra("url", adapter.mDataList.get(position).getExt()));
		}
	}
}
