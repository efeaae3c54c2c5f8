/*
 * Single background sender for chat messages, fed through send and drained in run. send posts each
 * message to a Handler, which puts it on a blocking queue unless it is already waiting or being
 * sent. run takes one message at a time, uploads its file when needed and writes its packet
 * through NettyClient, retrying up to five times. A fresh MsgSender per message tracks its send
 * state, builds the packet and receives the write result. currentMsg names the message in flight
 * for isCurrent.
 */
package com.drameto.chat.model.netty;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.oss.UploadHelper;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.send.MsgSender;
import com.drameto.fundation.util.ToastUtils;

import app.log.core.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendThread extends Thread {
    /**
     * Non-null only between take and the finally block, so isCurrent is true only while that
     * message's attempts run.
     */
    private volatile MsgBean currentMsg;
    private MsgSender sendStateHandler = new MsgSender();
    private volatile LinkedBlockingQueue<MsgBean> queue = new LinkedBlockingQueue<>();
    private boolean stopped = false;
    private Handler handler;
    private FileCache fileCache = FileCache.getInstance();

    public MessageSendThread() {
        super("NettyThread");
    }

    public void send(MsgBean msgBean) {
        if (null == handler) {
            // The Handler is bound to the looper of the thread making the first call, and all
            // later queue inserts run there one at a time, so the duplicate check and the put do
            // not interleave.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        MsgBean m = (MsgBean) msg.obj;
                        // currentMsg is compared by reference and the queue by contains; a message
                        // matching either is dropped.
                        if (MessageSendThread.this.currentMsg != m
                                && !MessageSendThread.this.queue.contains(m)) {
                            MessageSendThread.this.queue.put(m);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        handler.sendMessage(handler.obtainMessage(0, msgBean));
    }

    @Override
    public void run() {
        super.run();
        // stopped is only checked between messages, after take has returned one.
        while (!stopped) {
            try {
                // blocking
                currentMsg = queue.take();

                currentMsg.setSendState(MsgBean.SEND_STATE_SENDING);
                // One MsgSender per message: it is also the write listener, whose result may arrive
                // after the next message is taken.
                sendStateHandler = new MsgSender();
                sendStateHandler.setMsg(currentMsg);
                // Without a session key the message fails at once, with no attempt made.
                if (canSend()) {
                    boolean sent = true;
                    BaseNettyPacket packet = null;
                    int tryCount = 0;
                    // up to 5 attempts, 4 seconds apart
                    do {
                        Logger.debug(currentMsg.getMessageContent() + "-->tryCount=" + tryCount);
                        tryCount++;
                        if (tryCount != 1) {
                            // Sleeps only before attempts two to five, so a message that never
                            // goes out spends 16 seconds asleep before failing.
                            Thread.sleep(4000);
                        }
                        // Rechecked on every attempt so a logout during the wait ends the retries.
                        if (!canSend()) {
                            sent = false;
                            break;
                        }
                        boolean uploaded = true;
                        if (currentMsg.needUploadFile()) {
                            String content = currentMsg.getMessageContent();
                            // The message content is passed as the file key together with the
                            // local cache path for that content.
                            uploaded = UploadHelper.uploadFile(content, fileCache.getCachePath(content));
                            if (!uploaded) {
                                ToastUtils.showShortToast(AppApplication.getInstance(), "文件上传失败");
                            } else {
                                // Persisted before the packet write, so the stored message records
                                // the upload even if the write below fails.
                                currentMsg.setUploaded(true);
                                MessageService.updateMessage(currentMsg);
                            }
                        }

                        sent = uploaded && NettyClient.getInstance().isConnected();

                        if (sent) {
                            // Built once and reused for every later attempt of the same message.
                            if (null == packet) {
                                packet = sendStateHandler.buildPacket();
                            }
                            // true only means the write was handed to the channel; the delivery
                            // result reaches sendStateHandler later as a ChannelFutureListener.
                            sent = NettyClient.getInstance().sendPacket(packet, sendStateHandler);
                        } else {
                            if (!NettyClient.getInstance().isConnected()) {
                                // Not connected: asks for an immediate reconnect, and the next
                                // attempt 4 seconds later checks again.
                                NettyClient.getInstance().reconnectAsync(false);
                            } else {
                                NettyClient.getInstance().isLoggedIn();
                            }
                        }

                        if (sent) {
                            break;
                        }
                    } while (tryCount < 5);

                    if (!sent) {
                        sendStateHandler.onSendFailure();
                    }
                } else {
                    sendStateHandler.onSendFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendStateHandler.onSendFailure();
            } finally {
                currentMsg = null;
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    private boolean canSend() {
        boolean canSendMessage = !TextUtils.isEmpty(AppCache.getSessionKey());
        if (!canSendMessage) {
            Logger.error("canSendMessage-->logout");
        }
        return canSendMessage;
    }

    public boolean isCurrent(MsgBean msg) {
        return currentMsg == msg;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isQueued(MsgBean msgBean) {
        return queue.contains(msgBean);
    }
}
