/*
 * Forwards the Titanium runtime's bootstrap call to this class's native method.
 */
package so.hau.tomas.pager;

import org.appcelerator.kroll.KrollExternalModule;

public class ViewpagerBootstrap implements KrollExternalModule
{
    @Override
    public void bootstrap()
    {
        nativeBootstrap();
    }

    private native void nativeBootstrap();
}
