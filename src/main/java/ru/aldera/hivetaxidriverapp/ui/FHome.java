/*
 * A screen with two factories: one sets the firstActivated flag, the other sets a mode, and a null
 * mode is left out.
 */
package ru.aldera.hivetaxidriverapp.ui;

public class FHome extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(boolean firstActivated) {
        return new FHome().putArg("firstActivated", firstActivated);
    }

    public static OrderBaseFragment newInstanceWithMode(String mode) {
        return new FHome().putArg("mode", mode);
    }
}
