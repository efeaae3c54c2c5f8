/*
 * Drives the image picker end to end under Robolectric. A plain host activity calls
 * ImagePicker.getInstance().pick, and pickPicture follows the started ImagePickActivity and
 * answers its ACTION_GET_CONTENT request with a 400x300 PNG file. Each test then follows the next
 * screen, preview or crop, and checks what reaches the listener. A third test drives
 * SuperImageView directly with synthetic taps and reads the scale from its image matrix.
 */
package com.drameto.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drameto.imagepicker.bean.ImageItem;
import com.drameto.imagepicker.ui.activity.ImageCropActivity;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;
import com.drameto.imagepicker.ui.activity.ImagePreviewActivity;
import com.drameto.imagepicker.widget.SuperImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the picker's screen and answers the system picker with a 400x300 picture. */
    private ImagePickActivity pickPicture(Activity host) throws Exception {
        // Writes picture.png in the rule's folder, so call this at most once per test;
        // TemporaryFolder.newFile fails on a name that already exists.
        File picture = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // pick must already have started ImagePickActivity from the host; this takes that intent
        // off the host's queue.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, and by then the activity has launched its system
        // picker request, which the next line reads.
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Feeds the file URI back with RESULT_OK as if the system picker had returned it.
        shadowOf(pick).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return pick;
    }

    @Test
    public void pickedPictureIsConfirmedInPreviewAndDeliveredAsLocalFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ImageItem> result = new ArrayList<>();
        ImagePicker.getInstance().pick(host, true, new ImagePicker.OnImagePickListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                result.addAll(items);
            }
        });
        ImagePickActivity pick = pickPicture(host);

        // After the picker's answer, the activity opens its preview screen for a result rather
        // than returning at once.
        ShadowActivity.IntentForResult preview = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        ImagePreviewActivity previewActivity = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        previewActivity.findViewById(R.id.iv_preview_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(previewActivity).getResultCode());
        // The preview's result is routed back by hand, with no data intent, because Robolectric
        // does not connect two separately built activities.
        shadowOf(pick).receiveResult(preview.intent, Activity.RESULT_OK, null);

        assertEquals(1, result.size());
        // The delivered path lies in a different directory from the picked file, so the picker
        // handed over its own copy; the width check shows that copy kept all 400 pixels.
        assertNotEquals(folder.getRoot().getPath(), new File(result.get(0).path).getParent());
        assertEquals(400, android.graphics.BitmapFactory.decodeFile(result.get(0).path).getWidth());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void pickedPictureIsCroppedToTheRequestedWidth() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Bitmap[] result = new Bitmap[1];
        // 200 is the requested width; from the 400x300 picture the test expects a 200 by 200
        // bitmap.
        ImagePicker.getInstance().pick(host, true, 200, new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(Bitmap bitmap, float scale) {
                result[0] = bitmap;
            }
        });
        ImagePickActivity pick = pickPicture(host);

        // The crop result is not routed back to pick by hand: the bitmap reaches the listener
        // directly from the crop screen's confirm click.
        Intent crop = shadowOf(pick).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // visible() attaches the window so the crop view gets a real size; idling the main looper
        // then runs any posted tasks before the confirm click.
        ImageCropActivity cropActivity = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropActivity.findViewById(R.id.iv_pic_ok).performClick();

        assertNotNull(result[0]);
        assertEquals(200, result[0].getWidth());
        assertEquals(200, result[0].getHeight());
        assertTrue(cropActivity.isFinishing());
    }

    @Test
    public void doubleTapZoomsToTheSameLimitOnEveryPicture() {
        // The view is laid out directly at 500 by 1000, without a window, so its size is known
        // before the bitmap is set.
        SuperImageView view = new SuperImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 500, 1000);
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        assertEquals(9f, scaleAfterDoubleTap(view), 0.01f);
        // A double tap on a new bitmap must reach the same 9x scale as on the first, so no zoom
        // from the first picture may carry over.
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        assertEquals(9f, scaleAfterDoubleTap(view), 0.01f);
    }

    private static float scaleAfterDoubleTap(SuperImageView view) {
        // Two down-up pairs at the view centre (250, 500), stamped with the current uptime, are
        // close enough in time to count as a double tap.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 500, 0));
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 500, 0));
        }
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        // MSCALE_X of the image matrix is the horizontal scale applied to the bitmap.
        return v[Matrix.MSCALE_X];
    }
}
