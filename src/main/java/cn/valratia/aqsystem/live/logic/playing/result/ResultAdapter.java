/*
 * Shows quiz winners with one shared award text and places a fixed-size blank view after each
 * winner row, so the adapter has two positions per winner. Winner i sits at position 2i and its
 * spacer at 2i+1, and binding maps back with position / 2. addWinners appends to the same list and
 * announces the doubled range.
 */
package cn.valratia.aqsystem.live.logic.playing.result;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.aqsystem.protecal.pack.AQSenceUserEndRS;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, and addWinners appends to this same list.
     */
    public List<AQSenceUserEndRS.Winner> winners;
    String awardText;
    public OnClickListener clickListener;

    public ResultAdapter(List<AQSenceUserEndRS.Winner> winners, OnClickListener onClickListener) {
        this.winners = winners;
        this.clickListener = onClickListener;
    }

    /**
     * Rows already bound keep the older text until they are rebound.
     */
    public void setAward(String award) {
        awardText = ZhiboCustomUtil.formatAward(award);
    }


    // even positions show a winner, odd positions are spacers
    @Override
    public int getItemViewType(int i) {
        return i % 2 == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Two rows per winner: 3 winners give 6 positions.
        return winners.size() * 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.aq_item_result, parent,
                                false);
                viewHolder = new ResultNomalHolder(view);
                break;
            case 1:
                view = new View(parent.getContext());
                // The spacer is 74 dp wide and 10 pixels high.
                int margin = ZhiboUIUtils.dp2px(parent.getContext(), 74.0F);
                view.setLayoutParams(new RecyclerView.LayoutParams(margin, 10));

                viewHolder = new ResultEmptyHolder(view);
                break;
            default:
                break;
        }


        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ResultNomalHolder normalHolder = (ResultNomalHolder) holder;
                // Position 4 binds winners.get(2), the third winner.
                normalHolder.bind(winners.get(position / 2), awardText);
                break;
            default:
                break;
        }
    }

    /**
     * Example: with 3 winners, adding 2 inserts 4 positions starting at 6.
     */
    public void addWinners(List<AQSenceUserEndRS.Winner> newWinners) {
        // The start and count passed on are doubled adapter positions, not winner counts.
        int sPosition = winners.size() * 2;
        winners.addAll(newWinners);

        notifyItemRangeInserted(sPosition, newWinners.size() * 2);
    }

    public interface OnClickListener {

    }
}
