/*
 * Shows a list of strings as rows in a RecyclerView, each row inflated from the guide_item
 * data-binding layout and filled by handing its string to the binding. The adapter only reads the
 * list; row count, binding and stable ids all index into it by position.
 */
package kr.co.quadalio.simplelens.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.databinding.GuideItemBinding;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ItemViewHolder>
{
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<String> list;

    /**
     * Takes effect only while no list is held, so it works just once and only on an adapter built
     * with a null list; later calls are ignored and the first list stays.
     */
    public void setList(List<String> items)
    {
        if (null == list) {
            this.list = items;

            // 리스트 아이템이 처음 지정될 때만 업데이트한다.
            notifyItemRangeInserted(0, list.size());
        }
    }

    public GuideAdapter(List<String> items)
    {
        list = items;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        GuideItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.guide_item, parent, false);

        return new ItemViewHolder(parent.getContext(), binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
    {
        // Skips binding a holder that no longer has an adapter position.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            final String item = list.get(position);
            holder.bind(item, position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        // The list is set once and never changes, so a row's position is its stable id.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return (null == list) ? 0 : list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        final GuideItemBinding binding;
        final Context context;

        public ItemViewHolder(Context context, GuideItemBinding binding)
        {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
        }

        public void bind(String item, int position)
        {
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }
}
