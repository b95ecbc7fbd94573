/*
 * Continuation frame for a suspending call on ComponentRegistry. On resume it keeps the result in
 * n, sets the top bit of p and re-enters the registry's g with this frame.
 */
package F3;

import app.registry.ComponentRegistry;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class a_2 extends ContinuationImpl
{

    public a_2(ComponentRegistry owner, ContinuationImpl completion)
    {
        super(completion);
        o = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        n = result;
        p = p | 0x80000000;
        return o.g(null, this);
    }

    public G3.k_2 m;
    public Object n;
    public int p;
    public final ComponentRegistry o;
}
