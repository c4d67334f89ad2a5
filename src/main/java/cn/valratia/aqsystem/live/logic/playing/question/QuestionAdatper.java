/*
 * Lists a question's options in a RecyclerView, one row per answer. Each row is styled from two
 * flags: resultShown greys the text and fixes the result look, and showStats fills a success or
 * failure bar with the option's share of all answers. A tap marks the answer selected while
 * results are hidden and then forwards the position to the listener. After clearListener runs,
 * taps do nothing.
 */
package cn.valratia.aqsystem.live.logic.playing.question;

import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQQuestion;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;

import com.talnevia.live.R;

public class QuestionAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    AQQuestion question;
    private OnClickLisnter clickListener;
    private boolean resultShown;
    private boolean showStats;


    /**
     * Indexed by row position, so bind works only for positions 0 to 5.
     */
    static final String[] optionPrefixes = {"A. ", "B. ", "C. ", "D. ", "E. ", "F. "};

    public QuestionAdatper(AQQuestion question, OnClickLisnter clickListener) {
        this.question = question;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return question.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AQQuestion.AQAnswer answer = question.get(position);
        QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        // The option's count over the question total, scaled to 0–100 and truncated: 37 of 120
        // gives 0.308, which is passed as 30.
        float percent = answer.getCount() * 1.0F / question.getTotalCount();
        questionViewHolder.bind(position, answer, resultShown, showStats, (int) (percent * 100));
        ((QuestionViewHolder) holder).rowView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // Once results are shown a tap no longer marks the answer, but the
                            // listener still receives it.
                            if (!resultShown) {
                                answer.setSelect(true);
                            }
                            QuestionAdatper.this.clickListener.onItemClick(position);
                        }
                    }
                }
        );
    }

    public void setResultShown(boolean resultShown) {
        this.resultShown = resultShown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aq_item_layout, parent, false);
        return new QuestionViewHolder(view);
    }

    /**
     * Rows bound earlier read this field when clicked, so they stop forwarding taps as well.
     */
    public void clearListener() {
        clickListener = null;
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public View rowView;

        TextView answerText;


        TextView countText;
        ImageView selectIcon;
        /**
         * The text colour from the layout, captured once so unselected rows can go back to it
         * after being set white or grey.
         */
        ColorStateList defaultAnswerColors;
        ProgressBar successBar;
        ProgressBar failedBar;


        public QuestionViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;

            failedBar = (ProgressBar) itemView.findViewById(R.id.result_failed);
            successBar = (ProgressBar) itemView.findViewById(R.id.result_suc);

            answerText = (TextView) itemView.findViewById(R.id.tv_answer_content);
            defaultAnswerColors = answerText.getTextColors();

            countText = (TextView) itemView.findViewById(R.id.tv_count);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }

        private String formatCount(int count) {
            return ZhiboCustomUtil.formatNumber(count + "");
        }

        /**
         * id is the row position and picks the letter prefix; percent is in the range 0–100.
         */
        public void bind(int id, AQQuestion.AQAnswer answer, boolean resultShown, boolean showStats, int percent) {

            // The count appears only when the answer's state is non-zero.
            countText.setVisibility(answer.getState() == 0 ? View.GONE : View.VISIBLE);
            countText.setText(formatCount(answer.getCount()));
            answerText.setText(optionPrefixes[id] + answer.getContent());


            if (resultShown) {
                answerText.setTextColor(Color.parseColor("#b5bbc0"));
                if (showStats) {
                    rowView.setClickable(false);
                    failedBar.setVisibility(View.VISIBLE);
                    successBar.setVisibility(View.GONE);

                    // Correct options use the success bar and others the failure bar, each filled
                    // to percent through secondary progress.
                    if (answer.isSuc()) {
                        failedBar.setVisibility(View.GONE);

                        successBar.setSecondaryProgress(percent);
                        successBar.setVisibility(View.VISIBLE);

                    } else {
                        failedBar.setVisibility(View.VISIBLE);
                        successBar.setVisibility(View.GONE);

                        failedBar.setSecondaryProgress(percent);

                    }

                } else {
                    // In result mode without stats the failure bar is filled completely.
                    failedBar.setSecondaryProgress(100);
                }

            } else if (showStats) {

                if (answer.isSuc()) {
                    failedBar.setVisibility(View.GONE);
                    successBar.setSecondaryProgress(percent);

                    successBar.setVisibility(View.VISIBLE);
                } else {
                    failedBar.setVisibility(View.VISIBLE);
                    successBar.setVisibility(View.GONE);
                    // A chosen wrong answer uses primary progress, which sets it apart from
                    // unchosen wrong answers that use secondary progress.
                    if (answer.isSelect()) {
                        failedBar.setProgress(percent);
                    } else {

                        failedBar.setSecondaryProgress(percent);
                    }
                }

            } else {
                // Answering phase: the selected row shows the select icon with white text, and
                // other rows get their default colour back and an empty failure bar.
                if (answer.isSelect()) {
                    selectIcon.setVisibility(View.VISIBLE);
                    answerText.setTextColor(Color.WHITE);
                } else {
                    selectIcon.setVisibility(View.GONE);
                    answerText.setTextColor(defaultAnswerColors);
                    failedBar.setVisibility(View.VISIBLE);
                    successBar.setVisibility(View.GONE);
                    failedBar.setSecondaryProgress(0);
                }
            }
        }
    }

    public interface OnClickLisnter {
        void onItemClick(int position);
    }
}
