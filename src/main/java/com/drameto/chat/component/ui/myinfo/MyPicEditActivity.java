/*
 * Lets the user view, add, delete and reorder up to four profile pictures, held as a list of URLs.
 * The list imageUrls is loaded from AppCache in onCreate and passed to both the thumbnail adapter
 * and the pager adapter. Each saved change is written back to the cached UserInfo, with the first
 * URL as the head image. Adding uploads the bitmap, appends its URL and sends the whole list to
 * UserApi.uploadImg. Deleting calls deleteImg and removes the URL only on success. Drag reorders
 * are sent through ImageUploadHandler once moves have paused for three seconds.
 */
package com.drameto.chat.component.ui.myinfo;

import app.log.core.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.AvatarUploader;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.myinfo.adapter.HeadPagerAdapter;
import com.drameto.chat.component.ui.myinfo.adapter.PicEditAdapter;
import com.drameto.chat.component.ui.myinfo.touch.OnItemMoveListener;
import com.drameto.chat.component.ui.myinfo.touch.PicEditTouchCallback;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加头像
 */

public class MyPicEditActivity extends BaseToolBarActivity implements PicEditAdapter.OnPicClickListener, OnItemMoveListener {

    /**
     * Tags the delayed reorder upload, so scheduleUpload can cancel one still pending.
     */
    private static final int MSG_UPLOAD = 101;

    /**
     * pickImage refuses to open the picker once the list holds this many URLs. With 4 URLs it
     * shows a toast and returns.
     */
    private static final int MAX_PIC_COUNT = 4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_pic_edit;
    }

    @Bind(R.id.vp_head)
    ViewPager vpHead;
    @Bind(R.id.iv_pic_del)
    ImageView ivPicDel;
    @Bind(R.id.list_pic_edit)
    RecyclerView listPicEdit;
    @Bind(R.id.layout_add)
    RelativeLayout layoutAdd;

    private PicEditAdapter adapter;
    private List<String> imageUrls;
    /**
     * Set by showPic and by deleteCurrentPic.
     */
    private int currentIndex = 0;
    /**
     * Created in loadImgUrls; scheduleUpload needs it to exist.
     */
    private ImageUploadHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are bound first, then imageUrls is loaded, then the views are set up. setupViews
        // uses both the bound views and the non-null list, so this order is required.
        ButterKnife.bind(this, this);
        loadImgUrls();
        setupViews();
    }

    /**
     * 绑定事件
     */
    @OnClick({R.id.iv_pic_del, R.id.layout_add})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic_del:
                deleteCurrentPic();
                break;
            case R.id.layout_add:
                pickImage();
                break;
        }
    }

    /**
     * 获取图像
     */
    private void pickImage() {
        // The limit is checked before the picker opens.
        if (imageUrls.size() >= MAX_PIC_COUNT) {
            ToastUtils.showShortToast(this, "照片数量已达上限");
            return;
        }
        // The picked bitmap is uploaded first. Only the returned URL enters the list, and then the
        // full list is sent.
        ImagePicker.getInstance().pick(this, true, DensityUtil.getScreenWidth(this), new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(Bitmap bitmap, float scale) {
                AvatarUploader.uploadBitmapWithCallback(bitmap, new AvatarUploader.UploadResultCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // The new URL goes to the end and the whole list is passed to uploadImg,
                        // not only the new picture. The pager holds this list, so it is told at once.
                        imageUrls.add(url);
                        vpHead.getAdapter().notifyDataSetChanged();
                        uploadImgs(imageUrls, false);
                    }

                    @Override
                    public void onFailure(String error) {
                        // On a failed bitmap upload the list, the pager and the cache are left
                        // unchanged.
                        ToastUtils.showShortToast(MyPicEditActivity.this, error);
                    }
                });
            }
        });
    }


    @Override
    public void onPicClick(String url) {
        // indexOf gives the first matching position. A URL not in the list gives -1, and showPic
        // then refreshes the pager without moving it.
        showPic(imageUrls.indexOf(url));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges just the two positions given, and the thumbnail adapter is
        // told about the move.
        Collections.swap(imageUrls, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        // The pager holds the same list, so its pages follow the new order.
        vpHead.getAdapter().notifyDataSetChanged();

        // The cache is updated at once with the new order and head URL, but the server only gets
        // the order after the delay in scheduleUpload.
        AppCache.getUserInfo().setHeadImgUrl(getHeadUrl());
        AppCache.getUserInfo().setImgUrls(imageUrls);
        scheduleUpload();
    }

    /**
     * 删除当前显示的图片
     */
    private void deleteCurrentPic() {
        // The picture shown is the pager's page, which a swipe changes.
        currentIndex = vpHead.getCurrentItem();
        // An empty list, or a page outside the list, returns without any request being sent.
        if (imageUrls == null || imageUrls.size() <= 0 || currentIndex >= imageUrls.size() || currentIndex < 0) {
            return;
        }
        // The picture is deleted by its URL value, not by its position.
        deletePic(imageUrls.get(currentIndex));
    }


    private void setupViews() {
        // The thumbnails scroll horizontally, in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new PicEditAdapter(this, imageUrls, this);
        listPicEdit.setLayoutManager(layoutManager);
        listPicEdit.setAdapter(adapter);

        // The callback gets this activity as its move listener, which is how a drag reaches
        // onItemMove.
        PicEditTouchCallback callback = new PicEditTouchCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(listPicEdit);

        // The screen opens on the first picture, or with the delete icon hidden when there are
        // none.
        showPic(0);
    }

    /**
     * 显示图片
     */
    private void showPic(int index) {
        // The delete icon shows only while at least one picture exists.
        setDeleteVisible(imageUrls.size() > 0);

        // The pager adapter is created on the first call; later calls give it the same list again.
        if (vpHead.getAdapter() == null) {
            vpHead.setAdapter(new HeadPagerAdapter(this, imageUrls));
        } else {
            ((HeadPagerAdapter) vpHead.getAdapter()).setUrls(imageUrls);
        }

        // An index out of range, such as -1 from indexOf or 0 on an empty list, returns after the
        // refresh, so currentIndex and the page stay as they were.
        if (index >= imageUrls.size() || index < 0) {
            return;
        }

        currentIndex = index;
        vpHead.setCurrentItem(index);
    }

    /**
     * The first URL is the head image. An empty list gives null, and that null is written to the
     * cache.
     */
    private String getHeadUrl() {
        if (imageUrls.size() > 0) {
            return imageUrls.get(0);
        }
        return null;
    }

    // 延迟上传排序后的图片列表，连续移动只上传最后一次
    private void scheduleUpload() {
        // The pending upload is cancelled before a new one is queued. Moves at 0 s, 1 s and 2 s
        // give a single upload at about 5 s.
        handler.removeMessages(MSG_UPLOAD);
        Message msg = handler.obtainMessage(MSG_UPLOAD);
        // obj holds the list itself, so the upload sends the order the list has when the message
        // is handled, not when it was queued.
        msg.obj = imageUrls;
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Static, so it holds no reference to the activity. Its no-argument Handler constructor ties
     * it to the looper of the thread that creates it, which is the thread running onCreate.
     */
    private static class ImageUploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD) {
                // The result is only logged. A failure goes to BaseObserver's default handling and
                // does not undo the new order in the list or the cache.
                List<String> imgUrls = (List<String>) msg.obj;
                UserApi.getInstance()
                        .uploadImg(imgUrls.toArray(new String[]{}))
                        .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                            @Override
                            protected void handleError(CustomThrowable cusThr) {
                                super.handleError(cusThr);
                            }

                            @Override
                            public void handleSuccess(HttpResponse<EmptyBean> t) {
                                Logger.info(t.code);
                            }
                        });
            }


        }
    }


    private void loadImgUrls() {
        imageUrls = AppCache.getUserInfo().getImgUrls();

        // The same clean-up as in MyInfoActivity: null, empty, or a blank first URL all give a new
        // empty list.
        if (imageUrls == null || imageUrls.size() <= 0 || imageUrls.get(0).equals("")) {
            imageUrls = new ArrayList<>();
        }

        // Created here, together with the list, so that it exists before any drag can call
        // scheduleUpload.
        handler = new ImageUploadHandler();
    }

    /**
     * 上传修改图片
     */
    private void uploadImgs(List<String> imgUrls, final boolean isSilent) {
        // isSilent only hides the success toast; pickImage passes false.
        UserApi
                .getInstance()
                .uploadImg(imgUrls.toArray(new String[]{}))
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable cusThr) {
                        super.handleError(cusThr);
                        // The list was not saved, so the picture just added to its end leaves it.
                        imageUrls.remove(imageUrls.size() - 1);
                        vpHead.getAdapter().notifyDataSetChanged();
                        ToastUtils.showShortToast(MyPicEditActivity.this, "图片上传失败");
                    }

                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> t) {
                        // Only on success is the cache updated. The thumbnails are then refreshed
                        // and the last picture is shown, which is the one just appended.
                        AppCache.getUserInfo().setHeadImgUrl(getHeadUrl());
                        AppCache.getUserInfo().setImgUrls(imageUrls);

                        adapter.notifyDataSetChanged();
                        showPic(imageUrls.size() - 1);

                        if (!isSilent) {
                            ToastUtils.showShortToast(MyPicEditActivity.this, "图片上传成功");
                        }
                    }
                });
    }

    /**
     * Only the one URL is sent. The local list changes only after the server accepts the delete.
     */
    private void deletePic(final String imgUrl){
        UserApi.getInstance().deleteImg(new String[]{imgUrl})
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable cusThr) {
                        super.handleError(cusThr);
                        ToastUtils.showShortToast(MyPicEditActivity.this,"图片删除失败");
                    }

                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> t) {
                        // remove(Object) drops the first matching URL. The view then returns to
                        // the first picture, because the current index may now be past the end.
                        imageUrls.remove(imgUrl);
                        AppCache.getUserInfo().setHeadImgUrl(getHeadUrl());
                        AppCache.getUserInfo().setImgUrls(imageUrls);
                        adapter.notifyDataSetChanged();
                        showPic(0);
                        ToastUtils.showShortToast(MyPicEditActivity.this,"图片删除成功");
                    }
                });
    }

    /**
     * 设置是否显示删除按钮
     */
    private void setDeleteVisible(boolean isShow) {
        // GONE also removes the icon's space from the layout.
        ivPicDel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Carries no extras; the list is read from AppCache in onCreate.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyPicEditActivity.class);
        activity.startActivity(intent);
    }
}
