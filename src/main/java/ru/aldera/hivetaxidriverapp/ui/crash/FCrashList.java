/*
 * A screen fragment in the crash package whose factory sets no arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.crash;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FCrashList extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FCrashList();
    }
}
