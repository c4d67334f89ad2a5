package cn.valratia.aqsystem.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One quiz question (message 6404) with its options; the answer counts and the right option
 * arrive later with message 6407. The selection is 0-based, the server's answer number 1-based.
 */
public class AQQuestion {
    public long title_id;
    private int serial_title_id;
    private String subject;
    @SerializedName("time_out")
    private int timeOut;
    private List<AQAnswer> answers = new ArrayList<>();
    /** 1-based number of the right option, 0 while unknown. */
    private int answer;
    private transient int select = -1;

    public static AQQuestion parse(String json) {
        AQQuestion question = new Gson().fromJson(json, AQQuestion.class);
        question.select = -1;
        if (question.answers == null) {
            question.answers = new ArrayList<>();
        }
        return question;
    }

    /**
     * Takes the counts of message 6407 ({"title_id":..,"answer":..,"counts":[..]}) when it is
     * about this question; returns whether it was.
     */
    public boolean parseAnswerCount(String json) {
        AnswerCount count = new Gson().fromJson(json, AnswerCount.class);
        if (count == null || count.title_id != title_id) {
            return false;
        }
        answer = count.answer;
        for (int i = 0; i < answers.size(); i++) {
            AQAnswer item = answers.get(i);
            item.count = count.counts != null && i < count.counts.length ? count.counts[i] : 0;
            item.state = 1;
            item.suc = (i == answer - 1);
        }
        return true;
    }

    public long getTitle_id() {
        return title_id;
    }

    public int getSerial_title_id() {
        return serial_title_id;
    }

    public String getSubject() {
        return subject;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getAnswerIndex() {
        return answer - 1;
    }

    /** Content of the chosen option. */
    public String getAnswerContent() {
        return select >= 0 && select < answers.size() ? answers.get(select).getContent() : "";
    }

    /** How many players chose the same option as this user. */
    public int getAnswerConnt() {
        return select >= 0 && select < answers.size() ? answers.get(select).getCount() : 0;
    }

    public int size() {
        return answers.size();
    }

    public AQAnswer get(int position) {
        return answers.get(position);
    }

    public int getTotalCount() {
        int total = 0;
        for (AQAnswer item : answers) {
            total += item.count;
        }
        return total;
    }

    private static class AnswerCount {
        long title_id;
        int answer;
        int[] counts;
    }

    public static class AQAnswer {
        private String content;
        private transient int count;
        /** 0 until the counts of message 6407 are known. */
        private transient int state;
        private transient boolean suc;
        private transient boolean select;

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }

        public int getState() {
            return state;
        }

        public boolean isSuc() {
            return suc;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
