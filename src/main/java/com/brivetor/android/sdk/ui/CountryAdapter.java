/*
 * Supplies the rows of the country list. Each row shows the country name, a subtitle with the sort
 * name when it differs from the name, and a flag bitmap. Row views come from the owning
 * SelectCountryFragment, and a CountryViewHolder kept in each row's tag lets recycled rows skip
 * the child lookup.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.util.PaymentFlowUtils;

import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {
    final SelectCountryFragment fragment;
    List items;

    public CountryAdapter(SelectCountryFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Country getCountry(int position) {
        return (Country) items.get(position);
    }

    @Override
    public long getItemId(int index) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder = null;
        View view = null;
        Country country = getCountry(position);
        if (convertView == null) {
            //here is the main row of list view called
            holder = new CountryViewHolder();
            view = fragment.createCountryItemView();
            // The holder copies the fragment's iconView, subtitleView and titleView as they are
            // just after createCountryItemView returns, so it matches the new row only while that
            // call leaves those fields on the new row's children.
            holder.iconView = fragment.iconView;
            holder.subtitleView = fragment.subtitleView;
            holder.titleView = fragment.titleView;

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CountryViewHolder) view.getTag();
        }
        holder.titleView.setText(country.getName());
        // Visibility is set in both branches because a recycled row may still carry the state left
        // by the country it showed before.
        if (country.getSortName().equals(country.getName())) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setText(country.getSortName());
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        // Pads the flag index to three digits, so index 7 gives "f007" and 123 gives "f123". The
        // English locale keeps the digits ASCII whatever the device locale is.
        String flagImgIndex = String.format(new Locale("en"), "f%03d", country.getFlagIndex());

        Bitmap flag = PaymentFlowUtils.loadCountryImage(fragment.getActivity(), flagImgIndex);
        // When no image is found, the icon is hidden rather than left showing the previous
        // country's flag on a recycled row.
        if (flag != null) {
            holder.iconView.setImageBitmap(flag);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Object getItem(int index) {

        return getCountry(index);
    }

}
