/*
 * Adapter that feeds PopularPayment items to a list view, drawing each row as a name and, when an
 * image loads, the payment method's icon. Rows are built by the owning SelectMorePaymentFragment
 * and reused through a holder kept in each view's tag. setPayments replaces the whole list and
 * triggers a redraw.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.PaymentFlowUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
class SelectMorePaymentAdapter
extends BaseAdapter
{

    /**
     * Starts with an empty list, so no rows appear until setPayments is called.
     */
    SelectMorePaymentAdapter(SelectMorePaymentFragment fragment)
    {
        super();
        this.fragment = fragment;
        items = new ArrayList();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return getPayment(position);
    }

    /**
     * The id is only the position, so ids change whenever the list is replaced.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public PopularPayment getPayment(int position) {
        return (PopularPayment)items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        PopularPayment payment = getPayment(position);
        Bitmap selectedPaymentImage = null;
        SelectMorePaymentViewHolder paymentViewHolder;

        if(convertView == null)
        {
            
            paymentViewHolder = new SelectMorePaymentViewHolder();
            
            // The holder reads fragment.iconView and titleView right after this call, so it keeps
            // whatever those fields refer to at that moment.
            convertView = fragment.createPaymentItemView();
            paymentViewHolder.iconView = fragment.iconView;
            paymentViewHolder.nameView = fragment.titleView;
            // The typeface is set only on new rows, and recycled rows keep it.
            paymentViewHolder.nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            convertView.setTag(paymentViewHolder);
        } 
        else 
        {
            paymentViewHolder = (SelectMorePaymentViewHolder)convertView.getTag();
        }

        paymentViewHolder.nameView.setText(payment.getName());
        // The image is loaded again on every bind, for recycled rows as well as new ones.
        selectedPaymentImage = PaymentFlowUtils.loadPaymentMethodImage(fragment.getActivity(), payment.getPMId());

        if (null != selectedPaymentImage)
        {
            paymentViewHolder.iconView.setImageBitmap(selectedPaymentImage);
            paymentViewHolder.iconView.setVisibility(View.VISIBLE);
        }
        else
        {
            // The icon is hidden when no image loads for this method.
            paymentViewHolder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Clears first, then copies the given items into the adapter's own list. A null argument makes
     * addAll throw after the old items are already gone, and before notifyDataSetChanged runs.
     */
    public void setPayments(List payments)
    {
        items.clear();
        items.addAll(payments);
        notifyDataSetChanged();
    }

    private List items;
    final SelectMorePaymentFragment fragment;
}
