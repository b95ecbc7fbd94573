/*
 * Continuation frame for j_2.b. Resuming stores the result in o, sets the top bit of q and calls
 * the owner's b with a null first argument and this frame.
 */
package F3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class i_2 extends ContinuationImpl
{

    public i_2(j_2 owner, Continuation completion)
    {
        super(completion);
        p = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        o = result;
        q = q | 0x80000000;
        return p.b(null, this);
    }

    public j_2 m;
    public Object n;
    public Object o;
    public int q;
    public final j_2 p;
}
