/*
 * Shows an installation guide as a RecyclerView list, one row per step, built from a
 * caller-supplied list of maps whose values are Android resource ids. onCreateViewHolder inflates
 * item_install and wraps it in a ViewHolder that looks up the row's child views once.
 * onBindViewHolder then reads the map at that position, sets the two images as backgrounds, and
 * shows only those of the four text lines whose keys are present.
 */
package com.veldadex.tv.servers.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.tv.servers.R;

import java.util.List;
import java.util.Map;

/**
 * 安装引导列表
 */
public class InstallAdapter extends RecyclerView.Adapter<InstallAdapter.ViewHolder> {
    /**
     * Holds the six child views found once per inflated row, so rebinding a recycled row reuses
     * them without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
         ImageView imgBig;
        ImageView imgNum;
        TextView urtxt1;
        TextView urtxt2;
        TextView cntxt1;
        TextView cntxt2;
        public ViewHolder(View view) {
            super(view);
            imgBig = (ImageView) view.findViewById(R.id.imgBig);
            imgNum = (ImageView) view.findViewById(R.id.imgNum);
            urtxt1 = (TextView) view.findViewById(R.id.urtxt1);
            urtxt2 = (TextView) view.findViewById(R.id.urtxt2);
            cntxt1 = (TextView) view.findViewById(R.id.cntxt1);
            cntxt2 = (TextView) view.findViewById(R.id.cntxt2);
        }
    }

    //设置上下文
    private Context context;
    //定义数据
    private List<Map<String, Object>> list;

    //获取数据
    public InstallAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_install, viewGroup, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // "image" and "num" must be present as Integer resource ids, because a missing key makes
        // the int cast unbox null and throw NullPointerException.
        Map<String, Object> map = list.get(position);
        viewHolder.itemView.setFocusable(false);
        viewHolder.imgBig.setBackgroundResource((int) map.get("image"));
        viewHolder.imgNum.setBackgroundResource((int) map.get("num"));
        // Rows are recycled, so all four text views are hidden before binding. Without this, if
        // row 0 has "urExplain2" and row 3 does not, row 3 could still show row 0's second line.
        viewHolder.urtxt1.setVisibility(View.GONE);
        viewHolder.urtxt2.setVisibility(View.GONE);

        viewHolder.cntxt1.setVisibility(View.GONE);
        viewHolder.cntxt2.setVisibility(View.GONE);

        // Each explanation key is optional, and a present value is a string resource id passed to
        // setText(int).
        if (map.get("urExplain") != null) {
            viewHolder.urtxt1.setText((int)map.get("urExplain"));
            viewHolder.urtxt1.setVisibility(View.VISIBLE);
        }

        if (map.get("urExplain2") != null) {
            viewHolder.urtxt2.setText((int)map.get("urExplain2"));
            viewHolder.urtxt2.setVisibility(View.VISIBLE);
        }

        if (map.get("cnExplain") != null) {
            viewHolder.cntxt1.setText((int)map.get("cnExplain"));
            viewHolder.cntxt1.setVisibility(View.VISIBLE);
        }

        if (map.get("cnExplain2") != null) {
            viewHolder.cntxt2.setText((int)map.get("cnExplain2"));
            viewHolder.cntxt2.setVisibility(View.VISIBLE);
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which is shared rather than
        // copied, so callers that change it must notify the adapter.
        return list.size();
    }
    /**
     * Starts at 0, the first row, and the setter stores any int without checking it against
     * getItemCount().
     */
    private int selectPositon = 0;
    public int getSelectPositon() {
        return selectPositon;
    }

    public void setSelectPositon(int selectPositon) {
        this.selectPositon = selectPositon;
    }

}
