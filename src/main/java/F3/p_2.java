/*
 * Continuation frame for q_2.g. Unlike the other frames here, invokeSuspend discards g's return
 * value and always returns COROUTINE_SUSPENDED, so the resumed step never hands a result straight
 * back to the coroutine machinery through this frame.
 */
package F3;

import C3.S_2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class p_2 extends ContinuationImpl
{

    public p_2(q_2 owner, ContinuationImpl completion)
    {
        super(completion);
        s = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        r = result;
        t = t | 0x80000000;
        s.g(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    public q_2 m;
    public c_2 n;
    public s_2 o;
    public S_2 p;
    public Object q;
    public Object r;
    public int t;
    public final q_2 s;
}
