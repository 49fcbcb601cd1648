package so.hau.tomas.pager;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;

@Kroll.module
public class ViewPagerModule extends KrollModule
{
    /**
     * When on, the module's helpers write their messages to the log.
     */
    public static boolean debug = false;
}
