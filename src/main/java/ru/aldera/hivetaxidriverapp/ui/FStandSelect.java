/*
 * A screen fragment whose factory sets no arguments.
 */
package ru.aldera.hivetaxidriverapp.ui;

public class FStandSelect extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FStandSelect();
    }
}
