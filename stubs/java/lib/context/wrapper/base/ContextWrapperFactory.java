/*
 * Stand-in for the context wrapper library, which no registry serves: wraps the activity's base
 * context in a plain ContextWrapper.
 */
package lib.context.wrapper.base;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextWrapperFactory {

    public static Context wrap(Context base) {
        return new ContextWrapper(base);
    }
}
