/*
 * Plain bean that DailyParser fills from the test object of the daily JSON, using one setter per
 * key: question, a to d, answer, source and analysis. The fields start as null, and the accessors
 * neither validate nor convert.
 */
package cn.soldedor.android.cet4.pro.model;

/**
 * The daily test question: the question, options A-D, the answer letter "a".."d", the source and
 * the analysis text.
 */
public final class DailyTest {
    private String question;
    /**
     * optionA to optionD come from the keys a, b, c and d, in that order.
     */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Holds whatever the answer key carried. Nothing here checks that it names one of the four
     * options, so callers comparing it to a letter must handle other values.
     */
    private String answer;
    private String source;
    private String analysis;

    public final String getQuestion() {
        return question;
    }

    public final void setQuestion(final String value) {
        question = value;
    }

    public final String getOptionA() {
        return optionA;
    }

    public final void setOptionA(final String value) {
        optionA = value;
    }

    public final String getOptionB() {
        return optionB;
    }

    public final void setOptionB(final String value) {
        optionB = value;
    }

    public final String getOptionC() {
        return optionC;
    }

    public final void setOptionC(final String value) {
        optionC = value;
    }

    public final String getOptionD() {
        return optionD;
    }

    public final void setOptionD(final String value) {
        optionD = value;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(final String value) {
        answer = value;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(final String value) {
        source = value;
    }

    public final String getAnalysis() {
        return analysis;
    }

    public final void setAnalysis(final String value) {
        analysis = value;
    }
}
