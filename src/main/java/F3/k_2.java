/*
 * Second continuation frame that re-enters InstallationHelper.g, this one holding an m_2 in p. On
 * resume it keeps the value in m, sets the top bit of n and calls g with null and this frame.
 */
package F3;

import app.installation.InstallationHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class k_2 extends ContinuationImpl
{

    public k_2(InstallationHelper owner, ContinuationImpl completion)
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
    public m_2 p;
    public final InstallationHelper o;
}
