/*
 * Lists payment methods as rows with a logo and a name. Tapping a row passes that method's url key
 * to an optional listener. When placeholders are enabled, three extra rows after the real ones
 * show only a placeholder view and hide the row body.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel;

public class OtherPaymentsRecyclerAdapter extends RecyclerView.Adapter<OtherPaymentsRecyclerAdapter.ItemViewHolder> {

    /**
     * The empty list is always replaced by the list passed to either constructor.
     */
    private ArrayList<PaymentTypeModel> paymentTypeModels = new ArrayList<>();
    private Context context;

    /**
     * Stays true when the two-argument constructor is used, so placeholders appear by default.
     */
    private boolean needToLoadFakeViews = true;

    public OtherPaymentsRecyclerAdapter(Context context, ArrayList<PaymentTypeModel> paymentTypeModels) {
        this.context = context;
        this.paymentTypeModels = paymentTypeModels;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws.
     */
    public OtherPaymentsRecyclerAdapter(Context context, ArrayList<PaymentTypeModel> paymentTypeModels, Boolean needToLoadFakeViews) {
        this.context = context;
        this.paymentTypeModels = paymentTypeModels;
        this.needToLoadFakeViews = needToLoadFakeViews;
    }

    private OnItemClickedListener onItemClickedListener;
    public interface OnItemClickedListener {
        void onItemClicked(String url);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.other_payments_adapter_item,parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // With 2 methods and placeholders on, the count is 5: positions 0 and 1 show the method,
        // and positions 2 to 4 show only the placeholder view.
        if (needToLoadFakeViews){
            holder.root.setVisibility(position < paymentTypeModels.size() ? View.VISIBLE : View.GONE);
            holder.fake.setVisibility(position >= paymentTypeModels.size() ? View.VISIBLE : View.GONE);

            if (position < paymentTypeModels.size()) {
                setupHolder(holder, position);
            }
        } else {
            // Without placeholders, the count equals the list size, so every position maps to a
            // method.
            setupHolder(holder, position);
        }
    }

    private void setupHolder(ItemViewHolder holder, int position){
        // Picks a logo by the method's url key, with the SMS logo as the fallback. A switch on a
        // null String throws NullPointerException.
        switch (paymentTypeModels.get(position).getUrl()){
            case "yandex_money":
                holder.logo.setImageResource(R.drawable.android_pay_yandex); break;
            case "chronopay:qiwi":
                holder.logo.setImageResource(R.drawable.android_pay_qiwi); break;
            default:
                holder.logo.setImageResource(R.drawable.ui_pay_sms_big); break;
        }

        holder.name.setText(paymentTypeModels.get(position).getNameRu());
        // The listener is read at click time, so one set after binding still receives clicks. The
        // position used is the one captured when the row was bound.
        holder.root.setOnClickListener(v -> {
            if (onItemClickedListener != null)
                onItemClickedListener.onItemClicked(paymentTypeModels.get(position).getUrl());
        });
    }

    @Override
    public int getItemCount() { return paymentTypeModels.size() + (needToLoadFakeViews ? 3 : 0); }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.logo) ImageView logo;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.fakeView) View fake;
        @BindView(R.id.root) RelativeLayout root;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
