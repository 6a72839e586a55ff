/*
 * Holds a question with its bookmark name and a list of answers, each answer an id and text in the
 * nested AnswerList class, for Gson to read and write.
 */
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
        /**
         * These JSON keys must match character for character; renaming answerId or answer in Java
         * leaves the keys unchanged.
         */
        @Expose
        @SerializedName("<AnswerId>k__BackingField")
        private int answerId;
        @Expose
        @SerializedName("<Answer>k__BackingField")
        private String answer;

        public int getAnswerId() {
            return answerId;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

    }
}
