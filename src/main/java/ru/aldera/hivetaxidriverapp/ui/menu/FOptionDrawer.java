/*
 * Adds nothing to OrderBaseFragment and has no factory of its own.
 */
package ru.aldera.hivetaxidriverapp.ui.menu;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FOptionDrawer extends OrderBaseFragment {
}
