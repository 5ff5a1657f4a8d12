/*
 * Adapter that shows PopularPayment items as rows with a name and, when one loads, the method's
 * image. Rows come from SelectPaymentFragment.buildPaymentRow and are reused through a
 * SelectPaymentViewHolder stored in each view's tag. setPayments swaps in a new list and redraws.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.PaymentFlowUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPaymentAdapter
extends BaseAdapter
{

    public SelectPaymentAdapter(SelectPaymentFragment fragment)
    {
        super();
        this.fragment = fragment;
        payments = new ArrayList();
    }

    public int getCount()
    {
        return payments.size();
    }

    public Object getItem(int position)
    {
        return getPayment(position);
    }

    public long getItemId(int position)
    {
        // Position doubles as the id, so ids are not stable across setPayments calls.
        return position;
    }

    public PopularPayment getPayment(int pos)
    {
        return (PopularPayment)payments.get(pos);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Bitmap selectedPaymentImage = null;
        SelectPaymentViewHolder paymentViewHolder;
        if(convertView == null)
        {
            
            // Only new rows get a holder; recycled rows read theirs back from the tag.
            paymentViewHolder = new SelectPaymentViewHolder(fragment);
            
            // The holder takes fragment.iconView and labelView right after buildPaymentRow() and
            // keeps whatever they refer to at that moment.
            convertView = fragment.buildPaymentRow();
            paymentViewHolder.iconView = fragment.iconView;
            paymentViewHolder.nameView = fragment.labelView;
            convertView.setTag(paymentViewHolder);
        } 
        else
        {
            paymentViewHolder = (SelectPaymentViewHolder)convertView.getTag();
        }
        paymentViewHolder.nameView.setText(getPayment(position).getName());

        // getPayment is looked up again here, and the image is reloaded on each bind.
        selectedPaymentImage = PaymentFlowUtils.loadPaymentMethodImage(fragment.getActivity(), getPayment(position).getPMId()); 

        if (null != selectedPaymentImage)
        {
            paymentViewHolder.iconView.setImageBitmap(selectedPaymentImage);
            paymentViewHolder.iconView.setVisibility(View.VISIBLE);
        }
        else
        {
            // A method without an image loses its icon.
            paymentViewHolder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Clears first, then copies the items. A null list makes addAll throw with the old items
     * already removed.
     */
    public void setPayments(List list)
    {
        payments.clear();
        payments.addAll(list);
        notifyDataSetChanged();
    }

    private List payments;
    final SelectPaymentFragment fragment;
}
