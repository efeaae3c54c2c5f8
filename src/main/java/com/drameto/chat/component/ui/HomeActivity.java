/*
 * Runs the main three-tab screen after login. The pager and the radio buttons follow each other:
 * pages 0, 1 and 2 match the night, message and user buttons in both directions. An unread marker
 * is shown from the stored unread count and from HomeUnReadEvent, and hidden when the message tab
 * is reached. onCreate starts the session services off the main thread. onResume clears
 * notifications and shows a message notice dialog whenever the factory builds one.
 */
package com.drameto.chat.component.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.RxTransformers;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.component.ui.list.adapter.HomePagerAdapter;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.fundation.widget.CustomRadioGroup;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		CustomRadioGroup.OnCheckedChangeListener, View.OnClickListener {

	@Bind(R.id.vp_home)
	public ViewPager vpHome;
	@Bind(R.id.rg_home)
	public CustomRadioGroup rgHome;
	@Bind(R.id.rb_home_night)
	public RadioButton rbHomeNight;
	@Bind(R.id.rb_home_message)
	public RadioButton rbHomeMessage;
	@Bind(R.id.rb_home_user)
	public RadioButton rbHomeUser;
	@Bind(R.id.view_message_unRead)
	public View vMessageUnRead;
	private HomePagerAdapter adapter;
	private Dialog dialog;

	/**
	 * Created with the activity on the main thread, so its posts run there; onDestroy removes
	 * every pending post.
	 */
	private final Handler handler = new Handler();

	/**
	 * Runs on the io scheduler from onCreate. It reads the user id from AppCache twice, so a
	 * logged-in user must already be cached before this screen starts.
	 */
	private void initSession() {
		// 设置用户自定义的表示, SDK设置后后续崩溃和异常将默认与该标识关联显示
		Bugly.setUserId(this, AppCache.getUserInfo().getId());
		UserApi.getInstance().getUserInfo();
		NettyService.start(this);
		AppApplication.getInstance().initJPush();
		MobclickAgent.onProfileSignIn(AppCache.getUserInfo().getId());
		// The upgrade check runs 3000 ms later on the main thread through the handler, unless
		// onDestroy has removed it first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//检查更新
				Beta.checkUpgrade();
			}
		}, 3000);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Moving to page 1 or 2 posts the resetsearch string event; only page 1, the message page,
		// also hides the unread marker.
		if (position == 0) {
			rbHomeNight.setChecked(true);
		} else if (position == 1) {
			rbHomeMessage.setChecked(true);
			vMessageUnRead.setVisibility(View.INVISIBLE);
			EventBusManager.getInstance().post("resetsearch");
		} else if (position == 2) {
			rbHomeUser.setChecked(true);
			EventBusManager.getInstance().post("resetsearch");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_home_night) {
			// The second argument asks for a smooth scroll; the pager then reports the page
			// through onPageSelected, which posts that page's events.
			vpHome.setCurrentItem(0, true);
		} else if (checkedId == R.id.rb_home_message) {
			vpHome.setCurrentItem(1, true);
			vMessageUnRead.setVisibility(View.INVISIBLE);
		} else if (checkedId == R.id.rb_home_user) {
			vpHome.setCurrentItem(2, true);
		}
	}

	@Override
	public void onClick(View v) {
		// Posts refreshsearch only when the night page is current and its button is checked, that
		// is, on a tap of the tab that is already shown.
		if (vpHome.getCurrentItem() == 0) {
			if (rbHomeNight.isChecked()) {
				EventBusManager.getInstance().post("refreshsearch");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Calls initSession once per creation; the emitted value is ignored.
		Observable.just(null).map(new Func1<Object, Object>() {
			@Override
			public Object call(Object o) {
				initSession();
				return null;
			}
		}).compose(RxTransformers.<Object>applyIoSchedulers()).subscribe();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null token removes every pending callback and message on this handler, including the
		// delayed upgrade check.
		handler.removeCallbacksAndMessages(null);
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Waits 500 ms on the button's own queue, then checks the message button; the group
		// listener then moves the pager to page 1.
		rbHomeMessage.postDelayed(new Runnable() {
			@Override
			public void run() {
				rbHomeMessage.setChecked(true);
			}
		}, 500);
	}

	private void initViews() {
		rgHome.setOnCheckedChangeListener(this);
		vpHome.addOnPageChangeListener(this);
		if (adapter == null) {
			adapter = new HomePagerAdapter(this, getSupportFragmentManager());
		}
		// Errors are ignored and leave the marker as the layout set it. A count above zero shows
		// the marker, and zero or less hides it.
		MessageService.getUnreadCountAsync().subscribe(new Observer<Integer>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Integer unReadCount) {
				if (unReadCount > 0) {
					vMessageUnRead.setVisibility(View.VISIBLE);
				} else {
					vMessageUnRead.setVisibility(View.INVISIBLE);
				}
			}
		});
		vpHome.setAdapter(adapter);
		rbHomeNight.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomeUnReadEvent(HomeUnReadEvent event) {
		if (event != null) {
			// Ignored while page 1 is current, since arriving on that page already hides the
			// marker.
			if (vpHome.getCurrentItem() != 1) {
				vMessageUnRead.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void start(Activity mActivity) {
		Intent intent = new Intent(mActivity, HomeActivity.class);
		mActivity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears both the system notifications and the JPush notifications each time the screen
		// comes to the front.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
		JPushInterface.clearAllNotifications(getApplicationContext());
		// A new dialog is created on each resume and shown only when the factory returns one; the
		// previous one is closed first.
		if (null != dialog) {
			dialog.dismiss();
		}
		dialog = DialogFactory.createMessageNoticeDialog(this);
		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
	}
}
