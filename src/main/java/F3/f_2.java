/*
 * Continuation frame bound to a g_2 owner. invokeSuspend records the resumed value in m, sets the
 * top bit of n and calls the owner's g with a null receiver and this frame.
 */
package F3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class f_2 extends ContinuationImpl
{

    public f_2(g_2 owner, ContinuationImpl completion)
    {
        super(completion);
        o = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        m = result;
        n = n | 0x80000000;
        return o.g(null, this);
    }

    public Object m;
    public int n;
    public Object p;
    public c_2 q;
    public final g_2 o;
}
