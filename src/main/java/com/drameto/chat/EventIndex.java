/*
 * Gives EventBus a prebuilt table of subscriber classes and their handler methods, each with the
 * event type it takes and the thread it runs on. The static block fills a class-keyed map once,
 * when the class is initialised, and getSubscriberInfo only reads it afterwards. Method names and
 * event classes here have to match the handler methods declared in the listed classes, because
 * EventBus resolves each handler by that name and parameter type.
 */
package com.drameto.chat;

import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.component.ui.home.fragment.HomeMessageFragment;
import com.drameto.chat.component.ui.home.fragment.HomeNightFragment;
import com.drameto.chat.component.ui.home.fragment.HomeUserFragment;
import com.drameto.chat.model.bean.event.FriendInsertEvent;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.bean.event.MsgClearEvent;
import com.drameto.chat.model.bean.event.MsgReceiveEvent;
import com.drameto.chat.model.bean.event.MsgReloadEvent;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.bean.event.MsgUnReadEvent;
import com.drameto.chat.model.bean.event.TokenInvalidEvent;
import com.drameto.chat.model.bean.event.UserInfoEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventIndex implements SubscriberInfoIndex {
  /**
   * Keyed by exact subscriber class; the static block puts seven entries here, one per listed
   * class, and nothing writes to it after class initialisation.
   */
  private static final Map<Class<?>, SubscriberInfo> subscribers = new HashMap<>();
  
  static {
    // Main-thread delivery lets this handler update views directly.
    addSubscriberInfo(
        new SimpleSubscriberInfo(
            HomeUserFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onUserInfoEvent",
                    UserInfoEvent.class,
                    ThreadMode.MAIN)
            }));
    // No thread mode is given, so onEventMessage runs on whatever thread posted the string.
    addSubscriberInfo(
        new SimpleSubscriberInfo(
            BaseFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMessage", String.class),
            }));
    // HomeMessageFragment takes MsgReceiveEvent on a background thread while its other six
    // handlers run on the main thread, so that one handler must pass any view changes back to the
    // main thread.
    addSubscriberInfo(
        new SimpleSubscriberInfo(
            HomeMessageFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onMsgReloadEvent",
                    MsgReloadEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgSendEvent",
                    MsgSendEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgReceiveEvent",
                    MsgReceiveEvent.class,
                    ThreadMode.BACKGROUND),
                new SubscriberMethodInfo(
                    "onFriendRemoveEvent",
                    FriendRemoveEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onFriendStatusEvent",
                    FriendStatusEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onFriendInsertEvent",
                    FriendInsertEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgClearEvent",
                    MsgClearEvent.class,
                    ThreadMode.MAIN)
            }));
    // HomeActivity has a single handler, for HomeUnReadEvent, on the main thread.
    addSubscriberInfo(
        new SimpleSubscriberInfo(
            HomeActivity.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onHomeUnReadEvent",
                    HomeUnReadEvent.class,
                    ThreadMode.MAIN)
            }));
    // ChatActivity is the reverse of HomeMessageFragment for two events: MsgReceiveEvent arrives
    // on the main thread here, while FriendStatusEvent runs on a background thread. One posted
    // event reaches each registered subscriber on that subscriber's own thread mode.
    addSubscriberInfo(
        new SimpleSubscriberInfo(
            ChatActivity.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onMsgSendEvent",
                    MsgSendEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgReceiveEvent",
                    MsgReceiveEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgUnReadEvent",
                    MsgUnReadEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onFriendStatusEvent",
                    FriendStatusEvent.class,
                    ThreadMode.BACKGROUND),
                new SubscriberMethodInfo(
                    "onFriendRemoveEvent",
                    FriendRemoveEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onMsgClearEvent",
                    MsgClearEvent.class,
                    ThreadMode.MAIN)
            }));
    // HomeNightFragment declares its own onEventMessage with main-thread delivery, separate from the
    // BaseFragment entry.
    addSubscriberInfo(
            new SimpleSubscriberInfo(
                    HomeNightFragment.class,
                    true,
                    new SubscriberMethodInfo[] {
                            new SubscriberMethodInfo("onEventMessage", String.class,ThreadMode.MAIN),
                    }));
    // TokenInvalidEvent goes to onTokenInvalid, declared on BaseActivity, on the main thread.
    addSubscriberInfo(
            new SimpleSubscriberInfo(
                    BaseActivity.class,
                    true,
                    new SubscriberMethodInfo[] {
                            new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class,ThreadMode.MAIN),
                    }));
  }
  
  /**
   * A later call with the same subscriber class replaces the earlier entry, since the map keeps
   * one value per key.
   */
  private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
    subscribers.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
  }
  
  /**
   * The lookup is by exact class. A class not added above gets null, meaning the index holds
   * nothing for it, and that includes a subclass of a listed class.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = subscribers.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
