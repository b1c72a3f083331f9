package app.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nortanex.db.table.CurrUserTable;
import com.nortanex.db.table.CurrUserTableDao;
import com.nortanex.db.table.DaoMaster;
import com.nortanex.httpclient.model.response.UserCurrResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrUserStoreTest {

    @Test
    public void theSignedInUsersProfileIsStoredAndFoundByItsId() {
        // opened as DbManager.openDatabase opens it
        Application app = RuntimeEnvironment.getApplication();
        DaoMaster daoMaster = new DaoMaster(new DbOpenHelper(app, "1").getWritableDatabase());

        UserCurrResp resp = new UserCurrResp();
        resp.id = 23;
        resp.nick = "Ann";
        resp.loginname = "ann@example.org";
        resp.msgremindflag = 2;
        resp.ipid = 7;
        daoMaster.newSession().getCurrUserTableDao().insert(UserConverter.fromUserCurr(resp));

        // a new session has nothing cached: the row comes from the database (CurrUserDao.getById)
        CurrUserTable stored = daoMaster.newSession().getCurrUserTableDao().queryBuilder()
                .where(CurrUserTableDao.Properties.Id.eq(23L))
                .unique();
        assertEquals("Ann", stored.getNick());
        assertEquals("ann@example.org", stored.getLoginname());
        assertEquals(2, stored.getMsgremindflag());
        assertEquals(7L, stored.getIpid());
    }
}
