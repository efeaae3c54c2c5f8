package com.drameto.chat.component.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.media.AppSession;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPicEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JsonArray album(Accounts me) {
        JsonObject info = me.call("getUserInfo").getAsJsonObject("data");
        assertEquals(info.getAsJsonArray("imgUrls").get(0).getAsString(), info.get("headImgUrl").getAsString());
        return info.getAsJsonArray("imgUrls");
    }

    @Test
    public void photoIsAddedUpToFourThenReorderedAndDeleted() throws Exception {
        Backend.start();
        Accounts me = Accounts.register("13900005301");
        List<String> three = Arrays.asList("head/" + me.id + "a.png", "head/" + me.id + "b.png", "head/" + me.id + "c.png");
        for (String key : three) {
            me.upload(key, Accounts.png(10, 10));
        }
        me.call("uploadImg", "imgKeys", three);
        AppSession app = AppSession.logIn(me);
        me.sessionKey = AppCache.getSessionKey();
        try {
            MyInfoActivity.start(app.home);
            Activity info = app.open(shadowOf(app.home).getNextStartedActivity());
            info.findViewById(R.id.layout_head).performClick();
            MyPicEditActivity edit = app.open(shadowOf(info).getNextStartedActivity());

            // Add: pick, crop, upload, then the whole album goes to uploadImg.
            edit.findViewById(R.id.layout_add).performClick();
            ImagePickActivity pick = app.open(shadowOf(edit).getNextStartedActivity());
            ShadowActivity.IntentForResult system = shadowOf(pick).getNextStartedActivityForResult();
            File photo = folder.newFile("photo.png");
            Files.write(photo.toPath(), Accounts.png(400, 300));
            shadowOf(pick).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Activity crop = app.open(shadowOf(pick).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(com.drameto.imagepicker.R.id.iv_pic_ok).performClick();
            // My photos is laid out after every main-thread task, so also between the add and uploadImg's answer.
            View pager = edit.findViewById(R.id.vp_head);
            long end = System.currentTimeMillis() + 10000;
            while (!"图片上传成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(5);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                pager.forceLayout();
                pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            }
            assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
            JsonArray four = album(me);
            assertEquals(4, four.size());
            String added = four.get(3).getAsString();
            assertTrue(added.startsWith("head/" + me.id));
            assertTrue(me.download(added).length > 0);

            // A fifth is refused before the picker opens.
            while (shadowOf(edit).getNextStartedActivity() != null) {
                // screens started so far
            }
            edit.findViewById(R.id.layout_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("照片数量已达上限", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(edit).getNextStartedActivity());

            // Dragging the first picture over the second: one upload of the new order after the moves settle.
            edit.onItemMove(0, 1);
            edit.onItemMove(1, 2);
            assertEquals(three.get(1), AppCache.getUserInfo().getHeadImgUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(three.get(0), album(me).get(0).getAsString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Backend.await("the new order", () -> three.get(1).equals(album(me).get(0).getAsString()));
            assertEquals(Arrays.asList(three.get(1), three.get(2), three.get(0), added), AppCache.getUserInfo().getImgUrls());

            // Delete the picture shown, the one added last: it leaves the album and the store.
            edit.findViewById(R.id.iv_pic_del).performClick();
            Backend.await("the delete", () -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
            JsonArray left = album(me);
            assertEquals(3, left.size());
            assertEquals(three.get(1), left.get(0).getAsString());
            assertEquals(Arrays.asList(three.get(1), three.get(2), three.get(0)), AppCache.getUserInfo().getImgUrls());
            assertNull(me.download(added));

            // Swiped to the second picture, delete takes that one.
            ((ViewPager) pager).setCurrentItem(1);
            edit.findViewById(R.id.iv_pic_del).performClick();
            Backend.await("the second delete", () -> album(me).size() == 2 && AppCache.getUserInfo().getImgUrls().size() == 2);
            assertEquals(Arrays.asList(three.get(1), three.get(0)), AppCache.getUserInfo().getImgUrls());
        } finally {
            app.close();
        }
    }
}
