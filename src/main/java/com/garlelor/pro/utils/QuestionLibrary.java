/*
 * Fixed bank of quiz questions, looked up by index. Each row holds the question, four choices and
 * the answer, and the answer is matched by exact text against the choices. The category chosen in
 * the constructor picks the bank.
 */
package com.garlelor.pro.utils;

import com.garlelor.pro.constant.Constants;

public class QuestionLibrary {
    // question, four choices, and the answer as the very literal of its choice
    private static final String[][] SPORT = {
            {"How many players does a football team have on the field?", "9", "10", "11", "12", "11"},
            {"Which sport uses a shuttlecock?", "Tennis", "Badminton", "Squash", "Golf", "Badminton"},
            {"How many rings are on the Olympic flag?", "4", "5", "6", "7", "5"},
            {"In which sport is a 'try' scored?", "Rugby", "Cricket", "Hockey", "Baseball", "Rugby"},
            {"How long is a marathon in kilometres?", "21.1", "30", "42.195", "50", "42.195"},
            {"How many players are on a basketball court per team?", "5", "6", "7", "11", "5"},
            {"Which sport has the term 'love' for zero?", "Tennis", "Football", "Boxing", "Cycling", "Tennis"},
            {"How many holes are played in a standard round of golf?", "9", "12", "18", "21", "18"},
            {"What colour is the centre of an archery target?", "Red", "Blue", "Black", "Gold", "Gold"},
            {"How many balls are in an over in cricket?", "4", "5", "6", "8", "6"},
    };

    /**
     * Each row's column 0 is the question, 1 to 4 are the choices and 5 is the answer.
     */
    private final String[][] mQuestions;

    public QuestionLibrary(String category) {
        // Only QUIZ_SPORT selects the bank. Any other category, including null, gives an empty
        // array, so every getter then throws ArrayIndexOutOfBoundsException.
        mQuestions = Constants.QUIZ_SPORT.equals(category) ? SPORT : new String[0][];
    }

    /**
     * Valid indexes run from 0 to the bank size minus one, which is 0 to 9 for the sport bank.
     */
    public String getQuestion(int a) {
        return mQuestions[a][0];
    }

    public String getChoice1(int a) {
        return mQuestions[a][1];
    }

    public String getChoice2(int a) {
        return mQuestions[a][2];
    }

    public String getChoice3(int a) {
        return mQuestions[a][3];
    }

    public String getChoice4(int a) {
        return mQuestions[a][4];
    }

    /**
     * Returns the text of the right choice, not its position. For example, row 1 returns
     * "Badminton", which equals getChoice2(1).
     */
    public String getCorrectAnswer(int a) {
        return mQuestions[a][5];
    }
}
