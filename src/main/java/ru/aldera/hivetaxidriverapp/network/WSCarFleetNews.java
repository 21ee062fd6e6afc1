/*
 * Asks the server's "news" call for count articles and posts the parsed list as BusWSCarFleetNews
 * on the app bus.
 */
package ru.aldera.hivetaxidriverapp.network;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusWSCarFleetNews;
import ru.aldera.hivetaxidriverapp.network.models.WS_Article;

/** The car fleet's news, newest first, at most count of them. */
public class WSCarFleetNews {

    public static void request(int count) {
        // The anonymous TypeToken subclass carries the generic list type past erasure for Gson.
        WsClient.<ArrayList<WS_Article>>call("news", WsClient.body("count", count),
                new TypeToken<ArrayList<WS_Article>>() {}.getType(),
                news -> App.instance.getBus().post(new BusWSCarFleetNews(news)));
    }
}
