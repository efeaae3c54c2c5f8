/*
 * Shows a fixed list of report categories in a RecyclerView and hands the chosen one back. Each
 * row is a ReportTypeHolder that reads its label from the shared reportTypes array. Tapping a row
 * builds a Message with what 0, arg1 set to the row index and obj set to that label, passes it to
 * handleMessage, and then removes the fragment. Tapping the outside view removes the fragment with
 * no selection.
 */
package com.drameto.chat.component.ui.report;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.base.BaseViewHolder;

/**
 * 举报类型选择
 */
public class ReportTypeFragment extends BaseFragment {

    @Bind(R.id.rv_report_type)
    RecyclerView rvReportType;

    private ReportTypeAdapter adapter = new ReportTypeAdapter();

    /**
     * The array order sets the row positions, so arg1 and obj in the selection message always name
     * the same entry.
     */
    private final String[] reportTypes = {"广告色情", "语言攻击", "传播色情", "酒托饭托", "反党反社会", "其他"};

    public static ReportTypeFragment newInstance() {
        return new ReportTypeFragment();
    }

    @OnClick(R.id.v_report_outside)
    public void onViewClick(View view) {
        // Removes this fragment through the activity's fragment manager. commit schedules the
        // removal, so it does not happen right away.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    @Override
    public void onViewReady(View rootView) {
        super.onViewReady(rootView);

        rvReportType.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReportType.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_type;
    }


    class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The row count is the array length, so the list always shows six rows.
            return reportTypes.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((ReportTypeHolder) viewHolder).bindData(reportTypes[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The item is inflated with a null parent, so the layout_ attributes on the item's
            // root element are not applied.
            return new ReportTypeHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .item_report_type, null));
        }
    }

    class ReportTypeHolder extends BaseViewHolder {

        @Bind(R.id.tv_report_type)
        public TextView tvType;

        public ReportTypeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Has nothing to release, because the ButterKnife field is never cleared here.
         */
        @Override
        public void unbind() {}

        public void bindData(String type) {
            tvType.setText(type);
        }

        @OnClick(R.id.ll_report_type)
        protected void onViewClick(View view) {
            Message msg = new Message();
            msg.what = 0;
            // For example, tapping the second row gives arg1 = 1 and obj = "语言攻击".
            msg.arg1 = getAdapterPosition();
            msg.obj = reportTypes[getAdapterPosition()];
            handleMessage(msg);
            // Removal comes after handleMessage, so the selection is handled before the fragment
            // goes away.
            getActivity().getSupportFragmentManager().beginTransaction().remove
                    (ReportTypeFragment.this).commit();
        }
    }
}
