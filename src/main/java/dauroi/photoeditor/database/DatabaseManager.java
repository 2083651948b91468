/*
 * Keeps one lazily built manager bound to the application context, plus one SQLite handle that
 * createDb or openDb sets. isDbFileExisted tells whether the file is there, createDb creates or
 * opens it, and openDb opens only a file that already exists.
 */
package dauroi.photoeditor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The app's local SQLite database, one per process. */
public class DatabaseManager {
    private static final String DB_NAME = "photo_editor.db";
    private static DatabaseManager instance;
    private final Context context;
    private SQLiteDatabase database;

    private DatabaseManager(Context context) {
        // The application context keeps the shared instance from holding an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their context.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public boolean isDbFileExisted() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    public void createDb() {
        database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** Opens the existing database file and tells whether it is open. */
    public boolean openDb() {
        if (database == null || !database.isOpen()) {
            String path = context.getDatabasePath(DB_NAME).getPath();
            // No create flag is passed, so this throws when the file does not exist.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database.isOpen();
    }
}
