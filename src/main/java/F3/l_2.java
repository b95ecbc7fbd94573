/*
 * Continuation frame for m_2.b. Resuming saves the result in n, sets the top bit of o and calls
 * the owner's b with a null first argument and this frame.
 */
package F3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class l_2 extends ContinuationImpl
{

    public l_2(m_2 owner, Continuation completion)
    {
        super(completion);
        p = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        n = result;
        o = o | 0x80000000;
        return p.b(null, this);
    }

    public m_2 m;
    public Object n;
    public int o;
    public Object q;
    public final m_2 p;
}
