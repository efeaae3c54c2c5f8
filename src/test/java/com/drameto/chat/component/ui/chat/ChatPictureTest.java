/*
 * Tests picture messages in two ways: the compression step on its own, and a full round through
 * AppSession. In the full round the app picks, compresses, uploads and sends a photo, then
 * receives, downloads and previews a picture from a ChatPeer. The static helpers openChat and
 * lastRow are package-visible. lastRow keeps laying out the list until the wanted view exists in
 * the last row. Files the tests write go into a TemporaryFolder rule that is cleared after each
 * test.
 */
package com.drameto.chat.component.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.preview.ImagePreviewActivity;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.media.AppSession;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The chat with other, opened as a search card opens it (the card's user becomes the temp user). */
    static ChatActivity openChat(AppSession app, ChatPeer other) {
        // The card's user is built by hand from the peer's id, nickname and head, and is then
        // cached as the temp user before the chat is started.
        UserInfo friend = new UserInfo();
        friend.id = other.id;
        friend.nickname = "对方";
        friend.headImgUrl = other.head;
        AppCache.setTempUserInfo(friend);
        ChatActivity.startWithUser(app.home, friend);
        return app.open(shadowOf(app.home).getNextStartedActivity());
    }

    /** The view with the id in the chat's last row, once that row is laid out. */
    static View lastRow(ChatActivity chat, int id) {
        RecyclerView list = chat.findViewById(R.id.rv_message);
        AtomicReference<View> found = new AtomicReference<>();
        // The list is laid out again on each poll, because new rows arrive after the first call.
        Backend.await("row with the view", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            int n = list.getAdapter().getItemCount();
            // An empty list, or a last row not laid out yet, gives null, and the poll goes on.
            RecyclerView.ViewHolder h = n == 0 ? null : list.findViewHolderForAdapterPosition(n - 1);
            found.set(h == null ? null : h.itemView.findViewById(id));
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void aSquarePhotoLargerThanTheScreenIsScaledDownBeforeItIsSent() throws Exception {
        File photo = folder.newFile("square.png");
        Files.write(photo.toPath(), Accounts.png(1200, 1200));
        // This is the common FileCache, named in full because the imported FileCache is the
        // download one.
        String sent = com.drameto.chat.common.FileCache.compressImageFile(RuntimeEnvironment.getApplication(), photo.getPath(), "square.jpg");
        // sampled by 1200 / 320, the screen's width
        assertEquals("400x400", com.drameto.chat.common.FileCache.getImageSize(sent));
    }

    @Test
    public void pickedPictureIsSentAndAReceivedOneOpensFullScreen() throws Exception {
        Backend.start();
        ChatPeer me = new ChatPeer("13900005101", "图甲");
        ChatPeer other = new ChatPeer("13900005102", "图乙");
        // The session is logged in as me and is closed in the finally block together with the
        // peer.
        AppSession app = AppSession.logIn(me);
        try {
            ChatActivity chat = openChat(app, other);

            // Picture button, the picker's screen, the system picker answered with a photo, confirm.
            chat.findViewById(R.id.toolbox_btn_picture).performClick();
            ImagePickActivity pick = app.open(shadowOf(chat).getNextStartedActivity());
            // The picker screen starts the system GET_CONTENT request for a result, and the test
            // answers it with the photo file's Uri.
            ShadowActivity.IntentForResult system = shadowOf(pick).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
            File photo = folder.newFile("photo.png");
            Files.write(photo.toPath(), Accounts.png(400, 300));
            shadowOf(pick).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // After the system answer the picker opens its preview for confirmation; the sure
            // button is pressed and RESULT_OK is handed back to the picker.
            ShadowActivity.IntentForResult confirm = shadowOf(pick).getNextStartedActivityForResult();
            Activity preview = app.open(confirm.intent);
            preview.findViewById(com.drameto.imagepicker.R.id.iv_preview_sure).performClick();
            shadowOf(pick).receiveResult(confirm.intent, Activity.RESULT_OK, null);

            // Compressed, uploaded to the object store and sent over the socket to the other user.
            AtomicReference<JsonObject> sent = new AtomicReference<>();
            Backend.await("the picture at the other user", () -> {
                // compareAndSet keeps the first non-null unread message, so a later poll returning
                // null does not wipe it out.
                sent.compareAndSet(null, other.unreadFrom(me.id));
                return sent.get() != null;
            });
            // Type 2 marks a picture, and extend carries the width and height, here the source's
            // 400x300.
            assertEquals(2, sent.get().get("msgType").getAsInt());
            assertEquals("400x300", sent.get().get("extend").getAsString());
            View sending = lastRow(chat, R.id.pb_chat_loading);
            // The loading spinner of the sent row hides once the send is acknowledged.
            Backend.await("the row marked sent", () -> sending.getVisibility() == View.GONE);
            assertEquals(View.GONE, lastRow(chat, R.id.iv_chat_fail).getVisibility());
            String sentKey = sent.get().get("content").getAsString();
            assertTrue(sentKey.startsWith("chat/"));
            // The bytes in the app's cache equal the bytes the peer downloads from the store under
            // the sent key.
            assertArrayEquals(Files.readAllBytes(new File(FileCache.getInstance().getCachePath(sentKey)).toPath()), other.download(sentKey));

            // The other user's picture arrives over the socket, downloads, and opens full screen.
            String key = "img/" + other.id + "/reply.png";
            other.upload(key, Accounts.png(200, 100));
            // The peer sends the same shape it received: type 2, the object key and the size.
            other.connect().send(me.id, 2, key, "200x100");
            ImageView row = (ImageView) lastRow(chat, R.id.riv_chat);
            File downloaded = new File(FileCache.getInstance().getCachePath(key));
            // The file must be in the cache and the row's drawable set before the tap.
            Backend.await("the received picture in its row", () -> downloaded.isFile() && row.getDrawable() != null);
            row.performClick();
            Intent full = shadowOf(chat).getNextStartedActivity();
            assertEquals(ImagePreviewActivity.class.getName(), full.getComponent().getClassName());
            ImagePreviewActivity fullScreen = app.open(full);
            ViewPager pager = fullScreen.findViewById(R.id.vp_image_preview);
            Backend.await("the full-screen picture", () -> pager.getAdapter() != null && pager.getChildCount() == 1
                    && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
            // A tap on the picture plays the way back and closes the preview.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.getChildAt(0).performClick();
            // A second idle lets the way-back play out before the finish is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(fullScreen.isFinishing());
        } finally {
            app.close();
            other.close();
        }
    }
}
