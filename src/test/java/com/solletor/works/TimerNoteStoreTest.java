/*
 * Checks three pieces with no shared setup: the VIDEO_TIMER broadcast leading to TimerService, the
 * xUtils test screen reached from the home menu, and DbAddGasTableDao saving, finding and deleting
 * by order number. Only the middle test opens a stub server, and only for the login and the menu
 * tap. The note screen is then built after that server is closed.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.db.DbAddGasTableDao;
import com.solletor.db.DbOrderCommint;
import com.solletor.receiver.AutoReceiver;
import com.solletor.service.TimerService;
import com.solletor.stub.StubServer;
import com.solletor.xuworks.TestNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Area K: the timer broadcast, the xUtils test screen and the local order store. */
@RunWith(RobolectricTestRunner.class)
public class TimerNoteStoreTest {

    @Test
    public void theTimerBroadcastStartsTheServiceAndNoOtherDoes() {
        Ui.app().sendBroadcast(new Intent("VIDEO_TIMER"));
        // The broadcast is delivered on the main looper, so it is idled before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimerService.class.getName(),
                shadowOf(Ui.app()).getNextStartedService().getComponent().getClassName());

        // onReceive is called directly with another action, and nothing must be started. The queue
        // is empty here because getNextStartedService already took the timer's service off it.
        new AutoReceiver().onReceive(Ui.app(), new Intent("OTHER"));
        assertNull(shadowOf(Ui.app()).getNextStartedService());
    }

    @Test
    public void theTestScreenFromTheHomeMenuToastsWhatIsTypedAndTapped() throws Exception {
        Intent next;
        try (StubServer server = Ui.server()) {
            // The try closes the stub once the menu has returned its intent; the note screen is
            // built and used without it.
            next = Ui.fromMenu(R.id.lltest_tab_5, "测试xutils");
        }
        TestNoteActivity note = Robolectric.buildActivity(TestNoteActivity.class, next).setup().get();
        TextView first = note.findViewById(R.id.tv_note_1);
        assertEquals("第一下点我", first.getText().toString());
        assertEquals("第二下点我", ((TextView) note.findViewById(R.id.tv_note_2)).getText().toString());
        ((EditText) note.findViewById(R.id.et_note)).setText("煤气");
        assertEquals("煤气", ShadowToast.getTextOfLatestToast());
        first.performClick();
        assertEquals("第一", ShadowToast.getTextOfLatestToast());
        Thread.sleep(350); // xUtils drops a second tap within 300 ms
        note.findViewById(R.id.tv_note_2).performClick();
        assertEquals("第2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocalOrderStoreSavesFindsAndDeletesByOrderNumber() throws Exception {
        // One order is saved and read back by its generated id. delect with an unknown number,
        // SN002, must leave the count at 1, and only the matching SN001 removes it.
        DbAddGasTableDao dao = DbAddGasTableDao.getInstance();
        DbOrderCommint order = new DbOrderCommint();
        order.setPay_ordeson("SN001");
        order.setPay_money("120.00");
        dao.save(order);
        assertEquals(1, dao.findAll().size());
        DbOrderCommint saved = dao.find(dao.findAll().get(0).getId());
        assertEquals("SN001", saved.getPay_ordeson());
        dao.delect("SN002");
        assertEquals(1, dao.findAll().size());
        dao.delect("SN001");
        assertEquals(0, dao.findAll().size());
    }
}
