/*
 * Continuation frame for the static r_2.a. Resuming stores the result in n, sets the top bit of o
 * and calls r_2.a again with this frame.
 */
package F3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class e extends ContinuationImpl
{

    public e(Continuation completion)
    {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        n = result;
        o = o | 0x80000000;
        return r_2.a(null, null, null, this);
    }

    public Throwable m;
    public Object n;
    public int o;
}
