/*
 * Pairs a Message with a task identifier and a Result holding a bookmark, a process id and a
 * free-form value. Each field carries Gson's @Expose, so a Gson built to skip unannotated fields
 * still reads and writes all of them, with the field names as JSON keys.
 */
package com.garmeria.esupcommon.contracts;

import com.google.gson.annotations.Expose;

public class InteractiveMessage {


    @Expose
    private Message Message;
    @Expose
    private String Nidtask;
    /**
     * This type is the nested InteractiveMessage.Result, because a member class takes precedence
     * inside its enclosing class.
     */
    @Expose
    private Result Result;

    public Message getMessage() {
        return Message;
    }

    public void setMessage(Message message) {
        Message = message;
    }

    public Result getResult() {
        return Result;
    }

    public void setResult(Result result) {
        Result = result;
    }

    public String getNidtask() {
        return Nidtask;
    }

    public void setNidtask(String nidtask) {
        Nidtask = nidtask;
    }



    public static class Result {

        @Expose
        private String BookMark;
        @Expose
        private String NidProc;
        /**
         * Declared as Object, so Gson returns whatever JSON shape arrives: a map, a list, a
         * Double, a String or a Boolean.
         */
        @Expose
        private Object Result;

        public String getBookMark() {
            return BookMark;
        }

        public void setBookMark(String bookMark) {
            BookMark = bookMark;
        }

        public String getNidProc() {
            return NidProc;
        }

        public void setNidProc(String nidProc) {
            NidProc = nidProc;
        }

        public Object getResult() {
            return Result;
        }

        public void setResult(Object result) {
            Result = result;
        }

    }
}
