package util;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUtil {

	/**
	 * Commits the open transaction, ends it and closes the database, as the DAOs' finally blocks
	 * do.
	 */
	public static void closeDatabase(SQLiteDatabase db) {
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
