/*
 * Turns one question's JSON into display text, expected answers and per-part option counts, then
 * records a user's attempt and serializes it for sending. startTimer must run before submitAnswer
 * for costSeconds to be meaningful, and toJson needs userAnswers set by submitAnswer or loadStats.
 * The source field holds the JSON being read only while the constructor or loadStats runs, because
 * getField reads from it. setReviews and loadStats attach reviews and past statistics to an
 * existing instance, and the static loadedCount counts valid questions across all instances.
 */
package unnamed;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

import com.twk.edu.ExamApp;

public final class Question {
    private JSONObject source = null;
    private JSONArray optionLists;
    private JSONArray bodyParts;
    //各小题的答案
    public String[] answers;
    //各小题的可选项个数
    public int[] optionCounts;
    public String questionId;
    public String body;
    public String explanation;
    public boolean answered = false;
    public String[] userAnswers = null;
    public boolean valid;
    /**
     * -1 until submitAnswer sets it to 1 for a match or 0 otherwise.
     */
    public int isCorrect = -1;
    private int costSeconds = 0;
    public int cursor = 0;
    public String type = null;
    public JSONArray reviews = null;
    public int lastRight = -1;
    private long startTime = 0;
    private long endTime = 0;
    public int wrongCount;
    public int totalCount;
    public String lastTime;
    public static int defaultType = 0;

    static {
        String[] names = { "None", "Choice", "FillBlanks",
                "SimpleAnswer", "ComplexChoice", "ComplexFillBlanks",
                "ComplexMixing" };
    }

    /**
     * Returns null for an absent key, so a later Integer.parseInt on that result throws
     * NumberFormatException, which the caller's handler catches.
     */
    private String getField(String name) throws JSONException {
        return this.source.g(name) ? this.source.f(name) : null;
    }

    public Question() {
    }

    /**
     * Builds the display body by appending each sub-question body and its lettered options.
     * bodyEndsWithBreak tracks whether the body already ends in "<br/>", so parts are separated by
     * only one break. E.g. "Q<br/>" plus sub-body "S" plus an option gives "Q<br/>S<br/>" followed by
     * the letter and the option. Letters restart at index 0 for each sub-question. A null body
     * throws, and the fields set up to that point are kept.
     */
    public Question(JSONObject jo) {
        this.source = jo;
        try {
            this.questionId = getField("Id");
            this.body = getField("Body");

            this.explanation = StringUtil.stripHtml(getField("Explanation"));

            this.source.b("QuestionType");

            // 子题列表
            JSONArray subQuestions = null;
            if (this.source.g("SubQuestions")) {
                subQuestions = this.source.c("SubQuestions");
            }

            // 选项列表
            this.optionLists = new JSONArray();

            // 题干是否以换行结尾
            boolean bodyEndsWithBreak = this.body.endsWith("<br/>");
            // With sub-questions, answers and optionCounts get one slot per sub-question in the
            // same order, and each sub-question's options are appended to optionLists.
            if (subQuestions != null && subQuestions.a() > 0) {
                this.bodyParts = new JSONArray();
                // 设定为子题数
                this.answers = new String[subQuestions.a()];
                this.optionCounts = new int[subQuestions.a()];
                // 对各子题
                for (int m = 0; m < subQuestions.a(); ++m) {
                    JSONObject subQuestion = subQuestions.b(m);
                    JSONArray options = subQuestion.c("Options");
                    this.answers[m] = subQuestion.f("Answer");
                    this.optionCounts[m] = options.a();
                    this.optionLists.a(options);

                    // 处理子题干部分
                    Object part = subQuestion.a("Body");
                    this.bodyParts.a(part);
                    if (bodyEndsWithBreak) {
                        this.body = this.body + this.bodyParts.c(m);
                    } else {
                        this.body = this.body + "<br/>" + this.bodyParts.c(m);
                    }
                    // 检查是否以换行结尾
                    bodyEndsWithBreak = this.body.endsWith("<br/>");

                    // 每个子题的选项都从第一个字母开始编号
                    for (int k = 0; k < options.a(); ++k) {
                        String indicator = ExamApp.indexToLetter(k) + '.';
                        String option = options.c(k);
                        // Null or empty options add nothing to the body but still count in
                        // optionCounts, since that count is the full Options length.
                        if (option != null && option.length() > 0) {
                            if (bodyEndsWithBreak) {
                                this.body = this.body + indicator + option;
                                // 防止不断增加<br/>，只增加一个就可以了
                                bodyEndsWithBreak = false;
                            } else {
                                this.body = this.body + "<br/>" + indicator
                                        + option;
                            }
                        }
                    }
                    // 检查是否以换行结尾
                    bodyEndsWithBreak = this.body.endsWith("<br/>");
                }
            } else {
                // 如果没有子题，把选项直接追加到body上
                JSONArray options = this.source.c("Options");
                // Without sub-questions, a missing Options array throws before answers is set,
                // leaving answers null.
                for (int l = 0; l < options.a(); ++l) {
                    String indicator = ExamApp.indexToLetter(l) + '.';
                    String option = options.c(l);
                    if (bodyEndsWithBreak) {
                        if (option != null && option.length() > 0) {
                            this.body = this.body + indicator + option;
                            bodyEndsWithBreak = false;
                        }
                    } else if (option != null && option.length() > 0) {
                        this.body = this.body + "<br/>" + indicator + option;
                    }
                }

                this.answers = new String[1];
                this.answers[0] = this.source.f("Answer");
                this.optionCounts = new int[1];
                this.optionCounts[0] = this.source.c("Options").a();
                this.optionLists.a(options);
            }

            // valid is the negation of the shared StringUtil.imageFound flag as read right after
            // the body is stripped; only valid questions raise loadedCount.
            this.body = StringUtil.stripHtml(this.body);
            this.valid = !StringUtil.imageFound;
            if (this.valid)
                ++loadedCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch too, so source is cleared whether or not parsing failed.
        this.source = null;
    }
    public final void startTimer() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * costSeconds is truncated to whole seconds; for example, a start of 1000 ms and an end of
     * 4999 ms give 3. Both arrays are compared as comma-joined strings, so order matters and null
     * entries after the first are ignored on both sides.
     */
    public final void submitAnswer(String[] answers) {
        this.endTime = System.currentTimeMillis();
        this.costSeconds = (int) ((this.endTime - this.startTime) / 1000);
        // 现在都用，分割的串比较
        this.isCorrect = join(this.answers).equals(join(answers)) ? 1 : 0;
        this.userAnswers = answers;
        this.answered = true;
    }

    public static int loadedCount = 0;

    /**
     * The first element is appended as it is, even when null, while later nulls are skipped along
     * with their delimiter, so {"A", null, "C"} gives "A,C". An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String join(String[] a) {
        String delimiter = ",";
        StringBuffer buffer = new StringBuffer();
        int len = a.length;
        buffer.append(a[0]);
        for (int i = 1; i < len; i++) {
            if (a[i] != null) {
                buffer.append(delimiter);
                buffer.append(a[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * Content keeps the order of userAnswers. When userAnswers is null, the exception is printed
     * and the object holds only the id and the cost.
     */
    public final JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.a("questionid", this.questionId);
            jo.a("costSeconds", this.costSeconds);
            JSONArray box = new JSONArray();
            for (int i = 0; i < this.userAnswers.length; i++) {
                box.a(i, this.userAnswers[i]);
            }
            jo.a("content", box);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * reviews is set only after every entry converts, so a failure on any entry leaves it null.
     * Each kept entry carries a formatted UpdateTime, the Content field renamed to Reviews, and
     * NickName.
     */
    public final void setReviews(JSONArray source) {
        this.reviews = null;

        JSONArray box = new JSONArray();
        try {
            for (int i = 0; i < source.a(); ++i) {
                JSONObject review = source.b(i);
                JSONObject field = new JSONObject();
                field.a("UpdateTime", StringUtil.parseJsonDate(
                        (String) review.a("UpdateTime")));
                field.a("Reviews", review.a("Content"));
                field.a("NickName", review.a("NickName"));
                box.a(field);
            }

            this.reviews = box;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The three totals are required, and a missing one stops the method before later fields are
     * read. AnswerList brings userAnswers and IsLastRight with it, and cost and time are read only
     * when both LastCostTime and LastTime exist.
     */
    public final void loadStats(JSONObject result) {
        this.source = result;
        try {
            int won = Integer.parseInt(getField("TotalRightCount"));
            this.wrongCount = Integer.parseInt(getField("TotalWrongCount"));
            this.totalCount = Integer.parseInt(getField("TotalCount"));
            if (result.g("AnswerList")) {
                this.userAnswers = StringUtil
                        .toStringArray(StringUtil.getJsonArray(result,
                                "AnswerList"));
                this.lastRight = Integer.parseInt(getField("IsLastRight"));
            }
            if (result.g("LastCostTime") && result.g("LastTime")) {
                this.costSeconds = Integer.parseInt(getField("LastCostTime"));
                this.lastTime = StringUtil.parseJsonDate(getField("LastTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.source = null;
    }
}
