/*
 * Feeds a RecyclerView with chat messages held in one LinkedList, whose index is the adapter
 * position. Each message is mapped to a view type by its kind and, for text, image and voice, by
 * whether its sender id equals the current user's id. A matching holder is inflated for that type
 * and bound with the current user's or the friend's profile. Holders get the adapter itself, so
 * they can reach getFriend and isChatExpired. Of the list mutators, only removeApplyMessages (also
 * reached through addMessage with an agree message) notifies the RecyclerView, so callers notify
 * after the others.
 */
package com.drameto.chat.component.ui.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.ChatMsgViewHolder;
import com.drameto.chat.component.ui.chat.holder.ApplyViewHolder;
import com.drameto.chat.component.ui.chat.holder.ImgFromViewHolder;
import com.drameto.chat.component.ui.chat.holder.ImgToViewHolder;
import com.drameto.chat.component.ui.chat.holder.StatusViewHolder;
import com.drameto.chat.component.ui.chat.holder.TextFromViewHolder;
import com.drameto.chat.component.ui.chat.holder.TextToViewHolder;
import com.drameto.chat.component.ui.chat.holder.VoiceFromViewHolder;
import com.drameto.chat.component.ui.chat.holder.VoiceToViewHolder;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天消息的数据适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * <b>文本消息 from </b>
     */
    private static final int TYPE_TEXT_FROM = 1;

    /**
     * <b>文本消息 to </b>
     */
    private static final int TYPE_TEXT_TO = 2;

    /**
     * <b>图片消息 from </b>
     */
    private static final int TYPE_IMG_FROM = 3;

    /**
     * <b>图片消息 to </b>
     */
    private static final int TYPE_IMG_TO = 4;

    /**
     * <b>语音消息 from </b>
     */
    private static final int TYPE_VOICE_FROM = 5;

    /**
     * <b>语音消息 to </b>
     */
    private static final int TYPE_VOICE_TO = 6;

    /**
     *  申请添加好友消息相关
     */
    private static final int TYPE_APPLY = 7;
    /**
     * Status rows. TYPE_STATUS_1 is used for agree messages, TYPE_STATUS_2 for reject messages,
     * and TYPE_STATUS_3 for both delete and gone messages. All three inflate the same status
     * layout into a StatusViewHolder.
     */
    private static final int TYPE_STATUS_1 = 8;
    private static final int TYPE_STATUS_2 = 9;
    private static final int TYPE_STATUS_3 = 10;



    private Context context;

    private LayoutInflater inflater;
    private LoadMoreListener listener;

    /**
     * Read once from AppCache in the constructor. Its id decides whether a message is shown as
     * sent ("to") or received ("from"), and it is the profile bound into "to" holders.
     */
    private UserInfo currentUser;
    private FriendBean friend;
    /**
     * Read from AppCache.getTempUserInfo in the constructor and bound into every "from" holder as
     * the sender's profile.
     */
    private UserInfo friendUser;


    /**
     * The user profiles are snapshots taken here, so later AppCache changes are not seen by this
     * adapter. The messages field is initialised at its declaration before this body runs, so
     * clearMessages works on an existing, empty list.
     */
    public ChatAdapter(Context context,FriendBean friend) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.currentUser = AppCache.getUserInfo();
        this.friend =  friend;
        this.friendUser = AppCache.getTempUserInfo();

        clearMessages();
    }

    /**
     * The list is a LinkedList, so each lookup walks the nodes. Both getItemViewType and
     * onBindViewHolder call this once per row. An index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public MsgBean getMessage(int position) {
        return messages.get(position);
    }

    public FriendBean getFriend() {
        return friend;
    }

    /**
     * False when no listener is set, so the chat counts as not expired until setListener is called
     * with a non-null value.
     */
    public boolean isChatExpired() {
        return listener != null && listener.isChatExpired();
    }

    /**
     * Removes every message of type 3 (friend request), deleting each one from storage before it
     * is dropped, and tells the RecyclerView of each removal.
     */
    public void removeApplyMessages() {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageType() == MsgBean.TYPE_APPLY) {
                MessageService.deleteMessageAsync(messages.get(i));
                messages.remove(i);
                notifyItemRemoved(i);
                // Step back so the element that shifted into slot i is checked next. Without this,
                // two adjacent type 3 messages would leave the second one in place.
                i--;
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    /**
     * Example: with current user id "A", a text message whose fromFriendId is "A" gives
     * TYPE_TEXT_TO, and one from "B" gives TYPE_TEXT_FROM. For text, image and voice, fromFriendId
     * is dereferenced, so it must be non-null. A null message or an unmatched kind falls back to
     * TYPE_TEXT_TO.
     */
    @Override
    public int getItemViewType(int position) {
        MsgBean message = getMessage(position);
        if ( message==null){
            return TYPE_TEXT_TO;
        }
        int messageType = message.getMessageType();
        if (messageType==MsgBean.TYPE_TEXT){
            //文本消息
            if (message.getFromFriendId().equals(currentUser.getId())){
                return TYPE_TEXT_TO;
            }else {
                return TYPE_TEXT_FROM;
            }

        }
        if (messageType==MsgBean.TYPE_IMAGE){
            //图片消息
            if (message.getFromFriendId().equals(currentUser.getId())){
                return TYPE_IMG_TO;
            }else {
                return TYPE_IMG_FROM;
            }
        }
        if (messageType==MsgBean.TYPE_VOICE){
            //语音消息
            if (message.getFromFriendId().equals(currentUser.getId())){
                return TYPE_VOICE_TO;
            }else {
                return TYPE_VOICE_FROM;
            }
        }
        // Friend-request, agree, reject, delete and gone messages ignore who sent them. Only their
        // kind picks the row.
        if (messageType==MsgBean.TYPE_APPLY){
            return TYPE_APPLY;
        }
        if (messageType==MsgBean.TYPE_AGREE){
            return TYPE_STATUS_1;
        }
        if (messageType==MsgBean.TYPE_REJECT){
            return TYPE_STATUS_2;
        }
        if (messageType==MsgBean.TYPE_DELETE){
            return TYPE_STATUS_3;
        }
        if (messageType==MsgBean.TYPE_GONE){
            return TYPE_STATUS_3;
        }

        return TYPE_TEXT_TO;
    }


    /**
     * Dispatch is by holder class, not by view type. "From" holders get friendUser, "to" holders
     * get currentUser, and the apply holder gets the friend's nick name. friend must be non-null
     * when an apply row is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextFromViewHolder){
            ((TextFromViewHolder)holder).bindContent(getMessage(position),friendUser);
        }else if (holder instanceof  TextToViewHolder){
            ((TextToViewHolder) holder).bindContent(getMessage(position),currentUser);
        }else if (holder instanceof ImgFromViewHolder) {
            ((ImgFromViewHolder) holder).bindImage(getMessage(position),friendUser);
        }else if (holder instanceof ImgToViewHolder) {
            ((ImgToViewHolder) holder).bindContent(getMessage(position),currentUser);
        }else if (holder instanceof VoiceFromViewHolder) {
            ((VoiceFromViewHolder) holder).bindVoiceMessage(getMessage(position),friendUser);
        }else if (holder instanceof VoiceToViewHolder) {
            ((VoiceToViewHolder) holder).bindVoiceMessage(getMessage(position),currentUser);
        }else if (holder instanceof ApplyViewHolder) {
            ((ApplyViewHolder) holder).bindApply(getMessage(position),friend.getNickName());
        }else if(holder instanceof StatusViewHolder){
            ((StatusViewHolder)holder).bindStatus(getMessage(position));
        }
    }



    /**
     * Every value getItemViewType can return has a case below, so the null starting holder is not
     * returned for those types. Each view is inflated with attachToRoot false, which lets the
     * RecyclerView attach it while it still gets the parent's layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatMsgViewHolder holder = null;
        View view = null;

        switch (viewType) {
            case TYPE_TEXT_FROM:
                view = inflater.inflate(R.layout.item_chat_text_from, parent, false);
                holder = new TextFromViewHolder(this,view);
                break;

            case TYPE_TEXT_TO:
                view = inflater.inflate(R.layout.item_chat_text_to, parent, false);
                holder = new TextToViewHolder(this,view);
                break;

            case TYPE_IMG_FROM:
                view = inflater.inflate(R.layout.item_chat_img_from, parent, false);
                holder = new ImgFromViewHolder(this,view);
                break;

            case TYPE_IMG_TO:
                view = inflater.inflate(R.layout.item_chat_img_to, parent, false);
                holder = new ImgToViewHolder(this,view);
                break;

            case TYPE_VOICE_FROM:
                view = inflater.inflate(R.layout.item_chat_voice_from, parent, false);
                holder = new VoiceFromViewHolder(this,view);
                break;

            case TYPE_VOICE_TO:
                view = inflater.inflate(R.layout.item_chat_voice_to, parent, false);
                holder = new VoiceToViewHolder(this,view);
                break;

            case TYPE_APPLY:
                view = inflater.inflate(R.layout.item_chat_apply, parent, false);
                holder = new ApplyViewHolder(this,view);
                break;
            case TYPE_STATUS_1:
                view = inflater.inflate(R.layout.item_chat_status, parent, false);
                holder = new StatusViewHolder(this,view);
                break;
            case TYPE_STATUS_2:
                view = inflater.inflate(R.layout.item_chat_status, parent, false);
                holder = new StatusViewHolder(this,view);
                break;
            case TYPE_STATUS_3:
                view = inflater.inflate(R.layout.item_chat_status, parent, false);
                holder = new StatusViewHolder(this,view);
                break;
        }
        return holder;
    }

// ==================消息数据相关=========================

    /**
     * 消息集合
     */
    private final List<MsgBean> messages = new LinkedList<>();

    /**
     * <b>清空消息</b>
     */
    public void clearMessages() {
        // Does not notify the RecyclerView.
        messages.clear();
    }


    /**
     * <b>往消息列表的前面添加消息</b>
     *
     * @param messages 需要添加的消息列表
     */
    public void prependMessages(List<MsgBean> messages) {
        // Each element is inserted at index 0 in turn, so the batch ends up reversed at the front.
        // For example, [a, b, c] prepended to [x] gives [c, b, a, x]. Null elements are skipped.
        if (messages == null || messages.size() == 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            MsgBean msg = messages.get(i);
            if (msg != null) {
                this.messages.add(0, msg);
            }
        }
    }

    /**
     * <b>在消息列表的指定位置插入消息</b>
     *
     * @param index 需要添加的索引位置
     * @param msg   需要添加的消息
     */
    public void addMessage(int index, MsgBean msg) {
        // Unlike the single-argument overload, this has no null check and no agree handling. index
        // must lie in 0..size, or the LinkedList throws.
        messages.add(index, msg);
    }

    /**
     * <b>往消息列表尾部添加消息</b>
     *
     * @param msg 需要添加的消息
     */
    public void addMessage(MsgBean msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        // Before a type 4 message is appended, all type 3 messages are removed.
        if (msg.getMessageType() == MsgBean.TYPE_AGREE) {
            removeApplyMessages();
        }

        messages.add(msg);
    }

    /**
     * <b>往消息列表尾部添加消息</b>
     *
     * @param messages 需要添加的消息
     */
    public void addMessages(List<MsgBean> messages) {
        // Appends in the given order. Unlike prependMessages, null elements are not filtered, and
        // agree messages do not trigger removeApplyMessages here.
        if (messages == null || messages.size() == 0) {
            return;
        }
        this.messages.addAll(messages);
    }

    /**
     * <b>查找消息所在的索引位置</b>
     *
     * @param msgID 需要查找的消息ID
     * @return 消息所在的索引位置
     */
    public int findMessagePosition(String msgID) {
        // Scans from the tail, so the highest matching index wins. For ids [m1, m2, m1], "m1"
        // gives 2. Each getMessage walks the LinkedList, so a full scan costs about n²/2 node
        // steps. A null or empty id, or no match, gives -1.
        if (TextUtils.isEmpty(msgID)) {
            return -1;
        }
        for (int i = getItemCount() - 1; i >= 0; i--) {
            MsgBean message = getMessage(i);
            if (message != null && msgID.equals(message.getId())) {
                return i;
            }
        }
        return -1;
    }
    /**
     * <b>聊天记录加载更多的监听</b>
     */
    public interface LoadMoreListener {
        /**
         * <b>聊天是否已过期</b>
         *
         * @return boolean 聊天是否已过期
         */
        boolean isChatExpired();
    }

    /**
     * Passing null makes the chat count as not expired.
     */
    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }
}
