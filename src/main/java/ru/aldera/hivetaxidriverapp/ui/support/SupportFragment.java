/*
 * Builds another support screen on the same base fragment, also without arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.support;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class SupportFragment extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new SupportFragment();
    }
}
