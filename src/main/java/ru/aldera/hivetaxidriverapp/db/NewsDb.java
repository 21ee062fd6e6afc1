/*
 * SQLite helper over two tables in news.db: articles, which hold fleet news articles with a read
 * flag, and push_news, which keeps push items. Callers get one shared instance through
 * App.getNewsDb(), and each method opens the database on demand through getReadableDatabase or
 * getWritableDatabase, so no open call is needed first. Articles are written one at a time by
 * insertArticle and read back through the private query helper, ordered by id.
 */
package ru.aldera.hivetaxidriverapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import ru.aldera.hivetaxidriverapp.model.ModelObjPushNews;
import ru.aldera.hivetaxidriverapp.network.models.WS_Article;

/** The news store: the car fleet's articles (new ones unread) and the push news kept for the driver. */
public class NewsDb extends SQLiteOpenHelper {

    public NewsDb(Context context) {
        // Database file news.db at schema version 1; onCreate runs only when the file does not
        // exist yet.
        super(context, "news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read defaults to 0, so every inserted article starts unread and countUnread includes it.
        db.execSQL("CREATE TABLE articles (id INTEGER PRIMARY KEY, title TEXT, content TEXT, date TEXT,"
                + " read INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE push_news (id INTEGER PRIMARY KEY, title TEXT, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * id is the primary key, so the count is 0 or 1.
     */
    public long countArticle(long id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "articles", "id = ?",
                new String[]{String.valueOf(id)});
    }

    public void insertArticle(WS_Article article) {
        ContentValues values = new ContentValues();
        values.put("id", article.articleId);
        values.put("title", article.title);
        values.put("content", article.content);
        values.put("date", article.date);
        // SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so a
        // duplicate article is dropped silently; countArticle lets callers check first.
        getWritableDatabase().insert("articles", null, values);
    }

    public WS_Article getArticle(long id) {
        ArrayList<WS_Article> list = query("id = ?", new String[]{String.valueOf(id)});
        // Null when no row has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteArticle(long id) {
        getWritableDatabase().delete("articles", "id = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<WS_Article> getArticles() {
        return query(null, null);
    }

    public long countUnread() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "articles", "read = 0");
    }

    public void clearArticles() {
        getWritableDatabase().delete("articles", null, null);
    }

    public int countPushNews() {
        // Narrowed to int from the long that queryNumEntries returns.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "push_news");
    }

    /** The oldest push news kept, or null. */
    public ModelObjPushNews getPushNews() {
        // Ordered by id with limit "1", so only the row with the smallest id is read;
        // try-with-resources closes the cursor.
        try (Cursor c = getReadableDatabase().query("push_news", new String[]{"id", "title", "text"},
                null, null, null, null, "id", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            ModelObjPushNews news = new ModelObjPushNews();
            news.id = c.getLong(0);
            news.title = c.getString(1);
            news.text = c.getString(2);
            return news;
        }
    }

    /**
     * Shared reader for getArticle and getArticles; a null selection returns every row, and
     * nothing matching gives an empty list rather than null.
     */
    private ArrayList<WS_Article> query(String selection, String[] args) {
        ArrayList<WS_Article> list = new ArrayList<>();
        // The column order here fixes the indexes 0 to 3 read below; the read flag is not
        // selected, so returned articles carry no read state.
        try (Cursor c = getReadableDatabase().query("articles", new String[]{"id", "title", "content", "date"},
                selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                WS_Article article = new WS_Article();
                article.articleId = c.getLong(0);
                article.title = c.getString(1);
                article.content = c.getString(2);
                article.date = c.getString(3);
                list.add(article);
            }
        }
        return list;
    }
}
