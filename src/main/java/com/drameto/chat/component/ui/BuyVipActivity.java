/*
 * Screen for buying VIP. It shows when the current VIP status expires and, for users who are not
 * VIP, a list of packages fetched from the server. onResume chooses between a tip panel for VIP
 * users and the package list, and refreshes the expiry text each time the screen returns. The list
 * is fetched once and then reused from vipList. Tapping a row adds a PayFragment for that package
 * to a container, and the redeem text opens a dialog.
 */
package com.drameto.chat.component.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.TextViewUtils;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.base.BaseViewHolder;
import com.drameto.chat.component.ui.buyvip.PayFragment;
import com.drameto.chat.component.ui.buyvip.RedeemDialog;
import com.drameto.chat.model.bean.http.GetVipListBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DateUtils;

public class BuyVipActivity extends BaseToolBarActivity {

    @Bind(R.id.tv_vip_expire)
    TextView tvExpire;
    @Bind(R.id.tv_redeem)
    TextView tvRedeem;
    @Bind(R.id.list_vip)
    RecyclerView rvVip;

    @Bind(R.id.fl_buyvip_container)
    FrameLayout flContainer;

    @Bind(R.id.ll_buyvip_viptip)
    LinearLayout llVipTip;

    private VipAdapter vipAdapter;
    /**
     * Holds the last list the server returned. It is set only in the success callback, which also
     * creates or updates vipAdapter, so a non-null vipList means the adapter exists.
     */
    private GetVipListBean vipList;
    private RedeemDialog redeemDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_vip;
    }

    private String getVipExpireText(){
        // VIP users see the expiry date formatted as year, month and day; everyone else gets a
        // fixed text saying they are not VIP.
        if(AppCache.getUserInfo().isVip){
            return "VIP特权有效期至："+DateUtils.format(AppCache.getUserInfo().getVipExpiration(),"yyyy年MM月dd日");
        }else{
            return "您还不是连连的VIP用户";
        }
    }

    private void loadVipList(){
        // A cached non-empty list is shown without a request. vipAdapter cannot be null here,
        // because vipList is only set in the success callback, which also creates the adapter. A
        // missing or empty list triggers a new fetch.
        if(vipList!=null&&!vipList.isEmpty()){
            vipAdapter.setVipList(vipList);
            vipAdapter.notifyDataSetChanged();
            showVipList();
            return;
        }
        UserApi.getInstance().getVipList().subscribe(new BaseObserver<HttpResponse<GetVipListBean>>() {
            @Override
            public void handleSuccess(HttpResponse<GetVipListBean> response) {
                vipList = response.data;
                // The first success builds the adapter and attaches it; later successes only swap
                // its data. The click listener and the RecyclerView hookup are therefore set once.
                if(vipAdapter==null) {
                    vipAdapter = new VipAdapter(BuyVipActivity.this, response.data);
                    vipAdapter.setOnItemClickListener(new VipAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Reads the adapter's current list at click time, so a later
                            // setVipList is picked up.
                            showPayFragment(vipAdapter.vipList.get(position));
                        }
                    });
                    rvVip.setAdapter(vipAdapter);
                }else{
                    vipAdapter.setVipList(response.data);
                    vipAdapter.notifyDataSetChanged();
                }
                showVipList();
            }

            // This override adds nothing to the base handling, so the list and the tip panel keep
            // their current visibility.
            @Override
            protected void handleError(CustomThrowable e) {
                super.handleError(e);
            }
        });

    }

    /**
     * The tip panel and the list are shown one at a time, and these two methods always flip both.
     */
    private void showVipList(){
        llVipTip.setVisibility(View.GONE);
        rvVip.setVisibility(View.VISIBLE);
    }

    private void showVipTip(){
        llVipTip.setVisibility(View.VISIBLE);
        rvVip.setVisibility(View.GONE);
    }

    private void showRedeemDialog(){
        // Creates a new dialog on each call and replaces the field; the user can close it with
        // back or a tap outside.
        redeemDialog = new RedeemDialog(this);
        redeemDialog.setCancelable(true);
        redeemDialog.setCanceledOnTouchOutside(true);
        redeemDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApi.getInstance().getUserInfo();
        // Set once here, so the gap does not grow on every reload of the list.
        rvVip.setLayoutManager(new LinearLayoutManager(this));
        rvVip.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 12 px above and 12 px below every item, so two neighbouring rows sit 24 px
                // apart.
                outRect.top = 12;
                outRect.bottom = 12;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the choice of panel and the expiry text follow
        // whatever AppCache holds at that moment.
        if(AppCache.getUserInfo().isVip)
            showVipTip();
        else
            loadVipList();
        tvExpire.setText(getVipExpireText());

    }

    @OnClick({R.id.tv_redeem,R.id.tv_buyvip_xufei})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tv_redeem:{
                showRedeemDialog();
            }
            break;

            case R.id.tv_buyvip_xufei:{
                // Shows the package list even for a VIP user, because both the cache path and the
                // success path of loadVipList end in showVipList.
                loadVipList();
            }
            break;
        }
    }

    private void showPayFragment(GetVipListBean.VipPackage vp){
        PayFragment payFragment = PayFragment.newInstance(vp);
        // Uses add rather than replace, with no back stack entry, so each tap puts another
        // PayFragment on top of whatever the container already holds.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_buyvip_container,payFragment)
                .commit();
    }

    public static void start(Context context){
        Intent intent = new Intent(context,BuyVipActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adapter over the list bean, read by size and index. Its vipList must be non-null whenever
     * RecyclerView asks for the item count.
     */
    static class VipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        GetVipListBean vipList;
        private Context context;
        interface OnItemClickListener{
            void onItemClick(int position);
        }

        private OnItemClickListener listener;
        public VipAdapter(Context context,GetVipListBean vipList){
            this.context = context;
            this.vipList = vipList;
        }

        public void setVipList(GetVipListBean vipList){
            this.vipList=vipList;
        }
        @Override
        public int getItemCount() {
            return vipList.size();
        }

        /**
         * The cast holds because onCreateViewHolder builds only VipItemHolder rows.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VipItemHolder)holder).bind(vipList.get(position),position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so its root's layout_ attributes are not
            // applied and RecyclerView supplies default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_buyvip,null);
            return new VipItemHolder(view,listener);
        }

        /**
         * Each holder copies the listener when it is created, so the listener must be set before
         * rows exist; the activity sets it before setAdapter.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.listener = onItemClickListener;
        }

        class VipItemHolder extends BaseViewHolder {

            @Bind(R.id.tv_buyvip_item_title)
            TextView tvTitle;
            @Bind(R.id.tv_buyvip_item_price)
            TextView tvPrice;
            @Bind(R.id.tv_buyvip_item_right)
            TextView tvRight;


            private OnItemClickListener listener;
            public VipItemHolder(View itemView, OnItemClickListener onItemClickListener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                this.listener = onItemClickListener;
            }
            /**
             * Holds the adapter position from the last bind; onViewClick reports this value.
             */
            private int position = 0;

            /**
             * The currency sign is made by parsing an HTML character reference and turning the
             * result into a plain string.
             */
            private final String priceSymbol = ""+Html.fromHtml("&#165");

            public void bind(GetVipListBean.VipPackage vp,int position){
                TextViewUtils.setTextOrHide(tvTitle,vp.vipName);
                // The price is shown divided by 100, after the sign and a space.
                TextViewUtils.setTextOrHide(tvPrice,priceSymbol+" "+vp.price/100);
                Resources res = tvTitle.getContext().getResources();
                tvTitle.setTextColor(getVipColor(res,vp.vipColor));
                tvPrice.setTextColor(getVipColor(res,vp.vipColor));
                tvRight.setTextColor(getVipColor(res,vp.vipColor));
                this.position = position;
            }

            /**
             * Type 2 maps to light green; type 1, and any other type, to purple.
             */
            int getVipColor(Resources res,int type){
                return res.getColor(type == 2 ? R.color.oval_light_green : R.color.oval_purple);
            }
            @OnClick(R.id.tv_buyvip_item_container)
            protected void onViewClick(View view){
                switch (view.getId()){

                    case R.id.tv_buyvip_item_container:{
                        // Without a listener, a tap is ignored.
                        if(listener!=null){
                            listener.onItemClick(position);
                        }
                    }
                    break;
                }
            }

            @Override
            public void unbind() {}
        }
    }
}
