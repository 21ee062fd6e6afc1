/*
 * Bus event carrying one push news item, the same type NewsDb reads from its push table.
 */
package ru.aldera.hivetaxidriverapp.bus;

import ru.aldera.hivetaxidriverapp.model.ModelObjPushNews;

public class BusInsertPush {

    public final ModelObjPushNews modelObjPushNews;

    public BusInsertPush(ModelObjPushNews modelObjPushNews) {
        this.modelObjPushNews = modelObjPushNews;
    }
}
