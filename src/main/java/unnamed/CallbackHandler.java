/*
 * Android Handler that only carries a ResultCallback and hands it back through getCallback; it
 * adds no message handling of its own.
 */
package unnamed;

import android.os.Handler;

public class CallbackHandler extends Handler
{

    private ResultCallback callback;

    public CallbackHandler(ResultCallback callback)
    {
        this.callback = callback;
    }

    public ResultCallback getCallback()
    {
        return callback;
    }
}
