/*
 * Checks how Question parses its JSON into a display body, answers and option counts, judges
 * submitted answers, turns /Date(ms)/ times in reviews and stats into local text, and builds its
 * answer JSON.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.Test;

public class QuestionTest {
    /**
     * Builds local-time milliseconds with seconds cleared; month is 1-based here while Calendar's
     * is 0-based, so 7 means July.
     */
    private static long localMillis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static Question choice() throws Exception {
        // Four options: the third an img tag, the fourth empty, with HTML in the body and an
        // entity in the explanation.
        return new Question(new JSONObject("{Id:'q1',Body:'<p>Sum?</p>',Explanation:'Because 1&lt;2',"
                + "QuestionType:1,Answer:'A',Options:['1','2','<img src=x.png>','']}"));
    }

    @Test
    public void parsesOptionsLetteredAndStripped() throws Exception {
        Question question = choice();
        assertEquals("q1", question.questionId);
        // Lines join with a space and newline, options get A., B., C. prefixes, the img becomes
        // the image marker and the empty option adds no line, yet optionCounts still counts all 4.
        assertEquals("Sum? \nA.1 \nB.2 \nC.#图片#", question.body);
        assertEquals("Because 1<2", question.explanation);
        assertFalse("an img tag makes it invalid", question.valid);
        assertArrayEquals(new String[] { "A" }, question.answers);
        assertArrayEquals(new int[] { 4 }, question.optionCounts);
    }

    @Test
    public void parsesSubQuestionsWithLettersRestarting() throws Exception {
        // Letters restart at A within each sub-question, and answers and optionCounts get one
        // entry per sub-question.
        Question question = new Question(new JSONObject("{Id:'q2',Body:'Read:<br/>',QuestionType:6,SubQuestions:["
                + "{Body:'S1',Answer:'B',Options:['x','y']},{Body:'S2',Answer:'A',Options:['z']}]}"));
        assertEquals("Read: \nS1 \nA.x \nB.y \nS2 \nA.z", question.body);
        assertTrue(question.valid);
        assertArrayEquals(new String[] { "B", "A" }, question.answers);
        assertArrayEquals(new int[] { 2, 1 }, question.optionCounts);
        question.startTimer();
        question.submitAnswer(new String[] { "B", "A" });
        assertEquals(1, question.isCorrect);
    }

    @Test
    public void submitAnswerJudgesAndToJsonCarriesTheAnswer() throws Exception {
        Question question = choice();
        question.startTimer();
        // A wrong answer gives 0 and a later right one 1, so the last submission decides;
        // costSeconds is 0 because the answer follows startTimer at once.
        question.submitAnswer(new String[] { "B" });
        assertEquals(0, question.isCorrect);
        assertTrue(question.answered);
        question.submitAnswer(new String[] { "A" });
        assertEquals(1, question.isCorrect);
        JSONObject json = question.toJson();
        assertEquals("q1", json.f("questionid"));
        assertEquals(0, json.b("costSeconds"));
        assertEquals("A", json.c("content").c(0));
    }

    @Test
    public void setReviewsFormatsTheDate() throws Exception {
        Question question = choice();
        long ms = localMillis(2011, 7, 26, 9, 30);
        // The review's Content is read back under Reviews and its UpdateTime as yyyy-MM-dd HH:mm
        // in local time.
        question.setReviews(new JSONArray().put(new JSONObject(
                "{UpdateTime:'/Date(" + ms + ")/',Content:'Good',NickName:'ann'}")));
        JSONObject review = question.reviews.b(0);
        assertEquals("2011-07-26 09:30", review.f("UpdateTime"));
        assertEquals("Good", review.f("Reviews"));
        assertEquals("ann", review.f("NickName"));
    }

    @Test
    public void loadStatsWithAndWithoutAnswerList() throws Exception {
        Question question = choice();
        long ms = localMillis(2012, 1, 2, 3, 4);
        // The counts arrive as strings; AnswerList becomes userAnswers and LastTime is formatted
        // like review times.
        question.loadStats(new JSONObject("{TotalRightCount:'3',TotalWrongCount:'1',TotalCount:'4',"
                + "AnswerList:['B','C'],IsLastRight:'1',LastCostTime:'12',LastTime:'/Date(" + ms + ")/'}"));
        assertEquals(1, question.wrongCount);
        assertEquals(4, question.totalCount);
        assertArrayEquals(new String[] { "B", "C" }, question.userAnswers);
        assertEquals(1, question.lastRight);
        assertEquals("2012-01-02 03:04", question.lastTime);

        Question other = choice();
        // Without AnswerList, IsLastRight or LastTime, userAnswers and lastTime stay null and
        // lastRight is -1.
        other.loadStats(new JSONObject("{TotalRightCount:'0',TotalWrongCount:'2',TotalCount:'2'}"));
        assertEquals(2, other.wrongCount);
        assertNull(other.userAnswers);
        assertEquals(-1, other.lastRight);
        assertNull(other.lastTime);
    }
}
