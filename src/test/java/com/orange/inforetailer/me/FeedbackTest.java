/*
 * Drives the feedback screen against the stub server: a full submission with a type, text and two
 * gallery pictures, the form's check order when fields are missing, and the paged hot-question
 * list that opens an answer page. Each test acts on the screen and then reads the feedback records
 * in the server's store, which is the shared state the assertions rely on.
 */
package com.orange.inforetailer.me;

import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.me.FeedbackMe;
import com.orange.inforetailer.activity.me.meinfo.QuestionAnswer;

import org.junit.Test;

import java.util.List;

import stubserver.MeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Help and feedback: the form with its pictures, and the hot questions. */
public class FeedbackTest extends MeTestCase {

    @Test
    public void sendsFeedbackWithTypeTextAndPictures() throws Exception {
        MainPage main = openMe();
        FeedbackMe feedback = open(main, R.id.tv_feedback, FeedbackMe.class);
        // The counter starts at zero out of a nine-picture limit before any picture is added.
        assertEquals("共 0/9 张", text(feedback, R.id.tv_count));
        GridView grid = (GridView) feedback.findViewById(R.id.gv_net_pics);
        // Taps cell 0 and then cell 1, picking one gallery picture each time; the counter must
        // read 1/9 and then 2/9, so each pick adds exactly one picture.
        for (int n = 1; n <= 2; n++) {
            tapItem(grid, n - 1);
            pickFromGallery(feedback);
            assertEquals("共 " + n + "/9 张", text(feedback, R.id.tv_count));
        }
        // Checks the second type box; the stored record later carries type "2".
        click(feedback, R.id.cb_2);
        type(feedback, R.id.ed_description, "报告页加载有点慢");
        click(feedback, R.id.tv_submit);
        waitForToast("提交成功，感谢您的反馈");
        // A successful submit closes the screen.
        assertTrue(feedback.isFinishing());

        List<MeModule.Feedback> sent = MeModule.feedbacks(server.store());
        // Exactly one record, so a repeated submit would fail here.
        assertEquals(1, sent.size());
        assertEquals(PHONE, sent.get(0).member_code);
        assertEquals("2", sent.get(0).type);
        assertEquals("报告页加载有点慢", sent.get(0).content);
        assertEquals(2, sent.get(0).pictures.size());
    }

    @Test
    public void formChecksTypeThenText() {
        FeedbackMe feedback = start(FeedbackMe.class);
        // An empty form is refused for its type first; only once a type is checked is the missing
        // text reported.
        click(feedback, R.id.tv_submit);
        assertEquals("请确认问题", toast());
        click(feedback, R.id.cb_1);
        click(feedback, R.id.tv_submit);
        assertEquals("请填写建议", toast());
        // Neither refused submit may reach the server.
        assertTrue(MeModule.feedbacks(server.store()).isEmpty());
    }

    @Test
    public void hotQuestionsPageAndOpenTheirAnswer() {
        FeedbackMe feedback = open(openMe(), R.id.tv_feedback, FeedbackMe.class);
        click(feedback, R.id.title2);
        ListView list = ptrList(feedback, R.id.hotquestion);
        // A page holds ten rows; scrolling to the end and reporting an idle scroll by hand loads
        // the next page, bringing the total to twelve.
        waitUntil("the first page", () -> rows(list) == 10);
        scrollToEnd(list);
        feedback.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> rows(list) == 12);

        tapItem(list, 3);
        // The row at position 3 opens QuestionAnswer, which must show that question and its answer
        // text.
        QuestionAnswer answer = waitForScreen(feedback, QuestionAnswer.class);
        assertEquals("如何修改昵称和头像", text(answer, R.id.tv_question));
        assertTrue(text(answer, R.id.tv_answer).contains("点昵称可修改"));
    }
}
