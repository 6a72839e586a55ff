package com.garmeria.esupcommon.contracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionMessage {
    @Expose
    private String BookmarkName;
    @Expose
    private String Question;
    @Expose
    private List<AnswerList> AnswerList;
    @Expose(serialize = false)
    private String pBookmark;

    public String getBookmarkName() {
        return BookmarkName;
    }

    public void setBookmarkName(String bookmarkName) {
        BookmarkName = bookmarkName;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public List<AnswerList> getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(List<AnswerList> answerList) {
        AnswerList = answerList;
    }

    public String getpBookmark() {
        return pBookmark;
    }

    public void setpBookmark(String pBookmark) {
        this.pBookmark = pBookmark;
    }

    public static class AnswerList {
        @Expose
        @SerializedName("<AnswerId>k__BackingField")
        private int answerId;
        @Expose
        @SerializedName("<Answer>k__BackingField")
        private String answer;

        public int getBackingFieldId() {
            return answerId;
        }

        public void setBackingFieldId(int answerId) {
            this.answerId = answerId;
        }

        public String getBackingField() {
            return answer;
        }

        public void setBackingField(String answer) {
            this.answer = answer;
        }

    }
}
