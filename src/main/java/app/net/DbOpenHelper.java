package app.net;

import android.app.Application;

import com.nortanex.db.table.DaoMaster;

/**
 * Opens the database file named dbName and creates the tables in a new file. DbManager takes a new
 * file name for each schema version, so a file is never upgraded in place.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {
    public DbOpenHelper(Application context, String dbName) {
        super(context, dbName);
    }
}
