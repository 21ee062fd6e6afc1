/*
 * An article: its id, title, content and date, all as plain fields.
 */
package ru.aldera.hivetaxidriverapp.network.models;

public class WS_Article {

    public long articleId;
    public String title;
    public String content;
    public String date;
}
