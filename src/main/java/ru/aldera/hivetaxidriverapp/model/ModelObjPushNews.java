/*
 * Push news item: the id, title and text rows NewsDb reads back.
 */
package ru.aldera.hivetaxidriverapp.model;

import java.io.Serializable;

public class ModelObjPushNews implements Serializable {

    public long id;
    public String title;
    public String text;
}
