/*
 * Renders each Stat as a card with an icon, a background, a title and two counts. Position alone
 * picks the look, so it relies on the two-entry list from Stat.toList.
 */
package cn.mm.anymarc.index;

import androidx.appcompat.widget.AppCompatImageView;

import cn.mm.anymarc.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StatAdapter extends BaseQuickAdapter<Stat, BaseViewHolder> {

    public StatAdapter() {
        super(R.layout.item_stat);
    }

    @Override
    public void convert(BaseViewHolder holder, Stat item) {
        AppCompatImageView view = holder.findView(R.id.icon);
        // Position 0 is the platform card, and any other position gets the user's own styling.
        if(holder.getBindingAdapterPosition() == 0){
            view.setImageResource(R.drawable.ic_stat_app);
            holder.setBackgroundResource(R.id.container,R.mipmap.bg_stat_platorm);
            holder.setText(R.id.title,getContext().getString(R.string.index_section_platform));
        }else {
            view.setImageResource(R.drawable.ic_stat_person);
            holder.setBackgroundResource(R.id.container,R.mipmap.bg_state_me);
            holder.setText(R.id.title,getContext().getString(R.string.index_section_me));
        }
        // Both cards read the same two fields, because toList copied the self counts into them.
        holder.setText(R.id.total,String.valueOf(item.getTotalCount()));
        holder.setText(R.id.tort,String.valueOf(item.getTotalTortNum()));
    }
}
