/*
 * Continuation frame for InstallationHelper.g, one of two frame types in this package that
 * re-enter that method. On resume the value goes to m, n gets its top bit set and g is called with
 * null and this frame.
 */
package F3;

import app.installation.InstallationHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class h extends ContinuationImpl
{

    public h(InstallationHelper owner, ContinuationImpl completion)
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
    public InstallationHelper p;
    public c_2 q;
    public G3.k_2 r;
    public final InstallationHelper o;
}
