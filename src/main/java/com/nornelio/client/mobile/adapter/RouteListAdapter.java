/*
 * Backs a list of routers: setData replaces the held Route list and strips the colons from each
 * MAC, and getView fills a recycled row with an icon, the remark, the online-device count, the
 * status and the MAC. Nothing here calls notifyDataSetChanged, so callers must refresh the list
 * after setData or removeAllItems.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * description: Adapter类 展示路由列表
 */

public class RouteListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Route> mRoutes = null;
    /**
     * Shared by every getView call; it only points to the holder of the row currently being bound.
     */
    ViewHolder holder = null;

    public RouteListAdapter(Context context) {
        mContext = context;
        mRoutes = new ArrayList<Route>();
    }

    /**
     * Clears first and then copies, so the held list is replaced, not appended to. The colon
     * stripping changes the caller's own Route objects: an rmac of "a:b:c" becomes "abc".
     */
    public void setData(List<Route> mRoutes) {
        this.mRoutes.clear();
        for (Route route : mRoutes) {
            route.rmac = route.rmac.replace(":", "");
        }
        this.mRoutes.addAll(mRoutes);
    }

    /**
     * Returns the adapter's own list, so changes made through it show on the next refresh.
     */
    public List<Route> getData() {
        return mRoutes;
    }

    @Override
    public int getCount() {
        return mRoutes.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoutes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeAllItems() {
        if (!QArrays.isEmpty(mRoutes)) {
            mRoutes.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed only for layout parameters; with false, attaching the row is
            // left to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.route_list_item, parent, false);
            holder = new ViewHolder();
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_image);
            holder.deviceRemark = (TextView) convertView.findViewById(R.id.device_remark);
            holder.peopleOnlineCount = (TextView) convertView.findViewById(R.id.people_online_count);
            holder.deviceState = (TextView) convertView.findViewById(R.id.device_state);
            holder.deviceMac = (TextView) convertView.findViewById(R.id.device_mac);

            // Caches the looked-up views in the row's tag so that recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.deviceIcon.setBackgroundResource(R.drawable.dabo_route);
        holder.deviceRemark.setText(mRoutes.get(position).remark);
        // The formatted count is parsed as HTML, so markup in the string resource is rendered.
        holder.peopleOnlineCount.setText(Html.fromHtml(String.format(mContext.getString(R.string.people_online_count),
                mRoutes.get(position).onlineDevice)));
        holder.deviceState.setText(mRoutes.get(position).status);
        holder.deviceMac.setText(String.format(mContext.getString(R.string.device_mac_address), mRoutes.get(position).rmac));

        return convertView;
    }

    private static class ViewHolder {
        public ImageView deviceIcon;
        public TextView deviceRemark;
        public TextView peopleOnlineCount;
        public TextView deviceMac;
        public TextView deviceState;
    }
}
