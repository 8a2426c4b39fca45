/*
 * Fills a RecyclerView with official-download guide rows, one per map in the caller's list, each
 * holding Android resource ids. onCreateViewHolder inflates item_official_download into a
 * ViewHolder that looks up the row's child views once. onBindViewHolder then loads the large image
 * through Glide, sets the number image as a background, and shows each of the two text lines only
 * when its key is present.
 */
package com.veldadex.tv.servers.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldadex.tv.servers.R;

import java.util.List;
import java.util.Map;

public class OfficiaDownloadAdapter extends RecyclerView.Adapter<OfficiaDownloadAdapter.ViewHolder> {
    /**
     * Caches the four child views of one inflated row so that rebinding does not repeat the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBig;
        ImageView imgNum;
        TextView urtxt1;
        TextView cntxt1;
        public ViewHolder(View view) {
            super(view);
            imgBig = (ImageView) view.findViewById(R.id.imgBig);
            imgNum = (ImageView) view.findViewById(R.id.imgNum);
            urtxt1 = (TextView) view.findViewById(R.id.urtxt1);
            cntxt1 = (TextView) view.findViewById(R.id.cntxt1);
        }
    }

    //设置上下文
    private Context context;
    //定义数据
    private List<Map<String, Object>> list;

    //获取数据
    public OfficiaDownloadAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_officia_download, viewGroup, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Map<String, Object> map = list.get(position);
        viewHolder.itemView.setFocusable(false);
        // "image" must be a non-null Integer resource id; Glide then loads it into imgBig as image
        // content, while imgNum gets "num" as a background.
        Glide.with(context).load((int) map.get("image")).into(viewHolder.imgBig);
        viewHolder.imgNum.setBackgroundResource((int) map.get("num"));
        // Recycled holders keep the visibility from their previous binding, so both text views are
        // hidden first and only re-shown for keys that are present.
        viewHolder.urtxt1.setVisibility(View.GONE);

        viewHolder.cntxt1.setVisibility(View.GONE);

        // A present "urExplain" or "cnExplain" must hold an Integer string resource id, since the
        // cast would fail on any other type.
        if (map.get("urExplain") != null) {
            viewHolder.urtxt1.setText((int)map.get("urExplain"));
            viewHolder.urtxt1.setVisibility(View.VISIBLE);
        }

        if (map.get("cnExplain") != null) {
            viewHolder.cntxt1.setText((int)map.get("cnExplain"));
            viewHolder.cntxt1.setVisibility(View.VISIBLE);
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // Reads the size of the shared list given to the constructor, so the caller must notify
        // the adapter after changing it.
        return list.size();
    }
    /**
     * Defaults to row 0 and is only read and written through the two accessors below, with no
     * range check.
     */
    private int selectPositon = 0;
    public int getSelectPositon() {
        return selectPositon;
    }

    public void setSelectPositon(int selectPositon) {
        this.selectPositon = selectPositon;
    }

}
