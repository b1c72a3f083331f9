/*
 * Saves a signed-in user's profile from a server response through CurrUserDao and reads it back by
 * id, checking that nick, login name, message reminder flag and ipid come back unchanged from the
 * database.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import com.nortanex.db.DbManager;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.model.response.UserCurrResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrUserStoreTest {

    @Test
    public void theSignedInUsersProfileIsStoredAndFoundByItsId() {
        UserCurrResp resp = new UserCurrResp();
        resp.id = 23;
        resp.nick = "Ann";
        resp.loginname = "ann@example.org";
        resp.msgremindflag = 2;
        resp.ipid = 7;
        CurrUserDao.saveFrom(resp);

        // with nothing cached in the session the row comes from the database
        DbManager.getSession().clear();
        // Looked up by the response's id, so saveFrom must key the row by that id.
        CurrUserTable stored = CurrUserDao.getById(23);
        assertEquals("Ann", stored.getNick());
        assertEquals("ann@example.org", stored.getLoginname());
        assertEquals(2, stored.getMsgremindflag());
        assertEquals(7L, stored.getIpid());
    }
}
