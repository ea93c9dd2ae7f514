/*
 * Binds a list of DeductionInfo coupons to list rows. Each row shows the game name, amount,
 * minimum spend, validity and an available or unavailable label. getView inflates the row layout
 * only when no recycled view is offered and caches the row's child views in a ViewHolder stored as
 * the view's tag, so later binds skip the lookups. Layout and view ids are resolved at runtime by
 * type and name through MResource.getIdByName rather than through R constants.
 */
package com.midevio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevio.sdk.domain.DeductionInfo;
import com.midevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeductionAdapter extends BaseAdapter {
    public List<DeductionInfo> deductions = new ArrayList<>();
    public Context context;

    /**
     * Replaces the field's empty list with the caller's list. The list must not be null, because
     * getCount calls size on it.
     */
    public DeductionAdapter(Context context, List<DeductionInfo> deductions) {
        this.deductions = deductions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return deductions.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_deduction_layout"), null);
            viewHolder = new ViewHolder();
            viewHolder.setGameName((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "deduction_gamename")));
            viewHolder.setMoney((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "deduction_money")));
            viewHolder.setConditions((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "deduction_conditions")));
            viewHolder.setTime((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "deduction_time")));
            viewHolder.setUse((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "deduction_use")));
            viewHolder.setLeftLayout((LinearLayout) convertView.findViewById(MResource.getIdByName(context,"id","wancms_deduction_left")));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the previous item's
        // text.
        viewHolder.getGameName().setText("游戏名称：" + deductions.get(position).getGamename());
        viewHolder.getMoney().setText(deductions.get(position).getCoupon_money());
        viewHolder.getConditions().setText("使用条件：满" + deductions.get(position).getPay_money() + "元可用");
        viewHolder.getTime().setText("有效期：" + deductions.get(position).getAv_time());
        // Only an av value of exactly "1" counts as usable; null or any other value takes the else
        // branch. Both branches set the selected state, so a recycled row does not keep the
        // previous item's highlight.
        if ("1".equals(deductions.get(position).getAv())) {
            viewHolder.getLeftLayout().setSelected(true);
            viewHolder.getUse().setText("可用");

        }else {
            viewHolder.getUse().setText("不可用");
            viewHolder.getLeftLayout().setSelected(false);
        }
        return convertView;
    }

    /**
     * Holds the six views looked up once per inflated row. The view's tag carries it to later
     * getView calls.
     */
    public class ViewHolder {
        private TextView gameName;
        private TextView conditions;
        private TextView money;
        private TextView time;
        private TextView use;
        private LinearLayout leftLayout;

        public void setLeftLayout(LinearLayout leftLayout){this.leftLayout = leftLayout;}
        public LinearLayout getLeftLayout(){ return leftLayout; }

        public TextView getGameName() {
            return gameName;
        }

        public void setGameName(TextView gameName) {
            this.gameName = gameName;
        }

        public TextView getMoney() {
            return money;
        }

        public void setMoney(TextView money) {
            this.money = money;
        }

        public TextView getConditions() {
            return conditions;
        }

        public void setConditions(TextView conditions) {
            this.conditions = conditions;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public TextView getUse() {
            return use;
        }

        public void setUse(TextView use) {
            this.use = use;
        }
    }
}
