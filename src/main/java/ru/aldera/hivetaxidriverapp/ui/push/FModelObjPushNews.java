/*
 * Builds the screen for one push news model object, passing the object itself as the
 * modelObjPushNews argument.
 */
package ru.aldera.hivetaxidriverapp.ui.push;

import ru.aldera.hivetaxidriverapp.model.ModelObjPushNews;
import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FModelObjPushNews extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(ModelObjPushNews modelObjPushNews) {
        return new FModelObjPushNews().putArg("modelObjPushNews", modelObjPushNews);
    }
}
