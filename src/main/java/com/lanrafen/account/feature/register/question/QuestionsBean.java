/*
 * Holds one chosen security question id and its answer, so a list of them can travel between
 * screens as a Parcelable or as JSON.
 */
package com.lanrafen.account.feature.register.question;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionsBean implements Parcelable {
    private String questionId;
    private String answer;

    public QuestionsBean() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, answer first; changing one order
     * without the other swaps the two values.
     */
    protected QuestionsBean(Parcel in) {
        answer = in.readString();
        questionId = in.readString();
    }

    public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
        @Override
        public QuestionsBean createFromParcel(Parcel in) {
            return new QuestionsBean(in);
        }

        @Override
        public QuestionsBean[] newArray(int size) {
            return new QuestionsBean[size];
        }
    };

    public QuestionsBean(String questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
    }

    /**
     * Null becomes an empty string, so callers can compare or display without a null check.
     */
    public String getQuestionId() {
        return questionId == null ? "" : questionId;
    }

    public String getAnswer() {
        return answer == null ? "" : answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeString(questionId);
    }
}
